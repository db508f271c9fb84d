/*
 * A form row that displays one Field, with its icon, label, value, required marker and a lock or
 * disclosure indicator, and opens an editor for it on click. Clicking an unlocked field pushes a
 * lazily created view controller as a fragment, registers this cell as the controller's delegate,
 * and tells the BaseViewCellDelegate that editing started. The controller then calls back
 * valueChange, which copies its value into the field, and done, which reports the end of editing.
 * setFieldError tints the label red and later restores the colour that setField captured.
 */
package com.renvofen.builder.form.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.AppCellLinearLayout;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.builder.R;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.entities.FieldError;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkRequestDelegate;
import com.renvofen.utilities.AppLog;

public class BaseViewCell extends AppCellLinearLayout implements BaseViewControllerDelegate, BaseViewCellInterface, NetworkRequestDelegate  {
	protected Field field;
	protected FieldError error;
    protected ImageView icon;
    protected TextView requiredText;
    protected ImageView disclosureImage;
    protected ImageView lockImage;
    protected TextView mainLabel;
    /**
     * A value of 0 means the colour has not been captured yet; setField stores the label's default
     * colour here once.
     */
    protected int mainLabelColor = 0;
    protected TextView valueLabel;
    protected boolean required;
    protected boolean locked;
    
    /**
     * Created on first use by sharedInstance, so it stays null until the first click.
     */
    protected BaseViewControllerProtocol baseViewController = null;
    protected BaseViewCellDelegate baseViewCellDelegate = null;
	 
    public BaseViewCell(Context context) {
         super(context);
    }
    
	public BaseViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() { 
		super.onFinishInflate();
		
		//Recuperar los elementos para configurar las propiedades de las celdas
		this.icon = (ImageView) findViewById(R.id.viewIcon);
		this.requiredText = (TextView) findViewById(R.id.viewRequired);
		this.lockImage = (ImageView) findViewById(R.id.viewLockImage);
		this.disclosureImage = (ImageView) findViewById(R.id.viewDisclosureImage);
		this.mainLabel = (TextView) findViewById(R.id.viewTitle);
		this.valueLabel = (TextView) findViewById(R.id.viewValue);
	}
	
	public int cellHeight() {
		final float scale = AppDelegate.appDelegate().getResources().getDisplayMetrics().density;
		// Converts 44 dp to pixels, rounding to nearest. Density 2.0 gives 88.5, truncated to 88;
		// density 1.5 gives 66.5, truncated to 66.
		return (int) (44 * scale + 0.5f);
	}
	
	public int cellWidth()
    {
       return LayoutParams.MATCH_PARENT;
    }
	
	public double cellRatio() {
		return (double) this.cellWidth()/this.cellHeight();
	}

	public BaseViewCellDelegate getBaseViewCellDelegate() {
		return baseViewCellDelegate;
	}

	public void setBaseViewCellDelegate(
			BaseViewCellDelegate baseViewCellDelegate) {
		this.baseViewCellDelegate = baseViewCellDelegate;
	}
	
	protected BaseViewControllerProtocol sharedInstance()
    {
       // Lazy creation; subclasses override constructViewController to supply their own editor
       // while keeping this caching.
       if (this.baseViewController == null) {
          this.baseViewController = this.constructViewController();
       }
       return this.baseViewController;
    }
    
    protected BaseViewControllerProtocol constructViewController()
    {
        return BaseViewController.getInstance();
    }
    
