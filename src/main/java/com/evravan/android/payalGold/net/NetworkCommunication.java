/*
 * Wraps the app's calls to the shop web service. Each public method builds the shared param list
 * of name/value pairs, posts it through the JSONParser helper to an endpoint named
 * Server+Folder+name, and parses the JSON reply. Most results are also written into the
 * SingletonClass instance (login flags, user ID, client type, category map, product details, cart
 * totals, settings), and screens read them from there later. checkLogin has to run first, because
 * it sets the loginFlag and user ID that almost every later request reads for its userid field,
 * and it ends by loading categories through Categoryreq. fetchProductCount stores the chosen
 * category in the static global_category, and fetchProducts, fetchFullScreen, addToBag,
 * filterParams and fetchCatRequest all reuse it. The methods return the parsed reply, so they wait
 * for each request to finish; only the inner CheckStatus task runs its request off the calling
 * thread.
 */
package com.evravan.android.payalGold.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.evravan.android.payalGold.Login;
import com.evravan.android.payalGold.helpers.CatalogueProductInfo;
import com.evravan.android.payalGold.helpers.DatabaseHandler;
import com.evravan.android.payalGold.helpers.DetailProductInfo;
import com.evravan.android.payalGold.helpers.FilterProductInfo;
import com.evravan.android.payalGold.helpers.HotProductsInfo;
import com.evravan.android.payalGold.helpers.ItemMaterialInfo;
import com.evravan.android.payalGold.helpers.JSONParser;
import com.evravan.android.payalGold.helpers.OrderProductInfo;
import com.evravan.android.payalGold.helpers.PopularProductsInfo;
import com.evravan.android.payalGold.helpers.RecommProductsInfo;
import com.evravan.android.payalGold.helpers.ShopByCatInfo;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.helpers.ThumbnailProductInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds mutable scratch state (param, jarr, job, the accumulating hash maps), so two
 * calls running at the same time on one instance would overwrite each other's request list and
 * reply array. The static global_category is shared even across instances.
 */
public class NetworkCommunication {

	/**
	 * Context used only by checkLogin to open shared preferences. Only the Activity and Context
	 * constructors set it, so after the no-argument constructor the preference save in checkLogin
	 * throws, is caught and logged, and is skipped.
	 */
	Context ctx;
	/**
	 * Needed by CheckStatus.onPostExecute to start the Login screen. Only the Activity constructor
	 * assigns it.
	 */
	public Activity activity ;
	/**
	 * Set by checkLogin from user_client_type, or to "3" when the reply has none, and then pushed
	 * into SingletonClass where fetchFullScreen reads it to pick price columns.
	 */
	private String clientType;
	/**
	 * Holds the product object that fetchFullScreen is parsing at that moment; after the call it
	 * still points to the last array element read.
	 */
	public JSONObject job;
	public Bitmap bmap;
	public int act;
	/**
	 * Keys under which checkLogin saves the accepted login in shared preferences. Each constant's
	 * text is used only as a key name; the value stored under it comes from the login call, for
	 * example the ack under KEY_FLAG and the latitude text under KEY_LATT.
	 */
	public static final String KEY_NAME = "name";
	public static final String KEY_PASS = "pass";
	public static final String KEY_FLAG = "0";
	public static final String KEY_LATT = "0.0d";
	public static final String KEY_LONG = "longitude";
	public static final String KEY_JFDID = " ";
	public static final String KEY_CLIENT_TYPE = "client_type";
	private int page;
	private String id;
	/**
	 * jarr is reassigned by most methods that receive an array, so its contents after a call
	 * belong to whichever request ran last. filterParams uses its own local array instead.
	 */
	public JSONArray jarr,jSub;
	/**
	 * Static, so the category chosen in fetchProductCount stays visible to later calls on any
	 * instance. Until fetchProductCount runs it holds the int default 0, and methods that read it
	 * then send category "0".
	 */
	private static int global_category;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * Name of the shared preferences file that checkLogin writes the saved login into.
	 */
	private static final String PREF_NAME = "JewelFlow";
	/**
	 * Every request method replaces this with a fresh list before adding fields, so pairs from the
	 * previous request never leak into the next one.
	 */
	List<NameValuePair> param = new ArrayList<NameValuePair>();
	/**
	 * Accumulates one thumbnail per page across fetchProducts calls, keyed by the page number the
	 * server returns. This class never clears it, so earlier pages stay in the returned map.
	 */
	HashMap<String , ThumbnailProductInfo> hashthumb = new HashMap<String, ThumbnailProductInfo>();
	HashMap<String , ThumbnailProductInfo> searchhashthumb = new HashMap<String, ThumbnailProductInfo>();
	HashMap<String , ThumbnailProductInfo> hashthumb1 = new HashMap<String, ThumbnailProductInfo>();
	HashMap<Integer , DetailProductInfo> hashdetail = new HashMap<Integer, DetailProductInfo>();
	HashMap<String, OrderProductInfo> hashOrd = new HashMap<String, OrderProductInfo>();
	/**
	 * Accumulates cart or wishlist entries across fetchCWList calls, keyed by the index the server
	 * echoes back. This class never clears it.
	 */
	HashMap<String, OrderProductInfo> hashCWList = new HashMap<String, OrderProductInfo>();
	/**
	 * Every endpoint URL is built as Server+Folder+endpoint name, so changing Server or Folder
	 * redirects all requests made after the change.
	 */
	public String Server = "http://shop.example/";
	public String ImageServer = "http://cdn.shop.example"+"public/item_img/";
	public String Folder = "webservices/";
	/**
	 * AboutFolder and ContactFolder are computed from Server when the object is created. Assigning
	 * a new Server later does not update them.
	 */
	public String AboutFolder = Server+"frontend/About?device=mobile";
	public String ContactFolder = Server+"frontend/Contact?device=mobile";
	public Boolean checkinternet;
	/**
	 * HTTP helper. makeLoginRequest is used wherever one JSON object comes back, makeHttpRequest
	 * wherever a JSON array comes back, and makeSimpleResponse for the parameterless settings and
	 * company requests.
	 */
	public JSONParser json = new JSONParser();
	/**
	 * Written by fetchCategoryData and read by Categoryreq right after, so it only carries data
	 * between those two calls for one category.
	 */
	ArrayList<DatabaseHandler.category> subcatarr;
	/**
	 * Replaced with a new list at the start of each filterParams call and returned to the caller.
	 */
	ArrayList<FilterProductInfo> filterRangeList;
	/**
	 * Mode passed to getSharedPreferences; 0 is the value of Context.MODE_PRIVATE, so only this
	 * app can read the file.
	 */
	int PRIVATE_MODE = 0;
	String ip = "";
	ConnectionDetector cd;
		
	/**
	 * Leaves ctx and activity null. Only requests that touch neither work from an instance made
	 * this way, so checkLogin cannot save preferences and CheckStatus cannot navigate.
	 */
	public NetworkCommunication(){		
	}	
	
	/**
	 * Keeps the Activity for the navigation in CheckStatus and uses its base context for shared
	 * preferences in checkLogin.
	 */
	public NetworkCommunication(Activity act){
		ctx = act.getBaseContext();
		activity = act;
		cd = new ConnectionDetector(ctx);
	}
	
	/**
	 * Sets only the context. activity stays null, so a CheckStatus run that returns 0 needs the
	 * Activity constructor instead.
	 */
	public NetworkCommunication(Context ctx1){	
		ctx = ctx1;
	}
	
	
	/**
	 * Posts the login form to ChkLogin and returns the reply's ack text. "1" is the case handled
	 * as a successful login, and the result is null when the request throws or the reply has no
	 * ack. On success it copies name, email, user ID, client type and product-visibility flags
	 * into SingletonClass and saves the credentials to shared preferences. On refusal it resets
	 * the flag and client type and records the server error. Categoryreq runs in every case, so
	 * categories are reloaded with whatever loginFlag now holds.
	 */
	public String checkLogin(String uemail, String pass, double latt , double longt ,String device){
		JSONObject jobject = null;
		String ackLogin = null;
		
		try{
			
			param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("jfUser", uemail));
			param.add(new BasicNameValuePair("jfPass", pass));
			
			// jfDid is added only when a registration ID exists and is not empty, while deviceId
			// below is sent with the same value even when that value is null or empty.
			if(SingletonClass.getinstance().gcmRegId!=null && !SingletonClass.getinstance().gcmRegId.equals("")){
				param.add(new BasicNameValuePair("jfDid", SingletonClass.getinstance().gcmRegId));
			}
			// jfLoc is always sent as an empty string; the location travels only in jfLat and
			// jfLon.
			param.add(new BasicNameValuePair("jfLoc","" ));
			param.add(new BasicNameValuePair("deviceId", SingletonClass.getinstance().gcmRegId));
			
			param.add(new BasicNameValuePair("jfD", device));
			param.add(new BasicNameValuePair("jfIP",SingletonClass.getinstance().ip ));
			// Double.toString turns the coordinates into text, e.g. 19.07 becomes "19.07", and a
			// caller passing 0 sends "0.0".
			param.add(new BasicNameValuePair("jfLat", Double.toString(latt)));
			param.add(new BasicNameValuePair("jfLon", Double.toString(longt)));
			
			Log.d("Login Params","jfUser: " + uemail);
			jobject = json.makeLoginRequest(Server+Folder+"ChkLogin", param);
			// Stored before the reply is examined, so loginPass holds the attempted password even
			// when the server refuses the login.
			SingletonClass.getinstance().loginPass = pass;
			Log.d("JsonObject", "JsonObject ::" + jobject);

			}catch(Exception e){
				e.printStackTrace();
			}
			
			
			// Parsing is in a second try with a catch of Exception, so a null reply makes the
			// first getString throw a NullPointerException. That exception is logged here,
			// ackLogin stays null, and Categoryreq still runs.
			try {
				
				ackLogin = jobject.getString("ack");
				// user_status is read whether or not the login was accepted.
				if(jobject.has("user_status"))
				SingletonClass.getinstance().mainstatus = jobject.getString("user_status");
				
				// When both visibility keys are present, showAvailable is first set to 1. A
				// successful login then sets it back to 0 and takes showAll from the reply, so the
				// 1 only survives when the login is refused. Example: keys present and ack "1"
				// gives showAvailable 0; keys present and ack "0" gives showAvailable 1.
				if(jobject.has("show_all_products")&&jobject.has("show_only_available_products")) {
					SingletonClass.getinstance().showAvailable = 1;
				}
				
				if(ackLogin.equals("1")){
					
					if(jobject.has("user_fullname")) {
						SingletonClass.getinstance().setBannerName(jobject.getString("user_fullname"));
						Log.d("Login Response", "Full Name :: "+SingletonClass.getinstance().getBannerName());
					}
					if(jobject.has("user_email")) {
						SingletonClass.getinstance().setuEmail(jobject.getString("user_email"));
						Log.d("Login Response", "Email :: "+SingletonClass.getinstance().getuEmail());
					}
					if(jobject.has("id")) {
						// The ID arrives as text and is parsed. A non-numeric value throws
						// NumberFormatException, which the outer catch logs, skipping everything
						// after it in this block, including loginFlag and the preference save.
						SingletonClass.getinstance().setUserID(Integer.parseInt(jobject.getString("id")));
						Log.d("Login Response", "User ID :: "+SingletonClass.getinstance().getUserID());
					}
					
					// From here on every request builder sends the numeric user ID instead of a
					// null userid, because they all test loginFlag for "1".
					SingletonClass.getinstance().loginFlag = ackLogin;
					
					if(jobject.has("show_all_products")&&jobject.has("show_only_available_products")) {
					SingletonClass.getinstance().showAll = Integer.parseInt(jobject.getString("show_all_products"));
					SingletonClass.getinstance().showAvailable = 0;
					}
					
					
					// When the reply has no client type, "3" is used. In fetchFullScreen, "3"
					// selects the consumer amount columns for diamonds and stones.
					if(jobject.has("user_client_type")){
						clientType = jobject.getString("user_client_type");
						Log.d("ClientType", "ClientType " + clientType);
					}else {
						clientType= "3";// if no client type is available
					}
					SingletonClass.getinstance().setClientType(clientType);
					SingletonClass.getinstance().setuname(id);
				
					// Throws when ctx is null; the outer catch then logs it and nothing is saved
					// to preferences.
					pref = ctx.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
				    editor = pref.edit();
				    if(editor!=null){
				    	editor.putString(KEY_NAME, uemail);
						editor.putString(KEY_PASS, pass);
						editor.putString(KEY_FLAG, ackLogin);
						
						editor.putString(KEY_LATT, Double.toString(latt));
						editor.putString(KEY_LONG, Double.toString(longt));
						
						editor.putString(KEY_JFDID, SingletonClass.getinstance().gcmRegId);
						
						editor.putString(KEY_CLIENT_TYPE, clientType);
						
						// commit writes the values to disk synchronously before the method
						// continues.
						editor.commit();
				    }else{
				    	SingletonClass.getinstance().setuEmail("");
				    }
					
					Log.e("resp is:", ackLogin);
					Log.d("resp is:", "resp is :: "+ackLogin);
				}else{	
					// With loginFlag "0", later requests send a null userid and fetchFullScreen
					// picks consumer prices through client type "3".
					SingletonClass.getinstance().loginFlag = "0";
					SingletonClass.getinstance().setClientType("3");
					Log.d("ClientType", "ClientType " + SingletonClass.getinstance().getClientType());
					if(jobject.has("error")){
						SingletonClass.getinstance().setError(jobject.getString("error"));
						Log.d("ERROR", "ERROR " + SingletonClass.getinstance().getError());
					}
					else
						SingletonClass.getinstance().setError("");//To clear the last occur error
				}	
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Called after the reply is handled, so the category request uses the loginFlag and
			// user ID that this login just set.
			Categoryreq();
		
			return ackLogin;
			
		
	}
	
	
/**
 * Posts the registration form to RegisterUser and returns the reply's ack, or null when the
 * request or parsing throws, including a NullPointerException from a null reply. Nothing is stored
 * in SingletonClass or preferences, so a successful registration does not log the user in.
 */
public String registerUser(String uemail, String pass, String confirmPass, String fullname, String company,
            			   String designation, String address, String pincode, String city, String telephone, String mobile, String dob, String anniversary){
	
	String ackRegister = null;
	
		try{
			
			Log.d("Login Params",uemail + " "+ fullname+" "+company+" "+designation+" "+address+" "+pincode+" "+
					city+" "+telephone+" "+mobile);
					
					param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("jfUser", uemail));
					param.add(new BasicNameValuePair("jfPass", pass));
					param.add(new BasicNameValuePair("jfConfirmPass", confirmPass));
					param.add(new BasicNameValuePair("jfFullname", fullname));
					param.add(new BasicNameValuePair("jfCompany", company));
					param.add(new BasicNameValuePair("jfDesination", designation));
					param.add(new BasicNameValuePair("jfAddress", address));
					param.add(new BasicNameValuePair("jfPincode", pincode));
					param.add(new BasicNameValuePair("jfCity", city));
					param.add(new BasicNameValuePair("jfTelephone", telephone));
					param.add(new BasicNameValuePair("jfMobile", mobile));
					param.add(new BasicNameValuePair("jfDob", dob ));	
					param.add(new BasicNameValuePair("jfAnniversary", anniversary));
									
          JSONObject jobject = json.makeLoginRequest(Server+Folder+"RegisterUser", param);
			
          ackRegister = jobject.getString("ack");
				
			}catch(Exception e){
				e.printStackTrace();
			}
		
