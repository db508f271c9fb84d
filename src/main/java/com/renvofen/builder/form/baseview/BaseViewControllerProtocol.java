/*
 * Contract for a field editor: the caller sets a delegate and a title, reads the value, reloads
 * data, and finishes or dismisses it. The nested default only stores the title, returns a null
 * value and reports no side view.
 */
package com.renvofen.builder.form.baseview;

public interface BaseViewControllerProtocol {

	public class BaseViewControllerProtocolClass implements BaseViewControllerProtocol {
		/**
		 * Null until setLabelTitle stores a title.
		 */
		protected String		titleLabel			= null;

		public void setDelegate(BaseViewControllerDelegate delegate) {
		}

		public void setLabelTitle(String title) {
			titleLabel = title;
		}

		public String value() {
			return null;
		}

		public void reloadData() {
		}

		public boolean supportSideView() {
			return false;
		}

		public void done() {
		}

		public void dismissView() {
		}

	}

	public void setDelegate(BaseViewControllerDelegate delegate);

	public void setLabelTitle(String title);

	public String value();

	public void reloadData();

	public boolean supportSideView();

	public void done();

	public void dismissView();

}
