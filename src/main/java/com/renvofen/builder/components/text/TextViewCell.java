/*
 * A text-field cell that edits through the shared TextViewController. When the value changes, the
 * controller's current text is copied into the field when a controller is attached. The shown
 * label is updated, masked for passwords, and the delegate is notified.
 */
package com.renvofen.builder.components.text;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.builder.entities.FieldText;
import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public class TextViewCell extends BaseViewCell {
    public static final String kFieldType = "text";
    public static final TextViewFactory instanceFactory = new TextViewFactory();

    public TextViewCell(Context context) {
        super(context);
    }

    public TextViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected BaseViewControllerProtocol constructViewController(){
        // Every text cell uses the same shared controller instance.
        return TextViewController.getSharedInstance();
    }

    @Override
    public void valueChange() {
        // With no controller attached, the field keeps whatever value is already stored.
        if(baseViewController != null){
            field.setValue(baseViewController.value());
        }
        if(valueLabel != null) {
            if(((FieldText)field).isPassword()){
                // The mask has a fixed length, so the label never reveals the password length.
                valueLabel.setText("*********");
            }
            else{
                valueLabel.setText(field.valueLabel());
            }
        }
        // The delegate is notified last, so it sees the updated value and label.
        notifyDelegate();
    }

}
