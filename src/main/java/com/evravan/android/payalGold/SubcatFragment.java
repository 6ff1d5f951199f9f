/*
 * Lists one level of categories and lets the user drill down through the tree in
 * SingletonClass.subcatHashMap, which maps a category name to a JSON array string of its children.
 * First-level names and ids come from the fragment arguments. Tapping a row looks its name up in
 * that map; when children exist the same list is refilled with them and each child's subcategories
 * are added to the map for the next tap. A tap on a category without children runs
 * FetchProCountTask, which fetches the product count for the tapped id, stores the id as
 * SingletonClass.catID and opens ProductView.
 */
package com.evravan.android.payalGold;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evravan.android.payalGold.adapters.CustomDrawerAdapter;
import com.evravan.android.payalGold.helpers.DatabaseHandler;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubcatFragment extends Fragment implements FragmentManager.OnBackStackChangedListener {

	public String cat_id;
	public Intent intent;
	public ProgressDialog pdg;
	private CharSequence mTitle;
	public NetworkCommunication net;
	public boolean chckinternet;
	public String[] category_names;
	public int[] category_ids;
	private String[] subCatNames;
	/**
	 * Ids of the rows on screen, index-aligned with subCat; replaced by category_ids on each
	 * drill-down.
	 */
	private int[] subCatIds;
	TextView tvItemName;
	public static final String IMAGE_RESOURCE_ID = "iconResourceID";
	public static final String ITEM_NAME = "itemName";
	ImageView ivIcon;
	/**
	 * Backing list for adapter1, cleared and refilled in SelectItem.
	 */
	List<DrawerItem> subCat = new ArrayList<DrawerItem>();
	private ListView mDrawerList1;
	public CustomDrawerAdapter adapter1;
	public int drawerItemPostion;
	/**
	 * Id of the last tapped row, read later by FetchProCountTask on its worker thread.
	 */
	public int fCat_id;

	// maps of sub-category names to their sub-sub categories
	public Map<String, String> all_map;
	/**
	 * map and all_map are both set to the singleton's subcatHashMap object on each click, so they
	 * are one map.
	 */
	Map<String, String> map;
	String[] keys;
	String cat_name = "";
	TextView tvDrawerList = null;
	Fragment fragment;
	int backStackEntryCount = 0;
	protected TextView text;
	FragmentManager frgManager;
	FragmentTransaction frgTransaction;
	private int backCount;
	// Set dynamic colors for Primary, Secondary, Tertiary and sidebar background
	String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
	String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
	String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();
	String[] sideBarBackgroundColor = SingletonClass.getinstance().fetchSideBarBackgroundColor();
	Map.Entry<String, ArrayList<DatabaseHandler.category>> entry;

	public SubcatFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_layout_one, container, false);
		mDrawerList1 = (ListView) rootView.findViewById(R.id.left_drawer1);
		mDrawerList1.setOnItemClickListener(new DrawerItemClickListener());

		// The arguments must carry subCatNames and subCatIds as parallel arrays; a row's position
		// picks its id.
		subCatNames = getArguments().getStringArray("subCatNames");
		if (subCatIds == null)
			subCatIds = getArguments().getIntArray("subCatIds");

		// subCat is filled only when empty, as subCatIds above. A view recreated on the same
		// instance therefore keeps the level the user drilled into, with its ids.
		if(subCat.isEmpty()) {
			for (String data : subCatNames) {
				Log.d("navlist", data + " asd");
  
				subCat.add(new DrawerItem(data, R.drawable.ic_android));
				
			}
		}
		

		// Only logs the ids.
		for (int data : subCatIds) {
			Log.d("NAV IDS", data + " asd");
		}

		// Both casts to MainActivity require the host activity to be a MainActivity.
		adapter1 = new CustomDrawerAdapter((MainActivity) getActivity(), R.layout.custom_drawer_item, subCat);

		mDrawerList1.setAdapter(adapter1);

		frgManager = getFragmentManager();
		// Removed again in onDestroyView, so a destroyed view is not told of back stack changes.
		frgManager.addOnBackStackChangedListener(this);

		net = new NetworkCommunication((MainActivity) getActivity());
		return rootView;

	}

	/**
	 * Drawer Item click listener which calls for product view or fetch product
	 * count
	 */
	public class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			drawerItemPostion = position;
			String subcatJson = "";

			map = SingletonClass.getinstance().subcatHashMap;
			all_map = SingletonClass.getinstance().subcatHashMap;

			text = (TextView) view.findViewById(R.id.drawer_itemName);

			String clickedItem = text.getText().toString();
			Log.d("In SUBCatFragment", "item clicked  CAT_NAME :: " + clickedItem);
			Log.d("In SUBCatFragment", "KeySet :: " + map.keySet());

			// The name match ignores case, and the last matching key wins. With no match, subcatJson
			// stays "", new JSONArray("") throws, and the click falls through to the product
			// count.
			for (String key : map.keySet()) {
				Log.d("In SUBCatFragment", "Keys :: " + key);
				if (clickedItem.equalsIgnoreCase(key)) {
					subcatJson = map.get(key);

					Log.d("In SUBCatFragment", "item clicked :: " + subcatJson);
				}
			}
			// The id comes from the position, not from the name match; for example, the third row
			// uses subCatIds[2].
			fCat_id = subCatIds[position];
			Log.d("In SUBCatFragment", "item clicked  CAT_ID :: " + fCat_id);
			SelectItem(subcatJson);
		}

		/**
		 * A non-empty JSON array means the category has children, and the list is refilled with
		 * them. An empty array, a null value or unparsable text leads to FetchProCountTask
		 * instead. For example, [{"id":"12","cat_name":"Gold"}] shows one row Gold with id 12 and
		 * stores Gold with a null value.
		 */
		public void SelectItem(String subcatJson) {

			Log.e("In SUBCatFragment", "Possition :: " + subcatJson);

			SingletonClass sc = SingletonClass.getinstance();

			// backMap gets the same map object, so it also sees the entries added below.
			sc.backMap = SingletonClass.getinstance().subcatHashMap;

			JSONArray subcatJsonArray = null;
			JSONObject jobj = null;
			try {
				// a category without sub categories is stored with a null value
				subcatJsonArray = new JSONArray(subcatJson != null ? subcatJson : "[]");
				// This pass only leaves cat_id holding the last child's id; the loop below sets it
				// again.
				for (int j = 0; j < subcatJsonArray.length(); j++) {
					try {
						jobj = subcatJsonArray.getJSONObject(j);
						cat_id = jobj.getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Log.e("SubcatJSONArray", "" + subcatJsonArray);

			if (subcatJsonArray != null && subcatJsonArray.length() != 0)

			{
				category_names = new String[subcatJsonArray.length()];
				category_ids = new int[subcatJsonArray.length()];
				// Cleared only once children are known, so a tap on a leaf keeps the current rows.
				subCat.clear();

				for (int j = 0; j < subcatJsonArray.length(); j++) {
					try {
						jobj = subcatJsonArray.getJSONObject(j);
						JSONArray jsubSubcat = null;

						cat_id = jobj.getString("id");

						Log.d("In SUBCatFragment", "Clicked CatID :: " + cat_id);
						category_ids[j] = Integer.parseInt(cat_id);
						category_names[j] = jobj.getString("cat_name");

						// pushes subSub catogories to hash map
						if (jobj.has("subcategories")) {
							jsubSubcat = jobj.getJSONArray("subcategories");

						}
						if (jsubSubcat != null) {

							// Keys are names, so a child whose name is already a key overwrites
							// that entry.
							SingletonClass.getinstance().subcatHashMap.put(category_names[j], jsubSubcat.toString());
						} else {
							// A null value marks a leaf; SelectItem reads it as "[]" and goes to
							// the product count.
							SingletonClass.getinstance().subcatHashMap.put(category_names[j], null);

						}
						// adds subcatName to drawerList
						Log.d("Catname", "" + category_names[j]);

						subCat.add(new DrawerItem(category_names[j], R.drawable.ic_android));

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Log.i("subcatHashMap", "" + SingletonClass.getinstance().subcatHashMap);
				// Keeps the ids aligned with the refilled rows for the next click.
				subCatIds = category_ids;
				adapter1.refresh(subCat);
			} else

			{
				FetchProCountTask AFetchProCount = new FetchProCountTask();
				AFetchProCount.execute();
			}
			// Setting the title for the fragment
			setTitle(text.getText().toString());
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		frgManager.removeOnBackStackChangedListener(this);
	}

	@Override
	public void onBackStackChanged() {

		// The count is only stored and logged.
		backCount = frgManager.getBackStackEntryCount();
		Log.d("BackStackCount", "" + backCount);
	}

	public void setTitle(CharSequence title) {
		mTitle = title;
		((MainActivity) getActivity()).setTitle(mTitle);
	}

	/** Dialog box to show alert */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		// Close dismisses the dialog and ends the process with System.exit(1).
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting alert dialog icon
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

		// on pressing cancel button
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				System.exit(1);
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	class FetchProCountTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the user waits for the count before tapping again.
			pdg = ProgressDialog.show((MainActivity) getActivity(), "", "Loading...");
			pdg.setCancelable(false);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Stays 0 offline; onPostExecute still opens ProductView with that count.
			int count = 0;
			String mode = "simple";
			ConnectionDetector cd = new ConnectionDetector(getActivity());
			cd.isConnectingToInternet();
			if (!cd.isConnectingToInternet()) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						showAlertDialog(getActivity(), "Internet Connection", "You dont have internet connection",
								true);
					}
				});

			} else {
				count = net.fetchProductCount(mode, fCat_id, null, "", "", "", "", "", "", "", "", "", "", "", "", "", "",
						"", "", "", "", "", "", "");

			}
			// Set whether or not the count was fetched.
			SingletonClass.getinstance().catID = fCat_id;

			return count;
		}

		@Override
		public void onPostExecute(Integer count) {
			Log.d("FetchProductCountTask", "Running");
			if (pdg != null && pdg.isShowing()) {
				pdg.dismiss();
				pdg.cancel();
			}

			// matrix_mode repeats the "simple" mode used for the count.
			intent = new Intent((MainActivity) getActivity(), ProductView.class);
			Log.i("Product Count", "" + count);
			intent.putExtra("product_count", count);
			intent.putExtra("matrix_mode", "simple");
			startActivity(intent);
		}
	}

}
