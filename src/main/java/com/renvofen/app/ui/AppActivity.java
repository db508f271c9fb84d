/*
 * Base activity that sets its content from getLayoutId and reports a view to analytics on each
 * start. It records itself as the static currentActivity from start or resume until pause, and
 * calls reloadData on resume whenever it has been invalidated.
 */
package com.renvofen.app.ui;

import android.app.Activity;
import android.os.Bundle;

import com.renvofen.app.AppDelegate;

public abstract class AppActivity extends Activity {

    private static AppActivity currentActivity = null;
    protected boolean invalidated = true;
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    public void onStart() {
        super.onStart();
        currentActivity = this;
        AppDelegate.googleAnalytics().trackView(getClass());
    }

    @Override
    public void onResume() {
        super.onResume();
        currentActivity = this;
        // invalidated starts true, so the first resume always reloads; each invalidate() call
        // causes exactly one more reload on the next resume.
        if(invalidated){
            reloadData();
            invalidated = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        currentActivity = null;
    }

    public String getFragmentTag(){
        return null;
    }

    abstract protected int getLayoutId();
    public void reloadData(){

    }

    public void invalidate(){
        invalidated = true;
    }
}
