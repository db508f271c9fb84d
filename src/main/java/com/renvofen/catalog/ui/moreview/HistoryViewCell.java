/*
 * Renders one search-history row and turns its edit, store and delete buttons into calls on a
 * HistoryCellDelegate. Views are looked up once after inflation, and setHistory then binds an
 * entry and a delegate. The click listeners read those fields at click time, so rebinding the cell
 * changes what its buttons act on.
 */
package com.renvofen.catalog.ui.moreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.dao.History;
import com.renvofen.utilities.DateUtil;

public class HistoryViewCell extends LinearLayout {
    /**
     * Set by setHistory and read by the button listeners when clicked.
     */
    protected HistoryCellDelegate delegate;
    protected History history;

    public TextView titleLabel;
    public TextView subTitleLabel;
    public TextView dateLabel;

    public TextView modeLabel;
    public ImageButton editButton;
    public ImageButton storedButton;
    public ImageButton deleteButton;

    public HistoryViewCell(Context context) {
        super(context);
    }
    public HistoryViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onFinishInflate(){
        super.onFinishInflate();
        titleLabel=(TextView)this.findViewById(R.id.histTitle);
        subTitleLabel=(TextView)this.findViewById(R.id.histSubTitle);
        dateLabel=(TextView)this.findViewById(R.id.histDate);
        modeLabel=(TextView)this.findViewById(R.id.histMode);

        editButton=(ImageButton)this.findViewById(R.id.histEdit);
        if(editButton!=null){
            // Buttons inside a ListView row are made non-focusable so the row itself can still
            // receive item clicks.
            editButton.setFocusable(false);
            editButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v){
                    // Clicks that come before setHistory has bound a delegate are ignored.
                    if(delegate!=null)
                        delegate.editHistoty(history);
                }
            });
        }

        storedButton=(ImageButton)this.findViewById(R.id.histStore);
        if(storedButton!=null){
            storedButton.setFocusable(false);
            storedButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Passes the opposite of the entry's current stored state.
                    if(delegate!=null)
                        delegate.setHistory(history, !history.isStored);
                }
            });
        }

        deleteButton=(ImageButton)this.findViewById(R.id.histDelete);
        if(deleteButton!=null){
            deleteButton.setFocusable(false);
            deleteButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(delegate!=null)
                        delegate.deleteHistory(history);
                }
            });
        }
    }

    public void setHistory(History history,HistoryCellDelegate delegate){
        this.history=history;
        this.delegate=delegate;
        // Needs the views found in onFinishInflate; of these, only modeLabel may be absent from
        // the layout.
        titleLabel.setText(history.titleKeyValue());
        subTitleLabel.setText(history.valuesString());

        if(modeLabel!=null){
            // Known modes get a localized label, and any other mode string is shown as it is.
            if(history.mode.equals("ads")){
                modeLabel.setText(AppDelegate.LocalizedString("mode_ads"));
            }else if(history.mode.equals("catalog")){
                modeLabel.setText(AppDelegate.LocalizedString("mode_catalog"));
            }else if(history.mode.equals("rent")){
                modeLabel.setText(AppDelegate.LocalizedString("mode_rent"));
            }else{
                modeLabel.setText(history.mode);
            }
        }
        dateLabel.setText(DateUtil.dateTimeString(history.created));
        // Store and delete are never visible together: an unstored entry shows only store, and a
        // stored one shows only delete.
        storedButton.setVisibility(history.isStored?View.GONE:View.VISIBLE);
        
        deleteButton.setVisibility(history.isStored?View.VISIBLE:View.GONE);
    }
}
