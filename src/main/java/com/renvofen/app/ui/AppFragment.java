package com.renvofen.app.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.renvofen.app.AppDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class AppFragment extends Fragment {
    /**
     * Each fragment ever attached, once; a detached one stays while something still holds it (its
     * screen may show again) and goes once nothing does. getActiveFragments returns a new list
     * holding only those visible at call time.
     */
    private static Set<AppFragment> fragList = Collections.newSetFromMap(new WeakHashMap<AppFragment, Boolean>());

    static public List<AppFragment> getActiveFragments(){
        ArrayList<AppFragment> ret = new ArrayList<AppFragment>();
        for(AppFragment f : fragList){
            if(f!=null && f.isVisible())
            ret.add(f);
        }
        return ret;
    }

    /** Each attached fragment not on show reloads its data on its next resume. */
    static public void invalidateHidden(){
        for(AppFragment f : fragList)
            if(!f.isVisible())
                f.invalidate();
    }
    protected Bundle extras = new Bundle();

    protected View view = null;

    protected boolean invalidated = true;

    private String title = null;

    protected void trackView(){
        AppDelegate.googleAnalytics().trackView(getClass());
    }

    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    }

    public void reloadData(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and reused on later calls, so inflateView runs once per
        // instance.
        if(view == null) {
            view = inflater.inflate(getLayoutId(), container, false);
            this.inflateView(inflater, container, savedInstanceState);
        } else if(view.getParent() != null) {
            // A view still sliding out of its container is let go before it shows again.
            ((ViewGroup) view.getParent()).endViewTransition(view);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        trackView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on the first resume and after each invalidate(), not on every resume.
        if(invalidated){
            reloadData();
            invalidated = false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragList.add(this);
    }

    /**
     * The layout id to associate to the the controller
     * @return the layout resource id
     */
    abstract protected int getLayoutId();

    /**
     * Get an unique tag to identify instance
     * @return tag
     */
    public String getFragmentTag(){
        return this.getClass().getSimpleName();
    }

    public void invalidate(){
        invalidated = true;
    }

    public boolean hideToolbar(){
        return false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // The activity title changes only while this fragment is visible; otherwise the title is
        // only stored.
        if(this.isVisible()){
            this.getActivity().setTitle(title);
        }
    }

    public AppFragment backgroundFragment(){
        return null;
    }

    public AppFragment toolbarFragment(){
        return null;
    }

    public String getToolbarFragmentTag(){
        return null;
    }

    public String getBackFragmentTag(){
        return null;
    }

    public Boolean requireLogin(){
        return false;
    }

    public boolean canGoBack(){
        return true;
    }

    /**
     * Extras stay across displays until cleared. String values are stored as CharSequence.
     */
    public void cleanExtra(){
        getExtras().clear();
    }

    public void putExtra(String key, String value){
        getExtras().putCharSequence(key, value);
    }

    public void putExtra(String key, boolean value){
        getExtras().putBoolean(key, value);
    }

    public Bundle getExtras(){
        return extras;
    }

    protected void hiddenKeyboard(View v){
        // Needs an attached activity; getActivity() returns null once the fragment is detached.
        InputMethodManager keyboard = (InputMethodManager)
        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // get the token from the view, NOT by using view.getWindow()
        IBinder wtoken = v.getWindowToken();

        keyboard.hideSoftInputFromWindow(wtoken, 0);
    }
}
