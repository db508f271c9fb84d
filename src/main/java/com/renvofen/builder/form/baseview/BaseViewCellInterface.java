/*
 * Operations a form cell offers to its list: binding a Field and its error, reporting its size,
 * holding its BaseViewCellDelegate, and applying a default background for its position in an
 * adapter.
 */
package com.renvofen.builder.form.baseview;

import com.renvofen.builder.entities.Field;
import com.renvofen.builder.entities.FieldError;
import com.renvofen.utilities.IndexPath;
import com.renvofen.utilities.android.AppAdapter;

public interface BaseViewCellInterface {

	public void setField(Field field); 
	public int cellHeight();
	public int cellWidth();
	public double cellRatio();
	public BaseViewCellDelegate getBaseViewCellDelegate();
	public void setBaseViewCellDelegate(BaseViewCellDelegate baseViewCellDelegate);
	public void setFieldError(FieldError error);
	public void setCellDefaultBackgroud(AppAdapter<?, ?> adapter, IndexPath indexPath);
}
