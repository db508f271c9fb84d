/*
 * Row that shows an option's label, used directly for option groups and as the base of the
 * selectable option row. The option may arrive before or after inflation. onFinishInflate fills in
 * the label when the option came first, while setOption also applies the option's colour.
 */
package com.renvofen.builder.components.dropdown;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvofen.app.ui.AppCellLinearLayout;
import com.renvofen.builder.R;
import com.renvofen.builder.entities.Option;

public class DropDownGroupCell extends AppCellLinearLayout {

	protected TextView labelTitle;
	/**
	 * Option shown by this row; null until setOption is called.
	 */
	protected Option option;
	
	public DropDownGroupCell(Context context) {
		super(context);
	}

	public DropDownGroupCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
        super.onFinishInflate();

        labelTitle = (TextView) findViewById(R.id.labelTitle);
        
        // Covers an option set before inflation; the colour is not applied on this path.
        if(labelTitle!=null && option!=null)
        	labelTitle.setText(option.optionLabel());
        
	}
	
	public void setOption(Option option){
		this.option = option;
		// Before inflation only the option is stored; its text is shown later by onFinishInflate.
		if(labelTitle!=null && option!=null){
			labelTitle.setText(option.optionLabel());
                        String color = option.optionColor();
                        if (color != null && color.length() > 0) {
                            // The colour is accepted with or without a leading '#', so "FF0000"
                            // becomes "#FF0000". With no colour, or one that is none, the text is black.
                            try {
                                labelTitle.setTextColor(Color.parseColor(color.charAt(0)=='#' ? color : "#" + color));
                            } catch (IllegalArgumentException e) {
                                labelTitle.setTextColor(Color.BLACK);
                            }
                        } else {
                            labelTitle.setTextColor(Color.BLACK);
                        }
		}
	}
}
