/*
 * Stand-in for the YouTube Android Player API, which no package registry serves.
 * How a player's start-up ended.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	SUCCESS,
	SERVICE_MISSING
}
