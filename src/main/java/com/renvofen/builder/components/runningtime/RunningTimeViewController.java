/*
 * Lazily creates one shared controller for running-time fields and hands back the same instance on
 * every later call, either as its own type or, through getInstance, as the controller protocol.
 */
package com.renvofen.builder.components.runningtime;

import com.renvofen.builder.form.baseview.BaseViewController;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public class RunningTimeViewController extends BaseViewController {
    private static RunningTimeViewController instance = null;

    static public BaseViewControllerProtocol getInstance() { return getSharedInstance();}


    public static RunningTimeViewController getSharedInstance(){
        // The first call creates the instance, and every later call returns that same object.
        if(instance == null){
            instance = new RunningTimeViewController();
        }
        return instance;
    }


}