			return ackRegister;
}

/**
 * Posts the email to ForgotPass and hands the raw reply object to the caller, who reads ack and
 * error from it. The result is null if the request itself throws.
 */
public JSONObject forgotPassword(String uemail){
	
	JSONObject jobject = null;
	
	try{
		Log.d("Login Params","" + uemail);
		param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("jfUser", uemail));
		Log.d("ForGot Params","" + param);
		jobject = json.makeLoginRequest(Server+Folder+"ForgotPass", param);
		Log.d("JsonObject", "JsonObject ::" + jobject);

		}catch(Exception e){
			e.printStackTrace();
		}
		
	return jobject;
	
}

/**
 * Posts email, reset key and new password to UpdatePass and returns ack, or null on failure.
 * loginPass is set to the new password before the reply is checked.
 */
public String forgotPassConfirm(String uemail, String passKey , String newPass){
	
	JSONObject jobject = null;
	String ackPassConfirm = null;
		
		try{
			Log.d("Login Params", uemail);
				param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("jfUser", uemail));
				param.add(new BasicNameValuePair("jfPassKey", passKey));
				param.add(new BasicNameValuePair("jfNewPass", newPass));
			
			Log.d("ForGot Pass Confirm Params","jfUser: " + uemail);
			jobject = json.makeLoginRequest(Server+Folder+"UpdatePass", param);
			SingletonClass.getinstance().loginPass = newPass;
			Log.d("JsonObject", "JsonObject ::" + jobject);
	
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try {
				
				ackPassConfirm = jobject.getString("ack");
				// optString returns an empty string for a missing key, so a reply without an error
				// field clears any error kept from an earlier call.
				SingletonClass.getinstance().setError(jobject.optString("error"));
				Log.e("resp is:", ackPassConfirm);
				Log.d("resp is:", "resp is :: "+ackPassConfirm);
					
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			return ackPassConfirm;
	
			
}

/**
 * Posts old and new passwords to ChangePass and returns the raw reply, or null if the request
 * throws. loginPass becomes the new password before the server answers, whatever the outcome.
 */
public JSONObject changePassword(String oldPassStr, String re_passStr){
	
	JSONObject jobject = null;
		
	try{
			int userID = SingletonClass.getinstance().getUserID();
			param = new ArrayList<NameValuePair>();
			// Shared userid rule, repeated in the request builders below: only when loginFlag is
			// "1" is the numeric user ID sent; otherwise the pair carries a null value. Example:
			// logged in as user 42 sends "42"; logged out sends null whatever getUserID holds.
			if(SingletonClass.getinstance().loginFlag.equals("1")){
				param.add(new BasicNameValuePair("jfId", Integer.toString(userID)));
			}else{
				param.add(new BasicNameValuePair("jfId", null));
			}
			param.add(new BasicNameValuePair("jfOldPass", oldPassStr));
			param.add(new BasicNameValuePair("jfNewPass", re_passStr));
			
			SingletonClass.getinstance().loginPass = re_passStr;
			
			Log.d("ChangePass Params","jfId: " + userID);
			jobject = json.makeLoginRequest(Server+Folder+"ChangePass", param);
			Log.d("JsonObject", "JsonObject ::" + jobject);
	
			}catch(Exception e){
				e.printStackTrace();
			}
	
			return jobject;
	
			
}

/**
 * Posts the userid to Screenshot and returns a two-item list of [ack as text, error]. If either
 * key is missing or ack cannot be read as an int, the list comes back empty, because both adds
 * come after both reads.
 */
public ArrayList<String> capture(){
	jarr = new JSONArray();
	ArrayList<String> res;
	String userid = "";
	JSONObject jobj = null;
	
	param = new ArrayList<NameValuePair>();
	int userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));
	}

	Log.d("Screenshot Params", ""+param);
	// Integer.toString always returns a string, so userid is never null here and the Screenshot
	// request is always sent.
	userid = Integer.toString(userID);
    if(userid!=null)
	 {
	jobj = json.makeLoginRequest(Server+Folder+"Screenshot", param);
	}
    res = new ArrayList<String>();
    String status = "";
    String error = "";
   try{
	   // getInt also accepts numeric text, so ack "1" or 1 both become "1". A null reply raises a
	   // NullPointerException, which this JSONException catch does not handle.
	   status = Integer.toString(jobj.getInt("ack"));
	   error = jobj.getString("error");
	  
	   res.add(status);
	   res.add(error);
   }catch(JSONException e){
	   e.printStackTrace();
   }
   return res;
}

/**
 * Reloads categories from FetchCat. It first replaces catL with a new empty list and clears
 * catSubCatMap, then maps each category's id to a one-element list holding that category. Example:
 * a reply with ids "4" and "7" gives the entries "4" to [category 4] and "7" to [category 7]. catL
 * is not filled here.
 */
public void Categoryreq(){
	jarr = new JSONArray();
	SingletonClass.getinstance().catL = new ArrayList<DatabaseHandler.category>();
	// Cleared before the request, so a failed request leaves the map empty rather than holding the
	// previous login's categories.
	SingletonClass.getinstance().catSubCatMap.clear();
	
	int userID;
	
	param = new ArrayList<NameValuePair>();
	userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));
	}
	
	try{
		Log.d("FetchCat Params", "" + param);
		jarr = json.makeHttpRequest(Server+Folder+"FetchCat", param);
		// A null array from the helper throws here; the catch below logs it and the map stays
		// empty.
		Log.e("array",Integer.toString(jarr.length()));
		for(int i = 0; i < jarr.length(); i++){
        	JSONObject objJson = jarr.getJSONObject(i);        	
        	fetchCategoryData(objJson);
        	// fetchCategoryData must run first because it replaces subcatarr with the new
        	// one-element list that is stored here. The whole loop is in one try, so the first
        	// category with a missing or non-numeric field ends the loop, and later categories are
        	// not mapped.
        	SingletonClass.getinstance().catSubCatMap.put(objJson.getString("id"), subcatarr );
        }
	}catch(Exception e){
		e.printStackTrace();
	}
	
	Log.i("MapSub --------->", SingletonClass.getinstance().catSubCatMap.toString());
}


/**
 * Copies one category's flat fields into a DatabaseHandler.category. Numeric fields arrive as text
 * and go through Integer.parseInt, so a missing key throws JSONException and a non-numeric value
 * throws NumberFormatException; either one stops Categoryreq's loop.
 */
private void fetchCategoryData(JSONObject objJson) throws JSONException {
	
	Log.d("JSONString", "JSONString :: "+objJson.toString());
		DatabaseHandler.category cat = new DatabaseHandler.category();
	
	cat.id = Integer.parseInt(objJson.getString("id"));
	cat.subcat_id = Integer.parseInt(objJson.getString("subcat_id"));
	cat.cat_name = objJson.getString("cat_name");
	cat.shortCode = objJson.getString("short_code");
	cat.position = objJson.getString("position");
	cat.d_visible = Integer.parseInt(objJson.getString("d_visible"));
	cat.r_visible = Integer.parseInt(objJson.getString("r_visible"));
	cat.c_visible = Integer.parseInt(objJson.getString("c_visible"));
	cat.item_code_prefix_suffix = objJson.getString("item_code_prefix_suffix");
	cat.prefix_value = objJson.getString("prefix_value");
	cat.item_code_starting_index = objJson.getString("item_code_starting_index");
	cat.cat_image = objJson.getString("cat_image");
	// subcategories is kept as the raw JSON array, and count is its length, e.g. 3 for three
	// subcategories and 0 for an empty array.
	cat.count = objJson.getJSONArray("subcategories").length();
	cat.subcategories = objJson.getJSONArray("subcategories");
	// A new list for each call, so each map entry in Categoryreq keeps its own list instead of
	// sharing one.
	subcatarr=new ArrayList<DatabaseHandler.category>();
	subcatarr.add(cat);	
}

