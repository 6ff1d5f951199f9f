/*
 * Binds a map of product records, keyed by row position as decimal strings, to list rows showing
 * design number, gross weight, pieces, size, an availability label for logged-in users and the
 * first product image. Images come from an in-memory LRU cache keyed by position, or else from a
 * DownloadImageTask that fetches the thumbnail from ImageServer. Tapping a row's add icon stores
 * that row's position and product id in adapter fields and opens a dialog with cart and wishlist
 * buttons. The chosen button sets table_name and bagMode, then starts AddToCWList, which copies
 * those fields, posts the item through NetworkCommunication and reports the answer with a toast.
 */
package com.evravan.android.payalGold.adapters;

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
import com.evravan.android.payalGold.helpers.HotProductsInfo;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.util.HashMap;

public class HotProductAdapter extends BaseAdapter {

	/**
	 * Rows are looked up with Integer.toString(position), so keys must run from "0" to size-1;
	 * getCount returns the map size.
	 */
	private HashMap<String, HotProductsInfo> hotProList;
	Context context;
	private HotProductsInfo hot;
	private String[] image;
	int[] slideImages;
	String[] imgText;
	LayoutInflater inflater;
	private int twowayResID;
	/**
	 * Holder of the row most recently built by getView; loadBitmap reads this field, so it must
	 * already belong to the current row when loadBitmap runs.
	 */
	private ViewHolder holder;
	/**
	 * Product id of the row whose add icon was last tapped; AddToCWList copies it as itemId when
	 * the task is created.
	 */
	private String prodID;

	public String Server = "http://cdn.catalog.example/";
	public String ImageServer = Server + "public/thumb_item_img/";

	private LruCache<String, Bitmap> mMemoryCache;
	private Bitmap mPlaceHolderBitmap;

	String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
	String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
	String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();

	private String sizeValue;
	private String table_name;
	private String bagMode;
	/**
	 * Dialog opened by the latest add-icon tap; both dialog buttons and AddToCWList.onPostExecute
	 * dismiss it through this field.
	 */
	protected Dialog dialog;
	public String mSet;
	/**
	 * Position of the last tapped row, read back from the icon's tag; AddToCWList uses it to fetch
	 * that row's record.
	 */
	protected Integer posi;

