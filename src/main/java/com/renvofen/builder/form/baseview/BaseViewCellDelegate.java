/*
 * Callbacks a BaseViewCell makes to its owner: the icon base URL, the form title, value changes,
 * and the start, end and navigation of editing. BaseViewCellDelegateClass implements all of them
 * as no-ops returning null, so an owner can extend it and override only the callbacks it needs.
 */
package com.renvofen.builder.form.baseview;

public interface  BaseViewCellDelegate {
	public String iconBaseUrl();
	public String formTitle();
	public void valueChange(BaseViewCell baseViewCell);
	public void didStartEditing(BaseViewCell baseViewCell);
	public void didEndEditing(BaseViewCell baseViewCell);
	public void didRequestFocus(BaseViewCell baseViewCell);
	public void next(BaseViewCell baseViewCell);
	public void previous(BaseViewCell baseViewCell);
	public void done(BaseViewCell baseViewCell);
	
	public static class BaseViewCellDelegateClass implements BaseViewCellDelegate {
		public String iconBaseUrl() {
			return null;
		}
		public String formTitle() {
			return null;
		}
		public void valueChange(BaseViewCell baseViewCell) {} ;
		public void didStartEditing(BaseViewCell baseViewCell) {} ;
		public void didEndEditing(BaseViewCell baseViewCell) {} ;
		public void didRequestFocus(BaseViewCell baseViewCell) {};
		public void next(BaseViewCell baseViewCell) {};
		public void previous(BaseViewCell baseViewCell) {};
		public void done(BaseViewCell baseViewCell) {};
	}
}
