package com.renvofen.catalog.ui.addetailview.video;

import com.renvofen.builder.components.video.VideoViewFactory;
import com.renvofen.catalog.R;

public class DetailVideoViewFactory extends VideoViewFactory {
	/**
	 * Singleton instance
	 */
    public static final DetailVideoViewFactory instanceFactory = new DetailVideoViewFactory();

	/** 
	 * View Cell identifier.
	 * @return Returns the view cell identifier. 
	 */
	@Override
	public int cellIdentifier() {
		// Video fields in the detail view are inflated from detail_video_view_cell.
		return R.layout.detail_video_view_cell;
	}
}
