/*
 * Fills a list with recommended products, showing design number, gross weight, pieces, size, a
 * thumbnail and, for logged-in users, an availability label. Tapping a row's add icon records that
 * row's position in posi, stores the product id and its last category, and opens a dialog with
 * cart and wishlist buttons. Each button sets table_name and bagMode and then creates AddToCWList.
 * Creating the task reads posi, prodID, table_name and bagMode, so they must be set first. The
 * task posts the item through NetworkCommunication.addToBag off the UI thread, then shows a toast
 * with the result.
 */
package com.evravan.android.payalGold.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.evravan.android.payalGold.helpers.RecommProductsInfo;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.util.HashMap;

public class RecommendedProductAdapter extends BaseAdapter {

	public String Server = "http://cdn.shop.example/";
	/**
	 * Thumbnail URLs are this prefix followed by the first file name from a product's item_img.
	 */
	public String ImageServer = Server + "public/thumb_item_img/";
	Context context;
	LayoutInflater inflater;
	/**
	 * Keys are decimal position strings ("0", "1", ...); getItem, getView and the click listener
	 * all look up Integer.toString(position).
	 */
	private HashMap<String, RecommProductsInfo> recomm;
	private RecommProductsInfo recommended;
	private int twowayResID;
	int[] slideImages;
	String[] imgText;
	private String[] image;
	private String table_name;
	private String bagMode;
	public String mSet;
	private String prodID;

	/**
	 * Position of the most recently tapped add icon; AddToCWList reads it when it is created.
	 */
	protected Integer posi;
	protected Dialog dialog;
	private String sizeValue;

	/**
	 * Holder of the most recent getView call; loadBitmap reaches the row's views through this
	 * field, so it must run inside the same getView call.
	 */
	private ViewHolder holder;

	private Bitmap mPlaceHolderBitmap;
	/**
	 * Each colour array is read once per adapter instance as three decimal strings for red, green
	 * and blue.
	 */
	String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
	String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
	String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();
	private LruCache<String, Bitmap> mMemoryCache;

	public RecommendedProductAdapter(Context context,
									 HashMap<String, RecommProductsInfo> recomm, int id) {
		super();

		this.context = context;
		this.recomm = recomm;
		this.twowayResID = id;
		// Find the maximum memory available for the Application
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Setting LruCache for caching bitmaps
		final int cacheSize = maxMemory / 8;
		// Both the budget and sizeOf are in KiB, so they are comparable; for example, a 256 MiB
		// heap gives 262144 KiB and a cache of 32768 KiB.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * Only adds when the key is absent, so an existing entry for the key is kept.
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
	 * The cache key is the row position, so a cached bitmap is tied to a position, not to a
	 * product; on a miss, the holder's progress bar and image view go to DownloadImageTask, which
	 * runs on the serial executor, one download at a time.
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
		return recomm.size();
	}

