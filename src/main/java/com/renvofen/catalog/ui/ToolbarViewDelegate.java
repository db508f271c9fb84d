/*
 * Receives the three toolbar button presses, each with the toolbar that raised it.
 */
package com.renvofen.catalog.ui;

public interface ToolbarViewDelegate{
	
	public void handleCenterButtonClick(ToolbarViewFragment caller);
	public void handleRightButtonClick(ToolbarViewFragment caller);
	public void handleLeftButtonClick(ToolbarViewFragment caller);

}
