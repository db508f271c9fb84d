/*
 * Row for a selectable option in a dropdown list, with a radio-style image whose selected state
 * tracks the option's selected flag.
 */
package com.renvofen.builder.components.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.R;
import com.renvofen.builder.entities.Option;

public class DropDownCell extends DropDownGroupCell implements View.OnClickListener {

    protected ImageView radioBox;

    public DropDownCell(Context context) {
        super(context);
    }

    public DropDownCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        radioBox = (ImageView) findViewById(R.id.radioBox);

        if (radioBox != null) {
            radioBox.setImageResource(AppDelegate.r("drawable", "dropdown_button"));
        }
    }

    @Override
    public void setOption(Option option) {
        super.setOption(option);
        // The view must be inflated first, since radioBox is used without a null check.
        radioBox.setSelected(isOptionSelected());
    }

    public boolean isOptionSelected() {
        return option.isSelected();
    }

    @Override
    public void onClick(View v) {
        // Flips the box's current state and writes it to the option first, so the option and the
        // box agree after each tap.
        boolean selected = radioBox.isSelected() ? false : true;
        option.makeSelect(selected);
        radioBox.setSelected(selected);
    }
}