	public HotProductAdapter(Context context,
			HashMap<String, HotProductsInfo> hotProductList, int resourceId) {
		this.context = context;
		this.hotProList = hotProductList;
		this.twowayResID = resourceId;

		// Get max available VM memory, exceeding this amount will throw an
		// OutOfMemory exception. Stored in kilobytes as LruCache takes an
		// int in its constructor.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;

		// Worked example: a 64 MB heap gives maxMemory 65536 KB and a cache of 8192 KB. sizeOf
		// charges a 200×200 bitmap at 4 bytes per pixel 160000 / 1024 = 156 KB, so about 52 such
		// images fit before the least recently used ones are evicted.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getByteCount() / 1024;
			}
		};

	}

	/**
	 * Keeps the first bitmap stored under a key; a later call with the same key leaves the
	 * existing entry in place.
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
	 * The cache key is the row position as a string, so position 3 uses "3". On a hit the bitmap
	 * goes straight into the holder's image. On a miss a DownloadImageTask gets the holder's
	 * progress bar and image view and the URL ImageServer plus img_name. SERIAL_EXECUTOR runs
	 * these downloads one at a time, in the order rows are bound.
	 */
	public void loadBitmap(int resId, ImageView imageView, String img_name) {
		final String imageKey = String.valueOf(resId);

		final Bitmap bitmap = getBitmapFromMemCache(imageKey);
		if (bitmap != null) {
			holder.imgSlide.setImageBitmap(bitmap);
		} else {
			DownloadImageTask downloadImages = new DownloadImageTask(
					holder.pbBranding, holder.imgSlide);
			downloadImages.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
					ImageServer + img_name);
		}
	}

	@Override
	public int getCount() {
		return hotProList.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives null for a position whose decimal string is not a key in the map.
		return hotProList.get(Integer.toString(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (hotProList != null) {

			// hot is a field holding the record of the row being bound; the click listener below
			// looks its row up again by tag instead.
			hot = hotProList.get(Integer.toString(position));

		}

		if (inflater == null)
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cView = null;

		// cView starts null, so this branch runs on every call: each bind inflates a new row view
		// and builds a new ViewHolder.
		if (cView == null) {

			cView = inflater.inflate(R.layout.custom_hot_products, null);

			holder = new ViewHolder(cView);

			// Clears the image so the row shows nothing until a cached bitmap is set or the
			// download finishes.
			holder.imgSlide.setImageBitmap(null);

			cView.setTag(holder);

		}

		sizeValue = hot.sizeId;

		// The label shows only when loginFlag is "1": available "1" gives Available, "3" gives In
		// Transit, and any other value hides it. INVISIBLE keeps the label's space, so the row
		// layout does not shift.
		if (SingletonClass.getinstance().loginFlag.equals("1")) {
			if (hot.available.equals("1")) {
				holder.visiMode.setText("Available");
				holder.visiMode.setVisibility(View.VISIBLE);
			} else if (hot.available.equals("3")) {
				holder.visiMode.setText("In Transit");
				holder.visiMode.setVisibility(View.VISIBLE);
			} else {
				holder.visiMode.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.visiMode.setVisibility(View.INVISIBLE);
		}

		// The position is stored on the icon, so the listener learns which row was tapped from the
		// clicked view rather than from fields that later binds overwrite.
		holder.seemore.setTag(position);
		holder.seemore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				posi = (Integer) v.getTag();

				prodID = hotProList.get(Integer.toString(posi)).id;
				String[] cate = hotProList.get(Integer.toString(posi)).categories
						.split(",");
				// Keeps the last comma-separated category, so "4,12,30" gives "30"; split drops
				// trailing empty pieces, so "4,12," gives "12".
				String categories = cate[cate.length - 1];
				SingletonClass.getinstance().homeCat = categories;
				Log.d("In HomeScreen HOT Adapter", "Long Clicked Product ID :: "
						+ prodID);
				Log.d("In HomeScreen HOT Adapter",
						"Long Clicked Product Category :: " + categories);
				dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom_alert_cart_dialog);
				TextView alertTitle = (TextView) dialog
						.findViewById(R.id.alertTitleText);
				alertTitle.setText("ADD TO");

				Button addtoWishList = (Button) dialog
						.findViewById(R.id.ibAddToWishlist);
				Button addtoCart = (Button) dialog
						.findViewById(R.id.ibAddToCart);

				Drawable img = context.getResources().getDrawable(
						R.drawable.ic_cart_add);
				// tertiaryColor holds three decimal strings for red, green and blue. A non-numeric entry
				// throws NumberFormatException when the dialog opens.
				img.setColorFilter(
						Color.rgb(Integer.parseInt(tertiaryColor[0]),
								Integer.parseInt(tertiaryColor[1]),
								Integer.parseInt(tertiaryColor[2])),
						PorterDuff.Mode.SRC_ATOP);
				addtoCart.setCompoundDrawablesWithIntrinsicBounds(null, img,
						null, null);

				Drawable img1 = context.getResources().getDrawable(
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
					public void onClick(View v) {
						// table_name and bagMode must be set before the task is created, because
						// it copies them then.
						table_name = "temp_wishlist";
						bagMode = "wishlist";

						AddToCWList cwlist = new AddToCWList();
						cwlist.execute();

						// The dialog closes at once; the outcome arrives later as a toast from
						// onPostExecute.
						dialog.dismiss();
					}
				});

				addtoCart.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						table_name = "temp_cart";
						bagMode = "cart";

						AddToCWList cwlist = new AddToCWList();
						cwlist.execute();

						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		// mSet ends up holding the set of whichever row was bound last.
		mSet = hot.set;
		holder.txtImage.setText("Design No");
		holder.tvGrossWt.setText("Gross Wt");
		holder.tvHomePieces.setText("Pieces");
		holder.tvHomeSize.setText("Size");

		// Each value is prefixed with ": " so it reads after the label text set just above.
		holder.homeDesignCode.setText(": " + hot.design_no);
		holder.homegrosswt.setText(": " + hot.grosswt);
		holder.homePieces.setText(": " + hot.pieces);
		holder.homeSize.setText(": " + hot.sizeId);
		// item_img holds several image names separated by "@$@"
		image = hot.item_img.split("@\\$@");

		// The "$" is escaped because split takes a regex; "a.jpg@$@b.jpg" gives ["a.jpg",
		// "b.jpg"], and only the first name is loaded. This call must follow the holder assignment
		// above.
		loadBitmap(position, holder.imgSlide, image[0]);

		return cView;
	}

	/**
	 * Sends one item to the cart or wishlist table. The clicked row's product (by posi), its set,
	 * itemId, the table and the mode are copied when the task is created, so a later bind or dialog
	 * changes none of them.
	 */
	class AddToCWList extends AsyncTask<Void, Void, String> {
		/**
		 * Stays "" when set is null; onPostExecute then shows the retry toast, since only "1"
		 * counts as success.
		 */
		String ack_addTOCW = "";
		HotProductsInfo item = hotProList.get(Integer.toString(posi));
		String table = table_name, mode = bagMode;
		String set = item.set;
		String itemId = prodID;
		String quantity = "1";
		String remarks = "";
		String diaTypeValue = "1";

		@Override
		protected String doInBackground(Void... params) {

			Log.d("In AddToCW Async", "table_name :: " + table_name);

			ConnectionDetector cd = new ConnectionDetector(context);

			Log.d("In AddToCW Async", "Set :: " + set);

			if (set != null) {
				NetworkCommunication net = new NetworkCommunication(context);

				// addToBag receives item id, target table, "0", quantity "1", the set, empty
				// remarks and the row's size and pieces; its return value is the acknowledgement
				// checked in onPostExecute.
				ack_addTOCW = net.addToBag(itemId, table, "0",
						quantity, set, remarks, item.sizeId, item.pieces);
			}

			return ack_addTOCW;
		}

		@Override
		public void onPostExecute(String ack_addToCW) {

			// Only an acknowledgement exactly equal to "1" counts as success; null, empty or any
			// other answer shows the retry toast. The copied mode picks the success text.
			if (ack_addToCW != null && ack_addToCW.equals("1")) {
				if (mode.equalsIgnoreCase("cart")) {
					Toast.makeText(context, "Product Added to Cart",
							Toast.LENGTH_SHORT).show();
				} else if (mode.equalsIgnoreCase("wishlist")) {
					Toast.makeText(context, "Product Added to WishList",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "Server Problem, Please try again",
						Toast.LENGTH_SHORT).show();
			}

			// Asks the list to rebuild its rows, which calls getView again for the visible
			// positions.
			notifyDataSetChanged();

			if (dialog != null)
				dialog.dismiss();
		}
	}

	/**
	 * Finds the row's child views once, when the row is inflated.
	 */
	class ViewHolder {
		ProgressBar pbBranding;
		ImageView imgSlide;
		TextView txtImage;
		TextView tvNetwt;
		TextView homenetwt;
		TextView tvGrossWt;
		TextView homegrosswt;
		TextView homeDesignCode;

		TextView visiMode;
		TextView tvHomeSize, tvHomePieces;
		ImageView seemore;

		TextView homePieces;

		TextView homeSize;

		public ViewHolder(View cView) {

			pbBranding = (ProgressBar) cView.findViewById(R.id.pbbranding);
			imgSlide = (ImageView) cView.findViewById(R.id.flag);
			txtImage = (TextView) cView.findViewById(R.id.rank);
			tvGrossWt = (TextView) cView.findViewById(R.id.tvHomeGrossWt);
			homeDesignCode = (TextView) cView.findViewById(R.id.homeDesignCode);
			homegrosswt = (TextView) cView.findViewById(R.id.homeGrossWt);
			tvHomePieces = (TextView) cView.findViewById(R.id.tvHomePieces);
			homePieces = (TextView) cView.findViewById(R.id.homePieces);
			tvHomeSize = (TextView) cView.findViewById(R.id.tvHomeSize);
			homeSize = (TextView) cView.findViewById(R.id.homeSize);
			visiMode = (TextView) cView.findViewById(R.id.tvVisibilty);
			seemore = (ImageView) cView.findViewById(R.id.ivAddTOCwG);

			// Tints the add icon with the tertiary color when the row is created, so a non-numeric
			// entry or an array shorter than three makes row creation throw.
			seemore.setColorFilter(Color.rgb(Integer.parseInt(tertiaryColor[0]),
					Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));

		}

	}

}
