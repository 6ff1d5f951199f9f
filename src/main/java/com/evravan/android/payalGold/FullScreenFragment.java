/*
 * Shows one product of the detail pager and lets the user act on it. onCreateView reads the mode
 * arguments, wires the clicks and starts FetchDetailTask. That task's result, taken from
 * SingletonClass.detailmap by page, fills the figures, the image, the size spinner and the
 * set-part check boxes through showDetail. Clicks then run AddToBagTask, LikeTask or
 * UpdateBagTask, each of which changes the shared info and redraws the icons with showState. When
 * the user is not logged in, cart, wishlist and like clicks open Login instead.
 */
package com.evravan.android.payalGold;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evravan.android.payalGold.helpers.DetailProductInfo;
import com.evravan.android.payalGold.helpers.DownloadImageTask;
import com.evravan.android.payalGold.helpers.ItemMaterialInfo;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * One product of FullScreenActivity's pager: its figures for the user's client type, its set parts
 * with their materials, add to cart / wishlist, like, and in mode "bag" the update of a cart item.
 */
public class FullScreenFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onCreateView; its pdg, ImageServer and FetchCartCountTask are used by the tasks
	 * below.
	 */
	private FullScreenActivity activity;
	private View view;
	private String mode, keywords, itemId, cartId, table, category;
	private int sortMode, page, myc_id;
	/**
	 * Null until FetchDetailTask delivers, and it stays null when the fetch fails; onClick ignores
	 * every click while it is null.
	 */
	private DetailProductInfo info;
	private ProgressBar pb;
	private EditText etQuantity, etRemarks;
	private Spinner spSize;
	private Button btnCart, btnWishlist, btnLike;
	/**
	 * Filled by showDetail; the spinner's positions index into this array, so the tasks read the
	 * chosen size as sizes[position].
	 */
	private String[] sizes;
	/**
	 * One check box per set part, each tagged with the part's title; set() builds the value sent
	 * from this list.
	 */
	private ArrayList<CheckBox> setParts = new ArrayList<CheckBox>();
	String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
	String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
	String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();

	// The pager restores fragments through this one; the values travel in the arguments.
	public FullScreenFragment() {
	}

	// modes matrix and search
	public FullScreenFragment(Context context, String mode, int sortMode, int page, String keywords) {
		// Modes other than mycatalogue pass myc_id -1, and modes home and bag pass page 0.
		setArguments(args(mode, sortMode, page, -1, keywords, null, null, null, null));
	}

	// mode mycatalogue
	public FullScreenFragment(Context context, String mode, int sortMode, int page, int myc_id) {
		setArguments(args(mode, sortMode, page, myc_id, null, null, null, null, null));
	}

	// mode home
	public FullScreenFragment(Context context, String mode, int sortMode, String itemId, String category) {
		setArguments(args(mode, sortMode, 0, -1, null, itemId, null, null, category));
	}

	// mode bag: the item, its row in the cart or wishlist and that table
	public FullScreenFragment(Context context, String mode, int sortMode, String itemId, String cartId, String table) {
		setArguments(args(mode, sortMode, 0, -1, null, itemId, cartId, table, null));
	}

	/**
	 * One bundle shape serves every mode, because onCreateView reads every key back whatever the
	 * mode; keys a mode does not use hold null.
	 */
	private static Bundle args(String mode, int sortMode, int page, int myc_id, String keywords,
			String itemId, String cartId, String table, String category) {
		Bundle b = new Bundle();
		b.putString("mode", mode);
		b.putInt("sortMode", sortMode);
		b.putInt("page", page);
		b.putInt("myc_id", myc_id);
		b.putString("keywords", keywords);
		b.putString("itemId", itemId);
		b.putString("cartId", cartId);
		b.putString("table", table);
		b.putString("category", category);
		return b;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_full_screen, container, false);
		// The hosting activity must be FullScreenActivity, or this cast throws.
		activity = (FullScreenActivity) getActivity();
		Bundle b = getArguments();
		// mode must be present, because the mode.equals calls below would throw on null.
		mode = b.getString("mode");
		sortMode = b.getInt("sortMode");
		page = b.getInt("page");
		myc_id = b.getInt("myc_id");
		keywords = b.getString("keywords");
		itemId = b.getString("itemId");
		cartId = b.getString("cartId");
		table = b.getString("table");
		category = b.getString("category");

		pb = (ProgressBar) view.findViewById(R.id.pbFullImage);
		etQuantity = (EditText) view.findViewById(R.id.etFullQuantity);
		etRemarks = (EditText) view.findViewById(R.id.etFullRemarks);
		spSize = (Spinner) view.findViewById(R.id.spFullSize);
		btnCart = (Button) view.findViewById(R.id.btnFullAddToCart);
		btnWishlist = (Button) view.findViewById(R.id.btnFullAddToWishlist);
		btnLike = (Button) view.findViewById(R.id.btnFullLike);
		Button btnUpdate = (Button) view.findViewById(R.id.btnFullUpdate);

		view.findViewById(R.id.ivFullImage).setOnClickListener(this);
		btnCart.setOnClickListener(this);
		btnWishlist.setOnClickListener(this);
		btnLike.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);

		// From the cart only the item's values can be changed.
		boolean bag = mode.equals("bag");
		btnCart.setVisibility(bag ? View.GONE : View.VISIBLE);
		btnWishlist.setVisibility(bag ? View.GONE : View.VISIBLE);
		btnUpdate.setVisibility(bag ? View.VISIBLE : View.GONE);

		((TextView) view.findViewById(R.id.tvFullDesignNo)).setTextColor(rgb(tertiaryColor));
		// All four buttons share the primary background and the secondary text colour.
		for (Button btn : new Button[] { btnCart, btnWishlist, btnLike, btnUpdate }) {
			btn.setBackgroundColor(rgb(primaryColor));
			btn.setTextColor(rgb(secondaryColor));
		}

		// A fetch starts on every view creation, so a page the pager rebuilds loads its product
		// again.
		new FetchDetailTask().execute();
		return view;
	}

	private int rgb(String[] arr) {
		// For example, {"200","150","0"} gives Color.rgb(200,150,0), which is 0xFFC89600.
		return Color.rgb(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), Integer.parseInt(arr[2]));
	}

	private void text(int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	// The figure of the user's client type: 1 distributor, 2 retailer, else consumer.
	private String perType(String distributor, String retailer, String consumer) {
		// Comparing with "1".equals keeps a null client type safe, and any type other than "1" or
		// "2" gets the consumer figure.
		String type = SingletonClass.getinstance().getClientType();
		if ("1".equals(type))
			return distributor;
		else if ("2".equals(type))
			return retailer;
		return consumer;
	}

	private void showDetail() {
		text(R.id.tvFullDesignNo, "Design No : " + info.design_no);
		text(R.id.tvFullGrossWt, "Gross Wt : " + info.grosswt);
		text(R.id.tvFullNetWt, "Net Wt : " + info.netwt);
		text(R.id.tvFullFineWt, "Fine Wt : " + info.finewt);
		// The karat name is preferred; without one, the numeric karat is turned into text by
		// concatenation, and size falls back to size_id the same way.
		text(R.id.tvFullKarat, "Karat : " + (info.karat_name != null ? info.karat_name : "" + info.karat));
		text(R.id.tvFullSize, "Size : " + (info.size_name != null ? info.size_name : info.size_id));
		text(R.id.tvFullPieces, "Pieces : " + info.size_length);
		text(R.id.tvFullDiamond, "Diamond : " + info.diamond_carat + " cts, " + info.diamond_wt + " wt, Amount "
				+ perType(info.diamondAmountDistributor, info.diamondAmountRetailer, info.diamondAmountConsumer));
		text(R.id.tvFullStone, "Stone : " + info.stone_carat + " cts, " + info.stone_wt + " wt, Amount "
				+ perType(info.stoneAmountDistributor, info.stoneAmountRetailer, info.stoneAmountConsumer));
		text(R.id.tvFullCharges, "Charges : "
				+ perType(info.distributor_charges, info.retailer_charges, info.consumer_charges));
		text(R.id.tvFullOtherCharges, "Other Charges : "
				+ perType(info.OtherChargesDistributor, info.OtherChargesRetailer, info.OtherChargesConsumer));
		text(R.id.tvFullGoldAmt, "Gold Amount : " + info.goldAmount);

		// Only the first image is loaded here; the image click passes the whole array to
		// ZoomImage.
		new DownloadImageTask(pb, (ImageView) view.findViewById(R.id.ivFullImage))
				.execute(activity.ImageServer + info.productImageArray[0]);

		// In mode bag the values come from the cart's (or wishlist's) row.
		boolean wish = "temp_wishlist".equals(table);
		String[] bagSet = null;
		// For example, "12,14,16" gives three choices; an empty show_size splits into one empty
		// entry, so the spinner is never empty.
		sizes = info.show_size.split(",");
		spSize.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, sizes));
		if (mode.equals("bag")) {
			etQuantity.setText(wish ? info.wish_quantity : info.cart_quantity);
			etRemarks.setText(wish ? info.wish_remarks : info.cart_remarks);
			// indexOf gives -1 when the stored size is not offered, and max(0, …) then selects the
			// first size; for example, sizes {12,14,16} with cart_size "18" selects 12.
			spSize.setSelection(Math.max(0, Arrays.asList(sizes).indexOf(wish ? info.wish_size : info.cart_size)));
			// Outside mode bag this stays null, and then every part starts checked.
			bagSet = (wish ? info.wish_set : info.cart_set).split(",");
		}

		// Set parts: a check box each; the set sent is the titles of those checked.
		LinearLayout llParts = (LinearLayout) view.findViewById(R.id.llFullSetParts);
		// Both the layout and the list are emptied so that a second call does not add the parts
		// twice.
		llParts.removeAllViews();
		setParts.clear();
		// subCatTotalAmt is the last list filled for a part, so it counts the parts read whole.
		for (int j = 0; j < info.subCatTotalAmt.size(); j++) {
			CheckBox cb = new CheckBox(activity);
			cb.setTag(info.subProductTitle.get(j));
			cb.setText(info.subProductTitle.get(j) + " (" + info.subItemCode.get(j) + ")");
			// In mode bag, a stored set of "Ring,Chain" checks only the parts titled Ring and
			// Chain.
			cb.setChecked(bagSet == null || Arrays.asList(bagSet).contains(info.subProductTitle.get(j)));
			setParts.add(cb);
			llParts.addView(cb);
			TextView tv = new TextView(activity);
			tv.setText(partText(j));
			llParts.addView(tv);
		}
		showState();
	}

	private String partText(int j) {
		StringBuilder sb = new StringBuilder();
		sb.append("Gross Wt : ").append(info.subCatGrossWt.get(j))
				.append("\nNet Wt : ").append(info.subCatNetWt.get(j))
				.append("\nKarat : ").append(info.subCatKarat.get(j))
				.append("\nDiamond : ").append(info.subCatDiaCts.get(j)).append(" cts, Amount ").append(info.subCatDiaAmt.get(j))
				.append("\nStone : ").append(info.subCatStoneCts.get(j)).append(" cts, Amount ").append(info.subCatStoneAmt.get(j))
				.append("\nCharges : ").append(perType(info.subCatDistributorCharges.get(j),
						info.subCatRetialterCharges.get(j), info.subCatConsumerCharges.get(j)))
				.append("\nOther Charges : ").append(info.subCatOtherCharges.get(j))
				.append("\nGold Amount : ").append(info.subCatGoldAmt.get(j));
		materials(sb, "Diamond", info.subMaterialDiamondData, j);
		materials(sb, "Stone", info.subMaterialStoneData, j);
		materials(sb, "Metal", info.subMaterialMetalData, j);
		materials(sb, "Other", info.subMaterialOtherData, j);
		return sb.toString();
	}

	// A part's materials of one kind; the map holds the part only when it has some.
	private void materials(StringBuilder sb, String kind, HashMap<String, ItemMaterialInfo> map, int j) {
		// Parts are keyed by their index as a string, for example "0" for the first part.
		ItemMaterialInfo m = map.get(Integer.toString(j));
		if (m == null)
			return;
		for (int k = 0; k < m.name.size(); k++) {
			sb.append("\n").append(kind).append(" : ").append(m.name.get(k))
					.append(", ").append(m.material_cts.get(k)).append(" cts, ")
					.append(m.weight.get(k)).append(" wt, ").append(m.pcs.get(k))
					.append(" pcs, Amount ").append(m.amt.get(k));
		}
	}

	// Cart / wishlist icons and the like button as the product now stands.
	private void showState() {
		icon(btnCart, "1".equals(info.incart) ? R.drawable.ic_cart_added : R.drawable.ic_cart_add);
		icon(btnWishlist, "1".equals(info.inwishlist) ? R.drawable.ic_wishlist_added : R.drawable.ic_wishlist_add);
		// likeEnable 1 means the user has already liked the product, so the button offers the
		// opposite action.
		btnLike.setText(info.likeEnable == 1 ? "Unlike" : "Like");
		text(R.id.tvFullLikes, info.likeCount + " Likes");
	}

	private void icon(Button btn, int res) {
		Drawable img = activity.getResources().getDrawable(res);
		img.setColorFilter(rgb(secondaryColor), PorterDuff.Mode.SRC_ATOP);
		btn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
	}

	private String quantity() {
		String qty = etQuantity.getText().toString().trim();
		// "0*" matches the empty string and any run of zeros, such as "" or "000", which are
		// refused; "10" and "05" pass.
		if (qty.matches("0*")) {
			etQuantity.setError("Enter Quantity");
			return null;
		}
		return qty;
	}

	// The titles of the set parts checked, comma separated; "" for a product without parts.
	private String set() {
		// For example, with Ring and Chain checked and Pendant not, the result is "Ring,Chain".
		String set = "";
		for (CheckBox cb : setParts)
			if (cb.isChecked())
				set += (set.isEmpty() ? "" : ",") + cb.getTag();
		// A product that has parts needs at least one checked part. The tasks' field initialisers
		// call set() again, so a second check like this runs when each task is built.
		if (!setParts.isEmpty() && set.isEmpty()) {
			Toast.makeText(activity, "Select at least one set part", Toast.LENGTH_SHORT).show();
			return null;
		}
		return set;
	}

	@Override
	public void onClick(View v) {
		// This also covers a fetch that found nothing, so the buttons of an unavailable product do
		// nothing.
		if (info == null)
			return;
		switch (v.getId()) {
		case R.id.ivFullImage:
			Intent zoom = new Intent(activity, ZoomImage.class);
			zoom.putExtra("img_names", info.productImageArray);
			startActivity(zoom);
			break;

		case R.id.btnFullUpdate:
			// && short-circuits, so an empty quantity shows only its field error, and the set is
			// checked only after that.
			if (quantity() != null && set() != null)
				new UpdateBagTask().execute();
			break;

		default:
			// loginFlag is read statically and counts as logged in only when it is "1".
			if (!"1".equals(SingletonClass.loginFlag)) {
				// Login comes back to the detail at this page.
				SingletonClass.getinstance().sortMode = sortMode;
				SingletonClass.getinstance().matrix_page = page;
				Intent login = new Intent(activity, Login.class);
				login.putExtra("login_mode", "fullscreen");
				startActivity(login);
			} else if (v.getId() == R.id.btnFullLike) {
				new LikeTask().execute();
			} else if (quantity() != null && set() != null) {
				// These table names are the ones AddToBagTask compares against to choose its
				// messages and the flag it sets.
				new AddToBagTask(v.getId() == R.id.btnFullAddToCart ? "temp_cart" : "temp_wishlist").execute();
			}
			break;
		}
	}

	/**
	 * The dialog lives on the activity, so all pages share it, and dismiss closes whichever dialog
	 * was shown last.
	 */
	private void busy(boolean on) {
		if (on)
			activity.pdg = ProgressDialog.show(activity, "", "Loading...");
		else if (activity.pdg != null)
			activity.pdg.dismiss();
	}

	/**
	 * The product passes through SingletonClass.detailmap under this page's number rather than
	 * being returned by the fetch call.
	 */
	class FetchDetailTask extends AsyncTask<Void, Void, DetailProductInfo> {

		@Override
		protected void onPreExecute() {
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected DetailProductInfo doInBackground(Void... params) {
			NetworkCommunication net = new NetworkCommunication(activity);
			SingletonClass sc = SingletonClass.getinstance();
			// The map is keyed by page only, so drop what another screen left there.
			sc.detailmap.remove(page);
			if (mode.equals("search")) {
				// Only search sends the filter ranges kept in SingletonClass: ten min/max pairs.
				// The other modes send twenty empty strings in their place.
				net.fetchFullScreen(mode, sortMode, page, itemId, myc_id, keywords, cartId,
						sc.filter_netwt_min, sc.filter_netwt_max,
						sc.filter_grosswt_min, sc.filter_grosswt_max,
						sc.filter_diaCts_min, sc.filter_diaCts_max,
						sc.filter_diawt_min, sc.filter_diawt_max,
						sc.filter_diaAmt_min, sc.filter_diaAmt_max,
						sc.filter_stoneCts_min, sc.filter_stoneCts_max,
						sc.filter_stonewt_min, sc.filter_stonewt_max,
						sc.filter_stoneAmt_min, sc.filter_StoneAmt_max,
						sc.filter_size_min, sc.filter_size_max,
						sc.filter_pcs_min, sc.filter_pcs_max);
			} else {
				// NetworkCommunication takes the category of mode home from homeCat, and that of
				// the cart's item (mode "cart") from cartCat, which the cart has set.
				if (mode.equals("home"))
					sc.homeCat = category;
				// Mode bag is sent as "cart".
				net.fetchFullScreen(mode.equals("bag") ? "cart" : mode, sortMode, page, itemId, myc_id,
						keywords, cartId, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
						"", "", "", "", "");
			}
			// Null when the fetch stored nothing for this page.
			return sc.detailmap.get(page);
		}

		@Override
		public void onPostExecute(DetailProductInfo result) {
			pb.setVisibility(View.GONE);
			// On null the page only says the product is unavailable, and clicks stay inert.
			info = result;
			if (info != null)
				showDetail();
			else
				text(R.id.tvFullDesignNo, "Product not available");
		}
	}

	class AddToBagTask extends AsyncTask<Void, Void, String> {
		String table_name;
		/**
		 * Field initialisers run on the UI thread when the task is built, so the form is read
		 * before doInBackground, which touches no views.
		 */
		String quantity = etQuantity.getText().toString().trim();
		String remarks = etRemarks.getText().toString();
		/**
		 * sizes is set by then, because onClick starts this task only after info, and with it
		 * showDetail, exists.
		 */
		String sizeValue = sizes[spSize.getSelectedItemPosition()];
		String set = set();

		AddToBagTask(String table_name) {
			this.table_name = table_name;
		}

		@Override
		protected void onPreExecute() {
			busy(true);
		}

		@Override
		protected String doInBackground(Void... params) {
			// category is null but in mode home; then the category browsed is sent.
			return new NetworkCommunication(activity).addToBag(Integer.toString(info.id), table_name,
					category, quantity, set, remarks, sizeValue, "");
		}

		@Override
		public void onPostExecute(String ack) {
			busy(false);
			String where = table_name.equals("temp_cart") ? "Cart" : "WishList";
			// "1" means added and "2" means already there; any other answer, null included, counts
			// as a server problem.
			if ("1".equals(ack)) {
				Toast.makeText(activity, "Product Added to " + where, Toast.LENGTH_SHORT).show();
				if (table_name.equals("temp_cart"))
					info.incart = "1";
				else
					info.inwishlist = "1";
				showState();
				// After a successful add, the cart count is fetched again.
				activity.new FetchCartCountTask().execute();
			} else if ("2".equals(ack)) {
				Toast.makeText(activity, "Product already in " + where, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "Server Problem, Please try again", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class LikeTask extends AsyncTask<Void, Void, String> {
		/**
		 * The action is chosen once, when the task is built, from the state the user saw.
		 */
		String like_mode = info.likeEnable == 1 ? "remove" : "add";

		@Override
		protected String doInBackground(Void... params) {
			return new NetworkCommunication(activity).like(like_mode, info.design_srno);
		}

		@Override
		public void onPostExecute(String ack) {
			if ("1".equals(ack)) {
				// 1 - likeEnable flips 0 and 1; for example, a liked product (1) becomes 0 and its
				// button reads Like. The new count is read from SingletonClass's like_count.
				info.likeEnable = 1 - info.likeEnable;
				info.likeCount = Integer.parseInt(SingletonClass.getinstance().getLike_count());
				showState();
			} else {
				Toast.makeText(activity, "Server Problem, Please try again", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class UpdateBagTask extends AsyncTask<Void, Void, String> {
		/**
		 * As in AddToBagTask, the form is read on the UI thread when the task is built.
		 */
		String quantity = etQuantity.getText().toString().trim();
		String remarks = etRemarks.getText().toString();
		String sizeValue = sizes[spSize.getSelectedItemPosition()];
		String set = set();

		@Override
		protected void onPreExecute() {
			busy(true);
		}

		@Override
		protected String doInBackground(Void... params) {
			// The cart's row id goes as "itemid", as for deleting and moving a row.
			return new NetworkCommunication(activity).updateMyBag(cartId, quantity, remarks, set, table, sizeValue);
		}

		@Override
		public void onPostExecute(String ack) {
			busy(false);
			// Only an answer of "1" counts as success; nothing on the screen is redrawn
			// afterwards, since the values shown already match the form.
			if ("1".equals(ack))
				Toast.makeText(activity, "Product Updated", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(activity, "Server Problem, Please try again", Toast.LENGTH_SHORT).show();
		}
	}
}
