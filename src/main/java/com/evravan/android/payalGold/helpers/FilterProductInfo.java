/*
 * Carries min and max bounds for product filters, one pair per measure: net and gross weight,
 * diamond and stone carat, weight and amount, size and piece count. Bounds are kept as strings, so
 * an unset bound is null and any numeric comparison has to parse it first. toString lays out every
 * bound on its own line for logging.
 */
package com.evravan.android.payalGold.helpers;

// Class used for storing the values of filters
public class FilterProductInfo {

    /**
     * Nothing here checks that a min is at most its max, or that either one parses as a number.
     */
    public String net_wt_min;
    public String net_wt_max;
    public String gross_wt_min;
    public String gross_wt_max;
    public String diamond_carat_min;
    public String diamond_carat_max;
    public String diamond_weight_min;
    public String diamond_weight_max;
    public String diamond_amount_min;
    public String diamond_amount_max;
    public String stone_carat_min;
    public String stone_carat_max;
    public String stone_weight_min;
    public String stone_weight_max;
    public String stone_amount_min;
    public String stone_amount_max;
    public String size_min;
    public String size_max;
    public String pcs_min;
    public String pcs_max;

    @Override
    public String toString() {
        return "Net Wt. min = " + net_wt_min + "\n" + "Net Wt max = " + net_wt_max + "\n"
                + "Gross Wt min= " + gross_wt_min + "\n" + "Gross Wt max = " + gross_wt_max + "\n"
                + "dia Cts min = " + diamond_carat_min + "\n" + "dia Cts max = " + diamond_carat_max + "\n"
                + "dia wt min = " + diamond_weight_min + "\n" + "dia wt max = " + diamond_weight_max + "\n"
                + "dia Amt min = " + diamond_amount_min + "\n" + "dia Amt max = " + diamond_amount_max + "\n"
                + "stone Cts min = " + stone_carat_min + "\n" + "stone Cts max = " + stone_carat_max + "\n"
                + "stone wt min = " + stone_weight_min + "\n" + "stone wt max = " + stone_weight_max + "\n"
                + "stone Amt min = " + stone_amount_min + "\n" + "stone Amt max = " + stone_amount_max + "\n"
                + "size min = " + size_min + "\n" + "size max = " + size_max + "\n" + "pcs min = " + pcs_min + "\n"
                + "pcs max = " + pcs_max;
    }
}
