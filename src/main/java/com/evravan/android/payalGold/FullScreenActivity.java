/*
 * Shows products full screen in a swipeable ViewPager whose pages are FullScreenFragment instances
 * chosen by the "mode" extra. "matrix" and "search" page by position with keywords, "mycatalogue"
 * pages by position with myc_id, and "bag" and "home" show a single item. onCreate reads the
 * extras into fields, colors the toolbar from SingletonClass, and builds the adapter; page counts
 * also come from SingletonClass. Each onResume starts MyService and runs FetchCartCountTask, whose
 * count flows through updateNotificationsBadge into a menu rebuild that draws the cart badge.
 * Toolbar menu items open ProductCart in wishlist or cart mode.
 */
package com.evravan.android.payalGold;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evravan.android.payalGold.helpers.DetailProductInfo;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.helpers.Utils;
import com.evravan.android.payalGold.net.NetworkCommunication;

public class FullScreenActivity extends ActionBarActivity {

	private String mode;
	DetailProductInfo dInfo;
	GestureDetector gestureDetector;
	DetailProductInfo detailInfo;

	Typeface fontAwesome;
	private int page;
	private MyFragmentPagerAdapter mMyFragmentPagerAdapter;
	private ViewPager mViewPager ;
	private String rTable;
	private int myc_id;
	private int sortMode;
	private String keywords;
	private String itemId;
	private String cartId;
	private String bagMode;
	private String homeId;
	private String homeCat;
	/**
	 * Last cart count fetched by FetchCartCountTask; the int default of 0 holds until the first
	 * fetch finishes.
	 */
	private int mCartCount;
	private Intent intent;


	public String table_name;
	public LayoutInflater inflater;
	public String Server = "http://cdn.catalog.example/";
	/**
	 * Evaluated once when the activity object is created, so assigning Server later leaves
	 * ImageServer unchanged.
	 */
	public String ImageServer = Server+"public/item_img/";
	public NetworkCommunication net;
	public ProgressDialog pdg;

