/*
 * Keeps one lazily created instance holding the AppDelegate from the first getInstance call; later
 * calls ignore their argument.
 */
package com.renvofen.app;

public class AppSocialMedia {

	private final AppDelegate appDelegate;
	private static AppSocialMedia instance;


	public static AppSocialMedia getInstance(AppDelegate appDelegate) {
		if (instance == null) {
			synchronized (AppSocialMedia.class)
			{
				if (instance == null) {
					instance = new AppSocialMedia(appDelegate);
				}
			}
		}
		return instance;
	}
	
	
	private AppSocialMedia(AppDelegate appDelegate) {
		this.appDelegate = appDelegate;
	}

}
