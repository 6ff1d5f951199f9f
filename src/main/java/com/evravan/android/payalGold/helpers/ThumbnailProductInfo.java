/*
 * Plain data holder for one product thumbnail, with public fields that other code fills in and a
 * toString that renders many of them as text.
 */
package com.evravan.android.payalGold.helpers;

public class ThumbnailProductInfo {

	public int ID, index;
	public String set, item_img, design_no, design_srno, barcode_no, inWishList,
			inCart, value, segM, otherChargesDistributor,
			otherChargesRetailer, otherChargesConsumer, setType, setItemCode,
			mrp, itemCode, itemDesc, search_design_no, show_size, pcs, sizeId,
			amount;

	public float gross_wt, fine_wt, net_wt;
	
	public String[] productImageArray ;
	public String available;

	@Override
	public String toString() {

		// Lists a subset of fields one per line; set, pcs, sizeId, amount, available,
		// productImageArray and several others are left out, and null strings print as null.
		String output = "ID = " + ID + "\n index =" + index + "\n item_img="
				+ item_img + "\n design_no=" + design_no + "\n design_srno="
				+ design_srno + "\n barcode_no=" + barcode_no + "\n gross_wt="
				+ gross_wt + "\n net_wt=" + net_wt + "\n fine_wt=" + fine_wt
				+ "\n value=" + value + "\n segM=" + segM
				+ "\n otherChargesDistributor=" + otherChargesDistributor
				+ "\n otherChargesRetailer=" + otherChargesRetailer
				+ "\n otherChargesConsumer=" + otherChargesConsumer
				+ "\n setType=" + setType + "\n setItemCode=" + setItemCode
				+ "\n mrp=" + mrp + "\n itemCode=" + itemCode + "\n itemDesc="
				+ itemDesc + "\n InWishList=" + inWishList + "\n InCart="
				+ inCart;

		return output;
	}
}
