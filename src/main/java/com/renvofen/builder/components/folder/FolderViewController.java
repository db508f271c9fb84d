/*
 * A single shared screen that shows a folder's child fields as a nested form. setFolder copies the
 * folder node's children into a new "fields" node and keeps an "errors" child apart. It wraps the
 * result, tags it with the icon base URL and loads it into the builder form. After a submission,
 * the inner form table finds the returned node whose id matches this field, rebuilds the screen
 * from it, and then either tells the delegate the value changed or shows the form's errors.
 */
package com.renvofen.builder.components.folder;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.R;
import com.renvofen.builder.form.builder.BuildFormDelegate;
import com.renvofen.builder.form.builder.BuilderAppFragment;
import com.renvofen.builder.form.builder.BuilderForm;
import com.renvofen.builder.form.builder.BuilderFormTable;
import com.renvofen.network.NetworkRequest;
import com.renvofen.network.NetworkXmlRequest;
import com.renvofen.network.ServerError;
import com.renvofen.utilities.AppLog;
import com.renvofen.xmlparser.XmlNodeBase;

import java.util.Vector;

public class FolderViewController extends BuilderAppFragment {
	private static FolderViewController instance = null;
	 
	public static FolderViewController getInstance() {
		if (instance == null) {
			instance = new FolderViewController();
		}
		return instance;
	}


	@Override
	protected int getLayoutId() {
		return R.layout.folder_view;
	}

	@Override
	public boolean hideToolbar() {
		return true;
	}
	@Override
	public boolean canGoBack() {
		// done() runs on every back request, before the base class answers whether back is
		// allowed.
		done();
        return super.canGoBack();
	}


	@Override
	protected BuilderForm createBuilderForm(BuildFormDelegate builderFormDelegate) {
		return new FolderBuilderFormTable(builderFormDelegate);
	}

	protected class FolderBuilderFormTable extends BuilderFormTable {
		public FolderBuilderFormTable(BuildFormDelegate builderFormDelegate) {
			super(builderFormDelegate);
		}
		
		protected FolderViewController getViewController() {
			return (FolderViewController)builderFormDelegate;
		}
		
		@Override
		public void requestSubmitionFinished(NetworkRequest request) {
			// The status line is logged for every response, before any error check.
			AppLog.d("CONNECTION", "StatusCode: %d StatusMessage: %s ErrorCode: %s", request.getResponseStatusCode(), request.getResponseStatusMessage(), request.getError());
			ServerError serverError = ((NetworkXmlRequest)request).errors();
			// A server error shows a dialog and skips the folder update.
			if (serverError != null) {
				AppLog.e("CONNECTION", "requestFinished %s", serverError.toString());
				AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error", "error"), serverError.toString());
			} else if (getViewController().setSubFolder(((NetworkXmlRequest)request).content())) {
				// The delegate hears of a change only when the reloaded form reports no errors;
				// otherwise the error text is shown.
				if (!isErrors()) {
					getViewController().delegate.valueChange();
				} else {
					AppDelegate.popup().infoDialogWithTitle(AppDelegate.LocalizedString("Error"), errorsString());
				}
			}
		}
		
	}

	
	public boolean setSubFolder(XmlNodeBase response) {
		boolean isFolderView = true;
         // Looks for the first node whose "id" attribute equals this field's id; for example,
         // field id "f7" matches id="f7".
         XmlNodeBase newForm = response.firstNodeWithAttribute("id", delegate.getField().fieldID());
         if (newForm != null) {
        	 setFolder(delegate.getField().label(), newForm, iconBaseUrl());
         } else {
        	 isFolderView = false;
         }
         
         return isFolderView;
	}
	
	public void setFolder(String title, XmlNodeBase folder, String iconBaseUrl) {
		XmlNodeBase errors = null;
         XmlNodeBase form = XmlNodeBase.createXmlNodeWithName("fields");
		Vector<XmlNodeBase> subNodes = folder.getSubnodes();
		label = title;
		for (XmlNodeBase node: subNodes) {
             // If several "errors" children exist, the loop keeps only the last one; all other
             // children keep their order.
             if (node.getName().equals("errors")) {
            	 errors = node;
             } else {
                 form.addSubnode(node);
             }
		}
		 // The "fields" node is wrapped in a parent node, so any errors node is added beside it as
		 // a sibling.
		 form = XmlNodeBase.createXmlNodeWithSubnode(form);
         if (errors != null) {
             form.addSubnode(errors);
         }
         form.setAttribute("iconbase", iconBaseUrl);
         // The form is replaced first and the screen reloaded after, so the reload shows the new
         // children.
         builderForm.setForm(form);
         reloadData();
	}
}
