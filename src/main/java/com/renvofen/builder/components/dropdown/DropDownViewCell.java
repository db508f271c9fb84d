/*
 * Form cell for "dropdown" fields that opens the shared DropDownViewController and shows the
 * chosen option's label.
 */
package com.renvofen.builder.components.dropdown;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.builder.entities.Option;
import com.renvofen.builder.form.baseview.BaseViewCell;

public class DropDownViewCell extends BaseViewCell {

    static public final String kFieldType = "dropdown";
    static public final DropDownViewFactory instanceFactory = new DropDownViewFactory();

    protected Option option;

    public DropDownViewCell(Context context) {
        super(context);
    }

    public DropDownViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected DropDownViewController constructViewController() {
        return DropDownViewController.getInstance();
    }

    @Override
    public String mainLabelText() {
        // Falls back to the field's own label when the base class gives no title.
        String title = super.mainLabelText();
        if (title == null) {
            title = field.label();
        }
        return title;
    }

    @Override
    public void valueChange() {
        // The shown label is refreshed from the field before notifyDelegate runs.
        valueLabel.setText(field.valueLabel());
        notifyDelegate();
    }
}
