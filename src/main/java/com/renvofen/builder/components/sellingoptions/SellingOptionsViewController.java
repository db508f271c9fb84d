/*
 * Lazily builds one shared controller for selling-options fields and returns that same instance on
 * later calls, either as its own type or, through getInstance, as the controller protocol.
 */
package com.renvofen.builder.components.sellingoptions;

import com.renvofen.builder.form.baseview.BaseViewController;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public class SellingOptionsViewController extends BaseViewController {
    private static SellingOptionsViewController instance = null;

    static public BaseViewControllerProtocol getInstance() { return getSharedInstance();}


    public static SellingOptionsViewController getSharedInstance(){
        // Created only on the first call; after that the stored instance is returned unchanged.
        if(instance == null){
            instance = new SellingOptionsViewController();
        }
        return instance;
    }


}
