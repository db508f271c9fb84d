/*
 * Stand-in for Google Analytics v3 for Android, which no package registry serves.
 * Builds the hits that the app sends, as maps of plain field names to values.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	private MapBuilder(String hitType) {
		// The library keys hits by protocol parameters such as "&t", not by these plain names, and
		// its set method is public.
		put("hitType", hitType);
	}

	private MapBuilder put(String key, Object value) {
		if (value != null) {
			map.put(key, value.toString());
		}
		return this;
	}

	public static MapBuilder createAppView() {
		return new MapBuilder("appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder("event").put("eventCategory", category).put("eventAction", action)
				.put("eventLabel", label).put("eventValue", value);
	}

	public static MapBuilder createTiming(String category, Long intervalInMilliseconds, String name, String label) {
		return new MapBuilder("timing").put("timingCategory", category)
				.put("timingValue", intervalInMilliseconds).put("timingVar", name).put("timingLabel", label);
	}

	public static MapBuilder createTransaction(String transactionId, String affiliation, Double revenue,
			Double tax, Double shipping, String currencyCode) {
		return new MapBuilder("transaction").put("transactionId", transactionId)
				.put("transactionAffiliation", affiliation).put("transactionRevenue", revenue)
				.put("transactionTax", tax).put("transactionShipping", shipping).put("currencyCode", currencyCode);
	}

	public static MapBuilder createItem(String transactionId, String name, String sku, String category,
			Double price, Long quantity, String currencyCode) {
		return new MapBuilder("item").put("transactionId", transactionId).put("itemName", name)
				.put("itemSku", sku).put("itemCategory", category).put("itemPrice", price)
				.put("itemQuantity", quantity).put("currencyCode", currencyCode);
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
