/*
 * Detail cell that pages through a list of pictures, plus an optional video page at the end, with
 * a circle indicator. setImages must run after inflation: it creates a fragment-state adapter on
 * the controller's fragment manager, fills it with pictures and video, and wires pager, indicator
 * and page listener. Picture pages are ImageFragments; the video page is a VideoFragment whose
 * start and end callbacks hide and show the indicator. Clicks on the pager and on picture pages go
 * to baseViewCellDelegate, which must implement View.OnClickListener.
 */
package com.renvofen.catalog.ui.addetailview.images;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.entities.Video;
import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;
import com.renvofen.catalog.R;
import com.renvofen.catalog.entities.Picture;
import com.renvofen.catalog.ui.addetailview.AdDetailViewController;
import com.renvofen.network.NetworkFileRequest;
import com.renvofen.utilities.StringUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Vector;

public class ImagesViewCell extends BaseViewCell implements
		ViewPager.OnPageChangeListener {
	public static final String kFieldType = "images";
	protected CirclePageIndicator imagePagerIndicator;
	protected ViewPager imagePager;
	protected ImagesPagerAdapter imagePagerAdapter;
	protected NetworkFileRequest request;

	public ImagesViewCell(Context c) {
		super(c);
	}

	public ImagesViewCell(Context c, AttributeSet atts) {
		super(c, atts);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		imagePager = (ViewPager) findViewById(R.id.viewPager);
		imagePagerIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
	}

	protected BaseViewControllerProtocol constructViewController() {
		return ImagesViewController.getInstance();
	}

	@Override
	public int cellHeight() {
		final float scale = AppDelegate.appDelegate().getResources()
				.getDisplayMetrics().density;
		// Big tablets get triple the height: at density 2.0 that is 3 × 400 + 0.5, truncated to
		// 1200, and otherwise 400.
		int mult = AppDelegate.properties().bigTablet() ? 3 : 1;
		return (int) (mult * (200 * scale) + 0.5f);
	}

	public void setImages(AdDetailViewController vc, Vector<Picture> images,
			int position, Video videoV) {
		// Each call creates a new adapter, dropping any cached URL array. Images and video are set
		// on its fields before it is attached to the pager.
		imagePagerAdapter = new ImagesPagerAdapter(vc.getFragmentManager());
		imagePagerAdapter.images = images;
		imagePagerAdapter.video = videoV;
		imagePager.setAdapter(imagePagerAdapter);
		imagePager.setOnClickListener((View.OnClickListener) baseViewCellDelegate);
		imagePager.setOnPageChangeListener(this);
		imagePagerIndicator.setViewPager(imagePager);
	}

	public ViewPager getImagePager() {
		return imagePager;
	}

	public ImagesPagerAdapter getImagePagerAdapter() {
		return imagePagerAdapter;
	}

	public void setCurrentImageIndex(int index) {
		imagePager.setCurrentItem(index);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(final int page) {
		getImagePagerAdapter().getNumberImages();
	}

	public class ImagesPagerAdapter extends FragmentStatePagerAdapter implements
			VideoFragment.VideoFragmentDelegate {

		String urls[] = null;
		Vector<Picture> images = null;
		Video video = null;

		public ImagesPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public int getNumberImages() {
			return images == null ? 0 : images.size();
		}

		public String[] getImagesUrls() {
			// The URL array is built once from each picture's large URL and reused, so it reflects
			// the images present at the first call. It stays null while images is null.
			if (urls == null && images != null) {
				urls = new String[images.size()];
				int i = 0;
				for (Picture pic : images) {
					urls[i++] = pic.largePicture;
				}
			}
			return urls;
		}

		public boolean withVideo() {
			return video != null && video.videoV != null;
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment;
			// Indexes below the picture count map to pictures and the next index is the video
			// page. With 3 pictures and a video, getCount is 4 and index 3 gives the
			// VideoFragment.
			if (i < getNumberImages()) {
				Picture pic = images.get(i);
				String url = pic.largePicture;
				// The last path component of the URL serves as the stored file name, so two URLs
				// ending in the same name look up the same file.
				fragment = ImageFragment
						.createFragment(
								url,
								StringUtil.lastPathComponent(url),
								pic.notes,
								(android.view.View.OnClickListener) baseViewCellDelegate);
			} else {
				fragment = VideoFragment
						.createFragment(
								video,
								(VideoFragment.VideoFragmentDelegate) ImagesPagerAdapter.this);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// The video page is counted only when the video object and its videoV are both
			// non-null.
			return getNumberImages() + (withVideo() ? 1 : 0);
		}

		@Override
		public void onVideoEnded() {
			imagePagerIndicator.setVisibility(View.VISIBLE);
		}

		@Override
		public void onVideoStarted() {
			imagePagerIndicator.setVisibility(View.GONE);
		}

	}
}
