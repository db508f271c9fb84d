/*
 * Form cell for fields of type "date", whose editing is handed to the single shared
 * DateViewController.
 */
package com.renvofen.builder.components.date;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.builder.form.baseview.BaseViewCell;

public class DateViewCell extends BaseViewCell {

    static public final String kFieldType = "date";

    public DateViewCell(Context context) {
        super(context);
    }

    public DateViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected DateViewController constructViewController() {
        return DateViewController.getInstance();
    }
}
