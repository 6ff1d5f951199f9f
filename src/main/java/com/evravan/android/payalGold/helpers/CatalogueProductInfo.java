package com.evravan.android.payalGold.helpers;

// Class used for storing the values of catalogue products

public class CatalogueProductInfo {
	public int id;
	public String item_id;
	public String catalName;
	/**
	 * Dates are plain Strings; no format is checked here.
	 */
	public String created_date;
	public String Modified_date;
}
