package com.evravan.android.payalGold.helpers;

//Class used for values of Shop by category
public class ShopByCatInfo {
    public String id;
    public String name;

    @Override
    public String toString() {
        // Two lines, id then name; a null field prints as "null".
        return "id :" + id + "\n" + "name : " + name;
    }

}
