package com.renvofen.utilities.android;

import android.content.Context;

import com.renvofen.utilities.AppLog;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Wrapper for Google Analytics
 */
public class GoogleAnalytics{

	private static final String xmlFile = "string";
	
	/**
	 * Single shared instance. Only the context from the first getInstance call is kept; later
	 * contexts are ignored.
	 */
	private static GoogleAnalytics instance = null;
	private Context context = null;

	protected GoogleAnalytics(Context context) {
	}

	public static GoogleAnalytics getInstance (Context context) {
		if(instance == null){
			instance = new GoogleAnalytics(context);
			// The constructor discards its argument, so the context is stored here.
			instance.context=context;

		}
		return instance;
	}

	/**
	 * Looks up the full class name, with the simple name as the default. For example,
	 * "com.x.MainActivity" defaults to "MainActivity".
	 */
	public String getPageviewName(String className){
		String label=className.substring(className.lastIndexOf('.') + 1);
		return getStringParameter(className, label, "display name for view controller");
	}

	/**
	 * Reads the string resource named key through <package>.R.string (display names are string
	 * resources named by the full class name, as in analytics.xml; aapt writes their dots as
	 * underscores). Any failure, such as no such field, is logged and defaultValue is returned.
	 */
	public String getStringParameter(String key, String defaultValue, String description){
		String returnValue=defaultValue;
		try {
			// Looks up the field in the app's generated R.string class
			String className = context.getPackageName()+".R";
			Class<?>[] clazzs = Class.forName(className).getClasses();
			Class<?> desireClass = null;
			for (int i = 0; i< clazzs.length; i++) {
				if(clazzs[i].getName().split("\\$")[1].equals(xmlFile)) {
					desireClass = clazzs[i];
					break;
				}
			}
			Object obj=desireClass.getField(key.replace('.', '_')).get(null);
			if(obj instanceof Integer){
				obj=context.getString((Integer)obj);
			}
			if(obj!=null){
				if(obj instanceof String){
					returnValue=(String)obj;
				}else{
					AppLog.e("ANALYTICS","Invalid object supplied for %s setting: need String, got %s.",description,obj.getClass().getName());
				}
			}
		} catch (Exception e) {
			AppLog.i("APP", "resource id %s missing", "R."+xmlFile+"."+key);
			e.printStackTrace();
		}
		return returnValue;
	}

	public EasyTracker getDefaultTracker() {
		return EasyTracker.getInstance(context);
	}

	public void trackView(Class<?> theClass) {
		String viewTitle = theClass.getSimpleName();
		int stringId = context.getResources().getIdentifier(viewTitle, "string", context.getPackageName());
		// getIdentifier returns 0 when no string resource matches the simple name. In that case
		// the title stays the class name.
		if (stringId != 0) {
			viewTitle = context.getResources().getString(stringId);
		}
		trackView(viewTitle);
	}

	public void trackView(String viewTitle) {
		getDefaultTracker().set(Fields.SCREEN_NAME, viewTitle);
		getDefaultTracker().send(MapBuilder.createAppView().build());
	}

	public void trackEvent(String category, String action, String label, Long value) {
		getDefaultTracker().send(MapBuilder.createEvent(category, action, label, value).build());
	}

	public void trackTiming(String category, Long time, String eventName, String event) {
		getDefaultTracker().send(MapBuilder.createTiming(category, time, eventName, event).build());
	}

	public void trackTransaction(String transactionId, String affiliation, String productId, String skuId, String category, double price, double vat) {
		EasyTracker tracker = getDefaultTracker();
		String currency = "CHF";
		tracker.send(MapBuilder
				.createTransaction(transactionId,    // (String) Transaction ID
						affiliation, // (String) Affiliation
						price,            // (Double) Order revenue
						vat,            // (Double) Tax
						0.0,            // (Double) Shipping
						currency).build());            // (String) Currency code

		tracker.send(MapBuilder
				.createItem(transactionId,     // (String) Transaction ID
						productId,    // (String) Product Name or ID
						skuId,     // (String) SKU
						category,        // (String) Category
						price-vat,            // (Double) Price
						1L,                    // (Long)   Quantity
						currency).build());            // (String) Currency code


	}
}
