/*
 * Picks a rounded group background for a list cell from its row's position within its section. The
 * drawable ids are looked up by name through AppDelegate.r, and the section's row count is asked
 * of the data source.
 */
package com.renvofen.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvofen.app.AppDelegate;
import com.renvofen.utilities.IndexPath;
import com.renvofen.utilities.android.AppAdapter;

public class AppCellLinearLayout extends LinearLayout {

    public AppCellLinearLayout(Context context) {
        super(context);
    }

    public AppCellLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCellDefaultBackgroud(AppAdapter<?,?> dataSource, IndexPath indexPath){
        AppCellLinearLayout.setCellDefaultBackgroud(this, dataSource, indexPath);
    }

    public static void setCellDefaultBackgroud(View view, AppAdapter<?,?> dataSource, IndexPath indexPath){
        int layoutBackground;

        // In a section of three rows, row 0 gets top, row 1 center and row 2 bottom. In a section
        // of one row, row 0 is also the last row and gets topbottom.
        if(indexPath.row==0){
            if(indexPath.row==dataSource.getNumberOfRowsInSection(indexPath.section)-1){
                // only row
                layoutBackground = AppDelegate.r("drawable", "topbottom_background");
            } else {
                // top
                layoutBackground = AppDelegate.r("drawable", "top_background");
            }
        } else {
            if(indexPath.row==dataSource.getNumberOfRowsInSection(indexPath.section)-1){
                // last
                layoutBackground = AppDelegate.r("drawable", "bottom_background");
            } else {
                // center
                layoutBackground = AppDelegate.r("drawable", "center_background");
            }
        }
        view.setBackgroundResource(layoutBackground);
    }
}
