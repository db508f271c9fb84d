/*
 * Single controller for video cells, created on the first getInstance call and returned by every
 * later call.
 */
package com.renvofen.builder.components.video;

import com.renvofen.builder.form.baseview.BaseViewController;

public class VideoViewController extends BaseViewController {

	private static VideoViewController instance = null;

	public static VideoViewController getInstance()
	{
		if (instance == null)
			instance = new VideoViewController();
		return instance;
	}
}
