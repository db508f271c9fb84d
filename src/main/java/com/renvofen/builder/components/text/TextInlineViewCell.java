/*
 * Edits a text field directly inside the form cell instead of opening a separate editor. setField
 * binds the field to the EditText: text, prompt, enabled state, password masking and keyboard
 * type. Edits are committed in two places, when the box loses focus and when the keyboard's Done
 * action fires. Both run the same steps: compare, store, valueChange, hide the keyboard, done.
 * Focus moves go through the cell delegate: tapping the cell or focusing the box asks for focus,
 * and the Next action asks the delegate to move on.
 */
package com.renvofen.builder.components.text;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.R;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.entities.FieldText;
import com.renvofen.utilities.AppLog;

public class TextInlineViewCell extends TextViewCell implements View.OnFocusChangeListener,TextView.OnEditorActionListener, View.OnClickListener {

    public static final TextViewFactory instanceFactory = new TextViewFactory.TextInlineViewFactory();

    public EditText valueTextField;

    public TextInlineViewCell(Context context) {
        super(context);
    }

    public TextInlineViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This lookup must run before any other method here, since they all use valueTextField.
        valueTextField = (EditText) findViewById(R.id.viewValueTextField);
        if(valueTextField != null){
            valueTextField.setOnFocusChangeListener(this);
            valueTextField.setOnEditorActionListener(this);
        }
        // The whole cell is clickable, not just the text box, so taps on the label area also reach
        // onClick(View).
        setOnClickListener(this);
    }

    @Override
    public void setField(Field field) {
        AppLog.i("TEST","setfield:%s",field.fieldID());
        FieldText text = (FieldText)field;
        // Focus goes first, so a box still being edited commits its text to its own field.
        valueTextField.clearFocus();
        // Binds the field in the parent before the box is filled, so the values below come from
        // the new field.
        super.setField(field);
        valueTextField.setText(field.valueLabel());
        valueTextField.setHint(AppDelegate.LocalizedString("Type here"));
        // A locked field stays visible but cannot be edited.
        valueTextField.setEnabled(!field.isLocked());
        if(text.isPassword()){
            valueTextField.setTransformationMethod(new PasswordTransformationMethod());
        }
        else{
            valueTextField.setTransformationMethod(null);
        }
        // Maps each keyboard type to an Android input type by its own rules. Any type not listed,
        // including plain text, falls back to TYPE_CLASS_TEXT.
        switch(text.keyboardType()){
            case KeyboardTypeURL:
                valueTextField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                break;
            case KeyboardTypeEmailAddress:
                valueTextField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case KeyboardTypeDecimalPad:
                valueTextField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case KeyboardTypePhonePad:
                valueTextField.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            default:
                valueTextField.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public void onClick() {
        AppLog.i("TEST","onClick");
        // Tells the delegate editing has started before asking for the keyboard; SHOW_IMPLICIT
        // lets the system decline if the user did not explicitly ask for it.
        baseViewCellDelegate.didStartEditing(this);
        InputMethodManager inputMgr = (InputMethodManager) AppDelegate.appDelegate().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(valueTextField,InputMethodManager.SHOW_IMPLICIT);
    }

    public void focusLost(){
        AppLog.i("TEST","focusLost");
        super.focusLost();
        InputMethodManager inputMgr = (InputMethodManager) AppDelegate.appDelegate().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the text box's window token after the parent's own focus-loss
        // handling.
        inputMgr.hideSoftInputFromWindow(valueTextField.getWindowToken(), 0);
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        AppLog.i("TEST","onFocusChange:%s:%s" ,fieldID(),hasFocus?"true":"false");
        if(view == valueTextField){
            AppLog.i("TEST","onFocusChange in");
            if(hasFocus){
                baseViewCellDelegate.didRequestFocus(this);
            }
            else{
                // An empty box is stored as null, not as an empty string. The value is written and
                // valueChange fires only when it differs: stored null with an empty box gives null
                // against null and is skipped, while stored "abc" with the box showing "abd" is
                // written.
                String initValue = field.value();
                String newValue = valueTextField.getText().toString();
                if(newValue.length() == 0){newValue = null;}
                if(newValue != initValue && (initValue == null || !initValue.equals(newValue))) {
                    field.setValue(newValue);
                    valueChange();
                }
                // The keyboard is hidden and editing finished whether or not the value changed.
                focusLost();
                done();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        AppLog.i("TEST","onEditorAction:%s",fieldID());
        if(textView == valueTextField){
            AppLog.i("TEST","onEditorAction in");
            // Done commits exactly like losing focus, and returning true consumes the action so
            // the system adds no default handling.
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                String initValue = field.value();
                String newValue = valueTextField.getText().toString();
                if(newValue.length() == 0){newValue = null;}
                if(newValue != initValue && (initValue == null || !initValue.equals(newValue))) {
                    field.setValue(newValue);
                    valueChange();
                }
                focusLost();
                done();
                return true;
            }
            else if(actionId == EditorInfo.IME_ACTION_NEXT) {
                baseViewCellDelegate.next(this);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        AppLog.i("TEST","OnClickListener %s",valueTextField.hasFocus()?"YES":"NO");
        // If the box already has focus, only the keyboard is shown again; otherwise the delegate
        // decides whether this cell gets focus.
        if(valueTextField.hasFocus()){
            InputMethodManager inputMgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.showSoftInput(valueTextField,InputMethodManager.SHOW_IMPLICIT);
        }
        else{
            baseViewCellDelegate.didRequestFocus(this);
        }
    }
}
