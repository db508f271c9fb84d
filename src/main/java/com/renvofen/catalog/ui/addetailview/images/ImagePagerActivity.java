/*
 * Full-screen pager that shows a list of image URLs through the shared image loader and returns
 * the last viewed position to its caller. onCreate takes the title, URLs and start position from
 * the intent extras and lets a saved position override the start. It then configures the loader
 * and attaches the adapter. Each page inflates one item layout, shows a spinner while loading and
 * a toast on failure. Pressing back finishes with RESULT_OK and the current page under
 * IMAGE_POSITION.
 */
package com.renvofen.catalog.ui.addetailview.images;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.AppActivity;
import com.renvofen.catalog.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImagePagerActivity extends AppActivity {

	/**
	 * These are the intent extra keys, and callers must use these exact strings. IMAGES must hold
	 * a non-null string array because the adapter reads its length.
	 */
	public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
	public static final String TITLE = "com.nostra13.example.universalimageloader.TITLE";
	public static final String NOTES = "com.nostra13.example.universalimageloader.NOTES";
	public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";

	/**
	 * Bundle key for the page position across recreation; onSaveInstanceState writes it and
	 * onCreate reads it.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";

	protected ViewPager pager;
	protected ImageLoader imageLoader;
	protected ImageLoaderConfiguration config;
	protected DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		assert bundle != null;
		String title = bundle.getString(TITLE);
		String[] imageUrls = bundle.getStringArray(IMAGES);
		bundle.getStringArray(NOTES);
		int pagerPosition = bundle.getInt(IMAGE_POSITION, 0);
		setTitle(title);

		// A saved position takes priority over the intent's, so after recreation the pager reopens
		// on the page last shown rather than the one first requested.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// ImageLoader.getInstance returns a shared loader, and init runs with the application
		// context on every onCreate of this activity.
		config = new ImageLoaderConfiguration.Builder(AppDelegate.appDelegate()
				.getApplicationContext()).build();
		// Options for every page: clear the view before loading, cache on disc, stretch to the
		// view size, decode as RGB_565 honouring EXIF orientation, and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.resetViewBeforeLoading(true).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		// The content view must contain R.id.pager; onBackPressed and onSaveInstanceState also
		// read its current item.
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		pager.setCurrentItem(pagerPosition);
	}

	/**
	 * Passes the current page back to the caller as the result instead of using the default back
	 * handling.
	 */
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra(IMAGE_POSITION, pager.getCurrentItem());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	protected int getLayoutId() {
		return R.layout.detail_images_pager;
	}

	/**
	 * Its pages are plain inflated views rather than fragments, and each page's root view is also
	 * the key returned to the pager.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		/**
		 * Releases the bitmap reference before removing the view, so a removed page no longer
		 * holds its image.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ImageView)((View)object).findViewById(R.id.image)).setImageBitmap(null);
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.detail_images_pager_item, view, false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			// The spinner is shown when loading starts and hidden on success or failure, and a
			// failure toast names the reason type.
			imageLoader.displayImage(images[position], imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					// Reason types without a case fall to default and leave message null.
					switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						default:
							break;
					}
					Toast.makeText(ImagePagerActivity.this, message, Toast.LENGTH_SHORT).show();

					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			// The same view is added and returned, so isViewFromObject matches it by equality.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

}
