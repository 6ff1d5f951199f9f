/*
 * Runs the app's main screen: a navigation drawer listing the top-level categories read from a
 * shared category map, a toolbar with cart and wishlist actions, and a content area that starts on
 * HomeFragment. Tapping a drawer row either pushes a SubcatFragment with that category's
 * subcategories onto the fragment back stack or, for a category without subcategories, counts its
 * products on a background task and then opens ProductView. SingletonClass.loginFlag decides which
 * account rows the sidebar shows and which menu the toolbar inflates; logout clears the shared
 * preferences and starts SplashActivity. The back stack depth is copied into
 * SingletonClass.backStackCount, and the toolbar's navigation button and onResume read it.
 * Notification extras on the launching intent can show a message dialog or open a catalogue.
 */
package com.evravan.android.payalGold;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.pkmmte.view.CircularImageView;
import com.evravan.android.payalGold.adapters.CustomDrawerAdapter;
import com.evravan.android.payalGold.helpers.DatabaseHandler;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.helpers.Utils;
import com.evravan.android.payalGold.net.CommonUtilities;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the back stack listener, so every fragment push or pop refreshes
 * SingletonClass.backStackCount and the sidebar rows.
 */
public class MainActivity extends ActionBarActivity  implements FragmentManager.OnBackStackChangedListener
{
	/**
	 * Used as a SharedPreferences key, not as a flag value: logout writes "0" under this key in
	 * the preferences file.
	 */
	public final static String KEY_FLAG = "0";
    int backStackEntryCount = 0;
    private Dialog dialog;
    /**
     * Defaults to "0" and is replaced by the "loginActivity" intent extra when that extra is
     * present; HomeFragment receives it as "visibilityMode".
     */
    private String mode="0";
    /**
     * Scratch holder for the drawer label built in onCreate; after the loop it keeps the last
     * label built.
     */
    String cat_name = "";
    TextView tvDrawerList = null;
    private Toolbar toolbar;
	private ImageView toolbar_logo;
	
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	public ProgressDialog pdg;

	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	/**
	 * Holds the map's keys in TreeMap order, so keys[i] names the i-th entry of map; SelectItem
	 * scans it by index.
	 */
	String[] keys;

    FragmentManager frgManager;
    FragmentTransaction frgTransaction;
    
    public int drawerItemPostion;
	Fragment fragment;
	private SubcatFragment subcatFragment;
	
    private Intent intent;
    /**
     * Filled by SelectItem with the chosen category's subcategory ids, in the same order as the
     * names array passed along with it.
     */
    private int[] category_ids;
    /**
     * Either "simple" (a plain category, with catID set) or "mycatalogue" (a notification
     * catalogue); FetchProCountTask reads it on its background thread and ProductView gets it as
     * "matrix_mode".
     */
    protected String catMode;
    /**
     * String key of the selected category; FetchProCountTask parses it as an int only in "simple"
     * mode, so it must be numeric there.
     */
    private String catID;
    protected String bagMode;
    private int backCount;
    
    private AsyncTask<Void, Void, Void> mRegisterTask;
	Bundle args;
	CustomDrawerAdapter adapter;
	
    private TextView tvUserFullname, tvUserEmail;
    CircularImageView circularImageView;
    
    // for My Account check Login Credentials ::
    
    private static final String PREF_NAME = "JewelFlow";

	/**
	 * Both preference fields are fetched again inside each logout handler rather than kept from
	 * onCreate.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;


	int PRIVATE_MODE = 0;

	
    //changes for noti
	private String notiMode;

    /**
     * One DrawerItem per drawer row; the adapter shows the list in this order.
     */
    List<DrawerItem> dataList ;
    
    // for colors 
	String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
	/**
	 * Each colour array is read from SingletonClass when the activity object is constructed,
	 * before onCreate runs. It is used as three decimal strings for red, green and blue and parsed
	 * at every use, so {"255","0","0"} gives Color.rgb(255, 0, 0).
	 */
	String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
	String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();
	String[] sideBarBackgroundColor = SingletonClass.getinstance().fetchSideBarBackgroundColor();

	private ActionBar mActionBar;
	private LinearLayout drawerll;
	
	private TextView jewelleryCollection;
	private TextView myCatalogueHeader;
	private TextView  myCatalogue;
	private TextView companyHeader;
	private TextView call_usHeader;
	private TextView companyAbout;
	private TextView companyContact;
	private TextView call_us;
	private TextView call_us_rajesh;
	private TextView myAccHeader;
	private TextView myAccLogin;
	private TextView myAccChangePass;
	private TextView myAccLogout;
	public String noti_mode;
	public String noti_msg;
	/**
	 * Copy of SingletonClass.catSubCatMap keyed by category id as a string; each value list's
	 * first element carries the category's name, shortCode, id, subcategory count and subcategory
	 * JSON. onRestart builds it again.
	 */
	Map<String, ArrayList<DatabaseHandler.category>> map; // Map of HashMap Using TreeMap
	ArrayList<String> map1;
    Map.Entry<String, ArrayList<DatabaseHandler.category>> entry;

    // Notification
    private String noti_mcid;

