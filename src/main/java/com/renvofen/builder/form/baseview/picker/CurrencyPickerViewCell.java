/*
 * Picker row that shows a currency's icon, code and description. setCurrency asks for the icon by
 * name and the world's currency base icon URL, with this cell as the listener; requestFinished
 * then sets the bitmap again, by name only.
 */
package com.renvofen.builder.form.baseview.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.picker.AppPickerViewCell;
import com.renvofen.builder.R;
import com.renvofen.builder.dao.Currency;
import com.renvofen.builder.entities.World;
import com.renvofen.network.NetworkRequest;

public class CurrencyPickerViewCell extends AppPickerViewCell {
	protected TextView	currencyCode;
	protected TextView	currencyDescription;
	protected ImageView	flagImage;
	protected Currency currency;

	public CurrencyPickerViewCell(Context context) {
		super(context);
	}

	public CurrencyPickerViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// setCurrency and requestFinished depend on these views, so they must not run before
		// inflation.
		flagImage = (ImageView) findViewById(R.id.flagImage);
		currencyCode = (TextView) findViewById(R.id.currencyCode);
		currencyDescription = (TextView) findViewById(R.id.currencyDescription);
	}

	@Override
	public void requestFinished(NetworkRequest request) {
		// Uses the currency stored when the request finishes, so a rebound row shows its current
		// currency's icon.
		flagImage.setImageBitmap(AppDelegate.ui().imageName(currency.icon));
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
		flagImage.setImageBitmap(AppDelegate.ui().imageName(currency.icon,
				((World) AppDelegate.appDelegate().getWorld()).currenciesBaseIconUrl, this));
		// Unlike the calling-code row, no null check is made here; the text is set straight from
		// the currency.
		currencyCode.setText(currency.currencyCode);
		currencyDescription.setText(currency.currencyDescription);
	}
}
