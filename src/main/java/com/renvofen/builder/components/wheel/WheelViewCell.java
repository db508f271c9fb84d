/*
 * Form cell for "wheel" fields, whose factory is held in instanceFactory and whose controller is
 * the shared WheelViewController.
 */
package com.renvofen.builder.components.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public class WheelViewCell extends BaseViewCell {

    public final static String kFieldType = "wheel";
    public final static WheelViewFactory instanceFactory = new WheelViewFactory();

    public WheelViewCell(Context context) {
        super(context);
    }

    public WheelViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseViewControllerProtocol constructViewController() {
        return WheelViewController.getInstance();
    }
}
