/*
 * Stand-in for the YouTube Android Player API, which no package registry serves.
 * The standalone player's intent views the video's address, so any browser or video app plays it.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

	private YouTubeStandalonePlayer() {
	}

	public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
			int timeMillis, boolean autoplay, boolean lightboxMode) {
		// Start time, autoplay and lightbox are ignored, unlike the library's player intent.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
	}
}
