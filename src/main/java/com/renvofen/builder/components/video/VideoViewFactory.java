/*
 * Binds the "youtube" field type to the video_view_cell layout; the protected constructor leaves
 * instanceFactory as the one instance outside subclasses.
 */
package com.renvofen.builder.components.video;

import com.renvofen.builder.R;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;

public class VideoViewFactory extends BaseViewCellProtocol {

	public final static VideoViewFactory instanceFactory = new VideoViewFactory();

	protected VideoViewFactory() {
		super(VideoViewCell.kFieldType);
	}

	@Override
	public int cellIdentifier() {
		return R.layout.video_view_cell;
	}

}
