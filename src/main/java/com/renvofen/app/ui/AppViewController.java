/*
 * Keeps a stack of AppFragments for navigation. Push, pop and clear only change the stack here and
 * ignore the animated flag, and the shake and flag hooks do nothing.
 */
package com.renvofen.app.ui;

import android.app.Fragment;

import java.util.Stack;

public class AppViewController extends Fragment {

    public static final String kShakeEventSetting = "ShackEvent";

    protected Stack<AppFragment> viewStack = new Stack<AppFragment>();

    public void updateAppWithFlags(int flags){

    }

    public void pushAppFragment(AppFragment fragment, boolean animated){
        viewStack.push(fragment);
    }

    public AppFragment topAppFragment(){
        AppFragment fragment = null;
        if(viewStack.size()>0){
            // lastElement is the top of the stack; the size check makes an empty stack give null
            // instead of throwing.
            fragment = viewStack.lastElement();
        }
        return fragment;
    }

    public AppFragment popAppFragment(boolean animated){
        // Stack.pop throws EmptyStackException when the stack is empty.
        return viewStack.pop();
    }

    public void popToRootAppFragment(boolean animated){
        viewStack.clear();
    }

    public void handleShakeEvent(){
    }

    public boolean onBackPressed() {
        boolean returnValue = false;
        // Returns true whenever the stack is not empty, even if the top fragment refuses to go
        // back. Calling canGoBack can itself have effects; for example,
        // AppFavouritesFragment.canGoBack calls done().
        if(viewStack.size()>0){
            if(viewStack.lastElement().canGoBack())
                this.popAppFragment(true);
            returnValue = true;
        }
        return returnValue;
    }

}
