/*
 * Registration cell whose register and cancel buttons forward clicks to a delegate set by whoever
 * creates the cell. Buttons are wired once inflation finishes, and a layout missing either button
 * just leaves it out.
 */
package com.renvofen.catalog.ui.loginview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.form.builder.BuilderAdvancedCell;
import com.renvofen.catalog.R;

public class LoginAdvancedCell extends BuilderAdvancedCell implements View.OnClickListener
{
	public interface LoginAdvancedCellDelegate
	{
		public void registerUser();
		public void cancelRegistration();
	}
	
	Button registerButton;
	Button cancelButton;
	/**
	 * Public so the form table can assign it right after inflating; it must be set before a button
	 * is clicked, as onClick calls it directly.
	 */
	public LoginAdvancedCellDelegate delegate;
	
	public static int cellIdentifier()
	{
		return R.layout.login_advanced_view_cell;
	}
	
	public LoginAdvancedCell(Context context)
	{
		super(context);
	}

	public LoginAdvancedCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		registerButton = (Button) findViewById(R.id.registerButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		
		if(registerButton!=null)
		{
			registerButton.setBackgroundResource(AppDelegate.r("drawable", "button"));
			registerButton.setOnClickListener(this);
			registerButton.setText(AppDelegate.LocalizedString("Register"));
		}
		
		if(cancelButton!=null)
		{
			cancelButton.setOnClickListener(this);
			cancelButton.setText(AppDelegate.LocalizedString("cancel"));
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Compares the clicked view with the stored buttons; any other view is ignored.
		if(v.equals(registerButton))
			delegate.registerUser();
		else if(v.equals(cancelButton))
			delegate.cancelRegistration();
	}
}
