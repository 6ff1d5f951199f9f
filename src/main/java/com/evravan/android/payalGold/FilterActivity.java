/*
 * Shows a themed filter screen that hosts FilterFragment in filter_container, with filter bounds
 * kept as fields of the shared SingletonClass instance. On creation it starts FilterParamsAsync,
 * which fetches the server's filter ranges in the background and keeps the first entry in
 * filterRanges. When Apply is tapped, each bound still null in the singleton is filled from
 * filterRanges. FetchProCountTask then sends every bound to the server for a product count and
 * opens ProductView with that count in search mode. Both tasks check connectivity first, and when
 * offline they show a dialog whose Close button ends the process.
 */
package com.evravan.android.payalGold;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evravan.android.payalGold.helpers.FilterProductInfo;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.util.ArrayList;

public class FilterActivity extends ActionBarActivity {
	private Toolbar toolbar;
	private FragmentManager frgManager;

	/**
	 * Created in FetchProCountTask.onPreExecute and dismissed in its onPostExecute; it lives on
	 * the activity so the inner task class can reach it.
	 */
	public ProgressDialog pdg;
	/**
	 * Must be assigned in onCreate before FilterParamsAsync starts, because that task's
	 * doInBackground calls filterParams on it; FetchProCountTask replaces it with a fresh instance
	 * when online.
	 */
	public NetworkCommunication net;
	private FilterParamsAsync filterParams;
	/**
	 * Written on the worker thread of FilterParamsAsync; it stays null when offline, so that task
	 * then returns null.
	 */
	public ArrayList<FilterProductInfo> filterRangesList;
	/**
	 * Set in FilterParamsAsync.onPostExecute when the result list is non-empty. Until then the Apply
	 * handler puts an empty one here, whose null fields leave the unset filter values unbounded.
	 */
	public FilterProductInfo filterRanges;

	// Getting Colors for Themes
	String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
	/**
	 * Like primaryColor, these array references are fetched once, when the activity is
	 * constructed; indices 0, 1 and 2 are parsed as red, green and blue for Color.rgb, and a
	 * non-numeric entry throws NumberFormatException.
	 */
	String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
	String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();
	String[] sideBarBackgroundColor = SingletonClass.getinstance().fetchSideBarBackgroundColor();

