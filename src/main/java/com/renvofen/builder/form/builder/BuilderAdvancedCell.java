/*
 * A row view that, once inflated, sets its title to the localized "less_options" string;
 * cellIdentifier names the layout resource for this row.
 */
package com.renvofen.builder.form.builder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.R;

/**
 * Last row of a form with advanced groups while they are shown. A tap on it hides them. It keeps
 * its own background.
 */
public class BuilderAdvancedCell extends LinearLayout {

    public static int cellIdentifier() {
        return R.layout.builder_advanced_view_cell;
    }

    public BuilderAdvancedCell(Context context) {
        super(context);
    }

    public BuilderAdvancedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // onFinishInflate runs after the XML children are added, so findViewById can reach the
        // title here.
        super.onFinishInflate();
        // Subclass layouts may have no title.
        TextView title = (TextView) findViewById(R.id.viewTitle);
        if (title != null) {
            // The text comes from AppDelegate.LocalizedString by key and replaces any text set in
            // the layout.
            title.setText(AppDelegate.LocalizedString("less_options"));
        }
    }
}
