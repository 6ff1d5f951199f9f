/*
 * Holds app-wide state in one object reached through static methods: initinstance creates the sole
 * instance once and getinstance returns it, so initinstance must run before anything calls
 * getinstance, which otherwise returns null. Fields are public and are mostly read and written
 * directly. Static fields such as the counters, the thumbnail map and the login details live at
 * class level, apart from the instance. The settings map feeds the fetch*Color methods, which
 * split stored colour strings into component arrays, while the Bitmap caches, product maps and
 * filter bounds are plain HashMaps and Lists.
 */
package com.evravan.android.payalGold.helpers;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

public class SingletonClass {

	public List<DatabaseHandler.category> catL = new ArrayList<DatabaseHandler.category>();

	public List<NameValuePair> catg = new ArrayList<NameValuePair>();

	/**
	 * Filter bounds are kept as strings in min and max pairs; nothing in this class parses or
	 * checks them.
	 */
	public String filter_size_max;
	public String filter_size_min;

	public int sortMode;

	public String filter_grosswt_max;
	public String filter_grosswt_min;

	public String filter_netwt_max;
	public String filter_netwt_min;

	public String filter_pcs_max;
	public String filter_pcs_min;

	public String filter_diawt_max;
	public String filter_diawt_min;

	public String filter_diaCts_max;
	public String filter_diaCts_min;

	public String filter_diaAmt_max;
	public String filter_diaAmt_min;

	public String filter_stonewt_max;
	public String filter_stonewt_min;

	public String filter_stoneCts_max;
	public String filter_stoneCts_min;

	public String filter_stoneAmt_min;
	public String filter_StoneAmt_max;

	public static HashMap<String, String> subcatHashMap = new HashMap<String, String>();
	
	public JSONArray jSub;	

	public List<List<DatabaseHandler.subcategory>> subcatL = new ArrayList<List<DatabaseHandler.subcategory>>();
	public int visiposi;

	public static String imageLink;

	/**
	 * Static, and separate from the instance field login that getlogin reads; neither one updates
	 * the other.
	 */
	public static String loginFlag = "0";
	
	/**
	 * Stays 0 until setlogin runs and is never reset, so getlogin can tell whether a login value
	 * was ever stored.
	 */
	int flag;

	public HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();

	public static String loginUname;
	public static String loginPass;

	public HashMap<String, DatabaseHandler.category> hashcat = new HashMap<String, DatabaseHandler.category>();

	public HashMap<String, String> settings = new HashMap<String, String>();

	/**
	 * These four product maps have no initial value and stay null until something assigns them.
	 */
	public HashMap<String, RecommProductsInfo> RecommProducts;
	public HashMap<String, PopularProductsInfo> popularProducts;
	public HashMap<String, HotProductsInfo> hotProducts;
	public HashMap<String, ShopByCatInfo> sbCatList;

	public static int locationId = 0;

	public String cartCat, homeCat;

	public int Dwidth, Dheight;

	public static int count = 0;
	public static int catcount = 0;
	public static int ordercount = 0;

	public static int fragmentPosition;
	public static int fragmentSubPosition;

	public int drawer;
	
	

	/**
	 * wishListCount is static and declared just below; Java lets a static method use a field
	 * declared later in the class.
	 */
	public static int getWishListCount() {
		return wishListCount;
	}

	public static void setWishListCount(int wishListCount) {
		SingletonClass.wishListCount = wishListCount;
	}
	public static int wishListCount;

	public int catID, cid, sid;
	public int userID;
	public String Device;

	public int matrix_page, sortPosi;

	/**
	 * Static thumbnail map that setHashMap replaces as a whole and gethashMap returns.
	 */
	public static HashMap<String, ThumbnailProductInfo> thum = new HashMap<String, ThumbnailProductInfo>();	
	public HashMap<String, Integer> matmap = new HashMap<String, Integer>();

	public int showAll;
	public int showAvailable;
	String clientType;
	

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public static HashMap<String, ArrayList<DatabaseHandler.category>> catSubCatMap = new HashMap<String, ArrayList<DatabaseHandler.category>>();
	public HashMap<String, Bitmap> imageFullcache = new HashMap<String, Bitmap>();
	public HashMap<String, Bitmap> homeimage = new HashMap<String, Bitmap>();
	public HashMap<String, Bitmap> searchimage = new HashMap<String, Bitmap>();
	public HashMap<String, Bitmap> zoomimage = new HashMap<String, Bitmap>();
	public HashMap<Integer, DetailProductInfo> detailmap = new HashMap<Integer, DetailProductInfo>();
	public HashMap<Integer, DetailProductInfo> detailmap1 = new HashMap<Integer, DetailProductInfo>();
	public HashMap<Integer, DetailProductInfo> detailmap2 = new HashMap<Integer, DetailProductInfo>();
	public HashMap<String, OrderProductInfo> orderinfo = new HashMap<String, OrderProductInfo>();