	/**
	 * NewApi is suppressed because the status-bar calls are guarded by the SDK_INT check below.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// API 21+ : tint the status bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			window.setStatusBarColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));

		}

		// The layout must be set before findViewById can find the toolbar below.
		setContentView(R.layout.activity_filter);

		// net is created before the task starts, since the task's background work uses it right
		// away.
		net = new NetworkCommunication(FilterActivity.this);
		filterParams = new FilterParamsAsync();
		// With SERIAL_EXECUTOR, a count task queued from Apply waits for this fetch. The Apply
		// handler still reads filterRanges at the moment of the tap, so ranges that are still
		// loading then are not used.
		filterParams.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

		/* Custom ToolBar */

		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar_filterBy);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		// If a color string fails to parse here, the error is only printed and the toolbar keeps
		// its layout colors.
		try {
			toolbar.setBackgroundColor(Color.rgb(Integer.parseInt(primaryColor[0]), Integer.parseInt(primaryColor[1]), Integer.parseInt(primaryColor[2])));
			toolbar.setTitleTextColor(Color.rgb(Integer.parseInt(secondaryColor[0]), Integer.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2])));// secondary
			// Color
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Drawable back = getResources().getDrawable(R.drawable.ic_back);
		int color = Color.rgb(Integer.parseInt(secondaryColor[0]), Integer.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2]));
		// SRC_ATOP paints the color over the icon's opaque pixels only, keeping its shape and
		// transparency.
		back.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationIcon(back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The navigation arrow behaves the same as the device back button.
				FilterActivity.this.onBackPressed();
			}
		});

		/* Condition for tool bar menu action */
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				int id = item.getItemId();

				switch (id) {
				case R.id.menu_filter_cancel:
					// Cancel finishes the screen without touching the singleton, so any bounds
					// already stored there remain for later searches.
					FilterActivity.this.finish();
					break;
				case R.id.menu_filter_apply:

					// Unset filter values fall back to the server's ranges, and stay unset while
					// those are unknown (still loading, or offline)
					if(filterRanges == null){
						filterRanges = new FilterProductInfo();
					}
					// Only null bounds are filled. For example, if net weight min is already 2.5
					// and the max is null, 2.5 is kept and only the max is taken from the server
					// range.
					if(SingletonClass.getinstance().filter_netwt_min == null){
						SingletonClass.getinstance().filter_netwt_min = filterRanges.net_wt_min;
					}
					if(SingletonClass.getinstance().filter_netwt_max == null){
						SingletonClass.getinstance().filter_netwt_max = filterRanges.net_wt_max;
					}
					if(SingletonClass.getinstance().filter_grosswt_min == null){
						SingletonClass.getinstance().filter_grosswt_min = filterRanges.gross_wt_min;
					}
					if(SingletonClass.getinstance().filter_grosswt_max == null){
						SingletonClass.getinstance().filter_grosswt_max = filterRanges.gross_wt_max;
					}
					if(SingletonClass.getinstance().filter_diaCts_min == null){
						SingletonClass.getinstance().filter_diaCts_min = filterRanges.diamond_carat_min;
					}
					if(SingletonClass.getinstance().filter_diaCts_max == null){
						SingletonClass.getinstance().filter_diaCts_max = filterRanges.diamond_carat_max;
					}
					if(SingletonClass.getinstance().filter_diawt_min == null){
						SingletonClass.getinstance().filter_diawt_min = filterRanges.diamond_weight_min;
					}
					if(SingletonClass.getinstance().filter_diawt_max == null){
						SingletonClass.getinstance().filter_diawt_max = filterRanges.diamond_weight_max;
					}
					if(SingletonClass.getinstance().filter_diaAmt_min == null){
						SingletonClass.getinstance().filter_diaAmt_min = filterRanges.diamond_amount_min;
					}
					if(SingletonClass.getinstance().filter_diaAmt_max == null){
						SingletonClass.getinstance().filter_diaAmt_max = filterRanges.diamond_amount_max;
					}
					if(SingletonClass.getinstance().filter_stoneCts_min == null){
						SingletonClass.getinstance().filter_stoneCts_min = filterRanges.stone_carat_min;
					}
					if(SingletonClass.getinstance().filter_stoneCts_max == null){
						SingletonClass.getinstance().filter_stoneCts_max = filterRanges.stone_carat_max;
					}
					if(SingletonClass.getinstance().filter_stonewt_min == null){
						SingletonClass.getinstance().filter_stonewt_min = filterRanges.stone_weight_min;
					}
					if(SingletonClass.getinstance().filter_stonewt_max == null){
						SingletonClass.getinstance().filter_stonewt_max = filterRanges.stone_weight_max;
					}
					if(SingletonClass.getinstance().filter_stoneAmt_min == null){
						SingletonClass.getinstance().filter_stoneAmt_min = filterRanges.stone_amount_min;
					}
					if(SingletonClass.getinstance().filter_StoneAmt_max == null){
						SingletonClass.getinstance().filter_StoneAmt_max = filterRanges.stone_amount_max;
					}
					if(SingletonClass.getinstance().filter_size_min == null){
						SingletonClass.getinstance().filter_size_min = filterRanges.size_min;
					}
					if(SingletonClass.getinstance().filter_size_max == null){
						SingletonClass.getinstance().filter_size_max = filterRanges.size_max;
					}
					if(SingletonClass.getinstance().filter_pcs_min == null){
						SingletonClass.getinstance().filter_pcs_min = filterRanges.pcs_min;
					}
					if(SingletonClass.getinstance().filter_pcs_max == null){
						SingletonClass.getinstance().filter_pcs_max = filterRanges.pcs_max;
					}
					
					// These logs show each bound pair after filling; a bound still null prints as
					// "null".
					Log.d("Filter Ranges Submit", "Net Wt :: " + SingletonClass.getinstance().filter_netwt_min
							+ " to " + SingletonClass.getinstance().filter_netwt_max);
					
					Log.d("Filter Ranges Submit", "Gross Wt :: "
							+ SingletonClass.getinstance().filter_grosswt_min + " to "
							+ SingletonClass.getinstance().filter_grosswt_max);
					
					Log.d("Filter Ranges Submit", "Dia Cts :: "
							+ SingletonClass.getinstance().filter_diaCts_min + " to "
							+ SingletonClass.getinstance().filter_diaCts_max);
					
					Log.d("Filter Ranges Submit", "Dia Wt :: "
							+ SingletonClass.getinstance().filter_diawt_min + " to "
							+ SingletonClass.getinstance().filter_diawt_max);
					
					Log.d("Filter Ranges Submit", "Dia Amt :: "
							+ SingletonClass.getinstance().filter_diaAmt_min+ " to "
							+ SingletonClass.getinstance().filter_diaAmt_max);
					
					Log.d("Filter Ranges Submit", "Stone Cts :: "
							+ SingletonClass.getinstance().filter_stoneCts_min
							+ " to " + SingletonClass.getinstance().filter_stoneCts_max);
					
					Log.d("Filter Ranges Submit", "Stone Wt :: "
							+ SingletonClass.getinstance().filter_stonewt_min + " to "
							+ SingletonClass.getinstance().filter_stonewt_max);
					
					Log.d("Filter Ranges Submit", "Stone Amt :: "
							+ SingletonClass.getinstance().filter_stoneAmt_min + " to "
							+ SingletonClass.getinstance().filter_StoneAmt_max);
					
					Log.d("Filter Ranges Submit", "Sizes :: "
							+ SingletonClass.getinstance().filter_size_min + " to "
							+ SingletonClass.getinstance().filter_size_max);
					
					Log.d("Filter Ranges Submit", "Pcs :: " + SingletonClass.getinstance().filter_pcs_min
							+ " to " + SingletonClass.getinstance().filter_pcs_max);

					// A new task is built on every tap because an AsyncTask instance can be
					// executed only once.
					FetchProCountTask FetchProductCount = new FetchProCountTask();
					FetchProductCount
							.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

					break;
				default:
					break;
				}
				// Returning true marks every click as handled here, including ids that fall to
				// default.
				return true;
			}
		});

		Fragment filter = new FilterFragment();
		frgManager = getFragmentManager();
		// On recreation the fragment manager restores the existing "filter" fragment, so replacing
		// only on first creation avoids building a second copy of the screen.
		if (savedInstanceState == null) {
			frgManager.beginTransaction().replace(R.id.filter_container, filter, "filter").commit();
		}
	}

	/**
	 * Fetch Product Counts As Per Filter Parameters
	 * 
	 */
	class FetchProCountTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Built in onPostExecute to carry the count and mode to ProductView.
		 */
		private Intent intent;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the user cannot dismiss it while the count request is running.
			pdg = ProgressDialog.show(FilterActivity.this, "", "Loading...");
			pdg.setCancelable(false);
		}

		@Override
		protected Integer doInBackground(Void... params) {

			// Sent as the mode of the count request; onPostExecute passes the same "search" value
			// to ProductView as matrix_mode.
			String catMode = "search";

			// Filter Ids from SingletonClass
			int fCat_id = SingletonClass.getinstance().catID;

			// Check for internet connections - popup message
			ConnectionDetector cd = new ConnectionDetector(FilterActivity.this);
			cd.isConnectingToInternet();
			// The fetch below runs only with a connection; offline there is no count.
			if (!cd.isConnectingToInternet()) {

				// Dialogs must be shown on the UI thread, so the alert is posted from the worker
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showAlertDialog(FilterActivity.this, "Internet Connection", "You dont have internet connection", true);
					}
				});
				// A null result tells onPostExecute to skip opening ProductView.
				return null;
			} else {
				net = new NetworkCommunication(FilterActivity.this);
			}
			// Arguments go in a fixed order: mode, category id, a null, then min and max pairs for
			// net weight, gross weight, diamond carats, diamond weight, diamond amount, stone
			// carats, stone weight, stone amount, size and pieces, and finally an empty string.
			// The returned value becomes the count passed to onPostExecute.
			return net.fetchProductCount(catMode, fCat_id, null,
					SingletonClass.getinstance().filter_netwt_min,
					SingletonClass.getinstance().filter_netwt_max,
					SingletonClass.getinstance().filter_grosswt_min,
					SingletonClass.getinstance().filter_grosswt_max,
					SingletonClass.getinstance().filter_diaCts_min,
					SingletonClass.getinstance().filter_diaCts_max,
					SingletonClass.getinstance().filter_diawt_min,
					SingletonClass.getinstance().filter_diawt_max,
					SingletonClass.getinstance().filter_diaAmt_min,
					SingletonClass.getinstance().filter_diaAmt_max,
					SingletonClass.getinstance().filter_stoneCts_min,
					SingletonClass.getinstance().filter_stoneCts_max,
					SingletonClass.getinstance().filter_stonewt_min,
					SingletonClass.getinstance().filter_stonewt_max,
					SingletonClass.getinstance().filter_stoneAmt_min,
					SingletonClass.getinstance().filter_StoneAmt_max,
					SingletonClass.getinstance().filter_size_min, 
					SingletonClass.getinstance().filter_size_max,
					SingletonClass.getinstance().filter_pcs_min,
					SingletonClass.getinstance().filter_pcs_max,
					"");
		}

		@Override
		public void onPostExecute(Integer count) {
			Log.d("FetchProductCountTask", "Running");
			// The null check covers a task whose onPreExecute never set pdg, and isShowing avoids
			// dismissing a dialog that is already closed.
			if (pdg != null && pdg.isShowing()) {
				pdg.dismiss();
				pdg.cancel();
			}
			// offline: no count, the connection dialog stays up
			if (count == null)
				return;

			// ProductView receives the count as an Integer extra under product_count, and
			// matrix_mode set to "search".
			intent = new Intent(FilterActivity.this, ProductView.class);
			Log.i("Product Count", "" + count);
			intent.putExtra("product_count", count);
			intent.putExtra("matrix_mode", "search");
			FilterActivity.this.startActivity(intent);
		}
	}

	/********** FILTER Parameters ************/
	public class FilterParamsAsync extends
			AsyncTask<Void, Void, ArrayList<FilterProductInfo>> {

		/**
		 * Sent as the first argument of filterParams; every other criterion in that call is an
		 * empty string, so the request carries no criteria.
		 */
		String filter_mode = "";

		@Override
		protected ArrayList<FilterProductInfo> doInBackground(Void... params) {
			// Check for internet connections - popup message
			ConnectionDetector cd = new ConnectionDetector(FilterActivity.this);
			cd.isConnectingToInternet();
			if (!cd.isConnectingToInternet()) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showAlertDialog(FilterActivity.this, "Internet Connection",
								"You dont have internet connection", true);
					}
				});
			} else {
				filterRangesList = net.filterParams(filter_mode, "", "", "", "", "", "",
						"", "", "", "", "", "", "", "", "", "", "", "", "", "");
			}

			// Returns the field rather than a local value, so an offline run returns null unless a
			// list was stored earlier.
			return filterRangesList;
		}

		@Override
		protected void onPostExecute(final ArrayList<FilterProductInfo> result) {
			super.onPostExecute(result);
			
			
			// Only the first entry of the list is kept as the ranges; a failed fetch gives none.
			if(result != null && !result.isEmpty()){
				// Stored on the main thread; the Apply handler reads it there as well.
				filterRanges = result.get(0);
			}

		}
	}

	/**********
	 * FILTER Parameters ENDS
	 ************/

	/*
	 * OnCreateOptionsMenu & OnOptionsItemSelected
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.filter, menu);
		// Each menu icon is tinted with the secondary color, the same way the back arrow is.
		int color = Color.rgb(Integer.parseInt(secondaryColor[0]), Integer.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2]));
		for (int i = 0; i < menu.size(); i++) {
			Drawable icon = menu.getItem(i).getIcon();
			icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is marked as handled without doing anything.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/** Display alert dialog */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		// The status argument is not read. Both tasks call this method through runOnUiThread,
		// because the dialog is built and shown here.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Set Dialog Title
		alertDialog.setTitle(title);

		// Set Dialog Message
		alertDialog.setMessage(message);

		// Set alert dialog icon
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

		// Set Close Button; closing exits the app
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Exit status 1 ends the whole process, not only this activity, so every
						// open screen goes with it.
						System.exit(1);
					}
				});

		// Show Alert Message
		alertDialog.show();
	}

}
