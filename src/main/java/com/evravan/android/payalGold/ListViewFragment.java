/*
 * Shows a catalogue's products in a list and loads them from the network in batches as the user
 * scrolls. onCreateView reads the mode, sort, catalogue id and keywords from the arguments and
 * starts a FetchProductsTask. Each task requests a range of positions in the background, advances
 * numberOFProductsFetched, and passes the last map returned to setAdapterToList on the UI thread.
 * A touch scroll that reaches the bottom of the list starts the next task, while pause, stop and
 * destroy cancel a task in flight and resume replaces a cancelled one. Tapping an item opens
 * FullScreenActivity at that position and records sort and page in SingletonClass.
 */
package com.evravan.android.payalGold;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evravan.android.payalGold.adapters.productListCustomAdapter;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.helpers.ThumbnailProductInfo;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.util.HashMap;

public class ListViewFragment extends Fragment implements AdapterView.OnItemClickListener {

	// DATA
	private BaseAdapter adapter;
	private AbsListView listView;
	public ProgressDialog pdg;
	private NetworkCommunication net;
	private View view;
	private LinearLayout bottomLoader;
	private Intent intent;
	private boolean chckinternet;
	/**
	 * Keyed by product position as a decimal string, and replaced by each non-null fetch result.
	 */
	private HashMap<String, ThumbnailProductInfo> productList = new HashMap<String, ThumbnailProductInfo>();
	private String matrix_mode, keywords;
	private int myc_id, sortMode;
	int matrix_count;
	private ProgressBar pg;
	/**
	 * The counter is the first position the next task requests; the total starts as matrix_count.
	 */
	protected int numberOFProductsFetched = 0, totalNumberOfProducts;
	private int drawerItemPostion;
	/**
	 * True from the start of a touch scroll until the list goes idle.
	 */
	protected boolean userScrolled;
	protected int scroll;
	/**
	 * The current task, replaced whenever a new batch starts; the lifecycle methods cancel it and
	 * onResume restarts it.
	 */
	protected FetchProductsTask AFetchProducts;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated layout must hold listview1 and bottomLoader, and the cast needs the hosting
		// activity to be a ProductView.
		view = inflater.inflate(layout(), container, false);
		listView = (AbsListView) view.findViewById(R.id.listview1);
		bottomLoader = (LinearLayout) view.findViewById(R.id.bottomLoader);
		net = new NetworkCommunication((ProductView) getActivity());

		// getArguments() must have been set before the view is created; matrix_count also serves
		// as the bound onPostExecute compares the counter against.
		matrix_count = getArguments().getInt("matrix_count");
		totalNumberOfProducts = matrix_count;
		sortMode = getArguments().getInt("sortIndex");
		matrix_mode = getArguments().getString("matrix_mode");
		myc_id = getArguments().getInt("myc_id");
		keywords = getArguments().getString("keywords");

		Log.i("In Grid", "matrixCount :: " + matrix_count);
		Log.i("In Grid", "matrixMode :: " + matrix_mode);
		Log.i("In Grid", "matrixSortMode :: " + sortMode);
		Log.i("In Grid", "mycid :: " + myc_id);
		Log.i("In Grid", "keywords :: " + keywords);

