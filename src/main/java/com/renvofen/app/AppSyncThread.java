/*
 * Repeats connection.syncLogin() on this Handler's looper. addSync posts a message, and each
 * handled message calls syncLogin and posts the next one after refreshIntervale, so every addSync
 * call starts one more repeating chain.
 */
package com.renvofen.app;

import android.os.Handler;
import android.os.Message;

public class AppSyncThread extends Handler {


    private static AppSyncThread instance;
    private final AppDelegate appDelegate;
    private final AppSystemConnection connection;
    /**
     * Delay between syncLogin calls in milliseconds: 40000 ms is 40 seconds.
     */
    private final static int refreshIntervale=40000;

    public static AppSyncThread getInstance(AppDelegate appDelegate, AppSystemConnection connection) {
        if (instance == null) {
            instance = new AppSyncThread(appDelegate,connection);
        }
        return instance;
    }

    public void cancel(){
    }

    public void  addSync(){
        sendEmptyMessage(0);
    }

    private AppSyncThread(AppDelegate appDelegate, AppSystemConnection connection) {
        this.appDelegate = appDelegate;
        this.connection = connection;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        connection.syncLogin();
        sendEmptyMessageDelayed(0, refreshIntervale);
    }
}
