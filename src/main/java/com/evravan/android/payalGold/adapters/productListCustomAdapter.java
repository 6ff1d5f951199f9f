/*
 * Binds a map of product records, keyed by row position, to list rows. Each row shows a cached or
 * downloaded thumbnail, wishlist and cart markers, an availability label for logged-in users, and
 * design number, weights, piece count and size. getView stores the row's record and view holder in
 * the shared thminfo and holder fields and then calls loadBitmap, which reads those same fields,
 * so both must run in that order on the UI thread. A per-row button's listener opens a dialog
 * whose choices set the target table and mode in adapter fields and start AddToCWList. That task
 * copies those fields, posts the item in the background, marks the row on success and refreshes
 * the list.
 */
package com.evravan.android.payalGold.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evravan.android.payalGold.R;
import com.evravan.android.payalGold.helpers.DownloadImageTask;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.helpers.ThumbnailProductInfo;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.util.HashMap;

public class productListCustomAdapter extends BaseAdapter {

	/**
	 * Holder of the row most recently bound by getView; loadBitmap reads it instead of taking the
	 * holder as a parameter.
	 */
	private ViewHolder holder;
	/**
	 * Record of the row most recently bound; loadBitmap takes the image name from it, so it must
	 * match the position being loaded.
	 */
	ThumbnailProductInfo thminfo = null;
	protected Dialog dialog;
	protected Button addtoWishList;
	protected Button addtoCart;
	/**
	 * Keys are positions as strings ("0", "1", ...), and getCount returns the map size, so the
	 * keys are expected to run from 0 to size minus 1.
	 */
	private HashMap<String, ThumbnailProductInfo> productItems;
	public NetworkCommunication net;
	public String bagMode;
	public String table_name;
	private Activity activity;
	private LayoutInflater inflater;
	private ImageView imagethumbNail;
	private ProgressBar pbGridImage;
	public String Server = "http://cdn.catalog.example/";

	/**
	 * Built once from Server when the adapter is created, so assigning Server later does not
	 * change the image URL.
	 */
	public String ImageServer = Server + "public/thumb_item_img/";

	/**
	 * Read once per adapter from the singleton; tertiaryColor is used below as three decimal
	 * strings for red, green and blue.
	 */
	String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
	String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
	String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();
	String[] sideBarBackgroundColor = SingletonClass.getinstance().fetchSideBarBackgroundColor();
	private String[] sizes;
	/**
	 * Position of the last clicked row, and prodID its product ID; AddToCWList copies both when it
	 * is constructed.
	 */
	protected Integer posi;
	public String mSet;
	protected String prodID;

	/**
	 * Sizes are counted in KiB. For example, a 200x200 ARGB_8888 bitmap is 160000 bytes and counts
	 * as 156.
	 */
	private LruCache<String, Bitmap> mMemoryCache;