	/**
	 * Holds strong references to Activity objects, which stay reachable for as long as they remain
	 * in this list.
	 */
	public ArrayList<Activity> activities = new ArrayList<Activity>();	

	public ArrayList<String> brandingImages;	
	public ArrayList<DatabaseHandler.Location> locations = new ArrayList<DatabaseHandler.Location>();
	public int notify_no_days;

	public String getBannerName() {
		return bannerName;
	}

	public void setBannerName(String bannerName) {
		this.bannerName = bannerName;
	}

	public String bannerName;

	public boolean firstTimeStartup;

	public HashMap<String, String> backMap = new HashMap<String, String>();

	public List<Bitmap> imgBitmap = new ArrayList<Bitmap>();

	public int cartLength;
	public int backStackCount = 0;

	public static int ss = 0;

	public String notify_message = "";
	public String totalAmount, totalQty, totalOtherCharges, mainstatus,
			totalGrossWt, totalNetWt, totalFineWt, totalGoldAmt, totalDiaCts,
			totalDiaAmt, totalStoneCts, totalStoneAmt, totalPieces,totalLabAmt;
	public String DOB, anniversay;

	public String UACode;
	public String LastSeen = "";
	public Integer mcCount;
	public String username = "";
	public String name;

	public String gcmRegId;
	public String comany_tele;
	public String iname;
	public String ip;
	public String uEmail = "";
	public String filename;
	public String Filename = "";
	public String error = "";
	public String like_count;
	
	public String getLike_count() {
		return like_count;
	}

	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int bagCount;
	public int fullSize;

	/**
	 * Public and static, so code can read or overwrite it directly without going through
	 * initinstance or getinstance.
	 */
	public static SingletonClass instance;

	/**
	 * Creates the object only on the first call; later calls keep the existing instance and all
	 * the state stored in it.
	 */
	public static void initinstance() {
		if (instance == null) {
			instance = new SingletonClass();
		}
	}

	/**
	 * Returns null if initinstance has not run yet; it never creates the object itself.
	 */
	public static SingletonClass getinstance() {
		return instance;
	}

	/**
	 * Private, so initinstance is the only place in this class that constructs it.
	 */
	private SingletonClass() {
	}

	/*
	 * Method to set product count to singleton class
	 */
	public static void setProductCount(int cnt) {
		count = cnt;
	}

	public static int getProductCount() {
		return count;
	}

	/*
	 * Method to set category count to singleton class
	 */
	public static void setCatCount(int catcnt) {
		catcount = catcnt;
	}

	public static int getCatCount() {
		return catcount;
	}

	/*
	 * Method to set order info count
	 */
	public static void setOrderCount(int cont) {
		ordercount = cont;
	}

	public static int getOrderCount() {
		return ordercount;
	}

	/*
	 * Method to set list map in singleton class
	 */
	public static void setListMap(List<HashMap<String, Object>> map) {
		// Stores the caller's list itself rather than a copy, so later changes to it show through
		// getListMap, and passing null makes getListMap return null.
		listmap = map;
	}

	/**
	 * Starts as an empty list, so getListMap returns a non-null list before setListMap is ever
	 * called.
	 */
	public static List<HashMap<String, Object>> listmap = new ArrayList<HashMap<String, Object>>();

	public static List<HashMap<String, Object>> getListMap() {
		return listmap;
	}

	/*
	 * Method to set hashmap singleton class
	 */
	public static void setHashMap(HashMap<String, ThumbnailProductInfo> hashthum) {
		// Replaces the static map reference with the caller's map; passing null makes gethashMap
		// return null.
		thum = hashthum;
	}

	public static HashMap<String, ThumbnailProductInfo> gethashMap() {
		return thum;
	}

	/*
	 * Method to set username to singleton class
	 */

	public void setuname(String uname) {
		username = uname;
	}

	public String getuname() {

		return username;
	}

	/*
	 * Method to set name to singleton class
	 */

	public void setname(String name1) {
		name = name1;

	}

	public String getname() {

		return name;
	}

	/*
	 * Method to set Login Acknowledgement
	 */

