package com.evravan.android.payalGold;

/**
 * One row of a drawer or menu list: a name and an icon resource id.
 */
public class DrawerItem {
	String ItemName;
	int imgResID;

	public DrawerItem(String itemName, int imgResID) {
		this.ItemName = itemName;
		this.imgResID = imgResID;
	}

	public String getItemName() {
		return ItemName;
	}

	public int getImgResID() {
		return imgResID;
	}
}