	private Toolbar toolbar;
	String completeSet="1";
	String set1= "1";
	String set2= "1";
	/**
	 * Each array holds three decimal strings used as red, green and blue, for example
	 * {"255","255","255"} gives white.
	 */
	String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
	String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
	String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();
	String[] sideBarBackgroundColor = SingletonClass.getinstance().fetchSideBarBackgroundColor();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
		{

			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
		}
		setContentView(R.layout.activity_full_screen);
		toolbar = (Toolbar)findViewById(R.id.my_awesome_toolbarFullScreen);
		try {
			// A malformed color string throws NumberFormatException here and is caught, leaving
			// the toolbar's default colors in place.
			toolbar.setBackgroundColor(Color.rgb(Integer.parseInt(primaryColor[0]), Integer.parseInt(primaryColor[1]), Integer.parseInt(primaryColor[2])));
			toolbar.setTitleTextColor(Color.rgb(Integer.parseInt(secondaryColor[0]), Integer.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2])));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (toolbar != null)
		{
			setSupportActionBar(toolbar);
		}
		// SRC_ATOP keeps the back icon's shape and paints it entirely in the secondary color.
		Drawable back = getResources().getDrawable(R.drawable.ic_back);
		int color = Color.rgb(Integer.parseInt(secondaryColor[0]), Integer.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2]));
		back.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationIcon(back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Menu clicks are handled by this toolbar listener; onOptionsItemSelected just defers to
		// the superclass.
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Handle the menu item
				switch(item.getItemId()) {

				case R.id.menu_wishlist:
					bagMode = "wishlist";
					intent = new Intent(FullScreenActivity.this,ProductCart.class);
					intent.putExtra("bag_mode", bagMode);
					startActivity(intent);
					break;

				case R.id.menu_cart:
					bagMode = "cart";
					intent = new Intent(FullScreenActivity.this,ProductCart.class);
					intent.putExtra("bag_mode", bagMode);
					// Passes the last fetched count, which is still 0 if FetchCartCountTask has
					// not yet returned.
					intent.putExtra("product_count", mCartCount);
					startActivity(intent);
					break;

				default:
					break;
				}
				return true;
			}
		});

		Intent rIntent = getIntent();
		mode = rIntent.getStringExtra("mode");
		sortMode = rIntent.getIntExtra("sortMode", 0);
		// -1 marks a missing "page" extra; the value becomes the pager's starting item below.
		page = rIntent.getIntExtra("page", -1);
		Log.d("In FullScreen Activity","Page :: "+ page);
		keywords = rIntent.getStringExtra("keywords");
		Log.d("In FullScreen Activity","Keywords :: "+ keywords);
		itemId = rIntent.getStringExtra("itemId");	
		Log.d("In FullScreen Activity","Item ID :: "+ itemId);


		// mode must be present because equals is called on it directly, and it decides which
		// further extras are read; "matrix" needs nothing beyond sortMode, page, keywords and
		// itemId read above.
		if(mode.equals("bag"))
		{
			rTable = rIntent.getStringExtra("table");
			Log.d("In FullScreen Activity","Table :: "+ rTable);
			cartId = rIntent.getStringExtra("cartId");	
			Log.d("In FullScreen Activity","Cart ID :: "+ cartId);
		}
		else if(mode.equals("mycatalogue"))
		{
			myc_id = rIntent.getIntExtra("myc_id", -1);
			Log.d("In FullScreen Activity","myc_Id :: "+ myc_id);
		}
		else if(mode.equals("home"))
		{
			homeId = rIntent.getStringExtra("itemid");
			Log.d("In FullScreen Activity","itemid :: "+ homeId);
			homeCat = rIntent.getStringExtra("category");
			Log.d("In FullScreen Activity","category :: "+ homeCat);
		}
		else if(mode.equals("search"))
		{
			Log.d("In FullScreen Activity","Mode :: "+ mode);
		}

		mViewPager = (ViewPager) findViewById(R.id.fullscreen_viewPager);
		// The adapter takes copies of most extras, but it reads mode, itemId and cartId straight
		// from the activity's fields.
		mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				sortMode, page, rTable, myc_id, keywords, homeId, homeCat);
		mViewPager.setAdapter(mMyFragmentPagerAdapter);

		// Keeps one page on each side of the visible one alive, so a neighbour is already built
		// when the user swipes.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setCurrentItem(page);


		net = new NetworkCommunication(FullScreenActivity.this);

		
	}


	private class MyFragmentPagerAdapter extends FragmentPagerAdapter
	{
		private int page;
		private int sortmode;
		private  String keywords;
		private int myc_id;
		private  String table;
		private String homeId;
		private String homeCat;
		public MyFragmentPagerAdapter(FragmentManager fm ,int sortMode,
				int page, String rTable, int myc_id, String keywords, String homeId, String homeCat)
		{
			super(fm);
			this.sortmode = sortMode;
			this.page = page;
			this.table = rTable;
			this.myc_id = myc_id;
			this.keywords = keywords;
			this.homeId = homeId;
			this.homeCat = homeCat;
			Log.d("In Adapter", "page :: "+ page);
			Log.d("In Adapter", "mode :: "+ mode);
			Log.d("In Adapter", "Keywords :: "+ keywords);
			Log.d("In Adapter", "Home Id :: "+ homeId);
			Log.d("In Adapter", "category :: "+ homeCat);
		}

		@Override
		public Fragment getItem(int position) {
			FullScreenFragment fragment = null;

			// The pager calls this for each position it needs; position matters only in the list
			// modes, since "bag" and "home" build the same single item whatever the position.
			if(mode.equals("matrix"))
			{
				Log.d("In FullScreenActivity","mode :: matrix");
				fragment = new FullScreenFragment(FullScreenActivity.this, mode, sortmode, position, keywords);
			}
			
			else if(mode.equals("bag"))
			{

				Log.d("In FullScreenActivity","mode :: bag");
				fragment = new FullScreenFragment(FullScreenActivity.this, mode, sortmode,
						itemId, cartId, table);
				
			}
			else if(mode.equals("mycatalogue"))
			{
				Log.d("In FullScreenActivity","mode :: mycatalogue");
				fragment = new FullScreenFragment(FullScreenActivity.this, mode, sortmode, position, myc_id);
			}
			else if(mode.equals("home"))
			{
				Log.d("In FullScreenActivity","mode :: home");
				fragment = new FullScreenFragment(FullScreenActivity.this, mode,
						sortmode, homeId, homeCat);
			}
			else if(mode.equals("search"))
			{
				Log.d("In FullScreenActivity","mode :: search");
				fragment = new FullScreenFragment(FullScreenActivity.this, mode,
						sortmode, position, keywords);
			}
			else
				Log.d("In FullScreenActivity","mode :: "+ mode);
			return fragment;
		}

		@Override
		public int getCount() {
			// Must agree with getItem: "bag" and "home" have one page, and the list modes use the
			// size kept in SingletonClass, so 20 products give positions 0 to 19.
			int count = -1;

			if(mode.equals("matrix"))
			{
				count = SingletonClass.getProductCount() ;
			}
			else if(mode.equals("bag"))
			{
				count = 1;
			}
			else if(mode.equals("mycatalogue"))
			{
				count = SingletonClass.getinstance().mcCount;
			}
			else if(mode.equals("home"))
			{
				count = 1;
			}
			else if(mode.equals("search"))
			{
				count = SingletonClass.getProductCount();
			}

			return count;
		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// The cast requires the cart icon to be a LayerDrawable; Utils.setBadgeCount draws
		// mCartCount onto it each time the menu is rebuilt.
		Utils.setBadgeCount(this, (LayerDrawable) menu.findItem(R.id.menu_cart).getIcon(), mCartCount);
		return true;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the badge is refreshed after coming back from
		// ProductCart.
		intent = new Intent(FullScreenActivity.this,MyService.class);
		startService(intent);
		new FetchCartCountTask().execute();

	}

	public class FetchCartCountTask extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected Integer doInBackground(Void... params) {
			
			net = new NetworkCommunication(FullScreenActivity.this);
			// Written off the main thread and also returned; onPostExecute hands the same value to
			// updateNotificationsBadge on the main thread.
			mCartCount = net.fetchCWCount("temp_cart");
			Log.i("Fetch Count AsyncTask", ""+mCartCount);
			return mCartCount;
		}
		
		@Override
		public void onPostExecute(Integer count)
		{
			Log.d("FetchCartCount ProductTask", "Running");
			updateNotificationsBadge(count);
		}
	}
	public void updateNotificationsBadge(int count) {
		// Stored first because the rebuilt menu reads mCartCount, not this argument.
		mCartCount = count;
		// force the ActionBar to relayout its MenuItems. 
		// onCreateOptionsMenu(Menu) will be called again.
		invalidateOptionsMenu();
	}

	@Override
	protected void onStop ()
	{
		super.onStop();
		// Dismissing on stop keeps a progress dialog from staying attached to an activity the user
		// can no longer see.
		if(pdg!=null && pdg.isShowing())
		{
			pdg.dismiss();
			pdg.cancel();
		}
	}
	/**
	 * Function to display simple Alert Dialog; closing it exits the app
	 * @param context - context used to build the dialog
	 * @param title - alert dialog title
	 * @param message - alert message
	 * @param status - unused
	 * */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		// Only a negative Close button is set, so the app cannot be used further once this alert
		// appears.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				System.exit(1);
			}
		});
		alertDialog.show();
	}

}
