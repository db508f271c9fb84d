/*
 * A shared editor screen for text fields with two layouts, a single-line box and a multi-line
 * area. The field being edited is always read from the delegate, so it follows whichever cell
 * opened the editor. inflateView must run first because it looks up the boxes that every other
 * method uses. reloadData then shows the layout matching the field, fills its text, sets the input
 * type, focuses the box and shows the keyboard. value() reads from that same box, and done hides
 * the keyboard before the base controller finishes.
 */
package com.renvofen.builder.components.text;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.R;
import com.renvofen.builder.entities.FieldText;
import com.renvofen.builder.form.baseview.BaseViewCellProtocol;
import com.renvofen.builder.form.baseview.BaseViewController;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public class TextViewController extends BaseViewController implements View.OnClickListener {

    private static TextViewController instance = null;


    static public BaseViewControllerProtocol getInstance() { return getSharedInstance();}
    /**
     * Created on the first call; every later call returns that same controller.
     */
    public static TextViewController getSharedInstance(){
        if(instance == null){
            instance = new TextViewController();
        }
        return instance;
    }
    LinearLayout multiLayout;
    LinearLayout singleLayout;
    EditText singleLineField;
    EditText multiLineField;

    public String value(){
        // Reads from whichever box reloadData made visible, based on the field's multi-line flag.
        return getField().isMultiLine()?multiLineField.getText().toString():singleLineField.getText().toString();
    }

    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.inflateView(inflater,container,savedInstanceState);
        singleLineField = (EditText) view.findViewById(R.id.textField);
        if(singleLineField != null){
            // Only the single-line box gets this listener; the multi-line box has none.
            singleLineField.setOnClickListener(this);
        }
        multiLineField = (EditText) view.findViewById(R.id.multiLineTextField);
        singleLayout =  (LinearLayout) view.findViewById(R.id.textLayout);
        multiLayout = (LinearLayout) view.findViewById(R.id.textAreaLayout);

    }

    protected int getLayoutId(){
        return R.layout.text_view;
    }

    public FieldText getField() {
        return (FieldText) delegate.getField();
    }

    public void  hideKeyboard() {
        InputMethodManager inputMgr = (InputMethodManager) AppDelegate.appDelegate().getSystemService(Context.INPUT_METHOD_SERVICE) ;
        // Uses the window token of the box that is in use, since that is the one holding the
        // keyboard.
        if(getField().isMultiLine()){
            inputMgr.hideSoftInputFromWindow(multiLineField.getWindowToken(), 0);
        }
        else{
            inputMgr.hideSoftInputFromWindow(singleLineField.getWindowToken(), 0);
        }
    }

    public void reloadData(){
        super.reloadData();
        FieldText field = getField();
        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) ;
        if(getField().isMultiLine()){
            multiLineField.setText(field.value());
            // The input type joins three parts: the keyboard type's class, the password variation
            // when the field is a password, and the multi-line flag, so a multi-line password
            // field gets both.
            multiLineField.setInputType(BaseViewCellProtocol.getAndroidKeyboardType(field.keyboardType()) | (field.isPassword() ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0) | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            singleLayout.setVisibility(View.GONE);
            multiLayout.setVisibility(View.VISIBLE);
            multiLineField.requestFocus();
            inputMgr.showSoftInput(multiLineField,InputMethodManager.SHOW_IMPLICIT);
        }
        else{
            // The single-line box also gets a localized prompt, and the same joining runs without
            // the multi-line flag.
            singleLineField.setHint(AppDelegate.LocalizedString("Type here"));
            singleLineField.setText(getField().value());
            singleLineField.setInputType(BaseViewCellProtocol.getAndroidKeyboardType(field.keyboardType()) | (field.isPassword() ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0 ));
            multiLayout.setVisibility(View.GONE);
            singleLayout.setVisibility(View.VISIBLE);
            singleLineField.requestFocus();
            inputMgr.showSoftInput(singleLineField,InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void done() {
        // The keyboard is hidden first, while this controller still has its field to decide which
        // box holds it.
        hideKeyboard();
        super.done();
    }

    @Override
    public void onClick(View view) {
        if(view == singleLineField) {
            // Tapping the single-line box empties it, so editing starts from blank instead of
            // adding to the old text.
            singleLineField.setText("");
        }

    }
}