	public productListCustomAdapter(Activity activity,
			HashMap<String, ThumbnailProductInfo> productItem) {
		this.activity = activity;
		this.productItems = productItem;

		// maxMemory is in bytes, so this is KiB; a 256 MiB heap gives 262144 and a cache of 32768
		// KiB.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * Keeps the first bitmap stored under a key; a later bitmap for the same key is dropped rather
	 * than replacing it.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {

		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * The cache key is the row position, so an image cached for a position is reused by whatever
	 * product later sits at that position. On a miss, the download uses the holder's progress bar
	 * and image view and the shared thminfo, not the pb and thumbnail arguments.
	 */
	public void loadBitmap(int resId, ProgressBar pb, ImageView thumbnail) {
		final String imageKey = String.valueOf(resId);
		// the view now shows this position: a download started for its earlier one sets nothing
		thumbnail.setTag(resId);

		final Bitmap bitmap = getBitmapFromMemCache(imageKey);

		if (bitmap != null) {
			thumbnail.setImageBitmap(bitmap);
		} else {
			DownloadImageTask downloadImages = new DownloadImageTask(resId,
					holder.pbGridImage, holder.thumbNail, this);
			// the first product image is used as the thumb image
			downloadImages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					ImageServer + thminfo.productImageArray[0]);
		}
	}

	@Override
	public int getCount() {
		return productItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no record is stored under that position.
		return productItems.get(Integer.toString(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cView, ViewGroup parent) {
		// If the map has no entry for this position, thminfo becomes null and the row is returned
		// without any data bound.
		if (productItems != null) {
			thminfo = productItems.get(Integer.toString(position));
		}

		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (cView == null) {
			// Inflated with a null parent, so layout parameters from the row's root element are
			// not applied by the parent.
			cView = inflater.inflate(R.layout.product_custom_list, null);

			holder = new ViewHolder(cView);
			// to reuse the image view so that loading of image from server
			// caches and reuses are stable.
			holder.thumbNail.setImageBitmap(null);
			cView.setTag(holder);

		} else {
			holder = (ViewHolder) cView.getTag();
			// Clearing the recycled view's bitmap keeps the previous product's image from showing
			// until this row's image loads.
			holder.thumbNail.setImageBitmap(null);
		}

		if (thminfo != null) {

			if (holder.thumbNail != null) {
				loadBitmap(position, pbGridImage, holder.thumbNail);
			}

			// Only the string "1" counts as added; any other value sets the outline icon and hides
			// the marker.
			if (thminfo.inWishList.equals("1")) {
				holder.inWishList.setVisibility(View.VISIBLE);

				holder.inWishList.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.ic_wishlist_added));
			} else {

				holder.inWishList.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.ic_wishlist_opeque));
				holder.inWishList.setVisibility(View.GONE);
			}

			if (thminfo.inCart.equals("1")) {
				holder.inCart.setVisibility(View.VISIBLE);
				holder.inCart.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.ic_cart_added));
			} else {

				holder.inCart.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.ic_cart_empty));

				holder.inCart.setVisibility(View.GONE);
			}
			// Availability codes 1 to 4 map to a label. An unknown code uses INVISIBLE, which
			// keeps the label's space, while logged-out users get GONE, which collapses it.
			if (SingletonClass.getinstance().loginFlag.equals("1")) {
				if (thminfo.available.equals("1")) {
					holder.visiMode.setText("Available");
					holder.visiMode.setVisibility(View.VISIBLE);
				} else if (thminfo.available.equals("2")) {
					holder.visiMode.setText("Sold");
					holder.visiMode.setVisibility(View.VISIBLE);
				} else if (thminfo.available.equals("3")) {
					holder.visiMode.setText("In Transit");
					holder.visiMode.setVisibility(View.VISIBLE);
				} else if (thminfo.available.equals("4")) {
					holder.visiMode.setText("On Order");
					holder.visiMode.setVisibility(View.VISIBLE);
				} else {
					holder.visiMode.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.visiMode.setVisibility(View.GONE);
			}

			// Splitting an empty string gives one empty element, so sizes[0] always exists (as in
			// AddToCWList, which splits the clicked row's sizes).
			sizes = thminfo.show_size.split(",");

			// Hidden for every row here, while still getting the position tag and click listener
			// below.
			holder.seemore.setVisibility(View.GONE);

			// The click handler reads the position from the tag, not from the getView argument.
			holder.seemore.setTag(position);
			holder.seemore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the clicked position and product ID in adapter fields so the
					// AddToCWList created by a dialog button can copy them.
					posi = (Integer) v.getTag();
					prodID = Integer.toString(productItems.get(
							Integer.toString(posi)).ID);
					Log.d("In Grid Adapter", "Long Clicked Product ID :: "
							+ prodID);

					dialog = new Dialog(activity);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.custom_alert_cart_dialog);
					TextView alertTitleText = (TextView) dialog
							.findViewById(R.id.alertTitleText);
					alertTitleText.setText("ADD TO");
					addtoWishList = (Button) dialog
							.findViewById(R.id.ibAddToWishlist);
					addtoCart = (Button) dialog.findViewById(R.id.ibAddToCart);

					Drawable img = activity.getResources().getDrawable(
							R.drawable.ic_cart_add);
					// For example, tertiaryColor {"200","150","50"} gives rgb(200,150,50);
					// SRC_ATOP keeps the icon's shape and paints it in that colour.
					img.setColorFilter(
							Color.rgb(Integer.parseInt(tertiaryColor[0]),
									Integer.parseInt(tertiaryColor[1]),
									Integer.parseInt(tertiaryColor[2])),
							PorterDuff.Mode.SRC_ATOP);
					addtoCart.setCompoundDrawablesWithIntrinsicBounds(null, img,
							null, null);
					Drawable img1 = activity.getResources().getDrawable(
							R.drawable.ic_wishlist_add);
					img1.setColorFilter(
							Color.rgb(Integer.parseInt(tertiaryColor[0]),
									Integer.parseInt(tertiaryColor[1]),
									Integer.parseInt(tertiaryColor[2])),
							PorterDuff.Mode.SRC_ATOP);
					addtoWishList.setCompoundDrawablesWithIntrinsicBounds(null,
							img1, null, null);
					addtoWishList.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// table_name and bagMode must be set before the task is constructed,
							// because its field initialisers copy them at that moment.
							table_name = "temp_wishlist";
							bagMode = "wishlist";

							new AddToCWList().execute();

							dialog.dismiss();
						}
					});
					addtoCart.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							table_name = "temp_cart";
							bagMode = "cart";
							new AddToCWList().execute();

							dialog.dismiss();
						}
					});
					dialog.show();

				}
			});

			// Overwritten by every bound row, so it holds the set of the row bound last, not of
			// the clicked one.
			mSet = thminfo.set;
			// Appending "" turns each value into text; a null value shows as the word null.
			holder.designnumber.setText(thminfo.search_design_no + "");
			holder.grossWt.setText(thminfo.gross_wt + "");
			holder.netWt.setText(thminfo.net_wt + "");
			holder.pcs.setText((thminfo.pcs + ""));
			holder.size.setText((thminfo.sizeId + ""));

		}
		return cView;

	}

	/**
	 * Caches the row's child views once per inflated row so recycled rows skip findViewById.
	 */
	class ViewHolder {

		ImageView thumbNail;
		ImageView inWishList;
		ImageView inCart;
		TextView designnumber;
		TextView netWt;
		private TextView visiMode;
		TextView grossWt;
		public int position;
		private TextView pcs;
		private TextView size;
		private TextView amount;
		ProgressBar pbGridImage;
		private ImageView seemore;

		public ViewHolder(View cView) {
			thumbNail = (ImageView) cView.findViewById(R.id.thumbnail1);
			inWishList = (ImageView) cView.findViewById(R.id.ivInWishList);
			inCart = (ImageView) cView.findViewById(R.id.ivInCart);
			designnumber = (TextView) cView.findViewById(R.id.designNoValue);
			netWt = (TextView) cView.findViewById(R.id.netWtValue);
			visiMode = (TextView) cView.findViewById(R.id.tvVisiMode);
			grossWt = (TextView) cView.findViewById(R.id.grossWtValue);
			pcs = (TextView) cView.findViewById(R.id.pcsValue);
			size = (TextView) cView.findViewById(R.id.sizeValue);
			pbGridImage = (ProgressBar) cView.findViewById(R.id.loading);

			seemore = (ImageView) cView.findViewById(R.id.ivAddTOCwG);

			try {

				// tertiaryColor is read as red, green and blue. If parsing fails, the icons stay untinted
				// and the holder is still built.
				inWishList.setColorFilter(Color.rgb(Integer.parseInt(tertiaryColor[0]),
						Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
				inCart.setColorFilter(Color.rgb(Integer.parseInt(tertiaryColor[0]),
						Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
				seemore.setColorFilter(Color.rgb(Integer.parseInt(tertiaryColor[0]),
						Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * The field initialisers copy posi, table_name, bagMode, prodID and the clicked row's set and
	 * first size on the UI thread when the task is created.
	 */
	class AddToCWList extends AsyncTask<Void, Void, String> {
		String ack_addTOCW = "";
		/**
		 * Copying the position at creation means the success path marks the row that was clicked
		 * even if posi changes before the task ends.
		 */
		Integer row = posi;
		String table = table_name, mode = bagMode;
		ThumbnailProductInfo item = productItems.get(Integer.toString(row));
		String set = item.set;
		String itemId = prodID;
		String quantity = "1";
		String remarks = "";
		String diaTypeValue = "1";
		String sizeValue = item.show_size.split(",")[0];

		protected String doInBackground(Void... params) {

			// Logs the live table_name field, while the request below uses the copied table value.
			Log.d("In AddToCW Async", "table_name :: " + table_name);
			new ConnectionDetector(activity);
			Log.d("In AddToCW Async", "Set :: " + set);

			// With no set, no request is sent and the empty acknowledgement leads to the "Server
			// Problem" toast.
			if (set != null) {
				net = new NetworkCommunication(activity);
				ack_addTOCW = net.addToBag(itemId, table, "", quantity,
						set, remarks, sizeValue, "");
			}
			return ack_addTOCW;
		}

		@Override
		public void onPostExecute(String ack_addToCW) {

			// Only the acknowledgement "1" counts as success; null, empty or any other reply shows
			// the error toast.
			if (ack_addToCW != null && ack_addToCW.equals("1")) {
				if (mode.equalsIgnoreCase("cart")) {
					Toast.makeText(activity, "Product Added to Cart",
							Toast.LENGTH_SHORT).show();

					// Updating the stored record makes the next getView for this row show the
					// cart-added icon once notifyDataSetChanged redraws the list.
					productItems.get(Integer.toString(row)).inCart = "1";

				} else if (mode.equalsIgnoreCase("wishlist")) {
					Toast.makeText(activity, "Product Added to WishList",
							Toast.LENGTH_SHORT).show();
					productItems.get(Integer.toString(row)).inWishList = "1";
				}
			} else {
				Toast.makeText(activity, "Server Problem, Please try again",
						Toast.LENGTH_SHORT).show();
			}

			// Runs on success and failure alike, so the rows are redrawn from the current records
			// either way.
			notifyDataSetChanged();
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
