/*
 * Stand-in for Google Cloud Messaging (Play services), which no package registry serves.
 * Registration gives a token made on this device, the same for the whole process; nothing is
 * sent anywhere. A push arrives as an ordinary broadcast with the action
 * com.google.android.c2dm.intent.RECEIVE to the app's receiver.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance = null;
	private static final String registrationId = UUID.randomUUID().toString();

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		// Sender ids are ignored and nothing is thrown, unlike the library, which calls the GCM
		// server.
		return registrationId;
	}
}
