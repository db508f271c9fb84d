package com.renvofen.builder.components.viewlink;

import android.widget.TextView;

import com.renvofen.builder.entities.FieldText;
import com.renvofen.builder.form.baseview.BaseViewController;

/**
 * Shared controller for view-link fields.
 */
public class ViewLinkViewController extends BaseViewController {

    private static ViewLinkViewController instance = null;
    TextView multiLineField;
    TextView singleLineField;

    public static ViewLinkViewController getInstance() {
        if (instance == null)
            instance = new ViewLinkViewController();
        return instance;
    }


    /**
     * Reads only the text view that matches the field's multi-line setting. No layout gives this
     * controller its text views, so without them the field keeps its own value.
     */
    @Override
    public String value() {
        if (multiLineField == null || singleLineField == null) {
            return getField().value();
        }
        return getField().isMultiLine() ? multiLineField.getText().toString() : singleLineField.getText().toString();
    }

    @Override
    public FieldText getField() {
        // Assumes the delegate's field is a FieldText. Any other type throws ClassCastException.
        return (FieldText) delegate.getField();
    }

    @Override
    public void reloadData() {
        super.reloadData();
        getField().isMultiLine();


    }

    @Override
    public void done() {

        getField().isMultiLine();

        super.done();
    }
}