/**
 * Posts the search and filter ranges to FetchCount and returns the matching product count, also
 * stored through setProductCount. It returns 0 when the reply has no count. If the request throws,
 * objJson stays null and the later getInt raises a NullPointerException that the JSONException
 * catch does not handle.
 */
public Integer fetchProductCount(String mode, int category, String keywords, String netwtfrom, String netwtto,
								String grosswtfrom, String grosswtto, String diaCtsFm, String diaCtsTo, String diawtFm, String diawtTo,
								String diaAmtFm, String diaAmtTo, String stoneCtsFm, String stoneCtsTo, String stonewtFm, String stonewtTo,
								String stoneAmtFm, String stoneAmtTo, String sizeFm, String sizeTo, String pcsFm, String pcsTo, String myc_id){
	int count = 0;
	JSONObject objJson = null;
	// Remembers the category in the static field. fetchProducts, fetchFullScreen, filterParams,
	// fetchCatRequest and addToBag (when given no category) send this value, so the count call
	// sets the category for the pages that follow.
	global_category = category;
	param = new ArrayList<NameValuePair>();
	param.add(new BasicNameValuePair("mode", mode));
	
	int userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));
	}
	param.add(new BasicNameValuePair("category", Integer.toString(global_category)));
	int available = SingletonClass.getinstance().showAvailable;
	Log.d("In NetWork", "Available ::" + available);
	param.add(new BasicNameValuePair("available", Integer.toString(available)));
	// The count always sends sortmode 0, while fetchProducts sends the caller's sort mode.
	param.add(new BasicNameValuePair("sortmode", Integer.toString(0)));
	// The search text goes out twice, as keywords here and as keyword at the end of the list.
	// fetchProducts and fetchFullScreen send it only as keyword.
	param.add(new BasicNameValuePair("keywords",keywords));
	param.add(new BasicNameValuePair("nwt-from", netwtfrom));
	param.add(new BasicNameValuePair("nwt-to", netwtto));
	param.add(new BasicNameValuePair("gwt-from", grosswtfrom));
	param.add(new BasicNameValuePair("gwt-to", grosswtto));
	param.add(new BasicNameValuePair("diaCts-from", diaCtsFm));
	param.add(new BasicNameValuePair("diaCts-to", diaCtsTo));
	param.add(new BasicNameValuePair("diaW-from", diawtFm));
	param.add(new BasicNameValuePair("diaW-to", diawtTo));
	param.add(new BasicNameValuePair("diaA-from", diaAmtFm));
	param.add(new BasicNameValuePair("diaA-to", diaAmtTo));
	param.add(new BasicNameValuePair("stoneCts-from", stoneCtsFm));
	param.add(new BasicNameValuePair("stoneCts-to", stoneCtsTo));
	param.add(new BasicNameValuePair("stoneW-from", stonewtFm));
	param.add(new BasicNameValuePair("stoneW-to", stonewtTo));
	param.add(new BasicNameValuePair("stoneA-from", stoneAmtFm));
	param.add(new BasicNameValuePair("stoneA-to", stoneAmtTo));
	// The size range goes as sizeid-from/sizeid-to, while the pcs range goes under the keys
	// size-from/size-to. The same mapping is used by fetchProducts, fetchFullScreen and
	// filterParams.
	param.add(new BasicNameValuePair("sizeid-from", sizeFm));
	param.add(new BasicNameValuePair("sizeid-to", sizeTo));
	param.add(new BasicNameValuePair("size-from", pcsFm));
    param.add(new BasicNameValuePair("size-to", pcsTo));
    param.add(new BasicNameValuePair("myc_id", myc_id));
    param.add(new BasicNameValuePair("keyword", keywords));

	try{
		Log.d("FetchProductCount Params", "" + param);
		objJson = json.makeLoginRequest(Server+Folder+"FetchCount", param);
		Log.d("JsonObject", "JsonObject ::" + objJson);
		}catch(Exception e){
			e.printStackTrace();
		}
	
	try {
		
		count = objJson.getInt("count");
		SingletonClass.getinstance().setProductCount(count);
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	return count;
}
	
/**
 * Requests one page of results from FetchProducts and turns only the first array element into a
 * ThumbnailProductInfo stored in hashthumb under the page number the reply carries. It returns the
 * whole accumulated map, so after calls for pages 1, 2 and 3 the map holds keys "1", "2" and "3".
 * If the helper returns a null array, isNull below throws a NullPointerException, which this
 * method does not catch.
 */
public HashMap<String, ThumbnailProductInfo> fetchProducts(String mode, int sortmode, int page , String netwtfrom,
														   String netwtto,String grosswtfrom,
														   String grosswtto, String diaCtsFm, String diaCtsTo, String diawtFm,
														   String diawtTo,String diaAmtFm, String diaAmtTo, String stoneCtsFm,
														   String stoneCtsTo,String stonewtFm, String stonewtTo, String stoneAmtFm,
														   String stoneAmtTo, String sizeFm, String sizeTo, String pcsFm, String pcsTo, String myc_id, String keywords){
		Log.e("Fetching Products","URL :: "+Server+Folder+"FetchProducts");
		int userID;
		JSONObject objJson;
		param = new ArrayList<NameValuePair>();
		userID = SingletonClass.getinstance().getUserID();
		if(SingletonClass.getinstance().loginFlag.equals("1")){
			param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
		}else{
			param.add(new BasicNameValuePair("userid", null));
		}
		param.add(new BasicNameValuePair("mode", mode));
		// Taken from the static field set by fetchProductCount, not from a parameter, so the count
		// call decides which category is paged here.
		param.add(new BasicNameValuePair("category", Integer.toString(global_category)));
		String available = Integer.toString(SingletonClass.getinstance().showAvailable);
		param.add(new BasicNameValuePair("available", available));
		param.add(new BasicNameValuePair("sortmode", Integer.toString(sortmode)));
		param.add(new BasicNameValuePair("page", Integer.toString(page)));
		param.add(new BasicNameValuePair("nwt-from", netwtfrom));
	    param.add(new BasicNameValuePair("nwt-to", netwtto));
	    param.add(new BasicNameValuePair("gwt-from", grosswtfrom));
	    param.add(new BasicNameValuePair("gwt-to", grosswtto));
		param.add(new BasicNameValuePair("diaCts-from", diaCtsFm));
	    param.add(new BasicNameValuePair("diaCts-to", diaCtsTo));
		param.add(new BasicNameValuePair("diaW-from", diawtFm));
		param.add(new BasicNameValuePair("diaW-to", diawtTo));
		param.add(new BasicNameValuePair("diaA-from", diaAmtFm));
		param.add(new BasicNameValuePair("diaA-to", diaAmtTo));
		param.add(new BasicNameValuePair("stoneCts-from", stoneCtsFm));
		param.add(new BasicNameValuePair("stoneCts-to", stoneCtsTo));
		param.add(new BasicNameValuePair("stoneW-from", stonewtFm));
		param.add(new BasicNameValuePair("stoneW-to", stonewtTo));
		param.add(new BasicNameValuePair("stoneA-from", stoneAmtFm));
		param.add(new BasicNameValuePair("stoneA-to", stoneAmtTo));
		param.add(new BasicNameValuePair("sizeid-from", sizeFm));
		param.add(new BasicNameValuePair("sizeid-to", sizeTo ));
		param.add(new BasicNameValuePair("size-from", pcsFm));
		param.add(new BasicNameValuePair("size-to", pcsTo ));
		param.add(new BasicNameValuePair("myc_id", myc_id));	
		param.add(new BasicNameValuePair("keyword", keywords));
		Log.d("FetchProducts Params", "" + param);
		jarr = json.makeHttpRequest(Server+Folder+"FetchProducts", param);
		Log.e("JSONArray",jarr+"asd");
		
		// isNull is true both for an empty array and for a null first element, so either case adds
		// nothing and returns the map with the earlier pages only.
		if(!jarr.isNull(0)){
			int lent = jarr.length();
			Log.e("lenght",Integer.toString(lent));
			
			try {
	          
	        	 	 objJson = jarr.getJSONObject(0);
	        	 	Log.e("JSONObject",objJson.toString());
	        	 	ThumbnailProductInfo thumb = new ThumbnailProductInfo();
					thumb.ID = objJson.getInt("id");
					thumb.index = objJson.getInt("page");
					// The image field holds several names joined by the literal separator @$@; the
					// dollar sign is escaped because split takes a regular expression. Example:
					// "a.jpg@$@b.jpg" becomes ["a.jpg", "b.jpg"].
					thumb.productImageArray = objJson.getString("item_img").split("@\\$@");
					thumb.inWishList = objJson.getString("inwishlist");
					thumb.inCart = objJson.getString("incart");
					Log.d("Image in productinfo", "Image in productinfo :: "+thumb.item_img);
					thumb.design_no = objJson.getString("design_no");
					thumb.search_design_no = objJson.getString("search_item_no");
					thumb.design_srno = objJson.getString("design_srno");
					thumb.barcode_no = objJson.getString("barcode_no");
					thumb.available = objJson.getString("available");
					// Weight rule used throughout: empty text or the text "null" (what getString
					// yields for a JSON null) gives 0; anything else goes through
					// Float.parseFloat, so "12.5" becomes 12.5f and a non-numeric value throws
					// NumberFormatException, which the JSONException catch does not handle.
					thumb.gross_wt = (( objJson.getString("gross_wt").isEmpty() || objJson.getString("gross_wt").equals(""))||objJson.getString("gross_wt").equals("null")) ? 0 : Float.parseFloat(objJson.getString("gross_wt"));
					thumb.net_wt = (( objJson.getString("net_wt").isEmpty() || objJson.getString("net_wt").equals(""))||objJson.getString("net_wt").equals("null")) ? 0 : Float.parseFloat(objJson.getString("net_wt"));
					thumb.fine_wt = (( objJson.getString("fine_wt").isEmpty() || objJson.getString("fine_wt").equals(""))||objJson.getString("fine_wt").equals("null")) ? 0 : Float.parseFloat(objJson.getString("fine_wt"));
					// size_id feeds both show_size and sizeId, and size_length becomes pcs.
					thumb.show_size = objJson.getString("size_id");
					thumb.pcs = objJson.getString("size_length");
					thumb.sizeId = objJson.getString("size_id");
					thumb.set  = objJson.getString("set");
					
					// The map key comes from the reply's page field rather than the requested
					// page, so the two must agree for callers that look up the page they asked
					// for.
					int i = objJson.getInt("page");
					hashthumb.put(Integer.toString(i), thumb);
					
				} catch (JSONException e) {
					Log.d("NET", "JSON Exveption"+e);
					e.printStackTrace();
				}	
	        
		}else{
			// Logs the requested page number when the reply had nothing at position 0.
			Log.d("NET", "jarr(0) is null for "+page);
		}
		
		return hashthumb;
	}

/**
 * Requests the full-screen detail for one page and stores the parsed DetailProductInfo in
 * SingletonClass.detailmap under the requested page; nothing is returned. Each array element is
 * parsed into a fresh object, but all go under the same page key, so with several elements the
 * last one parsed is the one left in the map.
 */
