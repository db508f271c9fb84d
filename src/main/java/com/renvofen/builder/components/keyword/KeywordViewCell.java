/*
 * An inline text cell for a search keyword. Its button switches the delegate's search mode between
 * "ads" and "catalog", and the button shows the localized name of the current mode. Both the click
 * handler and setField cast baseViewCellDelegate to KeywordViewCellDelegate.
 */
package com.renvofen.builder.components.keyword;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.R;
import com.renvofen.builder.components.text.TextInlineViewCell;
import com.renvofen.builder.entities.Field;
import com.renvofen.catalog.ui.searchview.KeywordViewCellDelegate;
import com.renvofen.utilities.IndexPath;
import com.renvofen.utilities.android.AppAdapter;

public class KeywordViewCell extends TextInlineViewCell {
	protected Button modeButton;

	public KeywordViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int cellHeight() {
		 // Converts 69 density-independent units to pixels: at density 2.0, 69*2+0.5 = 138.5
		 // truncates to 138, so the added 0.5 rounds to the nearest pixel.
		 final float scale = AppDelegate.appDelegate().getResources().getDisplayMetrics().density;
		return (int) (69 * scale + 0.5f);
	}

	/**
	 * Does not call super, so the base class's default background step is skipped for keyword
	 * cells.
	 */
	@Override
	public void setCellDefaultBackgroud(AppAdapter<?, ?> dataSource, IndexPath indexPath) {
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (valueTextField != null) {
			valueTextField.setHint(AppDelegate.LocalizedString("Keyword"));
			// The keyboard shows a Done action instead of moving to another field.
			valueTextField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		// The mode button switches the search between ads and the catalog.
		modeButton = (Button) findViewById(R.id.keywordMode);
		modeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeywordViewCellDelegate delegate = (KeywordViewCellDelegate) baseViewCellDelegate;
				// Any mode other than "ads" switches to "ads".
				delegate.selectMode(delegate.selectedMode().equals("ads") ? "catalog" : "ads");
			}
		});
	}

	@Override
	public void setField(Field field) {
		super.setField(field);
		// The label key is "mode_" plus the current mode, such as "mode_ads". modeButton is set in
		// onFinishInflate, so this needs a finished inflate.
		modeButton.setText(AppDelegate.LocalizedString("mode_" + ((KeywordViewCellDelegate) baseViewCellDelegate).selectedMode()));
	}
	
 
	
}