		// The first batch starts as soon as the view exists; later ones come from the scroll
		// listener and onResume.
		AFetchProducts = new FetchProductsTask();
		AFetchProducts.execute();
		return view;
	}

	/** The layout with the products' view, R.id.listview1; GridViewFragment shows them in a grid. */
	protected int layout() {
		return R.layout.activity_list_view;
	}

	/**
	 * Builds the adapter over the given map; protected like layout() so a subclass can supply its
	 * own.
	 */
	protected BaseAdapter newAdapter(HashMap<String, ThumbnailProductInfo> products) {
		return new productListCustomAdapter((ProductView) getActivity(), products);
	}

	/**
	 * Called from onPostExecute with a non-null map. The adapter is built only once, from the
	 * first map; later calls store the new map in productList, which onItemClick reads, and only
	 * notify the existing adapter. Both listeners are set again on every call, each replacing the
	 * previous one.
	 */
	public void setAdapterToList(HashMap<String, ThumbnailProductInfo> result) {
		productList = result;

		if (adapter == null) {

			adapter = newAdapter(productList);
			listView.setAdapter(adapter);

			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
		}

		pg = (ProgressBar) view.findViewById(R.id.pbLoadMore);

		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView v, int scrollState) {

				// Going idle only clears userScrolled; the rest of this branch just logs
				// positions.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					userScrolled = false;
					int visibleOffset = (listView.getLastVisiblePosition())
							- (listView.getFirstVisiblePosition());
					visibleOffset -= 2;
					Log.d("ListView element", " " + visibleOffset);

					Log.d(this.getClass().getSimpleName(), "LastVisiblePosition:"
							+ listView.getLastVisiblePosition());

					Log.e("checklast",
							Integer.toString(listView.getLastVisiblePosition()));

				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

					userScrolled = true;
					int visibleOffset = (listView.getLastVisiblePosition())
							- (listView.getFirstVisiblePosition());
					visibleOffset -= 2;
					scroll = 1;

					if (visibleOffset <= listView.getCount()) {
						// Loads more only while the last visible position is below the total and
						// there are more than eight products. Example: with 20 products and
						// position 9 last visible, 10 < 20 and 20 > 8, so the spinner shows.
						if ((listView.getLastVisiblePosition() + 1 < matrix_count || listView
								.getLastVisiblePosition() < totalNumberOfProducts)
								&& totalNumberOfProducts > 8
								&& totalNumberOfProducts != 0) {
							ProgressBar pg = (ProgressBar) view
									.findViewById(R.id.pbLoadMore);
							pg.setVisibility(View.VISIBLE);
							// Load the next batch once the last item is fully visible
							if (listView.getLastVisiblePosition() == listView
									.getAdapter().getCount() - 1
									&& listView
											.getChildAt(
													listView.getChildCount() - 1)
											.getBottom() <= listView
											.getHeight()) {

								// Once the counter equals the total, the loader stays hidden; the
								// task still runs but requests nothing and returns null, so the
								// list is left as it is.
								if (numberOFProductsFetched != totalNumberOfProducts) {
									bottomLoader.setVisibility(View.VISIBLE);
								} else {
									bottomLoader.setVisibility(View.GONE);
								}

								AFetchProducts = new FetchProductsTask();
								AFetchProducts.execute();

							}

						}
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// scroll goes back to 1 whenever the user is not dragging or everything has been
				// fetched.
				if (!userScrolled
						|| totalNumberOfProducts == numberOFProductsFetched) {
					scroll = 1;
				}

			}

		});

	}

	@Override
	public void onStop() {
		super.onStop();

		// Only a RUNNING task is cancelled here, so a pending one is left; cancel(true) also
		// interrupts the background thread, and the cancelled flag makes onResume start a
		// replacement.
		if (pdg != null)
			pdg.dismiss();
		Log.d("In ListView",
				"FetchProducts Status :: " + AFetchProducts.getStatus()
						.toString());
		if (AFetchProducts != null
				&& AFetchProducts.getStatus() == AsyncTask.Status.RUNNING) {
			AFetchProducts.cancel(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		Log.d("In ListView",
				"FetchProducts Status :: " + AFetchProducts.getStatus()
						.toString());
		if (AFetchProducts != null
				&& AFetchProducts.getStatus() == AsyncTask.Status.RUNNING) {
			AFetchProducts.cancel(true);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
			Log.d("In ListView", "DATASET REFRESHED!");
		}
		// A fetch cancelled at pause or stop runs again.
		if (AFetchProducts.isCancelled()) {
			AFetchProducts = new FetchProductsTask();
			AFetchProducts.execute();
		}

	}

	@Override
	public void onDestroy() {
		// Unlike pause and stop, this also cancels a task that is still PENDING.
		if (AFetchProducts != null
				&& AFetchProducts.getStatus() != AsyncTask.Status.FINISHED) {
			AFetchProducts.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		drawerItemPostion = position;
		intent = new Intent((ProductView) getActivity(),
				FullScreenActivity.class);
		ThumbnailProductInfo thminfo = null;
		// Lookup is by position as a string, so tapping position 3 reads key "3".
		if (productList != null)
			 thminfo = productList.get(Integer.toString(position));
		// the detail pages through this list: its mode ("simple" lists are the detail's "matrix"), keywords, catalogue
		intent.putExtra("mode", "simple".equals(matrix_mode) ? "matrix" : matrix_mode);
		intent.putExtra("keywords", keywords);
		intent.putExtra("myc_id", myc_id);
		intent.putExtra("p_image", thminfo.item_img);
		intent.putExtra("sortMode", sortMode);

		// The position goes both into the intent and into SingletonClass.matrix_page, next to the
		// sort mode.
		intent.putExtra("page", position);
		SingletonClass.getinstance().sortMode = sortMode;
		SingletonClass.getinstance().matrix_page = position;
		
		startActivity(intent);
	}

	/**
	 * The dialog's only button, Close, dismisses it and then ends the whole process with status 1.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);

		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

		// Closing the dialog and exiting when the button is clicked
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						System.exit(1);
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * An inner class, so it reads and writes the fragment's counter, mode, sort, keywords and
	 * views directly.
	 */
	class FetchProductsTask
			extends
			AsyncTask<Integer, Void, HashMap<String, ThumbnailProductInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, ThumbnailProductInfo> doInBackground(
				Integer... params) {

			HashMap<String, ThumbnailProductInfo> thmProInfo = null;
			// end starts at the counter so that, with everything already fetched, nothing is
			// requested and the counter stays put.
			int start = 0, end = numberOFProductsFetched;
			String productMode = matrix_mode;

			if (!isCancelled()) {

				if (numberOFProductsFetched < totalNumberOfProducts) {
					start = numberOFProductsFetched;
					Log.d("NULL", ":" + start);
					// Batches hold six positions, but when fewer than twelve remain the rest are
					// taken at once. Example: of 20 products, the first task takes 0 to 6, the
					// second 6 to 12, and the third, with 8 left, 12 to 20.
					if (totalNumberOfProducts - numberOFProductsFetched < 12) {
						end = totalNumberOfProducts;
						Log.d("NULL", ":" + end);
					} else {
						end = numberOFProductsFetched + 6;
						Log.d("NULL", ":" + end);
					}
					// Each call requests one position i and overwrites thmProInfo, so only the map
					// for the last position in the range is returned; a mode other than the three
					// below requests nothing and leaves it null.
					for (int i = start; i < end; i++) {
						if (productMode.equals("simple")) {

							// Simple mode sends only sort, position and keywords, with every
							// filter slot empty.
							thmProInfo = net.fetchProducts(productMode,
									sortMode, i, "", "", "", "", "", "", "",
									"", "", "", "", "", "", "", "", "", "", "",
									"", "", "", keywords);
						} else if (productMode.equals("mycatalogue")) {

							// Catalogue mode adds the catalogue id in the slot just before
							// keywords.
							thmProInfo = net.fetchProducts(productMode,
									sortMode, i, "", "", "", "", "", "", "",
									"", "", "", "", "", "", "", "", "", "", "",
									"", "", Integer.toString(myc_id), keywords);

						} else if (productMode.equals("search")) {
							// Search mode fills the filter slots with the minimum and maximum
							// bounds held in SingletonClass, read when each request is made.
							thmProInfo = net.fetchProducts(productMode,
									sortMode, i,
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
									SingletonClass.getinstance().filter_pcs_max, "", keywords);

						}

					}
				}

				// The counter moves to end even if a request returned null. When nothing was left
				// to fetch, end is still the counter. A task cancelled meanwhile leaves it, so the
				// fetch started again at resume loads the same positions.
				if (!isCancelled())
					numberOFProductsFetched = end;

			}

			// Null when nothing was requested, the task was cancelled first, or the last request
			// returned null.
			return thmProInfo;
		}

		@Override
		public void onPostExecute(HashMap<String, ThumbnailProductInfo> result) {
			Log.d("FetchProductTask", "Running");

			if (!isCancelled()) {

				if (result != null) {

					bottomLoader.setVisibility(View.GONE);
					setAdapterToList(result);
				}
				// matrix_count and totalNumberOfProducts hold the same value from onCreateView, so
				// either bound hides the spinner once all positions are fetched.
				if (numberOFProductsFetched == matrix_count) {
					ProgressBar pg = (ProgressBar) view
							.findViewById(R.id.pbLoadMore);
					pg.setVisibility(View.GONE);
				}

				// The static SingletonClass.thum is set even when result is null, so a finished
				// fetch that returned nothing clears it.
				SingletonClass.thum=result;
			}
		}

	}
}