public void fetchFullScreen(String mode, int sortMode, int page, String productId, int myc_id, String keywords,
						  String cartId, String netwtfrom, String netwtto ,String grosswtfrom , String grosswtto,
						  String diaCtsFm,String diaCtsTo, String diawtFm, String diawtTo,String diaAmtFm,String diaAmtTo,
						  String stoneCtsFm, String stoneCtsTo, String stonewtFm,String stonewtTo, String stoneAmtFm, String stoneAmtTo,
						  String sizeFm, String sizeTo,String pcsFm, String pcsTo ){

	int userID;
	param = new ArrayList<NameValuePair>();
	
	param.add(new BasicNameValuePair("mode", mode));
	userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));
	}
	// The category depends on mode: "home" sends homeCat, "cart" sends cartCat, and any other mode
	// sends the static global_category from fetchProductCount.
	if(mode.equals("home")){
		param.add(new BasicNameValuePair("category", SingletonClass.getinstance().homeCat));
	}else if(mode.equals("cart")){
		param.add(new BasicNameValuePair("category", SingletonClass.getinstance().cartCat));
	}else{
			param.add(new BasicNameValuePair("category", Integer.toString(global_category)));
	}
	int available = SingletonClass.getinstance().showAvailable;
	param.add(new BasicNameValuePair("available", Integer.toString(available)));
	param.add(new BasicNameValuePair("page", Integer.toString(page)));
	param.add(new BasicNameValuePair("sortmode", Integer.toString(sortMode)));
	param.add(new BasicNameValuePair("itemid", productId));
	// -1 means no catalogue and is sent as an empty myc_id; any other value, e.g. 12, is sent as
	// "12".
	if(myc_id != -1){
		param.add(new BasicNameValuePair("myc_id", Integer.toString(myc_id)));
	}else{
		param.add(new BasicNameValuePair("myc_id", ""));
	}
	
	param.add(new BasicNameValuePair("keyword", keywords));
	param.add(new BasicNameValuePair("cwid", cartId));
	param.add(new BasicNameValuePair("nwt-from", netwtfrom));
	param.add(new BasicNameValuePair("nwt-to", netwtto));
	param.add(new BasicNameValuePair("gwt-from", grosswtfrom));
	param.add(new BasicNameValuePair("gwt-to", grosswtto));
	param.add(new BasicNameValuePair("diaCts-from", diaCtsFm));
	param.add(new BasicNameValuePair("diaCts-to", diaCtsTo));
	param.add(new BasicNameValuePair("diaW-from", diawtFm));
	param.add(new BasicNameValuePair("diaW-to", diawtTo));
	param.add(new BasicNameValuePair("diaA-from", diaAmtFm));
	param.add(new BasicNameValuePair("diaA-to", diaAmtTo));
	param.add(new BasicNameValuePair("stoneCts-from", stoneCtsFm));
	param.add(new BasicNameValuePair("stoneCts-to", stoneCtsTo));
	param.add(new BasicNameValuePair("stoneW-from", stonewtFm));
	param.add(new BasicNameValuePair("stoneW-to", stonewtTo));
	param.add(new BasicNameValuePair("stoneA-from", stoneAmtFm));
	param.add(new BasicNameValuePair("stoneA-to", stoneAmtTo));
	param.add(new BasicNameValuePair("sizeid-from", sizeFm));
	param.add(new BasicNameValuePair("sizeid-to", sizeTo ));
	param.add(new BasicNameValuePair("size-from", pcsFm));
	param.add(new BasicNameValuePair("size-to", pcsTo ));
	Log.d("FullScreen Params", "FullScreen Params :: " + param);
	// A null array from the helper makes jarr.length() throw a NullPointerException that this
	// method does not catch.
	jarr = json.makeHttpRequest(Server+Folder+"FetchFullscreen", param);

	DetailProductInfo prodinfo;
	for(int i = 0; i < jarr.length(); i ++ ){
        	Log.d("NET","inside for loop for :"+page);
        	// Every list is created before the try, so a product whose parsing fails partway still
        	// has empty lists rather than null ones when it is stored in detailmap.
        	prodinfo = new DetailProductInfo();
        	prodinfo.subProductTitle = new ArrayList<String>();
			prodinfo.subItemCode = new ArrayList<String>();
			prodinfo.subCatGrossWt = new ArrayList<Float>();
			prodinfo.subCatNetWt = new ArrayList<Float>();
			prodinfo.subCatKarat = new ArrayList<String>();
			prodinfo.subCatDistributorCharges = new ArrayList<String>();
			prodinfo.subCatRetialterCharges = new ArrayList<String>();;
			prodinfo.subCatConsumerCharges = new ArrayList<String>();
			prodinfo.subCatLabourAmt = new ArrayList<String>();
			prodinfo.subCatDiaCts = new ArrayList<String>();
			prodinfo.subCatDiaAmt = new ArrayList<String>();
			prodinfo.subCatStoneCts = new ArrayList<String>();
			prodinfo.subCatStoneAmt = new ArrayList<String>();
			prodinfo.subCatOtherCharges = new ArrayList<String>();
			prodinfo.subCatGoldAmt = new ArrayList<String>();
			prodinfo.subCatTotalAmt = new ArrayList<String>();
			prodinfo.subMaterialCount = new ArrayList<String>();
			prodinfo.subMaterialData = new ArrayList<ItemMaterialInfo>();	
			
			try {
	          
	        	 	 job = jarr.getJSONObject(i);
	        	 	Log.e("JSONString",job.toString());
					prodinfo.id = job.getInt("id");
					prodinfo.design_srno = job.getString("design_srno");
					prodinfo.search_design_no = job.getString("search_design_no");
					prodinfo.form_no = job.getInt("form_no");
					prodinfo.categories = job.getString("categories");
					prodinfo.design_no = job.getString("design_no");
					prodinfo.barcode_no = job.getString("barcode_no");
					prodinfo.item_no = job.getString("item_no");
					// Same rule as the thumbnail weights: empty or "null" text gives 0, otherwise
					// Float.parseFloat.
					prodinfo.grosswt =  ((job.getString("gross_wt").isEmpty()|| job.getString("gross_wt").equals(""))||job.getString("gross_wt").equals("null")) ? 0 : Float.parseFloat(job.getString("gross_wt"));
					prodinfo.netwt =   ((job.getString("net_wt").isEmpty()|| job.getString("net_wt").equals(""))||job.getString("net_wt").equals("null")) ? 0 : Float.parseFloat(job.getString("net_wt"));
					// Keys that may be absent are guarded with has(). Other keys use getString,
					// which throws JSONException when the key is missing, leaving the remaining
					// fields of this product unset.
					if(job.has("gwtequalsnwt"))
						prodinfo.gwtNwtEqual = job.getString("gwtequalsnwt");
					prodinfo.finewt =   ((job.getString("fine_wt").isEmpty()|| job.getString("fine_wt").equals(""))||job.getString("fine_wt").equals("null")) ? 0 : Float.parseFloat(job.getString("fine_wt"));
					prodinfo.karat =   ((job.getString("karat").isEmpty()|| job.getString("karat").equals(""))||job.getString("karat").equals("null")) ? 0 : Float.parseFloat(job.getString("karat"));
					
					if(job.has("karat_name"))
						prodinfo.karat_name = job.getString("karat_name");
					
					prodinfo.size_length =  ((job.getString("size_length").isEmpty()|| job.getString("size_length").equals(""))||job.getString("size_length").equals("null")) ? 0 : Float.parseFloat(job.getString("size_length"));
					prodinfo.metal_type = job.getString("metal_type");
					prodinfo.labour_type = job.getString("labour_type");
									
					if(job.has("size_id"))
						prodinfo.size_id = job.getString("size_id");
					
					if(job.has("size_name"))
						prodinfo.size_name = job.getString("size_name");
					
					if(job.has("labour_amount"))
						prodinfo.labour_amt = job.getString("labour_amount");
					
					if(job.has("total_amount"))
						prodinfo.totalAmount = job.getString("total_amount");
					
					prodinfo.worker_master_id = job.getString("worker_master_id");
					prodinfo.vendor_master_id = job.getString("vendor_master_id");
					prodinfo.distributor_charges = job.getString("distributor_charges");
					prodinfo.retailer_charges = job.getString("retailer_charges");
					prodinfo.consumer_charges = job.getString("consumer_charges");
					prodinfo.show_size = job.getString("show_size");
					// Amount fields kept as text default to the string "0" rather than the number
					// 0, so callers parse them later.
					prodinfo.other_charges = ((job.getString("other_charges").isEmpty()|| job.getString("other_charges").equals(""))||job.getString("other_charges").equals("null")) ? "0" : job.getString("other_charges");
					prodinfo.keywords = ((job.getString("keywords").isEmpty()|| job.getString("keywords").equals(""))||job.getString("keywords").equals("null")) ? "0" : job.getString("keywords");
					
					
					//---------------------- Getting Image path from response---
					String imgNames = job.getString("item_img");
					// Same @$@ separator as in fetchProducts, giving one array entry per image
					// name.
					prodinfo.productImageArray = imgNames.split("@\\$@");
							
					//------------------Code for Like Button---------	
					prodinfo.likeCount = (( job.getString("like_count").isEmpty() || job.getString("like_count").equals(""))||job.getString("like_count").equals("null")) ? 0 : Integer.parseInt(job.getString("like_count"));
					// Like fields use Integer.parseInt, so text such as "2.0" throws
					// NumberFormatException, while empty or "null" text gives 0.
					prodinfo.likeEnable = (( job.getString("like_enable").isEmpty() || job.getString("like_enable").equals(""))||job.getString("like_enable").equals("null")) ? 0 : Integer.parseInt(job.getString("like_enable"));

					prodinfo.stone_wt =  (( job.getString("stone_weight").isEmpty() || job.getString("stone_weight").equals(""))||job.getString("stone_weight").equals("null")) ? 0 : Float.parseFloat(job.getString("stone_weight"));
					//-------------------------------------
					prodinfo.stone_carat = job.getString("stone_carat");
					prodinfo.stoneAmountDistributor = ((job.getString("stone_amount_distributor").isEmpty()|| job.getString("stone_amount_distributor").equals(""))||job.getString("stone_amount_distributor").equals("null")) ? "0" : job.getString("stone_amount_distributor");
					prodinfo.stoneAmountRetailer = ((job.getString("stone_amount_retailer").isEmpty()|| job.getString("stone_amount_retailer").equals(""))||job.getString("stone_amount_retailer").equals("null")) ? "0" : job.getString("stone_amount_retailer");
				    prodinfo.stoneAmountConsumer = ((job.getString("stone_amount_consumer").isEmpty()|| job.getString("stone_amount_consumer").equals(""))||job.getString("stone_amount_consumer").equals("null")) ? "0" : job.getString("stone_amount_consumer");
				    //------------Dimond Weight---------------
				    prodinfo.diamond_wt = (( job.getString("diamond_weight").isEmpty() || job.getString("diamond_weight").equals(""))||job.getString("diamond_weight").equals("null")) ? 0 : Float.parseFloat(job.getString("diamond_weight"));
				    prodinfo.diamond_carat = (( job.getString("diamond_carat").isEmpty() || job.getString("diamond_carat").equals(""))||job.getString("diamond_carat").equals("null")) ? 0 : Float.parseFloat(job.getString("diamond_carat"));
				    prodinfo.diamondAmountDistributor = ((job.getString("diamond_amount_distributor").isEmpty()|| job.getString("diamond_amount_distributor").equals(""))||job.getString("diamond_amount_distributor").equals("null")) ? "0" : job.getString("diamond_amount_distributor");
				    prodinfo.diamondAmountRetailer = ((job.getString("diamond_amount_retailer").isEmpty()|| job.getString("diamond_amount_retailer").equals(""))||job.getString("diamond_amount_retailer").equals("null")) ? "0" : job.getString("diamond_amount_retailer");
				    prodinfo.diamondAmountConsumer = ((job.getString("diamond_amount_consumer").isEmpty()|| job.getString("diamond_amount_consumer").equals(""))||job.getString("diamond_amount_consumer").equals("null")) ? "0" : job.getString("diamond_amount_consumer");

				    prodinfo.OtherChargesDistributor = ((job.getString("other_charges_distributor").isEmpty()|| job.getString("other_charges_distributor").equals(""))||job.getString("other_charges_distributor").equals("null")) ? "0" : job.getString("other_charges_distributor");
				    prodinfo.OtherChargesRetailer = ((job.getString("other_charges_retailer").isEmpty()|| job.getString("other_charges_retailer").equals(""))||job.getString("other_charges_retailer").equals("null")) ? "0" : job.getString("other_charges_retailer");
				    prodinfo.OtherChargesConsumer = ((job.getString("other_charges_consumer").isEmpty()|| job.getString("other_charges_consumer").equals(""))||job.getString("other_charges_consumer").equals("null")) ? "0" : job.getString("other_charges_consumer");
				    //-------------------------------
				    prodinfo.other_charges = job.getString("other_charges");
					prodinfo.available = job.getString("available");
					prodinfo.teaser_design = job.getString("teaser_design");
					prodinfo.register_user_design = job.getString("register_user_design");
					prodinfo.created_date = job.getString("created_date");
					prodinfo.last_update_date = job.getString("last_update_date");
					// goldamount follows the float rule above, so a missing amount becomes 0.0f.
					prodinfo.goldAmount = (( job.getString("goldamount").isEmpty() || job.getString("goldamount").equals(""))||job.getString("goldamount").equals("null")) ? 0 : Float.parseFloat(job.getString("goldamount"));
										
					
					// incart is a nested object carrying the cart state of this item for the user:
					// flag, quantity, remarks, set and size.
					JSONObject incart = job.getJSONObject("incart");
					prodinfo.incart = incart.getString("incart");
					prodinfo.cart_quantity = incart.getString("cart_quantity");
					prodinfo.cart_remarks = incart.getString("cart_remarks");
					prodinfo.cart_set = incart.getString("cart_set");
					prodinfo.cart_size = incart.getString("cart_size");
					
					// The wishlist object reuses the cart_* key names inside inwishlist, so the
					// wish_* fields come from keys named cart_quantity, cart_remarks and so on.
					JSONObject inwishlist = job.getJSONObject("inwishlist");
					prodinfo.inwishlist = inwishlist.getString("inwishlist");
					prodinfo.wish_quantity = inwishlist.getString("cart_quantity");
					prodinfo.wish_remarks = inwishlist.getString("cart_remarks");
					prodinfo.wish_set = inwishlist.getString("cart_set");
					prodinfo.wish_size = inwishlist.getString("cart_size");
					prodinfo.page = job.getString("page");
					//-------------------------Finding Sub-Product Array Length------------------
					JSONArray subProductList = new JSONArray();
					// setType comes from the sub-product count: 1 sub-product gives 1, 2 or more
					// give 2, and 0 gives 0. Example: a three-piece set with 3 sub-products gets
					// setType 2.
					prodinfo.subProductsCount = (job.getJSONArray("subproducts")).length();
					Log.d("In Network", "SubProduct Count :: " + prodinfo.subProductsCount);
					if(prodinfo.subProductsCount >0 && prodinfo.subProductsCount == 1)
						prodinfo.setType = 1;
					else if (prodinfo.subProductsCount >= 2)
						prodinfo.setType = 2;
					else
						prodinfo.setType = 0;
					
					//-----------------------------------------------------		
					subProductList = new JSONArray();
					// getJSONArray throws when the key is missing instead of returning null, so by
					// this point subproducts exists.
					if( job.getJSONArray("subproducts") != null)
					{
						subProductList = job.getJSONArray("subproducts");
						if( subProductList.length()!=0)
						{
							JSONObject jObj, material;
							JSONArray jMaterialArray;
							ItemMaterialInfo materialItem;
							jObj = null;
							jMaterialArray = null;
							materialItem = null;
					
							// The four material maps are only created when there is at least one
							// sub-product.
							prodinfo.subMaterialDiamondData = new HashMap<String, ItemMaterialInfo>();
							prodinfo.subMaterialStoneData = new HashMap<String, ItemMaterialInfo>();
							prodinfo.subMaterialMetalData = new HashMap<String, ItemMaterialInfo>();
							prodinfo.subMaterialOtherData = new HashMap<String, ItemMaterialInfo>();
	
							// Each sub-product j adds exactly one entry to each sub list, so index
							// j lines up across subProductTitle, subItemCode, the weights and the
							// charges. The material maps use the text of j as their key.
							for(int j = 0 ; j<subProductList.length() ; j++)
							{
								jObj  = subProductList.getJSONObject(j);
								prodinfo.subProductTitle.add(jObj.getString("title"));
								prodinfo.subItemCode.add(jObj.getString("item_no"));
								// Sub-product weights treat only empty text as 0; the text "null"
								// reaches Float.parseFloat and throws NumberFormatException, which
								// leaves this method because only JSONException is caught.
								prodinfo.subCatGrossWt.add((jObj.getString("gross_wt").isEmpty()) ? 0 : Float.parseFloat(jObj.getString("gross_wt")));
								prodinfo.subCatNetWt.add((jObj.getString("net_wt").isEmpty()) ? 0 : Float.parseFloat(jObj.getString("net_wt")));
								prodinfo.subCatKarat.add(jObj.getString("karat_name"));
								prodinfo.subCatDistributorCharges.add(jObj.getString("distributor_charges"));
								prodinfo.subCatRetialterCharges.add(jObj.getString("retailer_charges"));
								prodinfo.subCatConsumerCharges.add(jObj.getString("consumer_charges"));
								// A fixed "0" per sub-product keeps the labour and total lists the
								// same length as the others.
								prodinfo.subCatLabourAmt.add("0");
								prodinfo.subCatDiaCts.add(jObj.getString("diamond_carat"));
								prodinfo.subCatOtherCharges.add(jObj.getString("other_charges"));
								// The client type picks the diamond amount column: "1"
								// distributor, "2" retailer, "3" consumer. Any other value adds
								// nothing, so subCatDiaAmt then ends up shorter than the other sub
								// lists and its indexes no longer match j.
								if(SingletonClass.getinstance().getClientType().equals("1"))
									prodinfo.subCatDiaAmt.add(jObj.getString("diamond_amount_distributor"));
								else if(SingletonClass.getinstance().getClientType().equals("2"))
									prodinfo.subCatDiaAmt.add(jObj.getString("diamond_amount_retailer"));
								else if(SingletonClass.getinstance().getClientType().equals("3"))
									prodinfo.subCatDiaAmt.add(jObj.getString("diamond_amount_consumer"));
								// The stone amount follows the same client-type choice as the
								// diamond amount.
								prodinfo.subCatStoneCts.add(jObj.getString("stone_carat"));
								if(SingletonClass.getinstance().getClientType().equals("1"))
									prodinfo.subCatStoneAmt.add(jObj.getString("stone_amount_distributor"));
								else if(SingletonClass.getinstance().getClientType().equals("2"))
									prodinfo.subCatStoneAmt.add(jObj.getString("stone_amount_retailer"));
								else if(SingletonClass.getinstance().getClientType().equals("3"))
									prodinfo.subCatStoneAmt.add(jObj.getString("stone_amount_consumer"));
								// Read as a double and stored as text, e.g. 1250 becomes "1250.0".
								prodinfo.subCatGoldAmt.add(Double.toString(jObj.getDouble("goldamount")));
								prodinfo.subCatTotalAmt.add("0");
								
								material = new JSONObject();
								material = jObj.getJSONObject("materials");
								
								// The material groups are read in a fixed order (diamond, stone,
								// metal, other), and each appends its count to subMaterialCount.
								// That list therefore holds four entries per sub-product: index
								// 4*j is diamond, 4*j+1 stone, 4*j+2 metal and 4*j+3 other.
								// Example: the stone count of sub-product 1 sits at index 5.
								jMaterialArray = material.getJSONArray("diamond");
								prodinfo.subMaterialCount.add(Integer.toString(jMaterialArray.length()));
								// A group with no rows creates no map entry, so looking up that j
								// in the diamond map returns null.
								if(jMaterialArray.length()>0){
									materialItem = new ItemMaterialInfo();
									
									materialItem.id = new ArrayList<String>();
									materialItem.name = new ArrayList<String>();
									materialItem.material_cts = new ArrayList<Float>();
									materialItem.weight = new ArrayList<String>();
									materialItem.pcs = new ArrayList<Float>();
									materialItem.rate = new ArrayList<Float>();
									materialItem.other_charges = new ArrayList<Float>();
									materialItem.amt = new ArrayList<Float>();
									for(int k = 0 ; k<jMaterialArray.length() ; k++){
										JSONObject jOb = jMaterialArray.getJSONObject(k);
										// Each material row adds one value to every parallel list.
										// Empty text becomes "" for text lists and 0 for numeric
										// lists; otherwise the value is parsed with
										// Float.parseFloat.
										materialItem.id.add((jOb.getString("material_id").isEmpty()) ? "": jOb.getString("material_id"));
										materialItem.name.add((jOb.getString("material_name").isEmpty()) ? "": jOb.getString("material_name"));
										materialItem.material_cts.add((jOb.getString("material_cts").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_cts")));
										materialItem.weight.add((jOb.getString("material_wt").isEmpty()) ? "": jOb.getString("material_wt"));
										materialItem.pcs.add((jOb.getString("material_pcs").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_pcs")));
										materialItem.rate.add((jOb.getString("material_rate").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_rate")));
										materialItem.other_charges.add((jOb.getString("material_otherc").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_otherc")));
										materialItem.amt.add((jOb.getString("material_total").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_total")));
									}
									prodinfo.subMaterialDiamondData.put(Integer.toString(j), materialItem);
								}
						
										
								// Stone rows are parsed exactly like diamond rows and stored in
								// the stone map under the same key j.
								jMaterialArray = material.getJSONArray("stone");
								prodinfo.subMaterialCount.add(Integer.toString(jMaterialArray.length()));
								if(jMaterialArray.length()>0){
									materialItem = new ItemMaterialInfo();
									materialItem.id = new ArrayList<String>();
									materialItem.name = new ArrayList<String>();
									materialItem.material_cts = new ArrayList<Float>();
									materialItem.weight = new ArrayList<String>();
									materialItem.pcs = new ArrayList<Float>();
									materialItem.rate = new ArrayList<Float>();
									materialItem.other_charges = new ArrayList<Float>();
									materialItem.amt = new ArrayList<Float>();
									for(int k = 0 ; k<jMaterialArray.length() ; k++){
										JSONObject jOb = jMaterialArray.getJSONObject(k);
										materialItem.id.add((jOb.getString("material_id").isEmpty()) ? "": jOb.getString("material_id"));
										materialItem.name.add((jOb.getString("material_name").isEmpty()) ? "": jOb.getString("material_name"));
										materialItem.material_cts.add((jOb.getString("material_cts").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_cts")));
										materialItem.weight.add((jOb.getString("material_wt").isEmpty()) ? "": jOb.getString("material_wt"));
										materialItem.pcs.add((jOb.getString("material_pcs").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_pcs")));
										materialItem.rate.add((jOb.getString("material_rate").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_rate")));
										materialItem.other_charges.add((jOb.getString("material_otherc").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_otherc")));
										materialItem.amt.add((jOb.getString("material_total").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_total")));
									}
									prodinfo.subMaterialStoneData.put(Integer.toString(j), materialItem);
								}
								
										
								// Metal rows follow the same per-row parsing and go into the metal
								// map.
								jMaterialArray = material.getJSONArray("metal");
								prodinfo.subMaterialCount.add(Integer.toString(jMaterialArray.length()));
								if(jMaterialArray.length()>0){
									materialItem = new ItemMaterialInfo();
									materialItem.id = new ArrayList<String>();
									materialItem.name = new ArrayList<String>();
									materialItem.material_cts = new ArrayList<Float>();
									materialItem.weight = new ArrayList<String>();
									materialItem.pcs = new ArrayList<Float>();
									materialItem.rate = new ArrayList<Float>();
									materialItem.other_charges = new ArrayList<Float>();
									materialItem.amt = new ArrayList<Float>();
									for(int k = 0 ; k<jMaterialArray.length() ; k++){
										JSONObject jOb = jMaterialArray.getJSONObject(k);
										materialItem.id.add((jOb.getString("material_id").isEmpty()) ? "": jOb.getString("material_id"));
										materialItem.name.add((jOb.getString("material_name").isEmpty()) ? "": jOb.getString("material_name"));
										materialItem.material_cts.add((jOb.getString("material_cts").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_cts")));
										materialItem.weight.add((jOb.getString("material_wt").isEmpty()) ? "": jOb.getString("material_wt"));
										materialItem.pcs.add((jOb.getString("material_pcs").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_pcs")));
										materialItem.rate.add((jOb.getString("material_rate").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_rate")));
										materialItem.other_charges.add((jOb.getString("material_otherc").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_otherc")));
										materialItem.amt.add((jOb.getString("material_total").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_total")));
									}
									prodinfo.subMaterialMetalData.put(Integer.toString(j), materialItem);
								}
								
										
								// Rows of the other group follow the same per-row parsing and go
								// into the other-material map.
								jMaterialArray = material.getJSONArray("other");
								prodinfo.subMaterialCount.add(Integer.toString(jMaterialArray.length()));
								if(jMaterialArray.length()>0){
									materialItem = new ItemMaterialInfo();
									materialItem.id = new ArrayList<String>();
									materialItem.name = new ArrayList<String>();
									materialItem.material_cts = new ArrayList<Float>();
									materialItem.weight = new ArrayList<String>();
									materialItem.pcs = new ArrayList<Float>();
									materialItem.rate = new ArrayList<Float>();
									materialItem.other_charges = new ArrayList<Float>();
									materialItem.amt = new ArrayList<Float>();
									for(int k = 0 ; k<jMaterialArray.length() ; k++){
										JSONObject jOb = jMaterialArray.getJSONObject(k);
										materialItem.id.add((jOb.getString("material_id").isEmpty()) ? "": jOb.getString("material_id"));
										materialItem.name.add((jOb.getString("material_name").isEmpty()) ? "": jOb.getString("material_name"));
										materialItem.material_cts.add((jOb.getString("material_cts").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_cts")));
										materialItem.weight.add((jOb.getString("material_wt").isEmpty()) ? "": jOb.getString("material_wt"));
										materialItem.pcs.add((jOb.getString("material_pcs").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_pcs")));
										materialItem.rate.add((jOb.getString("material_rate").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_rate")));
										materialItem.other_charges.add((jOb.getString("material_otherc").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_otherc")));
										materialItem.amt.add((jOb.getString("material_total").isEmpty()) ? 0: Float.parseFloat(jOb.getString("material_total")));
									}
									prodinfo.subMaterialOtherData.put(Integer.toString(j), materialItem);
								}
							 }//--------------------END OF FOR LOOP
						}
					}
				
					

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Outside the try, so a product whose parsing threw JSONException is still stored
				// with whatever fields were filled before the failure.
				SingletonClass.getinstance().detailmap.put(page, prodinfo);

				
			}
	
}

/**
 * Adds an item to the table named by table_name through Cart/AddToCW, with quantity, set, remarks,
 * size and pieces, and returns the ack. The result is "" if the reply lacks ack; a null reply
 * throws a NullPointerException that is not caught here.
 */
public String addToBag(String itemId , String table_name , String cat , String quantity , String set , String remarks , String sizeValue, String pieces){
	
	String ack = "";
	param = new ArrayList<NameValuePair>();
	int userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));
	}
	
	param.add(new BasicNameValuePair("table", table_name));
	// A null category falls back to the static global_category from fetchProductCount.
	if(cat!=null)
		param.add(new BasicNameValuePair("categories", cat));
	else
		param.add(new BasicNameValuePair("categories", Integer.toString(global_category)));
	param.add(new BasicNameValuePair("itemid", itemId));
	param.add(new BasicNameValuePair("set", set));
	param.add(new BasicNameValuePair("quantity", quantity));
	param.add(new BasicNameValuePair("remarks", remarks));
	param.add(new BasicNameValuePair("size", sizeValue));
	param.add(new BasicNameValuePair("pieces", pieces));
	JSONObject jobject;
	try {
		
		Log.d("FetchWishListCount Params", "" + param);
		jobject = json.makeLoginRequest(Server+Folder+"Cart/AddToCW", param);
		Log.d("JsonObject", "JsonObject ::" + jobject);
		ack = jobject.getString("ack");
	
	} catch (JSONException e) {
		e.printStackTrace();
	}

	return ack;
}

/**
 * Asks Cart/FetchCWCount how many items the given table holds, stores the number with setBagCount
 * and returns it. The result is 0 when the reply has no count, and the stored count is then left
 * unchanged.
 */
public int fetchCWCount(String table_name){
	
	int CWCount = 0;
	param = new ArrayList<NameValuePair>();
	int userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));
	}

	param.add(new BasicNameValuePair("table", table_name));
	JSONObject jobject;
	try {
		Log.d("FetchWishListCount Params", "" + param);
		jobject = json.makeLoginRequest(Server+Folder+"Cart/FetchCWCount", param);
		Log.d("JsonObject", "JsonObject ::" + jobject);
		CWCount = jobject.getInt("count");
		SingletonClass.getinstance().setBagCount(CWCount);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	return CWCount;
}


/**
 * Fetches one cart or wishlist entry at the given index from Cart/FetchCWList. It reads only the
 * first array element, stores it in hashCWList under the reply's index and in
 * SingletonClass.orderinfo under the item's id, and returns the accumulated hashCWList.
 */
public HashMap<String, OrderProductInfo> fetchCWList(String table_name, int index){
	param = new ArrayList<NameValuePair>();
	int userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));
	}

	param.add(new BasicNameValuePair("table", table_name));
	param.add(new BasicNameValuePair("index", Integer.toString(index)));

	Log.d("FetchCWList Params", "" + param);
	jarr = json.makeHttpRequest(Server+Folder+"Cart/FetchCWList", param);
    
	OrderProductInfo thumb = new OrderProductInfo();
	thumb.productSubTitles = new ArrayList<String>();
	thumb.productSubGrossWt = new ArrayList<String>();
	thumb.productSubNetWt = new ArrayList<String>();
	
	Log.e("lenght",Integer.toString(jarr.length()));
	try {
		// cartLength is set from the array length before element 0 is read, so an empty reply
		// still sets it to 0 before getJSONObject(0) throws and the catch logs it.
		thumb.size = jarr.length();
		SingletonClass.getinstance().cartLength = thumb.size;
		JSONObject objJson = jarr.getJSONObject(0);
		Log.e("JSONObject",objJson.toString());
		thumb.bag_ProdId = objJson.getString("id");
		thumb.productImageArray = objJson.getString("image").split("@\\$@");
		thumb.itemID = objJson.getString("itemid");
		thumb.itemCode = objJson.getString("itemcode");	
		// Cart weights treat only empty text as 0, so "3.25" becomes 3.25f.
		thumb.netWt = (objJson.getString("netwt").isEmpty() || objJson.getString("netwt").equals(""))? 0 : Float.parseFloat(objJson.getString("netwt"));
		thumb.grossWt = (( objJson.getString("grosswt").isEmpty() ||  objJson.getString("grosswt").equals(""))) ? 0 : Float.parseFloat(objJson.getString("grosswt"));
		thumb.remark =  objJson.getString("remarks");
		// Quantity uses Integer.parseInt, so empty text gives 0 and "2" gives 2.
		thumb.qty = ((objJson.getString("quantity").isEmpty() || objJson.getString("quantity").equals(""))) ? 0 : Integer.parseInt(objJson.getString("quantity")) ;
		thumb.set = objJson.getString("set");
		thumb.show_size = objJson.getString("size");
		thumb.isqual = objJson.getString("isequal");
		thumb.visi = objJson.getString("available");
		thumb.pieces = objJson.getString("pieces");
		// setType is the number of comma-separated set parts minus one: "ring,earring" gives 1,
		// "ring" gives 0, and an empty set splits into one empty part and also gives 0.
		thumb.setArray = thumb.set.split(",");
		thumb.setType = thumb.setArray.length - 1;
		thumb.categories = objJson.getString("categories");
		thumb.PageIndex = objJson.getString("index");
		hashCWList.put(thumb.PageIndex, thumb);
		// Also indexed by the item's id in the shared orderinfo map, so later screens can look the
		// entry up without the page index.
		SingletonClass.getinstance().orderinfo.put(thumb.bag_ProdId, thumb);
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return hashCWList;
}

/**
 * Removes one item by id from the named table through Cart/DeleteCW and returns the ack, or ""
 * when the reply has no ack.
 */
public String deleteFromBag(String deleteKey,String table_name){
	
	String ackDeleteCW = "";
	param = new ArrayList<NameValuePair>();
	int userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));
	}

	param.add(new BasicNameValuePair("itemid", deleteKey));
	param.add(new BasicNameValuePair("table", table_name));
	JSONObject jobject;
	try {
		Log.d("DeleteFromBag Params", "" + param);
		jobject = json.makeLoginRequest(Server+Folder+"Cart/DeleteCW", param);
		Log.d("JsonObject", "JsonObject ::" + jobject);
		ackDeleteCW = jobject.getString("ack");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return ackDeleteCW;
	
}

/**
 * Empties the named table through Cart/FlushCW and returns the ack, or "" when the reply has no
 * ack.
 */
public String flushCWList(String table_name){
	
	String ackFlushCW = "";
	param = new ArrayList<NameValuePair>();
	int userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));
	}

	param.add(new BasicNameValuePair("table", table_name));
	JSONObject jobject;
	try {
		Log.d("FlushCWList Params", "" + param);
		jobject = json.makeLoginRequest(Server+Folder+"Cart/FlushCW", param);
		Log.d("JsonObject", "JsonObject ::" + jobject);
		ackFlushCW = jobject.getString("ack");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	return ackFlushCW;
}


/**
 * Sends the new quantity, remarks, set and size for one item of the named table to Cart/UpdateCW
 * and returns the ack, or "" when the reply has no ack.
 */
public String updateMyBag(String updateProdID , String updateQty ,String updateRmksText , String set,String table_name , String sizeValue){
	
	String ackUpdate = "";
	param = new ArrayList<NameValuePair>();
	int userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));
	}

	param.add(new BasicNameValuePair("itemid", updateProdID));
	param.add(new BasicNameValuePair("quantity", updateQty));
	param.add(new BasicNameValuePair("remarks", updateRmksText));
	param.add(new BasicNameValuePair("set", set));
	param.add(new BasicNameValuePair("table", table_name));
	param.add(new BasicNameValuePair("size", sizeValue));
	JSONObject jobject;
	try {
		Log.d("UpdateMyBag Params", "" + param);
		jobject = json.makeLoginRequest(Server+Folder+"Cart/UpdateCW", param);
		Log.d("JsonObject", "JsonObject ::" + jobject);
		ackUpdate = jobject.getString("ack");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return ackUpdate;
}



/**
 * Moves one item from table_from to table_to through Cart/TransferOne and returns the ack, or ""
 * when the reply has no ack.
 */
public String singleBagTransfer(String transferProdID , String table_from , String table_to){
		
		String ackTransfer = "";
		param = new ArrayList<NameValuePair>();
		int userID = SingletonClass.getinstance().getUserID();
		if(SingletonClass.getinstance().loginFlag.equals("1")){
			param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
		}else{
			param.add(new BasicNameValuePair("userid", null));
		}
		param.add(new BasicNameValuePair("itemid", transferProdID));
		param.add(new BasicNameValuePair("table_from", table_from));
		param.add(new BasicNameValuePair("table_to", table_to));
		JSONObject jobject;
		try {
			Log.d("UpdateMyBag Params", "" + param);
			jobject = json.makeLoginRequest(Server+Folder+"Cart/TransferOne", param);
			Log.d("JsonObject", "JsonObject ::" + jobject);
			ackTransfer = jobject.getString("ack");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ackTransfer;
	}

/**
 * Moves every item from table_from to table_to through Cart/TransferAll and returns the ack, or ""
 * when the reply has no ack.
 */
public String completeBagTransfer(String table_from , String table_to){
	
	String ackTransferAll = "";
	param = new ArrayList<NameValuePair>();
	int userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));
	}
	param.add(new BasicNameValuePair("table_from", table_from));
	param.add(new BasicNameValuePair("table_to", table_to));
	JSONObject jobject;
	try {
		Log.d("TransferAll Params", "" + param);
		jobject = json.makeLoginRequest(Server+Folder+"Cart/TransferAll", param);
		Log.d("JsonObject", "JsonObject ::" + jobject);
		ackTransferAll = jobject.getString("ack");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return ackTransferAll;
}

/**
 * Submits the order with the melting value, voucher remarks and the device it came from to
 * FinalizeOrder and returns the ack, or "" when the reply has no ack.
 */
public String finalOrder(String meltingText, String remarksText, String device){

	String ackOrder = "";
	param = new ArrayList<NameValuePair>();
	int userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));
	}

	param.add(new BasicNameValuePair("melting", meltingText));
	param.add(new BasicNameValuePair("voucher_remarks", remarksText));
	param.add(new BasicNameValuePair("from_where", device));
	JSONObject jobject;
	try {
		Log.d("Order Params", "" + param);
		jobject = json.makeLoginRequest(Server+Folder+"FinalizeOrder", param);
		Log.d("JsonObject", "JsonObject ::" + jobject);
		ackOrder = jobject.getString("ack");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return ackOrder;
}

/**
 * Sends like_mode and the design serial number to Like/AddRemoveLike and returns the ack. The new
 * like count from the reply is stored in SingletonClass for the caller to show.
 */
public String like(String like_mode, String itemId){
	
	String ackLike = "";
	param = new ArrayList<NameValuePair>();
	int userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));
	}

	param.add(new BasicNameValuePair("mode", like_mode));
	param.add(new BasicNameValuePair("design_srno", itemId));
	String like_count = "";
	JSONObject jobject;
	try {
		Log.d("Like Params", "" + param);
		jobject = json.makeLoginRequest(Server+Folder+"Like/AddRemoveLike", param);
		Log.d("JsonObject", "JsonObject ::" + jobject);
		ackLike = jobject.getString("ack");
		// Read after ack, so a reply without like_count still returns the ack, but the stored like
		// count keeps its previous value.
		like_count = jobject.getString("like_count");
		SingletonClass.getinstance().setLike_count(like_count);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return ackLike;
}

/**
 * Fetches the min and max of every filter for the current category and returns a list holding one
 * FilterProductInfo with all ranges. The list is empty if any step throws JSONException, because
 * the object is added only after every range has been read.
 */
public ArrayList<FilterProductInfo> filterParams(String filter_mode, String netwtfrom, String netwtto ,String grosswtfrom , String grosswtto,
											   	String diaCtsFm,String diaCtsTo, String diawtFm, String diawtTo,String diaAmtFm,String diaAmtTo,
											   	String stoneCtsFm, String stoneCtsTo, String stonewtFm,String stonewtTo, String stoneAmtFm, String stoneAmtTo,
											   	String sizeFrom, String sizeTo,String nopFrom, String nopTo){
	
	JSONObject jobj;
	param = new ArrayList<NameValuePair>();
	filterRangeList = new ArrayList<FilterProductInfo>();
	FilterProductInfo filters = new FilterProductInfo();
	int userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));
	}
	
	String available = Integer.toString(SingletonClass.getinstance().showAvailable);
	param.add(new BasicNameValuePair("available", available));
	param.add(new BasicNameValuePair("category", Integer.toString(global_category)));
	param.add(new BasicNameValuePair("mode", filter_mode));
	param.add(new BasicNameValuePair("nwt-from", netwtfrom));
	param.add(new BasicNameValuePair("nwt-to", netwtto));
	param.add(new BasicNameValuePair("gwt-from", grosswtfrom));
	param.add(new BasicNameValuePair("gwt-to", grosswtto));
	param.add(new BasicNameValuePair("diaCts-from", diaCtsFm));
	param.add(new BasicNameValuePair("diaCts-to", diaCtsTo));
	param.add(new BasicNameValuePair("diaW-from", diawtFm));
	param.add(new BasicNameValuePair("diaW-to", diawtTo));
	param.add(new BasicNameValuePair("diaA-from", diaAmtFm));
	param.add(new BasicNameValuePair("diaA-to", diaAmtTo));
	param.add(new BasicNameValuePair("stoneCts-from", stoneCtsFm));
	param.add(new BasicNameValuePair("stoneCts-to", stoneCtsTo));
	param.add(new BasicNameValuePair("stoneW-from", stonewtFm));
	param.add(new BasicNameValuePair("stoneW-to", stonewtTo));
	param.add(new BasicNameValuePair("stoneA-from", stoneAmtFm));
	param.add(new BasicNameValuePair("stoneA-to", stoneAmtTo));
	param.add(new BasicNameValuePair("sizeid-from", sizeFrom));
	param.add(new BasicNameValuePair("sizeid-to", sizeTo ));
	param.add(new BasicNameValuePair("size-from", nopFrom));
	param.add(new BasicNameValuePair("size-to", nopTo ));
	
	try {
		// A local array that shadows the jarr field, so this method leaves the shared jarr
		// untouched.
		JSONArray jarr = new JSONArray();
		Log.d("Filter Params", "" + param);
		jarr = json.makeHttpRequest(Server+Folder+"FilterParams", param);
		Log.e("array",Integer.toString(jarr.length()));
		
		// The reply is read by position, each position an object whose single key names the
		// filter: 0 gross_wt, 1 net_wt, 2 diamond_weight, 3 diamond_carat, 4 diamond_amount, 5
		// stone_weight, 6 stone_carat, 7 stone_amount, 8 size_length, 9 size_id. A reply with
		// fewer than ten entries throws and returns the empty list.
		jobj = jarr.getJSONObject(0);
		JSONObject jobj1 = jobj.getJSONObject("gross_wt");
		filters.gross_wt_min = jobj1.getString("min");
		filters.gross_wt_max = jobj1.getString("max");
		
		jobj = jarr.getJSONObject(1);
		jobj1 = jobj.getJSONObject("net_wt");
		filters.net_wt_min = jobj1.getString("min");
    	filters.net_wt_max = jobj1.getString("max");
    	
    	jobj = jarr.getJSONObject(2);
		jobj1 = jobj.getJSONObject("diamond_weight");
		filters.diamond_weight_min = jobj1.getString("min");
    	filters.diamond_weight_max = jobj1.getString("max");
    	
    	jobj = jarr.getJSONObject(3);
		jobj1 = jobj.getJSONObject("diamond_carat");
		filters.diamond_carat_min = jobj1.getString("min");
    	filters.diamond_carat_max = jobj1.getString("max");
    	
    	jobj = jarr.getJSONObject(4);
		jobj1 = jobj.getJSONObject("diamond_amount");
		filters.diamond_amount_min = jobj1.getString("min");
    	filters.diamond_amount_max = jobj1.getString("max");
    	
    	jobj = jarr.getJSONObject(5);
		jobj1 = jobj.getJSONObject("stone_weight");
		filters.stone_weight_min = jobj1.getString("min");
    	filters.stone_weight_max = jobj1.getString("max");
    	
    	jobj = jarr.getJSONObject(6);
		jobj1 = jobj.getJSONObject("stone_carat");
		filters.stone_carat_min = jobj1.getString("min");
    	filters.stone_carat_max = jobj1.getString("max");
    	
    	jobj = jarr.getJSONObject(7);
		jobj1 = jobj.getJSONObject("stone_amount");
		filters.stone_amount_min = jobj1.getString("min");
    	filters.stone_amount_max = jobj1.getString("max");
    	
    	// Position 9 is read before 8; the order does not matter because each fills its own
    	// fields. size_id fills size_min/size_max and size_length fills pcs_min/pcs_max.
    	jobj = jarr.getJSONObject(9);
		jobj1 = jobj.getJSONObject("size_id");
		filters.size_min = jobj1.getString("min");
    	filters.size_max = jobj1.getString("max");
    	
    	jobj = jarr.getJSONObject(8);
		jobj1 = jobj.getJSONObject("size_length");
		filters.pcs_min = jobj1.getString("min");
    	filters.pcs_max = jobj1.getString("max");

		
    	filterRangeList.add(filters);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	return filterRangeList;
	
}

/**
 * Loads key/value settings from FetchSettings into the shared settings map and returns 1 when an
 * array came back, 0 otherwise. The try sits inside the loop, so a bad entry is skipped and the
 * rest still load, and the result is 1 even if every entry failed.
 */
public int fetchSettings(){
	int status = 0;
	JSONObject jobjb;
	String key="", value="", id = "";
	JSONArray jarrr  = json.makeSimpleResponse(Server+Folder+"FetchSettings");
	
	if(jarrr!=null){
		for(int i = 0 ; i < jarrr.length() ; i++){
			try {
				jobjb = jarrr.getJSONObject(i);
				id = jobjb.getString("id");
				key = jobjb.getString("key");
				value = jobjb.getString("values");
				// Later entries with the same key overwrite earlier ones in the map.
				SingletonClass.getinstance().settings.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
		Log.d("Colors Settings Hashmap","HashMap ::\n "+SingletonClass.getinstance().settings);
		status = 1;
	}
	
	return status;
}

/**
 * Reads the first company record from FetchCompany and stores its push_no as comany_tele. It
 * returns 1 whenever an array came back, even if reading the record failed, and 0 when none did.
 */
public int fetchComapny(){
	int status = 0;
	JSONObject jobjb;
	String mobile, tele1 , tele2;
	JSONArray jarrr  = json.makeSimpleResponse(Server+Folder+"FetchCompany");
	
	if(jarrr!=null){
			try {
				jobjb = jarrr.getJSONObject(0);
				// Both telephone keys are read before push_no, so a record missing either one
				// throws before comany_tele is set.
				tele1 = jobjb.getString("company_telephone1");
				tele2 = jobjb.getString("company_telephone2");
				mobile = jobjb.getString("push_no");
				SingletonClass.getinstance().comany_tele = mobile;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		Log.d("Company Details","TelePhone Numbe ::" + SingletonClass.getinstance().comany_tele);
		status = 1;
	}
	
	return status;
}


/**
 * Copies the cart totals from Cart/CartTotal into SingletonClass. Each total is updated only when
 * its key is present, so a missing key leaves the value from an earlier call. A null reply throws
 * a NullPointerException that this JSONException catch does not handle.
 */
public void fetchCartTotal(){
	
	param = new ArrayList<NameValuePair>();
	int userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));
	}
	JSONObject jobj;
	try {
		Log.d("CartTotal Params", "" + param);
		jobj = json.makeLoginRequest(Server+Folder+"Cart/CartTotal", param);
		Log.d("JsonObject", "JsonObject ::" + jobj);
		
		if(jobj.has("total_qty"))
			SingletonClass.getinstance().totalQty = jobj.getString("total_qty");
		if(jobj.has("total_nwt"))
			SingletonClass.getinstance().totalNetWt = jobj.getString("total_nwt");
		if(jobj.has("total_gwt"))
			SingletonClass.getinstance().totalGrossWt = jobj.getString("total_gwt");
		if(jobj.has("total_finewt"))
			SingletonClass.getinstance().totalFineWt = jobj.getString("total_finewt");
		if(jobj.has("total_pieces"))
			SingletonClass.getinstance().totalPieces = jobj.getString("total_pieces");
		if(jobj.has("total_lab_amt"))
			SingletonClass.getinstance().totalLabAmt = jobj.getString("total_lab_amt");
		if(jobj.has("total_dia_cts"))
			SingletonClass.getinstance().totalDiaCts = jobj.getString("total_dia_cts");
		if(jobj.has("total_dia_amt"))
			SingletonClass.getinstance().totalDiaAmt = jobj.getString("total_dia_amt");
		if(jobj.has("total_stone_cts"))
			SingletonClass.getinstance().totalStoneCts = jobj.getString("total_stone_cts");
		if(jobj.has("total_stone_amt"))
			SingletonClass.getinstance().totalStoneAmt = jobj.getString("total_stone_amt");
		if(jobj.has("total_other_charges"))
			SingletonClass.getinstance().totalOtherCharges = jobj.getString("total_other_charges");
		if(jobj.has("total_gold_amt"))
			SingletonClass.getinstance().totalGoldAmt = jobj.getString("total_gold_amt");
		if(jobj.has("total_amt"))
			SingletonClass.getinstance().totalAmount = jobj.getString("total_amt");
				
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
}

/**
 * Lists the user's catalogues from MyCatalogue as CatalogueProductInfo objects, one per array
 * element, in reply order.
 */
public List<CatalogueProductInfo> fetchCatalogue(){
	
	jarr = new JSONArray();
	List<CatalogueProductInfo> mylist;
	 CatalogueProductInfo lct;

	param = new ArrayList<NameValuePair>();
	int userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));
	}
	
	Log.d("CartTotal Params", "" + param);
	jarr = json.makeHttpRequest(Server+Folder+"MyCatalogue",  param);
	mylist = new ArrayList<CatalogueProductInfo>();
	for(int i = 0; i < jarr.length(); i ++ ){
		lct = new CatalogueProductInfo();
		try {
			JSONObject objJson1 = jarr.getJSONObject(i);
    	 	lct.id = objJson1.getInt("id");
    	 	lct.catalName = objJson1.getString("name");
    	 	lct.created_date= objJson1.getString("created_at");
    	 	lct.item_id = objJson1.getString("item_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Added even when reading the entry threw, so a broken entry appears in the list with only
		// the fields parsed before the failure.
		mylist.add(lct);
	}
	
	Log.d("In Network", "MyCatalogue List :: "+mylist);
	return mylist;
}

/**
 * Loads the home screen from Homescreen in one request and stores five parts in SingletonClass:
 * branding image names, shop-by-category entries, hot products, recommended products and recent
 * products (stored as popularProducts). Each part is stored right after its own loop, so a failure
 * in a later part leaves earlier parts updated and later ones holding their old values.
 */
public void fetchHomeScreen(){
	
    JSONObject jobject, jObj;
    ShopByCatInfo sbcat;
	ArrayList<String> brandingImageList = new ArrayList<String>();
	jarr = new JSONArray();
	param = new ArrayList<NameValuePair>();
	int userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));
	}
	// Marks the request as coming from the Android phone layout; the branding images below are
	// read from the matching android_mobile_image key.
	param.add(new BasicNameValuePair("source", "android_mobile"));
	Log.d("FetchHomeScreen Params", "" + param);
	
	jobject = new JSONObject();
	jobject = json.makeLoginRequest(Server+Folder+"Homescreen", param);
	try {
		// A null reply throws a NullPointerException here, which this JSONException catch does not
		// handle.
		jarr = jobject.getJSONArray("branding_images");
		for (int i = 0; i < jarr.length(); i++) {
			JSONObject jobj = jarr.getJSONObject(i);
			String image_name = jobj.getString("android_mobile_image");
			brandingImageList.add(image_name);
		}
		SingletonClass.getinstance().brandingImages = brandingImageList;
		//-----------------------------------------------------
		HashMap <String, ShopByCatInfo> sbcList = new HashMap<String, ShopByCatInfo>();
		jarr = new JSONArray();
		jarr = jobject.getJSONArray("shop_by_final");
		Log.i("In Network", "Shop By Cat Products array Size :: " + jarr.length());
		
		for(int i = 0 ; i<jarr.length() ; i++){
			sbcat  = new ShopByCatInfo();// a new instance per entry, so each map value is distinct
			jObj = jarr.getJSONObject(i);
			sbcat.id = jObj.getString("id");
			sbcat.name = jObj.getString("name");
			// Map keys are positions in the reply array ("0", "1", ...), so callers iterate 0 to
			// size-1 to keep the server's order. The product maps below use the same keys.
			sbcList.put(Integer.toString(i), sbcat);
		}
		
		SingletonClass.getinstance().sbCatList = sbcList;
		//-----------------------------------------------------
		HashMap<String, HotProductsInfo> hotList = new HashMap<String, HotProductsInfo>();
		jarr = jobject.getJSONArray("hot_products");
		for(int i = 0 ; i<jarr.length() ; i++){
			HotProductsInfo hot = new HotProductsInfo();
			jObj = jarr.getJSONObject(i);
			hot.id = jObj.getString("id");
			hot.design_srno = jObj.getString("design_srno");
			hot.categories = jObj.getString("categories");
			hot.amount = jObj.getString("amount");
			hot.netwt = jObj.getString("netwt");
			hot.finewt = jObj.getString("finewt");
			hot.grosswt = jObj.getString("grosswt");
			hot.available = jObj.getString("available");
			hot.sizeId = jObj.getString("size_id");
			hot.item_img = jObj.getString("item_img");
			hot.design_no = jObj.getString("design_no");
			hot.pieces = jObj.getString("pieces");
			hot.set = jObj.getString("set");
			hotList.put(Integer.toString(i), hot);
		}
		SingletonClass.getinstance().hotProducts = hotList;
		
		HashMap<String, RecommProductsInfo> recommList = new HashMap<String, RecommProductsInfo>();
		jarr = jobject.getJSONArray("recommended_products");
		for(int i = 0 ; i<jarr.length() ; i++){
			RecommProductsInfo recomm = new RecommProductsInfo();
			jObj = jarr.getJSONObject(i);
			recomm.id = jObj.getString("id");
			recomm.design_srno = jObj.getString("design_srno");
			recomm.categories = jObj.getString("categories");
			recomm.amount = jObj.getString("amount");
			recomm.netwt = jObj.getString("netwt");
			recomm.finewt = jObj.getString("finewt");
			recomm.grosswt = jObj.getString("grosswt");
			recomm.available = jObj.getString("available");
			recomm.sizeId = jObj.getString("size_id");
			recomm.item_img = jObj.getString("item_img");
			recomm.design_no = jObj.getString("design_no");
			recomm.pieces = jObj.getString("pieces");
			recomm.set = jObj.getString("set");
			recommList.put(Integer.toString(i), recomm);
		}
		SingletonClass.getinstance().RecommProducts = recommList;
		
		HashMap<String, PopularProductsInfo> popularList = new HashMap<String, PopularProductsInfo>();
		// The recent_products array fills the map stored as popularProducts.
		jarr = jobject.getJSONArray("recent_products");
		for(int i = 0 ; i<jarr.length() ; i++){
			PopularProductsInfo popular = new PopularProductsInfo();
			jObj = jarr.getJSONObject(i);
			popular.id = jObj.getString("id");
			popular.design_srno = jObj.getString("design_srno");
			popular.categories = jObj.getString("categories");
			popular.amount = jObj.getString("amount");
			popular.netwt = jObj.getString("netwt");
			popular.finewt = jObj.getString("finewt");
			popular.grosswt = jObj.getString("grosswt");
			popular.available = jObj.getString("available");
			popular.sizeId = jObj.getString("size_id");
			popular.item_img = jObj.getString("item_img");
			popular.design_no = jObj.getString("design_no");
			popular.pieces = jObj.getString("pieces");
			popular.set = jObj.getString("set");
			popularList.put(Integer.toString(i), popular);
		}
		SingletonClass.getinstance().popularProducts = popularList;
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	Log.d("In network", "SBC :: "+SingletonClass.getinstance().sbCatList);
	
}

/**
 * Sends the current global_category as catid, together with mode, to ProductRequest and returns
 * the ack, or "" when the reply has no ack.
 */
public String fetchCatRequest(String mode){

	String ack = "";
	param = new ArrayList<NameValuePair>();
	int userID = SingletonClass.getinstance().getUserID();
	if(SingletonClass.getinstance().loginFlag.equals("1")){
		param.add(new BasicNameValuePair("userid", Integer.toString(userID)));
	}else{
		param.add(new BasicNameValuePair("userid", null));	
	}
	param.add(new BasicNameValuePair("catid", Integer.toString(global_category)));
	param.add(new BasicNameValuePair("mode", mode));
	JSONObject jobject;
	try {
		Log.d("ProductRequest Params", "" + param);
		jobject = json.makeLoginRequest(Server+Folder+"ProductRequest", param);
		Log.d("JsonObject", "JsonObject ::" + jobject);
		ack = jobject.getString("ack");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return ack;
	
}

/**
 * Background check of the account status. It is an inner class so it can use the outer param,
 * json, Server and activity. doInBackground writes the outer param field from the worker thread,
 * so it should not overlap with other requests on the same instance.
 */
public class CheckStatus  extends AsyncTask<Void, Void, Integer>{

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		// Compared after auto-unboxing. Status 0 sends the user back to Login, and
		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing Login instance in the
		// task. This needs a non-null activity, which only the Activity constructor provides.
		if (result == 0 )
		{
			Intent i = new Intent(activity,	Login.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
		}
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		
		int act ;
		param = new ArrayList<NameValuePair>();
		// The userid field here carries the stored email from getuEmail, not the numeric ID the
		// other requests send.
		param.add(new BasicNameValuePair("userid", SingletonClass.getinstance().getuEmail()));
		JSONObject object =  json.makeLoginRequest(Server+Folder+"CheckStatus", param);
		try{
			// mainStatus is read as text and parsed. Missing or non-numeric values give 3, which
			// onPostExecute treats like any status other than 0. A null reply is not covered by
			// these catches.
			String s=object.getString("mainStatus");
			act =Integer.parseInt(s);
		}catch (NumberFormatException e) {
			act=3;
			e.printStackTrace();
		} catch (JSONException e) {
			act=3;
			e.printStackTrace();
		}
		return act;
	}
	
}

}
