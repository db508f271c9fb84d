/*
 * One row of the checkbox list, made of a label and a selectable image for an Option. setOption
 * copies the option's label and selection into the views, and a click flips both the option and
 * the image, so they stay in step.
 */
package com.renvofen.builder.components.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvofen.app.ui.AppCellLinearLayout;
import com.renvofen.builder.R;
import com.renvofen.builder.entities.Option;

public class CheckboxCell extends AppCellLinearLayout implements View.OnClickListener {

	protected TextView labelTitle;
	protected ImageView checkBox;
	
	protected Option option;
	
	public CheckboxCell(Context context) {
		super(context);
	}

	public CheckboxCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		labelTitle = (TextView) findViewById(R.id.labelTitle);
		
		checkBox = (ImageView) findViewById(R.id.checkBox);
		if (checkBox != null) {
			checkBox.setOnClickListener(this);
		}
	}
	
	public void setOption(Option option) {
		this.option = option;
		// Must come after onFinishInflate, since the views it fills are found there.
		labelTitle.setText(option.optionLabel());
		checkBox.setSelected (option.isSelected());
	}
	
	public boolean isOptionSelected() {
		return option.isSelected();
	}

	@Override
	public void onClick(View v) {
		// The new state comes from the image, which matches the option after setOption; v is
		// unused and may be null.
		boolean newSelected = checkBox.isSelected() ? false : true;
		option.makeSelect(newSelected);
		checkBox.setSelected(newSelected);
	}
}
