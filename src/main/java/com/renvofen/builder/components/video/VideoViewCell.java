/*
 * Form cell for "youtube" fields: once a Video is set, a tap opens it in the YouTube standalone
 * player, but only when some installed activity can handle the player intent.
 */
package com.renvofen.builder.components.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.entities.Video;
import com.renvofen.builder.form.baseview.BaseViewCell;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.List;

public class VideoViewCell extends BaseViewCell {

	public final static String kFieldType = "youtube";
	protected Video video = null;

	public VideoViewCell(Context context) {
		super(context);
	}

	public VideoViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick() {
		if (video != null) {
			// The video starts at 0 ms with autoplay on and lightbox mode off. The delegate acts
			// as both the launching activity and the one that receives the result.
			Intent intent = YouTubeStandalonePlayer.createVideoIntent(AppDelegate.appDelegate(), "YOUR_YOUTUBE_API_KEY", video.videoV, 0, true, false);
			if (intent != null) {
				if (canResolveIntent(intent))
					AppDelegate.appDelegate().startActivityForResult(intent, 1);
			}
		}
	}

	/**
	 * queryIntentActivities returns an empty list when nothing handles the intent, so true means
	 * startActivityForResult will not throw ActivityNotFoundException.
	 */
	private boolean canResolveIntent(Intent intent) {
		List<ResolveInfo> resolveInfo = AppDelegate.appDelegate().getPackageManager().queryIntentActivities(intent, 0);
		return resolveInfo != null && !resolveInfo.isEmpty();
	}

	public void setVideo(final Video video) {
		this.video = video;
	}

}
