/*
 * Groups one sub-item's materials: float lists for carats, charges, amounts, pieces and rates,
 * string lists for names, ids and weights, plus single values for code, karat, quality and the
 * charge variants.
 */
package com.evravan.android.payalGold.helpers;

import java.util.ArrayList;

// Class used for storing the values of Item Material Info
public class ItemMaterialInfo
{
	public ArrayList<Float> material_cts;
	public ArrayList<Float> other_charges;
	public ArrayList<Float> amt;
	public ArrayList<Float> pcs;
	public ArrayList<Float> rate;
	public ArrayList<String> name;
	public ArrayList<String> id;
	public ArrayList<String> weight ;
	public String subItemCode;
	public String subkarat ;
	public String subOtherCharges ;
	public float carat ;
	public String quality ;
	public String subOtherChargesConsumer ;
	public String subOtherChargesDistributor ;
	public String subOtherChargesRetailer ;
	public String totalAmount;
}