	public void onClick() {
    	baseViewController = this.sharedInstance();
    	if (baseViewController != null) {
			// Registered before pushing so that the controller's callbacks reach this cell.
			baseViewController.setDelegate(this);
			
			//Locked fields cannot be edited
			boolean fieldLocked = this.isLocked();
			
			if (!fieldLocked)
			{
				// The cast requires the controller to be an AppFragment. baseViewCellDelegate must
				// be non-null here for didStartEditing.
				AppDelegate.ui().pushAppFragment((AppFragment) baseViewController, true);
			    baseViewController.setLabelTitle(this.mainLabelText());
			    baseViewCellDelegate.didStartEditing(this);
			}
		}
	}

	
	public void setField(Field field)
    {
		this.field = field;
		
		String iconName = field.icon();
		if (this.icon != null) {
  	  	  	if (iconName != null) {
  	  	  		this.icon.setImageBitmap(imageNamed(iconName));
  	  	  		this.icon.setVisibility(View.VISIBLE);
  	  	  	} else if (this.hideIcon()) {
  	  	  		this.icon.setVisibility(View.GONE);
  	  	  	}
  	  	}
  	  	
    	if (this.mainLabel != null) {
		    this.mainLabel.setText(field.label());
		    if (this.mainLabelColor == 0) {
		    	// Captured before any error tint is applied, so setFieldError can restore it.
		    	this.mainLabelColor = this.mainLabel.getTextColors().getDefaultColor();
		    }
		}
		  
		if (this.valueLabel != null) {
			this.valueLabel.setText(field.valueLabel());
		}
		
		if (this.requiredText != null) {
			// Colouring the marker transparent instead of hiding it keeps its space in the layout.
			this.requiredText.setTextColor(field.isRequired() ? Color.RED : Color.TRANSPARENT);
		}

		if (this.disclosureImage != null) {
			// The lock and disclosure indicators are opposites, so exactly one shows when both
			// views exist.
			this.disclosureImage.setVisibility(field.isLocked() ? View.GONE : View.VISIBLE);
		}

		if (this.lockImage != null) {
			this.lockImage.setVisibility(field.isLocked() ? View.VISIBLE : View.GONE);
		}
	}
	
	protected boolean hideIcon() {
		return true;
	}
	
	public void setFieldError(FieldError error) {
		this.error = error;
		
		if (this.mainLabel != null) {
			if (this.error != null) {
				this.mainLabel.setTextColor(Color.RED);
			} else {
				// Restores the colour captured in setField, so setField should run first; before
				// that, mainLabelColor is still 0.
				this.mainLabel.setTextColor(this.mainLabelColor);
			}
		}
	}
	
	public void setObject(Object object) {
		
	}
	
	public String fieldID() {
        return this.field != null ? this.field.fieldID() : null;
    }
    
    public String fieldValue() {
        return this.field!= null ? this.field.value() : null;
    }
    
    public String mainLabelText() {
    	String title;
    	
    	if (this.mainLabel != null) {
    		title = this.mainLabel.getText().toString();
    	} else {
    		// Without a title view, the field's own label is used, which needs field to be set.
    		title = this.getField().label();
    	}
    	
		return title;
	}
	
	public boolean isRequired() {
		return this.field.isRequired();
	}
	
	public boolean isLocked() {
		return this.field.isLocked();
	}
	
	public boolean isFieldError() {
		return this.fieldError() != null;
	}
	
	public FieldError fieldError() {
		return this.error;
	}
	
	public Bitmap imageNamed(String imageName) {
		return AppDelegate.ui().imageName(imageName, baseViewCellDelegate.iconBaseUrl(), this);
	}
	
	public Field getField() {
		return this.field;
	}


	@Override
	public void valueChange() {
		//Setea el value del BaseViewController en el Field
		this.field.setValue(this.baseViewController.value());
		
		// Shows field.valueLabel() read back after the update, not the controller's raw value.
		if (this.valueLabel != null) {
			this.valueLabel.setText(this.field.valueLabel());
		}
		
		this.notifyDelegate();
	}
	
	public void notifyDelegate() {	
		AppLog.d("UI", "BASEVIEWCELL notifyDelegate (%s)", this.getField().fieldID());
		this.baseViewCellDelegate.valueChange(this);
	}
	
	
	@Override
	public void done() {
		AppLog.d("UI", "BASEVIEWCELL DONE (%s)", this.getField().fieldID());
		this.baseViewCellDelegate.didEndEditing(this);
	}
	
	public void focusLost() {
		AppLog.d("UI", "BASEVIEWCELL focusLost (%s)", this.getField().fieldID());
		// Only finishes an editor this cell has already opened; it never creates one.
		if (this.baseViewController != null) {
			this.baseViewController.done();
		}
	}
	

	@Override
	public void requestFinished(NetworkRequest request) {
		AppLog.d("CONNECTION", "StatusCode: %d StatusMessage: %s ErrorCode: %s", request.getResponseStatusCode(),
				request.getResponseStatusMessage(), request.getError());
		// Reloads the icon from the current field once an image request that this cell was
		// delegate for finishes.
		this.icon.setImageBitmap(imageNamed(this.field.icon()));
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
