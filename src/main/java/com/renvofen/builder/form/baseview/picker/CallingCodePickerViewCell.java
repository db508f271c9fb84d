/*
 * Picker row that shows a country's flag, its "+" calling code and its title. setCountry asks for
 * the flag by icon name and the world's base icon URL, passing this cell as the request listener.
 * When the request finishes, requestFinished sets the bitmap again, by name only.
 */
package com.renvofen.builder.form.baseview.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.picker.AppPickerViewCell;
import com.renvofen.builder.R;
import com.renvofen.builder.dao.Country;
import com.renvofen.builder.entities.World;
import com.renvofen.network.NetworkRequest;

public class CallingCodePickerViewCell extends AppPickerViewCell {
	protected TextView	callingCode;
	protected TextView	callingCountry;
	protected ImageView	flagImage;
	protected Country	country;

	public CallingCodePickerViewCell(Context context) {
		super(context);
	}

	public CallingCodePickerViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// setCountry and requestFinished use these views, so they must run after inflation.
		flagImage = (ImageView) findViewById(R.id.flagImage);
		callingCode = (TextView) findViewById(R.id.callingCode);
		callingCountry = (TextView) findViewById(R.id.callingCountry);
	}

	@Override
	public void requestFinished(NetworkRequest request) {
		// Reads the country stored at request-finish time; if the row was rebound in the meantime,
		// it shows the current country's flag.
		flagImage.setImageBitmap(AppDelegate.ui().imageName(country.flagIcon));
	}

	public void setCountry(Country country) {
		this.country = country;
		flagImage.setImageBitmap(AppDelegate.ui().imageName(country.flagIcon,
				((World) AppDelegate.appDelegate().getWorld()).countriesBaseIconUrl, this));
		// Example: callingCode "44" shows "+44"; a null code shows empty text instead of "+null".
		if (country.callingCode != null) {
			callingCode.setText("+" + country.callingCode);
		}
		else {
			callingCode.setText("");
		}
		callingCountry.setText(country.title);
	}
}
