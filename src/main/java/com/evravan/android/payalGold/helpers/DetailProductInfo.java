/*
 * Holds everything shown about one product as public fields that other code fills: identity and
 * design numbers, metal and size, weights, charges per buyer type, cart and wishlist choices, and
 * per-sub-item lists for sets. Nothing here computes or checks values, so readers must handle
 * defaults: numbers start at 0, while strings, lists, maps and the image array start as null.
 */
package com.evravan.android.payalGold.helpers;

import java.util.ArrayList;
import java.util.HashMap;

// Class used for storing the values of product info

public class DetailProductInfo {
    public int id;
    public String item_no;
    public String design_no;
    public String keywords;
    public String itemcode;
    public String carat;
    public String categories;

    /**
     * karat and the weights are floats, but carat, stoneAmt, labour_amt and totalAmount are
     * strings, so arithmetic on those needs parsing first.
     */
    public float karat;
    public String karat_name;
    public String metal_type;
    public float size_length;
    public String size_name;
    public String size_id;
    public String image;
    public String melt;
    public float goldAmount;
    public float netwt;
    public float grosswt;
    public float egrosswt;
    public String pcs;
    public String search_design_no;
    public float lrate;
    public float pngrosswt;
    public float pnnetwt;
    public float finewt;
    public String other_charges;
    public String wastage;
    public ArrayList<String> catCode;
    public String gwtNwtEqual;

    public String design_srno;
    public float diamond_wt;
    public float diamondAmt;
    public float diamond_carat;
    public float stone_wt;
    public String stoneAmt;
    public float enetwt;
    public float epcs;
    public float pnpcs;
    public float bamt;
    public float bwt;
    public float hcharges;
    public float pcharges;
    public String labour_amt;
    public String labour_type;
    public int qty;
    public int form_no;
    public String teaser_design;
    public String register_user_design;
    public String stone_carat;
    public String available;
    public String vendor_master_id;
    public String barcode_no;
    public String worker_master_id;
    public String created_date;
    public String last_update_date;
    public String cart_size;
    public String cart_quantity;
    public String cart_remarks;
    public String cart_set;
    public String wish_size;
    public String wish_quantity;
    public String wish_remarks;
    public String wish_set;
    public String show_size;
    public String page;

    public int likeEnable;
    public int likeCount;
    /**
     * Charges come in consumer, distributor and retailer variants, here and in the stone, diamond,
     * bugget and other-charge fields below; nothing in this class links the three or picks one.
     */
    public String consumer_charges;
    public String distributor_charges;
    public String retailer_charges;
    //consumer,distributor,retailer amt
    public String stoneAmountConsumer;
    public String stoneAmountDistributor;
    public String stoneAmountRetailer;
    public String diamondAmountConsumer;
    public String diamondAmountDistributor;
    public String diamondAmountRetailer;
    public String buggetAmountConsumer;
    public String buggetAmountDistributor;
    public String buggetAmountRetailer;
    public String OtherChargesConsumer;
    public String OtherChargesDistributor;
    public String OtherChargesRetailer;
    public String totalAmount;

    /**
     * Each sub-item list is a separate ArrayList with no size rule kept here, so code reading
     * several by one index must check each length; subProductsCount is likewise not tied to them.
     */
    public ArrayList<String> ematerial_data;
    public ArrayList<String> pnmaterial_data;
    public ArrayList<String> subItemCode;
    public ArrayList<String> subProductTitle;
    public ArrayList<String> subOtherCharges;
    public ArrayList<String> subOtherChargesConsumer;
    public ArrayList<String> subOtherChargesDistributor;
    public ArrayList<String> subOtherChargesRetailer;
    public ArrayList<Float> subCatNetWt;
    public ArrayList<Float> subCatGrossWt;
    public ArrayList<String> subCatPcs;
    public ArrayList<String> subCatTotalAmt;
    public ArrayList<String> subCatGoldAmt;
    public ArrayList<String> subCatDiaCts;
    public ArrayList<String> subCatStoneCts;
    public ArrayList<String> subCatDiaAmt;
    public ArrayList<String> subCatStoneAmt;
    public ArrayList<String> subCatLabourAmt;
    public ArrayList<String> subCatKarat;
    public ArrayList<String> subCatDistributorCharges;
    public ArrayList<String> subCatRetialterCharges;
    public ArrayList<String> subCatConsumerCharges;
    public ArrayList<String> subCatOtherCharges;
    public ArrayList<String> subMaterialCount;
    public ArrayList<ItemMaterialInfo> subMaterialData;
    /**
     * These four maps hold more ItemMaterialInfo entries keyed by string, split into diamond,
     * stone, metal and other materials, apart from the ordered subMaterialData list.
     */
    public HashMap<String,ItemMaterialInfo> subMaterialDiamondData;
    public HashMap<String,ItemMaterialInfo> subMaterialStoneData;
    public HashMap<String,ItemMaterialInfo> subMaterialMetalData;
    public HashMap<String,ItemMaterialInfo> subMaterialOtherData;
    public int setType;



    public int subProductsCount;
    /**
     * The brackets after the name make this a String[], as if written String[] productImageArray.
     */
    public String productImageArray[];
    /**
     * inwishlist and incart are strings, not booleans, so how they spell yes or no depends on the
     * code that fills them.
     */
    public String inwishlist;
    public String incart;
}
