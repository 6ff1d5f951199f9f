/*
 * Shows the user's cart or wishlist, chosen by the "bag_mode" extra, and lets the user delete,
 * move or order its products through NetworkCommunication calls. onCreate themes the window and
 * toolbar and maps the mode to the table name "temp_cart" or "temp_wishlist". It then starts
 * FetchCWCountTask, whose onPostExecute starts FetchCWListTask to load the rows and build the
 * CustomProductCart adapter. Toolbar actions check the count in mCWCount, then run FlushCWList,
 * TransferAllTask or FinalOrderTask; FlushCWList always refetches afterwards, the other two only
 * on a "1" reply. All tasks run on AsyncTask.SERIAL_EXECUTOR, one at a time in submission order,
 * and share pdg, table_name, productList and keySetIndexes.
 */
package com.evravan.android.payalGold;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evravan.android.payalGold.adapters.CustomProductCart;
import com.evravan.android.payalGold.helpers.CompatibilityUtil;
import com.evravan.android.payalGold.helpers.OrderProductInfo;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.helpers.SwipeDismissListViewTouchListener;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ProductCart extends ActionBarActivity {

	private CharSequence mTitle;
	FragmentManager frgManager;
	Fragment fragment;
	FragmentTransaction frgTransaction;
	private CustomProductCart adapter;
	private ListView cartList;
	/**
	 * Read from the "bag_mode" extra; "cart" or "wishlist", in any case, selects behaviour
	 * throughout, and any other value leaves table_name unset.
	 */
	private String bagMode;
	/**
	 * Server table that the count, list, flush and delete calls act on; set in onCreate from
	 * bagMode and set again the same way by the swipe handler and FetchCWListTask.
	 */
	private String table_name;
	private Intent intent;
	private MenuItem transfer;
	protected String deleteKeyIndex;

	public NetworkCommunication net;
	/**
	 * Shared progress dialog: each task's onPreExecute replaces it with a new one, and its
	 * onPostExecute dismisses whatever it refers to at that moment, so it tracks the most recently
	 * started task.
	 */
	public ProgressDialog pdg;
	/**
	 * Rows of the current bag keyed by string id; replaced by each FetchCWListTask result and
	 * handed to a new adapter.
	 */
	private HashMap<String, OrderProductInfo> productList = new HashMap<String, OrderProductInfo>();
	// cart table element object
	OrderProductInfo oThumb = null;
	/**
	 * Set from the "product_count" extra, then overwritten with mCWCount when a cart list is
	 * fetched.
	 */
	int prod_count;
	int wishlist_count;

	/**
	 * The productList keys in ascending numeric order, used to turn a swiped row position into the
	 * key passed to adapter.remove.
	 */
	protected ArrayList<String> keySetIndexes = new ArrayList<String>();

	private FetchCWCountTask ACWCount;
	/**
	 * Item count from the server; it stays 0 until the first FetchCWCountTask finishes, so before
	 * then the toolbar actions report an empty bag.
	 */
	public int mCWCount;
	private Toolbar toolbar;

	protected Dialog dialog;
	protected EditText alertFinalMelting;
	protected EditText alertFinalRemarks;
	protected Button dialogOrder;
	public String[] prodIdsArray;

	protected FlushCWList AFlushCWList;
	protected Button dialogCancel;
	protected FinalOrderTask AOrder;
	public String meltingText;
	public String remarksText;
	protected TransferAllTask ATransferAll;

	/**
	 * Each colour array is read as red, green and blue decimal strings at indexes 0 to 2 and
	 * passed to Color.rgb; fewer than three entries or a non-numeric entry throws at the point
	 * where it is parsed.
	 */
	String primaryColor[] = SingletonClass.getinstance().fetchPrimaryColor();
	String secondaryColor[] = SingletonClass.getinstance().fetchSecondaryColor();
	String tertiaryColor[] = SingletonClass.getinstance().fetchTertiaryColor();
	String sideBarBackgroundColor[] = SingletonClass.getinstance().fetchSideBarBackgroundColor();
	
	public LinearLayout emptyCart;
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Status bar colouring needs API 21; older devices keep the theme's status bar. These
		// parses sit outside the try block below, so an exception from them leaves onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
		}
		/* set view for List of Items */
		setContentView(R.layout.activity_product_cart);

		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar_productCart);
		// A parse failure here is caught and logged, leaving the toolbar in its layout colours.
		try {
			toolbar.setBackgroundColor(Color.rgb(Integer.parseInt(primaryColor[0]), Integer.parseInt(primaryColor[1]), Integer.parseInt(primaryColor[2])));
			toolbar.setTitleTextColor(Color.rgb(Integer.parseInt(secondaryColor[0]), Integer.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2])));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		// Tints the back arrow with the secondary colour so it matches the toolbar title.
		Drawable back = getResources().getDrawable(R.drawable.ic_back);
		int color = Color.rgb(Integer.parseInt(secondaryColor[0]), Integer
				.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2]));
		back.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

		toolbar.setNavigationIcon(back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		toolbar.inflateMenu(R.menu.product_cart);
		final Bundle received_intent = getIntent().getExtras();
		if (received_intent != null) {
			bagMode = received_intent.getString("bag_mode");
			Log.d("In Product Cart ", "BagMode :: " + bagMode);
			// The title is set only for a recognised mode; setTitle also pushes it to the support
			// action bar.
			if (bagMode != null && bagMode.equalsIgnoreCase("cart")) {
				setTitle("MY CART");
			} else if (bagMode != null && bagMode.equalsIgnoreCase("wishlist")) {
				setTitle("MY WISHLIST");
			}
			invalidateOptionsMenu();
			prod_count = received_intent.getInt("product_count");
			Log.d("In Product Cart ", "Product Count :: " + prod_count);
		}

		emptyCart = (LinearLayout) findViewById(R.id.cartEmptyLayout);
		cartList = (ListView) findViewById(R.id.filterMenuList);

		// table_name must be set before FetchCWCountTask starts, because its background count call
		// reads it.
		if (bagMode.equalsIgnoreCase("cart")) {
			table_name = "temp_cart";
		} else if (bagMode.equalsIgnoreCase("wishlist")) {
			table_name = "temp_wishlist";
		}

		net = new NetworkCommunication(this);

		// Entry to the load chain: the count task's onPostExecute starts the list task, which
		// builds the adapter.
		ACWCount = new FetchCWCountTask();
		ACWCount.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();
				// All four actions first check mCWCount and, when it is 0, show a mode-specific
				// toast instead of acting.
				switch (id) {
				case R.id.menu_total:
					if (mCWCount == 0) {
						if (bagMode.equalsIgnoreCase("cart")) {
							Toast.makeText(ProductCart.this,
									"Oops! No Products in Cart",
									Toast.LENGTH_LONG).show();
						} else if (bagMode.equalsIgnoreCase("wishlist")) {
							Toast.makeText(ProductCart.this,
									"Oops! No Products in Wishlist",
									Toast.LENGTH_LONG).show();
						}
					} else {
						intent = new Intent(ProductCart.this, TotalCart.class);
						startActivity(intent);
					}
					break;
				// Moves every wishlist row into the cart. The table names are fixed, and the item
				// is shown only when bagMode is not exactly "cart".
				case R.id.menu_transfer_all:
					if (mCWCount == 0) {
						if (bagMode.equalsIgnoreCase("cart")) {
							Toast.makeText(ProductCart.this,
									"Oops! No Products in Cart",
									Toast.LENGTH_LONG).show();
						} else if (bagMode.equalsIgnoreCase("wishlist")) {
							Toast.makeText(ProductCart.this,
									"Oops! No Products in Wishlist",
									Toast.LENGTH_LONG).show();
						}
					} else {
						ATransferAll = new TransferAllTask();
						ATransferAll
								.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

					}
					break;
				case R.id.menu_delete_cart:
					if (mCWCount == 0) {
						if (bagMode.equalsIgnoreCase("cart")) {
							Toast.makeText(ProductCart.this,
									"Oops! No Products in Cart",
									Toast.LENGTH_LONG).show();
						} else if (bagMode.equalsIgnoreCase("wishlist")) {
							Toast.makeText(ProductCart.this,
									"Oops! No Products in Wishlist",
									Toast.LENGTH_LONG).show();
						}
					} else {
						// The flush runs only after the user confirms; Cancel just closes the
						// dialog. The dialog field is shared with the order dialog below.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ProductCart.this);
						builder.setTitle("Confirm Delete!");
						builder.setMessage("Delete all product?");
						builder.setPositiveButton("Delete",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										AFlushCWList = new FlushCWList();
										AFlushCWList
												.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
									}
								});

						builder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
						dialog = builder.create();
						dialog.show();
					}
					break;
				case R.id.menu_final_cart:
					if (mCWCount == 0) {
						if (bagMode.equalsIgnoreCase("cart")) {
							Toast.makeText(ProductCart.this,
									"Oops! No Products in Cart",
									Toast.LENGTH_LONG).show();
						} else if (bagMode.equalsIgnoreCase("wishlist")) {
							Toast.makeText(ProductCart.this,
									"Oops! No Products in Wishlist",
									Toast.LENGTH_LONG).show();
						}
					} else {
						// The melting field is hidden, so the user cannot edit it, yet its text is
						// still read and sent with the remarks. Both texts are copied into fields
						// before FinalOrderTask starts, because its background thread reads
						// meltingText and remarksText.
						dialog = new Dialog(ProductCart.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.custom_alert_final_order);
						TextView alertTitle = (TextView) dialog
								.findViewById(R.id.alertTitleText);
						alertTitle.setText("Confirm Order");
						alertFinalMelting = (EditText) dialog
								.findViewById(R.id.etFinalMelting);
						alertFinalMelting.setVisibility(View.GONE);
						alertFinalRemarks = (EditText) dialog
								.findViewById(R.id.etFinalRemaks);
						dialogOrder = (Button) dialog
								.findViewById(R.id.alertConfirm);
						dialogOrder.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								meltingText = alertFinalMelting.getText()
										.toString();
								remarksText = alertFinalRemarks.getText()
										.toString();
								AOrder = new FinalOrderTask();
								AOrder.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
								dialog.dismiss();
							}
						});
						dialogCancel = (Button) dialog
								.findViewById(R.id.alertCancel);
						dialogCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
					break;
				default:
					break;
				}

				// Every click, including unknown ids, is reported as handled.
				return true;
			}

		});

		// canDismiss allows a swipe on every row. onDismiss maps each dismissed position to a key
		// and removes it through the adapter for the current table, then refreshes the list once
		// after the loop.
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
				cartList, new SwipeDismissListViewTouchListener.DismissCallbacks() {
					@Override
					public boolean canDismiss(int position) {
						return true;
					}

					@Override
					public void onDismiss(ListView listView,
							int[] reverseSortedPositions) {
						
						Log.d("On Swipe Dismiss Products Ids KeySet", "Delete KeySet :: "
								+ keySetIndexes);
						
						for (int position : reverseSortedPositions) {
							// Maps a swiped row position to its row key through keySetIndexes, so
							// row i must match the i-th sorted key built in FetchCWListTask.
							deleteKeyIndex = keySetIndexes.get(position);
							Log.d("Delete Key", "Delete Key :: " + deleteKeyIndex);
							
							if (bagMode.equalsIgnoreCase("cart")) {
								table_name = "temp_cart";
								adapter.remove(deleteKeyIndex, table_name);
							} else if (bagMode.equalsIgnoreCase("wishlist")) {
								table_name = "temp_wishlist";
								adapter.remove(deleteKeyIndex, table_name);
							}
							
						}
						adapter.notifyDataSetChanged();
					}
				});

		cartList.setOnTouchListener(touchListener);
		// Setting this scroll listener is required to ensure that during
		// ListView scrolling,
		// we don't look for swipes.
		cartList.setOnScrollListener(touchListener.makeScrollListener());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes a progress dialog that is still showing when the activity leaves the screen.
		if (pdg != null)
			pdg.dismiss();
	}

	/* shows the title on the support action bar */
	@Override
	public void setTitle(CharSequence title) {
		// Keeps the title in mTitle and refreshes the menu so item visibility is worked out again.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.product_cart, menu);

		MenuItem sendAll = menu.findItem(R.id.menu_transfer_all);
		MenuItem order = menu.findItem(R.id.menu_final_cart);
		MenuItem total = menu.findItem(R.id.menu_total);

		// This check is case-sensitive, unlike the equalsIgnoreCase checks elsewhere: only exactly
		// "cart" shows Order and Total and hides Transfer All, and every other mode gets the
		// reverse.
		if (bagMode.equals("cart")) {
			sendAll.setVisible(false);
			order.setVisible(true);
			total.setVisible(true);
		} else {
			sendAll.setVisible(true);
			order.setVisible(false);
			total.setVisible(false);
		}
		
		int color = Color.rgb(Integer.parseInt(secondaryColor[0]), Integer
				.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2]));
		// Tints each item icon with the secondary colour; every item in the menu resource needs an
		// icon, because getIcon returns null for an item without one.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			item.getIcon().setColorFilter(color,PorterDuff.Mode.SRC_ATOP );
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the existing rows on return, for example from TotalCart, without fetching them
		// from the server again.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		// Close dismisses the dialog and then ends the whole process with System.exit(1), so each
		// offline path in the tasks below closes the app once the user taps it.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting alert dialog icon
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

		// Setting Close Button
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						System.exit(1);
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Fetches the row count for table_name, stores it in mCWCount, then starts FetchCWListTask in
	 * either branch.
	 */
	public class FetchCWCountTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pdg = ProgressDialog
					.show(ProductCart.this, "", "Loading...");
			pdg.setCancelable(false);
		}

		@Override
		protected Integer doInBackground(Void... params) {

			/* check network connectivity */
			ConnectionDetector cd = new ConnectionDetector(ProductCart.this);
			// The result of this first check is discarded; only the second call decides.
			cd.isConnectingToInternet();

			// When offline, the alert is posted to the UI thread, and mCWCount keeps its previous
			// value, which is then returned.
			if (!cd.isConnectingToInternet()) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showAlertDialog(ProductCart.this, "Internet Connection",
								"You dont have internet connection", true);
					}
				});
			} else {
				mCWCount = net.fetchCWCount(table_name);
			}
			return mCWCount;
		}

		public void onPostExecute(Integer count) {
			Log.d("FetchCWListCountTask in MyBag", "Running");
			if (pdg != null && pdg.isShowing()) {
				pdg.dismiss();
				pdg.cancel();
			}
			mCWCount = count;
			// A count of 0 or below shows the empty-bag layout; the list is fetched in both
			// branches, so the adapter is rebuilt either way.
			if (mCWCount <= 0) {
				emptyCart.setVisibility(View.VISIBLE);
				new FetchCWListTask()
				.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			} else {
				Toast.makeText(ProductCart.this, "swipe to delete",
						Toast.LENGTH_LONG).show();
				new FetchCWListTask()
						.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			}
		}
	}

	/**
	 * Loads the rows of table_name and installs a new CustomProductCart adapter on the list.
	 */
	class FetchCWListTask extends
			AsyncTask<Void, Void, HashMap<String, OrderProductInfo>> {

		int index = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdg = ProgressDialog
					.show(ProductCart.this, "", "Loading...");
			pdg.setCancelable(false);
		}

		@Override
		protected HashMap<String, OrderProductInfo> doInBackground(
				Void... params) {
			HashMap<String, OrderProductInfo> thumbMyBag = new HashMap<String, OrderProductInfo>();
			/* check network connectivity */
			ConnectionDetector cd = new ConnectionDetector(ProductCart.this);
			cd.isConnectingToInternet();

			if (!cd.isConnectingToInternet()) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showAlertDialog(ProductCart.this, "Internet Connection",
								"You dont have internet connection", true);
					}
				});
			} else {
				if (bagMode.equalsIgnoreCase("cart")) {
					prod_count = mCWCount;
					Log.d("In ProductCart ASync", "ProdCart Count :: "
							+ prod_count);
					// Calls fetchCWList once for each index from 0 to count-1 and keeps only the
					// map returned by the last call; with a count of 3 that is the call for index
					// 2. A count of 0 skips the loop and returns the empty map created above.
					for (int i = 0; i <= prod_count - 1; i++) {
						index = i;
						thumbMyBag = net.fetchCWList(table_name, index);
					}

				} else if (bagMode.equalsIgnoreCase("wishlist")) {
					wishlist_count = mCWCount;
					Log.d("In ProductCart ASync", "WishListCount :: "
							+ wishlist_count);
					for (int i = 0; i <= wishlist_count - 1; i++) {
						index = i;
						thumbMyBag = net.fetchCWList(table_name, index);
					}
				}

			}

			return thumbMyBag;
		}

		public void onPostExecute(HashMap<String, OrderProductInfo> result) {
			Log.d("FetchCWListTask in MyBag", "Running");
			if (pdg != null && pdg.isShowing()) {
				pdg.dismiss();
				pdg.cancel();
			}

			productList = result;
			// The keys of an earlier fetch go first, so that key i stays row i.
			keySetIndexes.clear();
			// After the clear, only this result's keys are listed, so an empty result leaves
			// keySetIndexes empty.
			if (!productList.isEmpty()) {
				for (String key : productList.keySet()) { 
					keySetIndexes.add(key);
					Log.d("Products Ids KeySet", "Delete Key:: "
							+ key);
				}
				Log.d("Products Ids KeySet", "Delete KeySet :: "
						+ keySetIndexes);
				// The keys are the row indexes; sorted as numbers, key i is row i, as swipe positions
				// are resolved against this order.
				Collections.sort(keySetIndexes, new Comparator<String>() {
					public int compare(String a, String b) {
						return Integer.parseInt(a) - Integer.parseInt(b);
					}
				});
				Log.d("Products Ids KeySet", "Sorted Delete KeySet :: "
						+ keySetIndexes);
			}

			// A new adapter is built on every fetch, over the map now held in productList.
			if (bagMode.equalsIgnoreCase("cart")) {
				table_name = "temp_cart";
				adapter = new CustomProductCart(ProductCart.this, productList,
						table_name);
			} else if (bagMode.equalsIgnoreCase("wishlist")) {
				table_name = "temp_wishlist";
				adapter = new CustomProductCart(ProductCart.this, productList,
						table_name);
			}
			cartList.setAdapter(adapter);
		}
	}

	/**
	 * Submits the cart as an order with the dialog's melting and remarks text and the device type;
	 * a "1" reply counts as success.
	 */
	public class FinalOrderTask extends AsyncTask<Void, Void, String> {

		String ack_order = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pdg = ProgressDialog
					.show(ProductCart.this, "", "Loading...");
			pdg.setCancelable(false);
			Log.i("Order Products", "Running");
		}

		@Override
		protected String doInBackground(Void... params) {

			/* check network connectivity */
			ConnectionDetector cd = new ConnectionDetector(ProductCart.this);
			cd.isConnectingToInternet();

			if (!cd.isConnectingToInternet()) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showAlertDialog(ProductCart.this, "Internet Connection",
								"You dont have internet connection", true);
					}
				});
			} else {
				String device;
				// The device label sent with the order depends on CompatibilityUtil.isTablet.
				if(CompatibilityUtil.isTablet(ProductCart.this)){
					device = "AndroidTablet";
				}else{
					device = "AndroidMobile";
				}
				ack_order = net.finalOrder(meltingText, remarksText, device);
			}
			return ack_order;
		}

		public void onPostExecute(String ack) {
			Log.d("FinalOrderTask in MyBag", "Running");
			if (pdg != null && pdg.isShowing()) {
				pdg.dismiss();
				pdg.cancel();
			}
			// Reads the ack_order field rather than the ack parameter; both hold the value
			// returned by doInBackground. When offline, the field keeps its starting value "", so
			// the failure toast shows.
			if (ack_order != null && ack_order.equals("1")) {
				Toast.makeText(ProductCart.this, "Order Placed",
						Toast.LENGTH_SHORT).show();
				// Refreshes the count and list, then the thank-you dialog offers to restart at
				// SplashActivity.
				new FetchCWCountTask()
						.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
				
				AlertDialog alertDialog = new AlertDialog.Builder(
						ProductCart.this).create();

				// Setting Dialog Title
				alertDialog.setTitle("Thank You");

				// Setting Dialog Message
				alertDialog.setMessage("Your Order has been Placed");

				// Setting OK Button
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Countinue Shopping",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(ProductCart.this,
										SplashActivity.class);
								// CLEAR_TASK together with NEW_TASK removes every activity of the
								// task, this one included, before SplashActivity starts.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						});
				// Showing Alert Message
				alertDialog.show();
				
			} else {
				Toast.makeText(ProductCart.this, "Server Problem, Please try again",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Deletes every row of the current table on the server.
	 */
	class FlushCWList extends AsyncTask<Void, Void, String> {

		String ack_FlushCWList = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pdg = ProgressDialog.show(ProductCart.this, "", "Deleting...");
			pdg.setCancelable(false);
		}

		@Override
		protected String doInBackground(Void... params) {

			/* check network connectivity */
			ConnectionDetector cd = new ConnectionDetector(ProductCart.this);
			cd.isConnectingToInternet();

			if (!cd.isConnectingToInternet()) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showAlertDialog(ProductCart.this, "Internet Connection",
								"You dont have internet connection", true);
					}
				});
			} else {
				ack_FlushCWList = net.flushCWList(table_name);
			}
			return ack_FlushCWList;
		}

		/**
		 * The parameter shadows the field of the same name and carries the doInBackground result.
		 */
		public void onPostExecute(String ack_FlushCWList) {
			Log.d("FlushCWList in MyBag", "Running");
			if (pdg != null && pdg.isShowing()) {
				pdg.dismiss();
				pdg.cancel();
			}
			if (ack_FlushCWList != null && ack_FlushCWList.equals("1")) {
				Toast.makeText(ProductCart.this,
						"All Product has been removed successfully",
						Toast.LENGTH_SHORT).show();
				Toast.makeText(ProductCart.this, "Product has been deleted",
						Toast.LENGTH_SHORT).show();
				// On success the local map is emptied so the old rows disappear before the
				// refetch; the count fetch below runs whatever the reply was.
				productList.clear();
			} else {
				Toast.makeText(ProductCart.this, "Server Problem, Please try again",
						Toast.LENGTH_SHORT).show();
			}
			// The adapter must already exist, which holds once a FetchCWListTask has finished; the
			// refetch then rebuilds it from the server.
			adapter.notifyDataSetChanged();
			new FetchCWCountTask()
					.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}
	}

	/**
	 * Moves the whole wishlist into the cart with one server call and refreshes on a "1" reply.
	 */
	public class TransferAllTask extends AsyncTask<Void, Void, String> {

		String ack_transferAll = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pdg = ProgressDialog
					.show(ProductCart.this, "", "Loading...");
			pdg.setCancelable(false);
			Log.i("TranferAll Products", "Running");
		}

		@Override
		protected String doInBackground(Void... params) {

			/* check network connectivity */
			ConnectionDetector cd = new ConnectionDetector(ProductCart.this);
			cd.isConnectingToInternet();

			if (!cd.isConnectingToInternet()) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showAlertDialog(ProductCart.this, "Internet Connection",
								"You dont have internet connection", true);
					}
				});
			} else {
				ack_transferAll = net.completeBagTransfer("temp_wishlist",
						"temp_cart");
			}
			return ack_transferAll;
		}

		public void onPostExecute(String ack) {
			Log.d("FlushCWList in MyBag", "Running");
			if (pdg != null && pdg.isShowing()) {
				pdg.dismiss();
				pdg.cancel();
			}
			// As in FinalOrderTask, the field is checked; when offline it stays "" and the failure
			// toast shows.
			if (ack_transferAll != null && ack_transferAll.equals("1")) {
				Toast.makeText(ProductCart.this, "All Product are moved to Cart",
						Toast.LENGTH_SHORT).show();
				new FetchCWCountTask()
						.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			} else {
				Toast.makeText(ProductCart.this, "Server Problem, Please try again",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
