/*
 * A row view that finds its three labels once, when inflation ends, and fills them from a Message
 * on each setMessage call, so a reused row only needs another setMessage.
 */
package com.renvofen.catalog.ui.accountview.inquiries;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvofen.catalog.R;
import com.renvofen.catalog.entities.Message;
import com.renvofen.utilities.DateUtil;

/**
 * One inquiry row: the sender's name, the date and the message, as on the inquiry screen.
 */
public class InquiriesViewCell extends LinearLayout {
    /**
     * These stay null for a row built in code without XML children, because onFinishInflate never
     * runs for it.
     */
    protected TextView inquirieName;
    protected TextView inquirieDate;
    protected TextView inquirieMessage;

    public InquiriesViewCell(Context context) {
        super(context);
    }

    public InquiriesViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inquirieName = (TextView) findViewById(R.id.inquirieName);
        inquirieDate = (TextView) findViewById(R.id.inquirieDate);
        inquirieMessage = (TextView) findViewById(R.id.inquirieMessage);
    }

    /**
     * Call this after inflation, because the labels are looked up in onFinishInflate.
     */
    public void setMessage(Message message) {
        inquirieName.setText(message.name());
        // The date's format is set by DateUtil.dateTimeString, not by the layout.
        inquirieDate.setText(DateUtil.dateTimeString(message.date()));
        inquirieMessage.setText(message.message());
    }
}
