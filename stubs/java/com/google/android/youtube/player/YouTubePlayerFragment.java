/*
 * Stand-in for the YouTube Android Player API, which no package registry serves.
 * There is no player service on this device: the fragment shows a plain dark view, and
 * initialize reports SERVICE_MISSING to its listener on the main looper.
 */
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		// Always fails, whatever the key, whereas the library connects to the YouTube app's player
		// service and can report success.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationFailure(YouTubePlayerFragment.this,
						YouTubeInitializationResult.SERVICE_MISSING);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(Color.DKGRAY);
		return view;
	}
}