	@Override
	public Object getItem(int position) {
		return recomm.get(Integer.toString(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View cView = null;

		// recommended holds this row's product for the rest of the call; the click listener looks
		// the product up again by the tagged position instead.
		if (recomm != null)
			recommended = recomm.get(Integer.toString(position));

		if (inflater == null)
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new item view is inflated on every call
		cView = inflater.inflate(R.layout.custom_hot_products, null);
		holder = new ViewHolder(cView);
		// Cleared so the image stays empty until a cached or downloaded bitmap is set.
		holder.imgSlide.setImageBitmap(null);
		cView.setTag(holder);

		sizeValue = recommended.sizeId;
		// For logged-in users, "1" shows Available, "3" shows In Transit and any other value hides
		// the label but keeps its space (INVISIBLE); for logged-out users GONE removes the space.
		if (SingletonClass.getinstance().loginFlag.equals("1")) {// Login_flag=1
																	// means
																	// already
																	// login
			if (recommended.available.equals("1")) {
				holder.visiMode.setText("Available");
				holder.visiMode.setVisibility(View.VISIBLE);
			} else if (recommended.available.equals("3")) {
				holder.visiMode.setText("In Transit");
				holder.visiMode.setVisibility(View.VISIBLE);
			} else
				holder.visiMode.setVisibility(View.INVISIBLE);
		} else {
			// Visibility mode not display for logout user
			holder.visiMode.setVisibility(View.GONE);
		}

		// The listener reads the position from this tag rather than from the enclosing call.
		holder.seemore.setTag(position);// To get position
															// value using view

		holder.seemore.setOnClickListener(new View.OnClickListener() {
			private Button addtoCart;
			private Button addtoWishList;

			public void onClick(View v) {
				// posi must be set before either dialog button creates AddToCWList.
				posi = (Integer) v.getTag();
				prodID = recomm.get(Integer.toString(posi)).id;
				// Only the last comma-separated category is kept; for example, "4,12,37" gives
				// "37".
				String[] cate = recomm.get(Integer.toString(posi)).categories
						.split(",");
				String categories = cate[cate.length - 1];
				SingletonClass.getinstance().homeCat = categories;

				Log.d("In HomeScreen HOT Adapter", "Long Clicked Product ID :: "
						+ prodID);
				Log.d("In HomeScreen HOT Adapter",
						"Long Clicked Product Category :: " + categories);

				// A new dialog is built on each tap and kept in the field so onPostExecute can
				// also dismiss it.
				dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom_alert_cart_dialog);

				TextView alertTitleText = (TextView) dialog.findViewById(R.id.alertTitleText);
				alertTitleText.setText("ADD TO");
				addtoWishList = (Button) dialog.findViewById(R.id.ibAddToWishlist);
				addtoCart = (Button) dialog.findViewById(R.id.ibAddToCart);

				Drawable img = context.getResources().getDrawable(R.drawable.ic_cart_add);
				// tertiaryColor holds red, green and blue as decimal strings. A non-numeric entry makes
				// parseInt throw NumberFormatException.
				img.setColorFilter(Color.rgb(Integer.parseInt(tertiaryColor[0]),Integer.parseInt(tertiaryColor[1]),Integer.parseInt(tertiaryColor[2])),
						android.graphics.PorterDuff.Mode.SRC_ATOP);
				addtoCart.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);

				// The wishlist icon gets the same tertiary tint as the cart icon.
				Drawable img1 = context.getResources().getDrawable(R.drawable.ic_wishlist_add);
				img1.setColorFilter(Color.rgb(Integer.parseInt(tertiaryColor[0]),Integer.parseInt(tertiaryColor[1]),Integer.parseInt(tertiaryColor[2])),
						android.graphics.PorterDuff.Mode.SRC_ATOP);
				addtoWishList.setCompoundDrawablesWithIntrinsicBounds(null, img1, null, null);


				addtoWishList.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// These fields are set before the task is created because the task copies
						// them in its field initializers.
						table_name = "temp_wishlist";
						bagMode = "wishlist";
						new AddToCWList().execute();
						// The dialog closes immediately while the request continues in the
						// background.
						dialog.dismiss();
					}
				});

				addtoCart.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						table_name = "temp_cart";
						bagMode = "cart";
						new AddToCWList().execute();
						dialog.dismiss();
					}
				});

				dialog.show();

			}
		});
		// Exposes the set of the most recently bound row.
		mSet = recommended.set;

		holder.txtImage.setText("Design No");
		holder.tvGrossWt.setText("Gross Wt");
		holder.tvHomePieces.setText("Pieces");
		holder.tvHomeSize.setText("Size");

		holder.homeDesignCode.setText(": " + recommended.design_no);
		holder.homegrosswt.setText(": " + recommended.grosswt);
		holder.homePieces.setText(": " + recommended.pieces);
		holder.homeSize.setText(": " + recommended.sizeId);
		// item_img holds file names separated by the literal "@$@"; only the first becomes the
		// thumbnail, so "a.jpg@$@b.jpg" gives "a.jpg", and a string without the separator is used
		// whole.
		image = recommended.item_img.split("@\\$@");
		this.loadBitmap(position, holder.imgSlide, image[0]);

		return cView;
	}

	/**
	 * Sends one product to the cart or wishlist table and reports the outcome on the UI thread.
	 */
	class AddToCWList extends AsyncTask<Void, Void, String> {
		String ack_addTOCW = "";
		ConnectionDetector detector;
		/**
		 * The clicked row's product (by posi), its set, prodID, the table and the mode are copied
		 * when the task is created.
		 */
		RecommProductsInfo item = recomm.get(Integer.toString(posi));
		String table = table_name, mode = bagMode;
		String set = item.set, itemId = prodID, quantity = "1", remarks = "";
		String diaTypeValue="1";

		@Override
		protected String doInBackground(Void... params) {
			Log.d("In AddToCW Async", "table_name :: " + table_name);
			detector = new ConnectionDetector(context);
			Log.d("In AddToCW Async", "Set :: " + set);
			if (set != null) {
				NetworkCommunication net = new NetworkCommunication(context);
				// Sends quantity "1", an empty third argument, empty remarks and the product's
				// size and pieces.
				ack_addTOCW = net.addToBag(itemId, table, "", quantity,
						set, remarks, item.sizeId, item.pieces);
			}

			return ack_addTOCW;
		}

		@Override
		public void onPostExecute(String ack_addToCW) {
			// Only an ack of exactly "1" counts as success; null, an empty string or any other
			// value shows the server-problem toast.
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
			// Rebinds all visible rows after the request finishes.
			notifyDataSetChanged();
			if(dialog!=null)
				dialog.dismiss();
		}

	}

	// ViewHolder class holds the views of one list item
	class ViewHolder {
		TextView homenetwt;
		TextView txtImage;
		TextView homeDesignCode, homegrosswt;
		TextView tvNetwt;
		public TextView tvHomeSize;
		TextView tvGrossWt, visiMode,tvHomePieces;
		ImageView imgSlide,seemore;
		private TextView homePieces;
		private TextView homeSize;
		ProgressBar pbBranding;

		/**
		 * Looks up every row view and tints the add icon with the tertiary colour.
		 */
		public ViewHolder(View cView) {
			pbBranding = (ProgressBar) cView.findViewById(R.id.pbbranding);
			imgSlide = (ImageView) cView.findViewById(R.id.flag);
			txtImage = (TextView) cView.findViewById(R.id.rank);
			tvGrossWt = (TextView) cView.findViewById(R.id.tvHomeGrossWt);
			homeDesignCode = (TextView) cView
					.findViewById(R.id.homeDesignCode);
			homegrosswt = (TextView) cView.findViewById(R.id.homeGrossWt);
			tvHomePieces=(TextView) cView.findViewById(R.id.tvHomePieces);
			homePieces=(TextView) cView.findViewById(R.id.homePieces);
			tvHomeSize=(TextView) cView.findViewById(R.id.tvHomeSize);
			homeSize=(TextView) cView.findViewById(R.id.homeSize);
			visiMode = (TextView) cView.findViewById(R.id.tvVisibilty);
			seemore=(ImageView) cView.findViewById(R.id.ivAddTOCwG);
			seemore.setColorFilter(Color.rgb(
					Integer.parseInt(tertiaryColor[0]),
					Integer.parseInt(tertiaryColor[1]),
					Integer.parseInt(tertiaryColor[2])));

		}

	}
}
