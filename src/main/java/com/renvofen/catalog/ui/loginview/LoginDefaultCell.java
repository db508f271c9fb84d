/*
 * Login cell with register, login and forgot-password buttons: once inflation finishes, each
 * button found in the layout gets its localized label and this cell as click listener, and clicks
 * go to a delegate that the form table sets after inflating the cell. Only the login button gets
 * the "button" drawable background.
 */
package com.renvofen.catalog.ui.loginview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.form.builder.BuilderDefaultCell;
import com.renvofen.catalog.R;

public class LoginDefaultCell extends BuilderDefaultCell implements View.OnClickListener
{	
	public interface LoginDefaultCellDelegate
	{
		public void createUser();
		public void loginUser();
		public void forgotPassword();
	}

	Button registerButton;
	Button loginButton;
	Button forgotPasswordButton;
	/**
	 * Must be set before any button is clicked, since onClick calls it directly.
	 */
	public LoginDefaultCellDelegate delegate;
	
	public static int cellIdentifier()
	{
		return R.layout.login_default_view_cell;
	}
	
	public LoginDefaultCell(Context context)
	{
		super(context);
	}

	public LoginDefaultCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		registerButton = (Button) findViewById(R.id.registerButton);
		loginButton = (Button) findViewById(R.id.loginButton);
		forgotPasswordButton = (Button) findViewById(R.id.forgotPasswordButton);
		if(registerButton != null)
		{
			registerButton.setOnClickListener(this);
			registerButton.setText(AppDelegate.LocalizedString("Register"));
		}
		
		
		if(loginButton != null)
		{
			loginButton.setBackgroundResource(AppDelegate.r("drawable", "button"));
			loginButton.setOnClickListener(this);
			loginButton.setText(AppDelegate.LocalizedString("Login"));
		}

		
		if(forgotPasswordButton != null)
		{
			forgotPasswordButton.setOnClickListener(this);
			forgotPasswordButton.setText(AppDelegate.LocalizedString("forgot_password"));
		}
	}

	@Override
	public void onClick(View v)
	{
		// Matches the clicked view against the three stored buttons in turn; a view that matches
		// none does nothing.
		if(v.equals(registerButton))
			delegate.createUser();
		else if(v.equals(loginButton))
			delegate.loginUser();
		else if(v.equals(forgotPasswordButton))
			delegate.forgotPassword();
	}
}
