/*
 * Fills list rows from a map of popular-product records keyed by row position as decimal strings,
 * showing design number, gross weight, pieces, size, an availability label when the user is logged
 * in, and the first product image. Each image is taken from an LRU memory cache keyed by position
 * or downloaded by a DownloadImageTask from ImageServer. A tap on a row's add icon records the
 * row's position and product id in fields and opens a cart/wishlist dialog. The chosen button sets
 * table_name and bagMode and starts AddToCWList, which snapshots those fields, sends the item via
 * NetworkCommunication.addToBag and shows the result as a toast.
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
import com.evravan.android.payalGold.helpers.PopularProductsInfo;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.util.HashMap;

public class RecentProductAdapter extends BaseAdapter {

	/**
	 * Keys must be "0" through size-1, because rows are fetched with Integer.toString(position)
	 * and getCount is the map size.
	 */
	private HashMap<String, PopularProductsInfo> popularList;
	Context context;
	private PopularProductsInfo popular;
	private String[] image;
	int[] slideImages;
	String[] imgText;
	LayoutInflater inflater;
	private int twowayResID;
	/**
	 * Holder of the row getView built last; loadBitmap uses this field rather than its imageView
	 * argument, so it must point at the current row first.
	 */
	private ViewHolder holder;
	/**
	 * Product id from the last add-icon tap, copied into AddToCWList.itemId when the task is
	 * constructed.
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
	 * Dialog from the latest add-icon tap; it is closed through this field by both buttons and by
	 * AddToCWList.onPostExecute.
	 */
	protected Dialog dialog;
	public String mSet;
	/**
	 * Row position read from the tapped icon's tag, used by AddToCWList to look up that row's
	 * record.
	 */
	protected Integer posi;

	public RecentProductAdapter(Context context,
			HashMap<String, PopularProductsInfo> pop, int resourceId) {
		this.context = context;
		this.popularList = pop;
		this.twowayResID = resourceId;
		// Get max available VM memory, exceeding this amount will throw an
		// OutOfMemory exception. Stored in kilobytes as LruCache takes an
		// int in its constructor.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;

		// Worked example: a 128 MB heap gives maxMemory 131072 KB and a cache of 16384 KB. A
		// 300×300 bitmap at 4 bytes per pixel is 360000 bytes, charged as 351 KB, so about 46 such
		// images fit before least recently used entries are dropped.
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
	 * A key that already has a bitmap keeps it; only absent keys are stored.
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
	 * Position 5 becomes the key "5". A cached bitmap is shown immediately; otherwise a
	 * DownloadImageTask gets the holder's progress bar and image view plus ImageServer + img_name.
	 * With SERIAL_EXECUTOR, queued downloads run one after another in bind order.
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
		return popularList.size();
	}

	@Override
	public Object getItem(int position) {
		// Null when no key equals the position's decimal string.
		return popularList.get(Integer.toString(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (popularList != null) {
			// popular is a field holding the record being bound; the click listener fetches its
			// row again by tag.
			popular = popularList.get(Integer.toString(position));
		}

		if (inflater == null)
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cView = null;

		// cView is null at this point, so every call inflates a fresh row and creates a new
		// ViewHolder.
		if (cView == null) {

			cView = inflater.inflate(R.layout.custom_hot_products, null);

			holder = new ViewHolder(cView);

			// Blank until the cached or downloaded bitmap arrives.
			holder.imgSlide.setImageBitmap(null);

			cView.setTag(holder);

		}

		sizeValue = popular.sizeId;

		// Visible only when loginFlag is "1": available "1" shows Available, "3" shows In Transit,
		// and anything else hides it. INVISIBLE rather than GONE keeps the row height stable.
		if (SingletonClass.getinstance().loginFlag.equals("1")) {
			if (popular.available.equals("1")) {
				holder.visiMode.setText("Available");
				holder.visiMode.setVisibility(View.VISIBLE);
			} else if (popular.available.equals("3")) {
				holder.visiMode.setText("In Transit");
				holder.visiMode.setVisibility(View.VISIBLE);
			} else {
				holder.visiMode.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.visiMode.setVisibility(View.INVISIBLE);
		}

		// Tagging the icon with its position lets the listener find the tapped row from the view
		// itself, not from fields later binds overwrite.
		holder.seemore.setTag(position);
		holder.seemore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				posi = (Integer) v.getTag();

				prodID = popularList.get(Integer.toString(posi)).id;
				String[] cate = popularList.get(Integer.toString(posi)).categories
						.split(",");
				// The last comma-separated category wins, so "2,7,19" stores "19"; trailing empty
				// pieces are dropped by split, so "2,7," stores "7".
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
				// tertiaryColor must hold three numeric strings (red, green, blue); parseInt throws on
				// anything else.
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
						// The task copies both fields when it is created, so they are assigned
						// first.
						table_name = "temp_wishlist";
						bagMode = "wishlist";

						AddToCWList cwlist = new AddToCWList();
						cwlist.execute();

						// The dialog closes right away; success or failure is reported later by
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
		// mSet keeps the set of the row bound most recently.
		mSet = popular.set;
		holder.txtImage.setText("Design No");
		holder.tvGrossWt.setText("Gross Wt");
		holder.tvHomePieces.setText("Pieces");
		holder.tvHomeSize.setText("Size");

		// ": " is prepended so each value follows its label set above.
		holder.homeDesignCode.setText(": " + popular.design_no);
		holder.homegrosswt.setText(": " + popular.grosswt);
		holder.homePieces.setText(": " + popular.pieces);
		holder.homeSize.setText(": " + popular.sizeId);
		// split takes a regex, hence the escaped "$"; "x.png@$@y.png" yields ["x.png", "y.png"].
		image = popular.item_img.split("@\\$@");

		// Loads only the first image name, and must come after the holder for this row has been
		// assigned.
		loadBitmap(position, holder.imgSlide, image[0]);

		return cView;
	}

	/**
	 * Posts one item to the cart or wishlist table. The clicked row's product (by posi), its set,
	 * itemId, the table and the mode are fixed at construction.
	 */
	class AddToCWList extends AsyncTask<Void, Void, String> {
		/**
		 * Left as "" when set is null, which onPostExecute reports as a server problem.
		 */
		String ack_addTOCW = "";
		PopularProductsInfo item = popularList.get(Integer.toString(posi));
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

				// addToBag gets item id, target table, an empty third argument, quantity "1", the
				// set, empty remarks and the row's size and pieces; it returns the acknowledgement
				// string.
				ack_addTOCW = net.addToBag(itemId, table, "",
						quantity, set, remarks, item.sizeId, item.pieces);
			}

			return ack_addTOCW;
		}

		@Override
		public void onPostExecute(String ack_addToCW) {

			// Success requires the acknowledgement to be exactly "1"; null or any other text gives
			// the retry toast. The copied mode chooses between the cart and wishlist messages.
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

			// Makes the list call getView again for the visible rows.
			notifyDataSetChanged();
			// Dismisses whichever dialog the field refers to when the task finishes.
			if (dialog != null)
				dialog.dismiss();
		}
	}

	/**
	 * Holds the row's child views, found once when the row is inflated.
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

		TextView homePieces;

		TextView homeSize;
		private ImageView seemore;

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
			// The add icon is tinted with the tertiary color at row creation; a non-numeric entry
			// or fewer than three entries makes building the row throw.
			seemore.setColorFilter(Color.rgb(Integer.parseInt(tertiaryColor[0]),
					Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
		}

	}

}
