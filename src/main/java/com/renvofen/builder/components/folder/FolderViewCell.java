/*
 * A cell for "folder" fields. A tap loads the folder's XML node into the shared
 * FolderViewController. When the cell is not locked, it also pushes that controller on screen.
 */
package com.renvofen.builder.components.folder;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public class FolderViewCell extends BaseViewCell {


	public static final String kFieldType = "folder";
	public static final FolderViewFactory instanceFactory = new FolderViewFactory();

	public FolderViewCell(Context context) {
		super(context);
	}

	public FolderViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected BaseViewControllerProtocol constructViewController() {
		return FolderViewController.getInstance();
	}


	@Override
	public void onClick() {
        // The delegate is set before setFolder so the controller's later lookups, such as the
        // field id in setSubFolder, refer to this cell.
        baseViewController = sharedInstance();
        if (baseViewController != null) {
        	baseViewController.setDelegate(this);
        	((FolderViewController)baseViewController).setFolder(mainLabelText(), field.node(), baseViewCellDelegate.iconBaseUrl());
        	if (!isLocked()) {
        		// The title is set after the push, and then the cell delegate is told that editing
        		// started.
        		AppDelegate.ui().pushAppFragment((AppFragment) baseViewController, true);
        		baseViewController.setLabelTitle(mainLabelText());
        		baseViewCellDelegate.didStartEditing(this);
        	}
        }
	}
        
	
}
