/*
 * One page of the picture pager, showing a picture by its stored name plus optional notes, and
 * downloading it from its URL when the file is absent. createFragment puts URL, name and notes
 * into the arguments bundle, and onCreate reads them back before onCreateView uses them. The click
 * listener is kept only on the instance, not in the bundle. The view is inflated once and returned
 * again on later onCreateView calls.
 */
package com.renvofen.catalog.ui.addetailview.images;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkRequestDelegate;
import com.renvofen.utilities.AppLog;

public class ImageFragment extends Fragment implements NetworkRequestDelegate,
		View.OnClickListener {
	private static final String URL_KEY = "c";
	private static final String NAME_KEY = "a";
	private static final String NOTES_KEY = "b";

	protected String imageName;
	protected String imageNotes;
	protected String imageUrl;
	protected View.OnClickListener listener;
	/**
	 * Uses the application context, which is available when the field initialiser runs, before the
	 * fragment has an activity.
	 */
	protected final Animation animationFadeIn = AnimationUtils.loadAnimation(
			AppDelegate.appDelegate(), R.anim.ads_fadein);
	protected View view = null;
	protected ImageView imageView = null;
	protected TextView notesView = null;
	protected ImageButton notesButton = null;

	/**
	 * imageName is the key the bitmap is stored and looked up under in the temporary path. A null
	 * imageurl means no download is tried when the file is missing.
	 */
	public static ImageFragment createFragment(String imageurl,
			String imageName, String imageNotes, View.OnClickListener listener) {
		ImageFragment fragment = new ImageFragment();
		Bundle bundle = new Bundle();
		bundle.putString(NAME_KEY, imageName);
		bundle.putString(NOTES_KEY, imageNotes);
		bundle.putString(URL_KEY, imageurl);
		fragment.setArguments(bundle);
		fragment.listener = listener;
		return fragment;
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		imageName = getArguments().getString(NAME_KEY);
		imageNotes = getArguments().getString(NOTES_KEY);
		imageUrl = getArguments().getString(URL_KEY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup,
			Bundle bundle) {
		// Reusing the cached view lets a fragment shown again keep its bitmap and listeners
		// instead of inflating and downloading again.
		if (view == null) {
			view = inflater
					.inflate(R.layout.detail_images_image_view, viewgroup,
							false);
			view.setOnClickListener(listener);
			imageView = (ImageView) view.findViewById(R.id.imageImage);
			notesView = (TextView) view.findViewById(R.id.imageNotes);
			notesButton = (ImageButton) view.findViewById(R.id.notesButton);
			if (notesButton != null) {
				notesButton.setOnClickListener(this);
			}
			Bitmap image = AppDelegate.ui().imageFromAppTemporaryPathNamed(
					imageName);
			// The bitmap is set even when null so the view starts empty, and the fade-in runs only
			// for a bitmap found in the temporary path.
			imageView.setImageBitmap(image);
			if (image != null) {
				imageView.startAnimation(animationFadeIn);
			} else {
				// The file is requested under imageName, which requestFinished uses to read it
				// back.
				if (imageUrl != null) {
					AppDelegate.connection().getTemporaryFileFromUrl(imageUrl,
							imageName, this);
				}
			}
			// The notes button is optional in the layout, but notesView must exist because its
			// text is set without a check.
			if (imageNotes != null) {
				if (notesButton != null) {
					notesButton.setVisibility(View.VISIBLE);
				}
				notesView.setText(imageNotes);
			} else {
				if (notesButton != null) {
					notesButton.setVisibility(View.GONE);
				}
			}
		}
		return view;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * After the download the file is read again by name; if it still cannot be read, nothing
	 * changes and the view stays blank.
	 */
	public void requestFinished(NetworkRequest request) {
		AppLog.d("CONNECTION", "StatusCode: %d StatusMessage: %s ErrorCode: %s",
				request.getResponseStatusCode(),
				request.getResponseStatusMessage(), request.getError());
		Bitmap image = AppDelegate.ui()
				.imageFromAppTemporaryPathNamed(imageName);
		if (image != null) {
			imageView.setImageBitmap(image);
			imageView.startAnimation(animationFadeIn);
		}

	}

	/**
	 * A failure is only logged, so the page stays empty and is not retried.
	 */
	public void requestFailed(NetworkRequest request, int statusCode) {
		AppLog.d("CONNECTION", "requestFailed ("
				+ request.getRequestIdentifier() + ") StatusCode: "
				+ request.getResponseStatusCode() + " StatusMessage: "
				+ request.getResponseStatusMessage() + " ErrorCode: "
				+ request.getError());
	}

}
