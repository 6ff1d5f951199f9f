/*
 * Holds one recommended-product entry with every field as a string, so amount and weights must be
 * parsed before any arithmetic.
 */
package com.evravan.android.payalGold.helpers;

// Class used for values of Recommended Products
public class RecommProductsInfo {
    public String id;
    public String design_srno;
    public String categories;
    public String amount;
    public String netwt;
    public String finewt;
    public String grosswt;
    public String available;
    public String sizeId;
    public String item_img;
    public String design_no;
    public String pieces;
    public String set;

    @Override
    public String toString() {
        // Prints id, design numbers, categories, weights and image only; amount, available,
        // sizeId, pieces and set are omitted.
        return "id : " + id + "\n" + "design sr no : "
                + design_srno + "\n" + "categories : " + categories
                + "\n" + "netwt : " + netwt + "\n" + "Grosswt : " + grosswt
                + "\n" + "Finewt : " + finewt + "\n" + "item img : "
                + item_img + "\n" + "design no : " + design_no;
    }
}
