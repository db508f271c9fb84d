/*
 * Stand-in for the Google Maps Android API v2 (Play Services), which no package registry serves.
 * A map is a renderer, so this fragment shows a plain view and keeps one GoogleMap that records
 * the markers and the camera it is given. A tap on the view is a tap on the newest marker.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public GoogleMap getMap() {
		// Never null here, even before the view exists, unlike the library's getMap.
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		// Plain land colour in place of map tiles.
		view.setBackgroundColor(0xFFCFE3C0);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.clickNewestMarker();
			}
		});
		return view;
	}
}
