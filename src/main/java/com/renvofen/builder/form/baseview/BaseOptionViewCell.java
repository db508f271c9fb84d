/*
 * A list cell that shows one Option: its icon, its label and its price text, and it marks itself
 * selected when the option is. Child views are looked up after inflation, and setOption skips any
 * of them the layout lacks. Icons are fetched through AppDelegate.ui() with this cell as the
 * network delegate. When such a request finishes, the icon is set again from the current option;
 * failures are only logged.
 */
package com.renvofen.builder.form.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.AppCellLinearLayout;
import com.renvofen.builder.R;
import com.renvofen.builder.entities.Option;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkRequestDelegate;
import com.renvofen.utilities.AppLog;

public class BaseOptionViewCell extends AppCellLinearLayout implements NetworkRequestDelegate {
	protected Option option;
	protected ImageView icon;
	protected TextView mainLabel;
	protected TextView valueLabel;
	
	/**
	 * Must be set before setOption is given an option with an icon, because imageNamed reads its
	 * iconBaseUrl.
	 */
	protected BaseOptionViewCellDelegate baseOptionViewCellDelegate = null;
	 
    public BaseOptionViewCell(Context context) {
         super(context);
    }
    
	public BaseOptionViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() { 
		super.onFinishInflate();
		
		//Recuperar los elementos para configurar las propiedades de las celdas
		this.icon = (ImageView) findViewById(R.id.viewIcon);
		this.mainLabel = (TextView) findViewById(R.id.viewTitle);
		this.valueLabel = (TextView) findViewById(R.id.viewValue);
	}
	

	public BaseOptionViewCellDelegate getBaseOptionViewCellDelegate() {
		return baseOptionViewCellDelegate;
	}

	public void setBaseOptionViewCellDelegate(
			BaseOptionViewCellDelegate baseOptionViewCellDelegate) {
		this.baseOptionViewCellDelegate = baseOptionViewCellDelegate;
	}

	public void setOption(Option option)
    {
        this.option = option;
        
        if (this.icon != null) {
	        String iconName = option.icon();
	  	  	if (iconName != null) {
	  	  		this.icon.setImageBitmap(imageNamed(iconName));	
	  	  	}
  	  	}
  	  	
        if (this.mainLabel != null) {
		    this.mainLabel.setText(option.optionLabel());
		}
		  
		if (this.valueLabel != null) {
			this.valueLabel.setText(option.price());
		}
		 
		// Set on every call, true or false, so the cell reflects the latest option bound.
		this.setSelected(option.isSelected());   
    }
    
    public Bitmap imageNamed(String imageName) {
    	return AppDelegate.ui().imageName(imageName, getBaseOptionViewCellDelegate().iconBaseUrl(), this);
    }

	/**
	 * Supplies the base URL that is passed with each icon name to the image loader.
	 */
	public interface BaseOptionViewCellDelegate {
		public String iconBaseUrl();
	}
	

	@Override
	public void requestFinished(NetworkRequest request) {
		AppLog.d("CONNECTION", "StatusCode: %d StatusMessage: %s ErrorCode: %s", request.getResponseStatusCode(),
				request.getResponseStatusMessage(), request.getError());
		// Rebinds the icon from the current option, so both the icon view and option must already
		// be set.
		this.icon.setImageBitmap(imageNamed(this.option.icon()));
	}

	/**
	 * This is called when a request finished with an error
	 * 
	 * @param request
	 *            is the network request
	 */
	@Override
	public void requestFailed(NetworkRequest request, int errorCode) {
		AppLog.d("CONNECTION", "requestFailed StatusCode: " + request.getResponseStatusCode() + " StatusMessage: "
				+ request.getResponseStatusMessage() + " ErrorCode: " + request.getError());
	}
}