	public void setlogin(String loginack) {
		login = loginack;
		// Marks that a login value has been stored, so getlogin stops substituting "0".
		flag=1;
	}

	public String getlogin() {
		// Before any setlogin call, overwrites login with "0" and returns that; after one, returns
		// whatever was stored, even null.
		if(flag==0){
			login="0";
		}
		return login;
	}

	public String login = new String();

	/*
	 * Method to set UA Code
	 */

	public void setUACode(String code) {
		UACode = code;

	}

	public String getUACode() {

		return UACode;
	}

	/**
	 * This Method was used to Dynamically retrieve App primary color from
	 * settings HashMap.
	 * 
	 * */
	public String[] fetchPrimaryColor() {

		// Takes the value under primary_color, drops its first four characters and its last one,
		// then splits on commas, so "rgb(255,0,128)" gives {"255","0","128"}. Spaces are kept, so
		// "rgb(1, 2, 3)" gives " 2" and " 3". A missing key throws NullPointerException at
		// substring, and a value shorter than five characters throws
		// StringIndexOutOfBoundsException.
		String rgb = settings.get("primary_color");
		String[] separated = rgb.substring(4, rgb.length() - 1).split(",");
		
		return separated;
	}

	/**
	 * This Method was used to Dynamically retrieve App secondary color from
	 * settings HashMap.
	 * 
	 * */
	public String[] fetchSecondaryColor() {

		// Same parsing as fetchPrimaryColor, applied to the secondary_color value, with the same
		// failures on a missing or short value.
		String rgb = settings.get("secondary_color");
		String[] separated = rgb.substring(4, rgb.length() - 1).split(",");
		return separated;
	}

	/**
	 * This Method was used to Dynamically retrieve App tertiary color from
	 * settings HashMap.
	 * 
	 * */
	public String[] fetchTertiaryColor() {

		// Looks up the key spelled teritary_color, so the stored setting must use that exact
		// spelling or get returns null and substring throws.
		String rgb = settings.get("teritary_color");
		String[] separated = rgb.substring(4, rgb.length() - 1).split(",");
		return separated;

	}

	public String[] fetchSideBarBackgroundColor() {
		// Same strip-and-split parsing as the other colour methods, on sidebar_bg_color.
		String rgb = settings.get("sidebar_bg_color");
		String[] separated = rgb.substring(4, rgb.length() - 1).split(",");
		return separated;
	}

	public String[] fetchSideBarListItemColor() {
		// Same parsing again, on sidebar_list_color.
		String rgb = settings.get("sidebar_list_color");
		String[] separated = rgb.substring(4, rgb.length() - 1).split(",");
		return separated;
	}

	public String[] fetchSidebarFontColorColor() {

		// Reads main_color, the same key as fetchMainBgColor, so both methods return equal arrays.
		String rgb = settings.get("main_color");
		String[] separated = rgb.substring(4, rgb.length() - 1).split(",");
		return separated;
	}

	public String[] fetchMainBgColor() {
		String rgb = settings.get("main_color");
		String[] separated = rgb.substring(4, rgb.length() - 1).split(",");
		return separated;
	}

	public int getNotify_no_days() {
		return notify_no_days;
	}

	public void setNotify_no_days(int notify_no_days) {
		this.notify_no_days = notify_no_days;
	}

	public String getDOB() {
		
		return DOB;
	}

	public void setDOB(String dOB) {
		DOB = dOB;
	}

	public String getAnniversay() {
		return anniversay;
	}

	public void setAnniversay(String anniversay) {
		this.anniversay = anniversay;
	}

	public String getNotify_message() {

		return notify_message;
	}

	public void setNotify_message(String notify_message) {
		this.notify_message = notify_message;

	}

	public String getLastSeen() {
		return LastSeen;
	}

	public void setLastSeen(String lastSeen) {
		LastSeen = lastSeen;
	}

	public String getuEmail() {
		return uEmail;
	}

	public void setuEmail(String uEmail) {
		this.uEmail = uEmail;
	}

	/**
	 * The getter and setter use Filename, not the lowercase filename field declared above; the two
	 * fields hold separate values.
	 */
	public String getFilename() {
		return Filename;
	}

	public void setFilename(String filename) {
		Filename = filename;
	}

	public Bitmap getBigImage() {
		return bigImage;
	}

	public void setBigImage(Bitmap bigImage) {
		this.bigImage = bigImage;
	}

	public Bitmap bigImage;

	public Bitmap zoom = null;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public int getBagCount() {
		return bagCount;
	}

	public void setBagCount(int bagCount) {
		this.bagCount = bagCount;
	}
}
