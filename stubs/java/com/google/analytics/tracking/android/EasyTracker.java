/*
 * Stand-in for Google Analytics v3 for Android, which no package registry serves.
 * One tracker a process: it keeps the fields set on it and every hit it is sent, each hit with
 * the fields set so far, and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {

	private static EasyTracker instance = null;
	private static final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	private final Map<String, String> fields = new HashMap<String, String>();

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		// Unlike the library, which dispatches the hit to Google Analytics, the hit is only kept
		// in memory for getHits.
		hits.add(hit);
	}

	/** Every hit sent in this process, oldest first. */
	public static List<Map<String, String>> getHits() {
		return hits;
	}
}
