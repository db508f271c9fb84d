/*
 * Callback interface through which a field editor gets its Field and reports a value change and
 * completion; the nested class is a no-op default with no field.
 */
package com.renvofen.builder.form.baseview;

import com.renvofen.builder.entities.Field;

public interface BaseViewControllerDelegate {
	public class BaseViewControllerDelegateClass implements BaseViewControllerDelegate {
		public Field getField() {
			return null;
		}

		public void done() {
		}

		public void valueChange() {
		}
	}

	public Field getField();

	public void done();

	public void valueChange();
}