	/* AsyncTask to fetch cart & wishlist count */
	class FetchCountTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// Stays 0 when offline, so the badge then shows 0. The alert goes through
			// runOnUiThread because a dialog can't be shown from this background thread.
			int mCWCount = 0;
			// check for Internet status
			ConnectionDetector cd = new ConnectionDetector(
					MainActivity.this);
			cd.isConnectingToInternet();
			if (!cd.isConnectingToInternet()) {
				// Internet Connection is not present
				runOnUiThread(new Runnable() {
					public void run() {
						showAlertDialog(MainActivity.this,
								"Internet Connection",
								"You dont have internet connection",
								true);
					}
				});
			} else {
				// Asks the server for the "temp_cart" count; net must already be set by onCreate.
				mCWCount = net.fetchCWCount("temp_cart");
			}

			return mCWCount;
		}

		@Override
		public void onPostExecute(Integer count) {
			// Runs on the UI thread: stores the count and invalidates the menu, so
			// onCreateOptionsMenu draws the badge again with the new number.
			updateNotificationsBadge(count);
		}
	}

	/* AsyncTask of catalogue product count */
	class FetchProCountTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the shared pdg field so onPostExecute and onDestroy can dismiss it; it
			// can't be cancelled by the user while the count loads.
			pdg = ProgressDialog.show(MainActivity.this, "", "Loading...");
			pdg.setCancelable(false);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int count = 0;
			// Null unless the activity was launched from a catalogue notification.
			String myc_id = noti_mcid;

			// check for Internet status
			ConnectionDetector cd = new ConnectionDetector(
					MainActivity.this);
			cd.isConnectingToInternet();
			if (!cd.isConnectingToInternet()) {
				// Internet Connection is not present
				runOnUiThread(new Runnable() {
					public void run() {
						showAlertDialog(MainActivity.this,
								"Internet Connection",
								"You dont have internet connection",
								true);
					}
				});
				return null; // no count: ProductView is not opened
			} else {
				// "simple" sends the category id and blank filters; any other mode sends id 0 and
				// passes the notification catalogue id as the last argument instead.
				if (catMode.equals("simple"))
					count = net.fetchProductCount(catMode,
							Integer.parseInt(catID), null, "", "", "", "",
							"", "", "", "", "", "", "", "", "", "", "",
							"", "", "", "", "", "");
				else
					count = net.fetchProductCount(catMode, 0, null, "",
							"", "", "", "", "", "", "", "", "", "", "",
							"", "", "", "", "", "", "", "", myc_id);
			}

			return count;
		}

		@Override
		public void onPostExecute(Integer count) {
			Log.d("FetchProductCountTask", "Running");
			// dismiss the progress dialog after receiving data from
			// API
			if (pdg != null && pdg.isShowing()) {
				// Dismissed before the null check, so the spinner also goes away when offline.
				pdg.dismiss();
				pdg.cancel();
			}
			// offline: no count, the connection dialog stays up
			if (count == null)
				return;

			// get the product_count from API & send it to
			// ProductView.java (ListView to show products)
			Intent i1 = new Intent(MainActivity.this,
					ProductView.class);
			i1.putExtra("matrix_mode", catMode);
			// The catalogue id is added only when a notification supplied one, and it must parse
			// as an int.
			if (noti_mcid != null)
				i1.putExtra("myc_id", Integer.parseInt(noti_mcid));

			i1.putExtra("product_count", count);
			// The count travels both in the intent extra and in SingletonClass.mcCount.
			SingletonClass.getinstance().mcCount = count;
			startActivity(i1);
		}
	}

    /**
     * Created in onCreate; both AsyncTasks call it, so neither task may start before onCreate has
     * set it.
     */
    private NetworkCommunication net;
	private boolean chckinternet;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(final Bundle savedInstanceState) 
    {
        // Starts MyService as soon as the activity is created; onDestroy stops it and onResume
        // starts it again for logged-in users.
        super.onCreate(savedInstanceState);
        
        intent = new Intent( this, MyService.class);
      	 startService(intent);
    
        // The status bar colour needs API 21 or higher; older devices keep the theme colour. This
        // parse is not inside a try, unlike the toolbar colours further down.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
    		Window window = getWindow();
    		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    		window.setStatusBarColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
        }
        
    	setContentView(R.layout.activity_main);

    	dataList = new ArrayList<DrawerItem>();
    	
    	// Title and drawer title both start as the activity's label.
    	mTitle = mDrawerTitle = getTitle();
        
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        drawerll = (LinearLayout)findViewById(R.id.drawerll);
			
        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
    	
    	 // Set before any task starts, since both count tasks use it.
    	 net = new NetworkCommunication(this);
    	 
    	// Map Object
    	 // TreeMap orders the keys as strings, not numbers, so "10" sorts before "2". Both the
    	 // drawer rows and the keys array follow that order.
    	 map = new TreeMap<String, ArrayList<DatabaseHandler.category>>(SingletonClass.catSubCatMap);
    	 // Sized to the number of categories so toArray can fill this array and return it.
    	 keys = new String[map.keySet().size()];

    	 // toArray writes the keys into the array in TreeMap order; because the array already has
    	 // the right length, the same array comes back each time.
    	 for (String s : map.keySet()) {   
    		 keys = map.keySet().toArray(keys); 		 //necessary 
    	 }
    	 
    	 // Only categories whose first entry has subcat_id 0 become rows. The label is "name
    	 // (shortCode)", so cat_name "Rings" with shortCode "RG" gives "Rings (RG)";
    	 // DrawerItemClickListener finds the category by this exact text, so both places must
    	 // build it the same way.
    	 for (int i=0; i<map.size(); i++) 
    	 {
    		 // Relies on every value list holding at least one element.
    		 if(map.get(keys[i]).get(0).subcat_id == 0)
    		 {
    			cat_name =  map.get(keys[i]).get(0).cat_name + " "+ "(" + map.get(keys[i]).get(0).shortCode + ")";
    			dataList.add(new DrawerItem(cat_name, R.drawable.ic_android));
        		 
        		 String cat_id = keys[i];
        		 int cat_idNo = Integer.parseInt(cat_id);
    		 }
  		 }
	
        // Set the list's click listener
		adapter =new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList);
		
        // The adapter draws each DrawerItem with the custom_drawer_item layout.
        mDrawerList.setAdapter(adapter);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.drawer_list_footer, null, false);
        
        // The footer is inflated without a parent and added below the category rows.
        mDrawerList.addFooterView(footer);
        
        // Row taps go to DrawerItemClickListener, which turns the visible label back into a
        // category key.
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        
        // Toolbar code //
        
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		
		// A malformed colour array throws from parseInt; the catch keeps the toolbar's default
		// colours and creation continues.
		try
		{
			toolbar.setBackgroundColor(Color.rgb(Integer.parseInt(primaryColor[0]), Integer.parseInt(primaryColor[1]), Integer.parseInt(primaryColor[2])));
			toolbar.setTitleTextColor(Color.rgb(Integer.parseInt(secondaryColor[0]), Integer.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2])));
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Setting toolbar as the ActionBar with setSupportActionBar() call
		if (toolbar != null) 
		{
			// Makes the toolbar the support action bar, so the options menu and the drawer toggle
			// attach to it.
			setSupportActionBar(toolbar);
		}
		
		// Passing the toolbar lets the toggle drive its navigation icon. Opening or closing the
		// drawer invalidates the menu so it is built again.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,toolbar, R.string.drawer_open, R.string.drawer_close) 
		{
			@Override
			public void onDrawerClosed(View view) 
			{
				
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerOpened(View drawerView) 
			{
				 invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}
		};
		
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// The drawer toggle sees each menu click first. Wishlist and cart both open ProductCart
		// and differ only in the "bag_mode" extra.
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() 
		{
			@Override
			public boolean onMenuItemClick(MenuItem item) 
			{
				// Handle item selection
				if (!mDrawerToggle.onOptionsItemSelected( item )) 
				{
					switch (item.getItemId()) 
					{
					case R.id.menu_wishlist:
						bagMode = "wishlist";
						intent = new Intent(MainActivity.this,ProductCart.class);
						intent.putExtra("bag_mode", bagMode);
						startActivity(intent);
						break;
					case R.id.menu_cart:
						bagMode = "cart";
						intent = new Intent( MainActivity.this,ProductCart.class);
						intent.putExtra("bag_mode", bagMode);
						startActivity(intent);
						break;
					}
				}
				// Every click counts as handled, including ids that match neither case.
				return true;      // return true if the event consumed here, or false if not
			}
		});
		
		
		circularImageView = (CircularImageView)findViewById(R.id.userProfileImage);
        tvUserFullname = ( TextView ) findViewById( R.id.userProfileFullname );
        tvUserEmail = (TextView) findViewById(R.id.userProfileEmail );
		 
		// Name and email fill in only when logged in; otherwise the layout's own text stays.
		if(SingletonClass.loginFlag.equals("1"))
		{
			tvUserFullname.setText(SingletonClass.getinstance().getBannerName());
			tvUserEmail.setText(SingletonClass.getinstance().getuEmail());
		}
        // Inflate a menu to be displayed in the toolbar
        toolbar.inflateMenu(R.menu.main);
        
        // Notification data arrives as intent extras; any of them may be null on a normal launch.
        Intent i = getIntent();
        noti_mode = i.getStringExtra( "noti_mode" );
        noti_msg = i.getStringExtra( "noti_msg" );
        noti_mcid = i.getStringExtra( "noti_mcid" );
        notiMode = i.getStringExtra("mode");
        	
        Log.i("In MainActivity", "Mode :: "+ noti_mode);
        Log.i("In MainActivity", "Message :: "+ noti_msg);
        Log.i("In MainActivity", "mcid :: "+ noti_mcid);
          
          // "msg" shows a plain message dialog coloured with the tertiary and secondary colours;
          // OK only closes it.
          if(noti_mode != null && noti_mode.equals("msg"))
          {
          // The dialog field is shared with the "myC" branch, which stores its AlertDialog there.
          dialog = new Dialog( this );
     	  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     	  dialog.setContentView(R.layout.notification_alert);

     	  TextView text = (TextView) dialog.findViewById( R.id.tvNotiTitle );
     	  text.setBackgroundColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
     	  text.setTextColor(Color.rgb(Integer.parseInt(secondaryColor[0]), Integer.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2])));
     	  text.setText("NOTIFICATION");
     	  
     	  TextView text1 = (TextView) dialog.findViewById( R.id.tvNotiMsg );
     	  text1.setText(noti_msg);

     	  Button dialogOk = (Button)dialog.findViewById(R.id.btnNoti);
     	  dialogOk.setText("OK");
     	  dialogOk.setBackgroundColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
     	  
     	  dialogOk.setOnClickListener(new OnClickListener() 
     	  {
  			@Override
  			public void onClick(View v) 
  			{
  				dialog.dismiss();
  			}
     	  });
     	  
     	  dialog.show();
          }
          else if(noti_mode != null && noti_mode.equals("myC"))
          {
        	 // Open the catalogue from the notification, or ask for login first
        	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	    builder.setTitle("NOTIFICATION");
        	    builder.setMessage(noti_msg );
        	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
        	    {
        	    	@Override
        	        public void onClick(DialogInterface dialog, int id) 
        	    	{
        	   		 // Logged in: counts the catalogue's products and opens ProductView. Otherwise
        	   		 // it opens Login with "noti_catalogue" mode and passes the catalogue id
        	   		 // along.
        	   		 if ( SingletonClass.loginFlag.equals("1") )
        	   		 {
        	   			 catMode = "mycatalogue";
        	   			 FetchProCountTask AFetchProCount = new FetchProCountTask();
      					 AFetchProCount.execute((Void[])null);
        	   		 }
        	   		 else
        	   		 {
        	   			Intent i = new Intent( MainActivity.this, Login.class);
        	   			i.putExtra("login_mode", "noti_catalogue");
        	   			i.putExtra("myC_id", noti_mcid );
  						startActivity(i);
        	   		 }
        	    	}
        	    });

        	    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() 
        	    {
        	        public void onClick(DialogInterface dialog, int id) 
        	        {
        	            dialog.dismiss();
        	        }
        	    });

        	    // The field now holds this AlertDialog; the CANCEL handler dismisses through its
        	    // own parameter.
        	    dialog = builder.create();
        	    dialog.show();
          }
          
    	   // A fresh Bundle for HomeFragment's arguments; SelectItem replaces this field with its
    	   // own.
    	   args = new Bundle();
    	   
    	  // Only a launch carrying the "loginActivity" extra checks the device for GCM support and
    	  // registers mHandleMessageReceiver for CommonUtilities.DISPLAY_MESSAGE_ACTION.
    	  if(getIntent().getStringExtra( "loginActivity" ) != null)
    	  {
    		  mode = getIntent().getStringExtra( "loginActivity" );
    		
    		  GCMRegistrar.checkDevice(this);
    		  registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
    	  }
    	  
    	  // The "mode" extra "noti_catalogue" opens the catalogue directly, with no confirmation
    	  // dialog.
    	  if (notiMode != null && notiMode.equals("noti_catalogue")) 
      	  {
    		  catMode = "mycatalogue";
    		  FetchProCountTask AFetchProCount = new FetchProCountTask();
    		  AFetchProCount.execute((Void[]) null);
    	  }
    	  
    	frgManager = getSupportFragmentManager();
		
    	 // Null only on first creation. On recreation the fragment manager restores the earlier
    	 // fragments itself, so HomeFragment is installed only the first time.
    	 if (savedInstanceState == null) 
    	 {
    		 fragment= new HomeFragment();
         	    frgTransaction = frgManager.beginTransaction();
         	    // Passes the login marker ("0" unless "loginActivity" set it) to HomeFragment.
         	    args.putString("visibilityMode", mode);
         	    fragment.setArguments(args);
         	    frgTransaction.replace(R.id.content_frame, fragment);
         	    frgTransaction.commit();
         	   
      	 }

    	// OnBackStack Change Listener
		frgManager.addOnBackStackChangedListener(this);
		
		// Fetch cart/wishlist count
		FetchCountTask task = new FetchCountTask();
		// First badge fetch; onResume starts another, so the count refreshes each time the screen
		// returns.
		task.execute();

		/* Toolbar drawer button */
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			private TextView text;

			// While any subcategory fragment is stacked, the button pops one level, using the
			// depth that onBackStackChanged saved. At the root it toggles the drawer.
			@Override
			public void onClick(View v) {
				// Up navigation
				if (SingletonClass.getinstance().backStackCount != 0
						&& SingletonClass.getinstance().backStackCount > 0)
					frgManager.popBackStack();
				else if (mDrawerLayout.isDrawerOpen(drawerll)) {
					mDrawerLayout.closeDrawer(drawerll);
				} else {
					mDrawerLayout.openDrawer(drawerll);
				}
			}
		});
		
		
		
		 LinearLayout layout = (LinearLayout)findViewById(R.id.drawer); //the ListView parent 

		/* TextViews in Sidebar :: */
    	companyHeader = (TextView) findViewById( R.id.companyDetailsHeader );
    	companyAbout = (TextView) findViewById( R.id.companyAboutUs );
    	companyContact = (TextView) findViewById( R.id.companyContactUs );
    	call_usHeader = (TextView) findViewById( R.id.tvCallUs );
    	call_us = (TextView) findViewById( R.id.tvCallUsAmit );
    	myAccHeader = (TextView) findViewById( R.id.myAccHeader );
    	myAccLogin = (TextView) findViewById( R.id.myAccLogin );
    	myAccChangePass = (TextView) findViewById( R.id.myAccChangePass );
    	myAccLogout = (TextView) findViewById( R.id.myAccLogout );
    	
    	jewelleryCollection = (TextView) findViewById( R.id.jeweleryCollection );  // same as company details text view
    	myCatalogueHeader = (TextView) findViewById( R.id.myCatalogueHeader );
    	myCatalogue = (TextView) findViewById( R.id.myCatalogue );
    	
    	// These rows start visible; SelectItem hides them and a return to the root shows them
    	// again.
    	companyHeader.setVisibility(View.VISIBLE);
    	companyContact.setVisibility(View.VISIBLE);
    	call_us.setVisibility(View.VISIBLE);
    	myAccHeader.setVisibility(View.VISIBLE);
    	
    	// Header colours and the call icon tint share one try, so a bad tertiary colour leaves
    	// every item in it at its default.
    	try
    	{		
    				jewelleryCollection.setTextColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
    		    	myCatalogueHeader.setTextColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
    				companyHeader.setTextColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
    				myAccHeader.setTextColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
    		    	
    		    	Drawable img = getResources().getDrawable( R.drawable.ic_contact );
    		    	// SRC_ATOP paints the tertiary colour over the icon's opaque pixels, tinting
    		    	// it.
    		    	img.setColorFilter(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])), PorterDuff.Mode.SRC_ATOP);
    		    	img.setBounds( 0, 0, 60, 60 );
    		    	call_us.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null );
    		    	 
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	/* Check for user state :: Login or Logout & hide or show menu items accordingly :: */
    	// Logged-in users see My Catalogue, Change Password and Logout. Otherwise only Login is
    	// shown.
    	if(SingletonClass.loginFlag.equals("1"))
    	{
    		// Login :: MyAccount Tabs will be visible
    		myCatalogueHeader.setVisibility(View.VISIBLE);
    		myCatalogue.setVisibility(View.VISIBLE);
    		myAccChangePass.setVisibility(View.VISIBLE);
    		myAccLogout.setVisibility(View.VISIBLE);
    		myAccLogin.setVisibility(View.GONE);
    	}
    	else
    	{
    		// Default :: MyAccount tabs hidden
    		myCatalogueHeader.setVisibility(View.GONE);
    		myCatalogue.setVisibility(View.GONE);
    		myAccChangePass.setVisibility(View.GONE);
    		myAccLogout.setVisibility(View.GONE);
    		myAccLogin.setVisibility(View.VISIBLE);
    	}
    	
    	// The sidebar rows each start one screen; they keep these listeners while hidden.
    	myCatalogue.setOnClickListener(new OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent( MainActivity.this, MyCatalogue.class);
				startActivity(intent);
			}
		});
    	
    	companyAbout.setOnClickListener(new OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent( MainActivity.this, AboutUs.class);
				startActivity(intent);
			}
		});
    	
    	companyContact.setOnClickListener(new OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent( MainActivity.this, ContactUs.class);
				startActivity(intent);
			}
		});
    	
    	call_us.setOnClickListener(new OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// ACTION_DIAL opens the dialer with the number filled in and leaves the call to
				// the user.
				intent.setData(Uri.parse("tel:" + SingletonClass.getinstance().comany_tele));
				startActivity(intent);
			}
		});
    	
    	myAccLogin.setOnClickListener(new OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				// Same steps as the logout row: with the flag at "1" this logs out, otherwise it
				// opens Login.
				if ( SingletonClass.loginFlag.equals("1") ) 
				{
					// After logout scenario
					SplashActivity splashAct = new SplashActivity();
					// The SplashActivity instance is built only to read its user field for the
					// log.
					Log.i("SharedPref editor" ,splashAct.user+"Kestrel User");
					// After Logout doing 0 in editor
					// Share preferences code
					pref = getSharedPreferences( PREF_NAME, PRIVATE_MODE);
					editor = pref.edit();

					if (editor != null) 
					{
						// Writes "0" under KEY_FLAG; the clear() further down then empties the
						// whole file, including that key.
						editor.putString(KEY_FLAG, "0");
						editor.commit();
					}

					// make loginFlag static and Disappeared MyAccount Layout ::
					SingletonClass.loginFlag = "0";
					
					// Removing sharedPreferences user profile
					SingletonClass.getinstance().setUserID(0);
					pref = getSharedPreferences( PREF_NAME, PRIVATE_MODE);
					editor = pref.edit();
					editor.clear().commit();
					
					// Every place that holds login state is reset before SplashActivity starts
					// again: the prefs, SingletonClass.loginFlag, the user id, the email and
					// Login.loginAck.
					Login.loginAck = "0";
					SingletonClass.getinstance().setuEmail("");

					// SplashActivity starts on top of this activity, which is not finished here.
					intent = new Intent( MainActivity.this,SplashActivity.class);
					startActivity(intent);
				}
				else
				{
					intent = new Intent( MainActivity.this, Login.class);
					startActivity(intent);
				}
			}
		});
    	
    	myAccLogout.setOnClickListener(new OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				// With the flag at "1" it clears the preferences and resets
				// SingletonClass.loginFlag, the user id, the email and Login.loginAck, then starts
				// SplashActivity; otherwise it opens Login.
				if ( SingletonClass.loginFlag.equals("1") ) 
				{
					// After logout scenario
					SplashActivity splashAct = new SplashActivity();
					Log.i("SharedPref editor" ,splashAct.user+"Kestrel User");
					// After Logout doing 0 in editor
					// Share preferences code
					pref = getSharedPreferences( PREF_NAME, PRIVATE_MODE);
					editor = pref.edit();

					if (editor != null) 
					{
						editor.putString(KEY_FLAG, "0");
						editor.commit();
					}

					// make loginFlag static and Disappeared MyAccount Layout ::
					SingletonClass.loginFlag = "0";
					
					// Removing sharedPreferences user profile
					SingletonClass.getinstance().setUserID(0);
					pref = getSharedPreferences( PREF_NAME, PRIVATE_MODE);
					editor = pref.edit();
					editor.clear().commit();
					
					Login.loginAck = "0";
					SingletonClass.getinstance().setuEmail("");

					intent = new Intent( MainActivity.this,SplashActivity.class);
					startActivity(intent);
				}
				else
				{
					intent = new Intent( MainActivity.this, Login.class);	
					startActivity(intent);
				}
			}
		});
    	
    	myAccChangePass.setOnClickListener(new OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				// Opens ChangePass with no extras.
				intent = new Intent( MainActivity.this, ChangePass.class);
				startActivity(intent);
			}
		});

    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	// Only "0" gives the default menu; any other flag value, including "1", inflates
    	// main_logout.
    	if(SingletonClass.loginFlag.equals( "0" ) )
    	{
    		// Default Menu
    		// Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.main, menu);
    	}
    	else
    	{
    		// Login :: MyAccLogOut
    		getMenuInflater().inflate(R.menu.main_logout, menu);
    	}
    	
       	// Every item icon is tinted with the secondary colour, so each item in both menus must
       	// have an icon.
       	int color = (Color.rgb(Integer.parseInt(secondaryColor[0]), Integer.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2])));
       	
       	for (int i = 0; i < menu.size(); i++) 
    	{
    	    menu.getItem(i).getIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    	}
       	
    	 // Both menus must contain menu_cart with a LayerDrawable icon for this cast;
    	 // setBadgeCount draws mCartCount on it, which is 0 until FetchCountTask finishes.
    	 MenuItem item = menu.findItem(R.id.menu_cart);
		 LayerDrawable icon = (LayerDrawable) item.getIcon();
		 Utils.setBadgeCount(this, icon, mCartCount);
		 
    	return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
	{
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(drawerll);
		
		// Defers to the default; the menu content itself comes from onCreateOptionsMenu.
		return super.onPrepareOptionsMenu(menu);
	}
    

    /** Shows the subcategories of the selected category, or loads its products when it has none */
    public void SelectItem(String catKey) 
    {
    	// Clears the last fragment choice; the subcategory path builds its own fragment in
    	// addFragWithArray.
    	fragment = null;
		
    	 args = new Bundle();
    	 
    	 Log.d("In MainActivity", "Position :: "+ catKey );

    	 // The sidebar rows are hidden while a category is open; both login branches hide the same
    	 // rows. onBackStackChanged and onResume show them again at depth 0.
    	 companyHeader.setVisibility(View.GONE);
		 companyAbout.setVisibility(View.GONE);
		 companyContact.setVisibility(View.GONE);
		 call_us.setVisibility(View.GONE);
	     myAccHeader.setVisibility(View.GONE);
	     
 		 if ( SingletonClass.loginFlag.equals("1") ) 
 		 {
 			myCatalogueHeader.setVisibility(View.GONE);
 			myCatalogue.setVisibility(View.GONE);
    		myAccChangePass.setVisibility(View.GONE);
    		myAccLogout.setVisibility(View.GONE);
    		myAccLogin.setVisibility(View.GONE);
 		 }
 		 else
 		 {
 			myCatalogueHeader.setVisibility(View.GONE);
    		myCatalogue.setVisibility(View.GONE);
    		myAccChangePass.setVisibility(View.GONE);
    		myAccLogout.setVisibility(View.GONE);
    		myAccLogin.setVisibility(View.GONE);
 		 }
		
		String[] category_names=null;
		 // Replaced on every call, so only the newly chosen category's subcategories remain in it.
		 SingletonClass.subcatHashMap = new HashMap<String, String>();
		 // A positive count on the category's first entry means it has subcategories to list; zero
		 // goes straight to the product count.
		 if(map.get(catKey).get(0).count >0)
		 {
				// Scans every key for the entry whose first category id equals the tapped key; if
				// none matches, category_names stays null.
				for(int i=0; i<map.size();i++)
		    	 {
					int key = Integer.parseInt(catKey);
					Log.i("In MainActivity", "Position Cat_ID :: "+ key);
		    		if (map.get(keys[i]).get(0).id == key )
		    		 {
		    			 JSONArray jSubCategories = new JSONArray();
		    			 
		    			 jSubCategories = map.get(keys[i]).get(0).subcategories;
		    			 Log.e("In MainActivity", "SubcatJSONArray ::" +jSubCategories) ;
		    			 
		    			 // Both arrays get one slot per subcategory; a subcategory whose JSON
		    			 // fails to parse keeps 0 and null in its slot.
		    			 category_names = new String[jSubCategories.length()];
		    			 category_ids = new int[jSubCategories.length()];
		    				
		    				for(int j=0;j<jSubCategories.length();j++)
		    		    	{
		    					JSONObject jobj;
		  							try 
		  							{
		  								jobj = jSubCategories.getJSONObject(j);
		  								
		  								String cat_id = jobj.getString("id");
		  								category_ids[j] = Integer.parseInt(cat_id);
		  								category_names[j] = jobj.getString("cat_name");
		  								
		  								// Each subcategory's own nested subcategories are saved as
		  								// JSON text in the shared SingletonClass.subcatHashMap.
		  								JSONArray jsubSubcat = jobj.getJSONArray("subcategories");
		  								Log.d( "In MainActivity", "JSUBCat :: "+ jsubSubcat.toString()); 
		  								// storing key & value in hashmap
		  								// Keyed by subcategory name, so two subcategories with the
		  								// same name keep only the last one's JSON.
		  								SingletonClass.subcatHashMap.put(category_names[j], jsubSubcat.toString());
		  							}
		  							catch (JSONException e1) {
		  								e1.printStackTrace();
		  							}
		    		    	
		    		    	}
		    				
		    				 Integer.parseInt(keys[i]);

		    		 }
		    	 }
				// logging -- show subcatHashMap key value pair ...
				 Log.i("In MainActivity", "subcatHashMap :: "+ SingletonClass.subcatHashMap );
			 // Pushes the subcategory list onto the back stack, using the arrays built in the loop
			 // above.
			 addFragWithArray(category_ids, category_names);
			 
		 }
		 else
		 {
			 // No subcategories: the product count is fetched in "simple" mode with this key as
			 // catID.
			 catMode = "simple";
			 catID = catKey;
			 // the filter searches the category SingletonClass names, as after a home or subcategory tap
			 SingletonClass.getinstance().catID = Integer.parseInt(catKey);
			 FetchProCountTask AFetchProCount = new FetchProCountTask();
   		 	 AFetchProCount.execute((Void[])null);
		 }
		 
		 // Rebuilds the toolbar menu after the selection.
		 invalidateOptionsMenu();
    }
    
    public void addFragWithArray(int[] category_ids, String[] category_names) 
	{
    	// A new fragment each call. It goes into mainListFrame, not content_frame, so
    	// HomeFragment's container stays in place.
    	subcatFragment = new SubcatFragment();
    	for(String data:category_names)
    	{
    		Log.d(" reci Catname", ""+data);
    	}
   	    frgTransaction = frgManager.beginTransaction();
   	    Bundle bundle = new Bundle();
   	    bundle.putStringArray("subCatNames", category_names);
   	    bundle.putIntArray("subCatIds", category_ids);
   	    subcatFragment.setArguments(bundle);
   	    // ad a back stack with name subcat1
   	    frgTransaction.replace(R.id.mainListFrame, subcatFragment);
   	    // Being on the back stack lets back and the navigation button pop it, which fires
   	    // onBackStackChanged.
   	    frgTransaction.addToBackStack("subcat1");
   	    frgTransaction.commit();
   	    // Runs the commit now instead of later, so the back stack depth is already updated when
   	    // this method returns.
   	    getSupportFragmentManager().executePendingTransactions();
	}
  
    @Override
    public void setTitle(CharSequence title) 
    {
        // Only records the title; super is not called, so the shown title stays the same.
        // setTitle(int) in onBackStackChanged also arrives here.
        mTitle = title;
    }
    
    @Override
	protected void onPostCreate(Bundle savedInstanceState) 
	{
		// The toggle reads the drawer's open state here and sets its icon to match.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// Lets the toggle adjust its icon after a configuration change.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
				 // Every item is reported as handled; only the home id is logged. Toolbar menu
				 // clicks go to the toolbar's own listener.
				 if (item.getItemId() == android.R.id.home) 
				 {
				     // button clicked, log it
				         Log.d("UP Pressed", "asdadadasdad");
				 }
				 return true;
	}
    
    @Override
    public boolean onSupportNavigateUp() {
        Log.wtf("UP Pressed", "asdadadasdad");
        
	    // Calls onBackStackChanged directly so backStackCount and the sidebar are refreshed before
	    // the default up handling.
	    onBackStackChanged();
        return  super.onSupportNavigateUp();
    }
    
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		// Reads the shared category map again when the activity comes back from being stopped.
		map = new TreeMap<String, ArrayList<DatabaseHandler.category>>(SingletonClass.catSubCatMap);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	     
	     // At the root the sidebar rows show again, as in onBackStackChanged; inside a subcategory
	     // they stay hidden.
	     if (SingletonClass.getinstance().backStackCount == 0) 
		 {
    	 companyHeader.setVisibility(View.VISIBLE);
		 companyAbout.setVisibility(View.VISIBLE);
		 companyContact.setVisibility(View.VISIBLE);
		 call_us.setVisibility(View.VISIBLE);
	     myAccHeader.setVisibility(View.VISIBLE);
		
    	if(SingletonClass.loginFlag.equals("1"))
    	{
    		// Login :: MyAccount Tabs will be visible
    		myCatalogueHeader.setVisibility(View.VISIBLE);
    		myCatalogue.setVisibility(View.VISIBLE);
    		myAccChangePass.setVisibility(View.VISIBLE);
    		myAccLogout.setVisibility(View.VISIBLE);
    		myAccLogin.setVisibility(View.GONE);
    		
    		 // Logged-in users get MyService started again and a status check run through net's
    		 // CheckStatus task.
    		 intent = new Intent( this, MyService.class);
             startService(intent);
             net.new CheckStatus().execute();
    	}
    	else
    	{
    		// Default :: MyAccount tabs hidden
    		myCatalogueHeader.setVisibility(View.GONE);
    		myCatalogue.setVisibility(View.GONE);
    		myAccChangePass.setVisibility(View.GONE);
    		myAccLogout.setVisibility(View.GONE);
    		myAccLogin.setVisibility(View.VISIBLE);
    	}
    	
		}
	     
	     // Refreshes the badge on every resume; SERIAL_EXECUTOR runs it one at a time behind other
	     // serial tasks.
	     FetchCountTask task = new FetchCountTask();
		     task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		 // Stops the service started in onCreate and onResume.
		 stopService(new Intent(this, MyService.class));
		 // a task still running would dismiss pdg after this window is gone (rotation), which throws
		 if (pdg != null)
			 pdg.dismiss();
	}

	/**
	 * Latest cart count from FetchCountTask; onCreateOptionsMenu shows it on the cart icon.
	 */
	private int mCartCount;
	/**
	 * Registered only on a "loginActivity" launch, for CommonUtilities.DISPLAY_MESSAGE_ACTION.
	 */
	private BroadcastReceiver mHandleMessageReceiver;
	
	private void updateNotificationsBadge(int count) 
	{
		// The count is saved before invalidating so the rebuilt menu reads the new value.
		mCartCount = count;
		// force the ActionBar to relayout its MenuItems.
		// onCreateOptionsMenu(Menu) will be called again.
		 invalidateOptionsMenu(); 
	}
	
	/* When We can removing a item from the fragment's back stack using  popBackStack(),  but onBackPressed()
     there is no callback for removed item on Fragment by the fragmentManager */
    @Override
	public void onBackStackChanged() {

		// Copies the fragment manager's depth into the singleton, where the navigation button and
		// onResume read it.
		SingletonClass.getinstance().backStackCount = frgManager
				.getBackStackEntryCount();

		Log.d("BackStackCount",
				"" + SingletonClass.getinstance().backStackCount);

		// Only a return to the root (depth 0) restores the sidebar; deeper pushes and pops change
		// nothing else.
		if (SingletonClass.getinstance().backStackCount == 0) {
			// Setup your views visibility here
			if (SingletonClass.getinstance().backStackCount == 0) {
				companyHeader.setVisibility(View.VISIBLE);
				companyAbout.setVisibility(View.VISIBLE);
				companyContact.setVisibility(View.VISIBLE);
				call_us.setVisibility(View.VISIBLE);
				myAccHeader.setVisibility(View.VISIBLE);

				if (SingletonClass.loginFlag.equals("1")) {
					// Login :: MyAccount Tabs will be visible
					myCatalogueHeader.setVisibility(View.VISIBLE);
					myCatalogue.setVisibility(View.VISIBLE);
					myAccChangePass.setVisibility(View.VISIBLE);
					myAccLogout.setVisibility(View.VISIBLE);
					myAccLogin.setVisibility(View.GONE);
				} else {
					// Default :: MyAccount tabs hidden
					myCatalogueHeader.setVisibility(View.GONE);
					myCatalogue.setVisibility(View.GONE);
					myAccChangePass.setVisibility(View.GONE);
					myAccLogout.setVisibility(View.GONE);
					myAccLogin.setVisibility(View.VISIBLE);
				}
			}

			// Goes through the setTitle override, which only stores mTitle.
			setTitle(R.string.app_name);
			invalidateOptionsMenu();
			// Closes and then opens, so the drawer is always left open after returning to the
			// root.
			mDrawerLayout.closeDrawer(drawerll);
			mDrawerLayout.openDrawer(drawerll);
		}
	}
    
    /*Alert Dialog for Internet Connection & others */
	public void showAlertDialog(Context context, String title, String message,Boolean status) 
	{
		// Built with the caller's context; the title and message come from the arguments.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// Setting Dialog Title
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(message);
		// Setting Icon to Dialog
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		// "Close" dismisses the alert and then ends the whole process with status 1, so the
		// offline alert closes the app.
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				System.exit( 1 );
			}
		});
		// Showing Alert Message
		alertDialog.show();

	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// parent :: ListView::
			drawerItemPostion = position;
			String catKey = "";
			// Reads the label shown in the tapped row, the same "name (shortCode)" text onCreate
			// built.
			tvDrawerList  = (TextView) view.findViewById(R.id.drawer_itemName);
			String drawerItemText = tvDrawerList.getText().toString();

			for (Map.Entry<String, ArrayList<DatabaseHandler.category>> entry : map.entrySet()) 
			{
				// Finds the category by comparing the visible drawer text with the label built in
				// onCreate. If two categories share a label, the last one in key order wins. If
				// none matches, catKey stays empty.
				if ( drawerItemText.equals( entry.getValue().get( 0 ).cat_name + " " +"("+entry.getValue().get(0).shortCode+")") ) 
				{
					catKey = entry.getKey();
				}
			}
			
			// The key is a category id string, or empty when no label matched.
			SelectItem(catKey); //pass id of selected item
		}
	}
}
