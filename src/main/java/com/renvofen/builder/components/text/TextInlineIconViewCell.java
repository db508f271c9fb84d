/*
 * An inline text cell that shows the field's label as the hint inside the text box instead of a
 * generic prompt. While a field error is set, the hint turns red, and once the error clears the
 * hint is restored to the colour recorded from the first binding.
 */
package com.renvofen.builder.components.text;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.renvofen.builder.entities.Field;
import com.renvofen.builder.entities.FieldError;

public class TextInlineIconViewCell extends TextInlineViewCell {
    public static final TextViewFactory instanceFactory = new TextViewFactory.TextInlineIconViewFactory();

    public TextInlineIconViewCell(Context context) {
        super(context);
    }

    public TextInlineIconViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Zero means the original hint colour has not been recorded yet.
     */
    int hintColor = 0;
    public void setField(Field field){
        // The parent runs first, so the label hint and text set here replace the ones it wrote.
        super.setField(field);
        if(valueTextField!= null){
            valueTextField.setHint(field.label());
            valueTextField.setText(field.valueLabel());
            // The colour is recorded only once, before any error has turned the hint red, so later
            // bindings do not overwrite it.
            if(hintColor == 0){
                hintColor = valueTextField.getHintTextColors().getDefaultColor();
            }
        }
    }
    public void setFieldError(FieldError error){
        super.setFieldError(error);
        if(valueTextField != null){
            if(error != null){
                valueTextField.setHintTextColor(Color.RED);
             }
            else{
                // Restores the recorded colour, which is still 0 if no field has been bound yet.
                valueTextField.setHintTextColor(hintColor);
            }
        }
    }

}
