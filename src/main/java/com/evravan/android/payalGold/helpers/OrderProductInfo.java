/*
 * Holds one ordered product with its images, item code, weights, set choice, quantity, size and
 * other charges per buyer type.
 */
package com.evravan.android.payalGold.helpers;

import java.util.ArrayList;

// Class used for storing the values of Order Product information's

public class OrderProductInfo {
    public String[] productImageArray;
    public String productImage;
    public String itemCode;
    /**
     * netWt, grossWt, available, selStyle, selAol and setType are boxed, so they can be null and
     * unboxing an unset one throws, while qty and size default to 0.
     */
    public Float netWt;
    public Float grossWt;
    public String set;
    public String[] setArray;
    public String pieces;
    public String remark;
    public Integer available;
    public String mrp;
    public String categories;
    public int qty;
    public int size;
    public String visi;
    public String bag_ProdId;
    public String itemID;
    public Integer selStyle;
    public Integer selAol;
    public Integer setType;
    public String PageIndex;
    public String tempid;
    public String isqual;
    public ArrayList<String> productSubNetWt;
    public ArrayList<String> productSubGrossWt;
    public ArrayList<String> productSubTitles;
    public String show_size;
    public String OtherChargesConsumer;
    public String OtherChargesDistributor;
    public String OtherChargesRetailer;

}
