/*
 * Stand-in for the YouTube Android Player API, which no package registry serves.
 * The player and its listeners as the app uses them. This stand-in has no player service, so
 * nothing here implements YouTubePlayer.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
	}

	interface PlaybackEventListener {
		void onPlaying();

		void onPaused();

		void onStopped();

		void onBuffering(boolean isBuffering);

		void onSeekTo(int newPositionMillis);
	}

	/**
	 * The library's interface declares many more methods, such as loadVideo, play and release.
	 */
	void cueVideo(String videoId);

	void setPlaybackEventListener(PlaybackEventListener listener);
}
