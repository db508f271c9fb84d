/*
 * Shows one titled location on a Google map. setLocation stores a camera position and title;
 * reloadData replaces any marker with one at the position's target, opens its info window and
 * animates the camera there over 500 ms. When that move finishes the marker bounces into place,
 * and tapping it opens a directions view for its coordinates.
 */
package com.renvofen.app.ui.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.renvofen.app.R;
import com.renvofen.app.ui.AppFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapViewController extends AppFragment implements GoogleMap.CancelableCallback, GoogleMap.OnMarkerClickListener {

	private CameraPosition position			= null;
	private String title					= null;
	private Marker marker					= null;
	private GoogleMap mMap					= null;

	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.inflateView(inflater, container, savedInstanceState);
		// The map is fetched once, through the activity's fragment manager, and reused on later
		// inflations.
		if (mMap == null) {
			mMap = ((MapFragment) getActivity().getFragmentManager().findFragmentById(
					R.id.map)).getMap();
			mMap.setOnMarkerClickListener(this);
		}
	}
	
	@Override
	public void reloadData() {
		super.reloadData();
		if (mMap != null) {
			// position must already be set through setLocation. Each call replaces the marker of the
			// call before.
			mMap.clear();
			marker = mMap.addMarker(new MarkerOptions().position(position.target).title(title));
			marker.showInfoWindow();
			// Passing this sends the end of the move to onFinish, or to onCancel, which does
			// nothing, so an interrupted move skips the bounce.
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 500, this);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.map_view;
	}

	public void setLocation(CameraPosition location, String title) {
		this.position = location;
		this.title = title;
		invalidate();
	}
	
	@Override
	public void onCancel() {
		//Do nothing
	}

	@Override
	public void onFinish() {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				// t goes from 1 at the start to 0 when the 1500 ms bounce ends, and the max keeps
				// it from going below 0. Anchor y is 1 + 2t: at t = 1 it is 3, which draws the
				// marker two heights above its point, and at t = 0 it is 1, which puts its bottom
				// on the point.
				float t = Math.max(
						1 - interpolator.getInterpolation((float) elapsed
								/ 1500), 0);
				marker.setAnchor(0.5f, 1 + 2 * t);
				if (t > 0.0) {
					// Runs again about every 16 ms until t reaches 0.
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Uri uri = Uri.parse("http://maps.google.com/maps?f=d&"
				+ "daddr=" + marker.getPosition().latitude
				+ "," + marker.getPosition().longitude);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		startActivity(intent);
		// Returning false also lets the map run its default marker-click handling.
		return false;
	}

}
