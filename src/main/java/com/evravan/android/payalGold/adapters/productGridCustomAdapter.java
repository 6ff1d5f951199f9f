/*
 * Fills a product grid from a map whose keys are row positions as strings ("0", "1", ...). getView
 * copies the row's data into the shared field thminfo and binds a reused or new ViewHolder into
 * the shared field holder. It then calls loadBitmap, which reads the thumbnail from an LRU memory
 * cache or starts a DownloadImageTask. The row's wishlist, cart and availability codes choose
 * which badges and status text are shown. Tapping the row's add icon opens a dialog whose buttons
 * set table_name and bagMode and start AddToCWList, which calls NetworkCommunication.addToBag. On
 * a reply of "1" the task marks the item in the map and redraws the grid.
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

public class productGridCustomAdapter extends BaseAdapter {

	/**
	 * Keyed by the row position as a string; capacity is counted in kilobytes through sizeOf, not
	 * in entries.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * getView and getItem look up Integer.toString(position), so each position from 0 to size-1
	 * needs an entry.
	 */
	private HashMap<String, ThumbnailProductInfo> productItems;
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * Holder of the row most recently bound in getView; loadBitmap writes to its views, so getView
	 * must set it first.
	 */
	private ViewHolder holder;
	protected Dialog dialog;

	/**
	 * Data of the row being bound; loadBitmap takes the thumbnail name from its first
	 * productImageArray entry.
	 */
	ThumbnailProductInfo thminfo = null;
	protected String prodID;
	public String Server = "http://cdn.catalog.example/";
	public String ImageServer = Server + "public/thumb_item_img/";
	/**
	 * Read once when the adapter is built; the first three tertiaryColor entries are parsed as
	 * red, green and blue.
	 */
	String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
	String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
	String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();
	String[] sideBarBackgroundColor = SingletonClass.getinstance().fetchSideBarBackgroundColor();
	protected Button addtoWishList;
	protected Button addtoCart;

	private ImageView imagethumbNail;
	/**
	 * Position and product ID of the tapped row, set by the add icon's click handler and copied by
	 * AddToCWList when it is built.
	 */
	protected Integer posi;
	private String[] sizes;
	public NetworkCommunication net;
	/**
	 * Set by the dialog buttons just before a task is created, which copies them into its own
	 * fields.
	 */
	public String bagMode;
	public String table_name;
	public String mSet;

	public productGridCustomAdapter(Activity activity,
			HashMap<String, ThumbnailProductInfo> productItem) {

		this.activity = activity;
		productItems = productItem;

		// Get the maximum heap of this VM in KB, exceeding this amount will throw an
		// OutOfMemory exception.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getByteCount() / 1024;
			}
		};

	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored under a key is kept; a later bitmap for the same key is not
		// stored.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * The key is the grid position, so a cached bitmap belongs to a position, not a product. The
	 * image views used are the holder's, which getView has just set to this row.
	 */
	public void loadBitmap(int resId, ImageView imageView) {
		final String imageKey = String.valueOf(resId);
		// the view now shows this position: a download started for its earlier one sets nothing
		imageView.setTag(resId);

		final Bitmap bitmap = getBitmapFromMemCache(imageKey);
		if (bitmap != null) {
			holder.thumbNailG.setImageBitmap(bitmap);
		} else {
			// On a miss the download runs on the shared thread pool, so several rows can load at
			// once rather than one at a time on AsyncTask's serial executor.
			DownloadImageTask downloadImages = new DownloadImageTask(resId,
					holder.pbGridImage, holder.thumbNailG, this);
			downloadImages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					this.ImageServer + thminfo.productImageArray[0]);

		}
	}

	@Override
	public int getCount() {
		return this.productItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are keyed by the position as a string
		return this.productItems.get(Integer.toString(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	 public View getView(int position, View cView, ViewGroup parent) {
	        if (productItems != null) {
	            // Every later step of this method and loadBitmap reads this field rather than a
	            // local.
	            thminfo = productItems.get(Integer.toString(position));
	        }

	        // Fetched once on the first call and reused for every later row.
	        if(inflater == null){
	            inflater = (LayoutInflater) activity
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            }

		 if (cView == null)
		 {
	            cView = inflater.inflate(R.layout.product_custom_grid, null);
	            holder = new ViewHolder(cView);
				// Clearing the image first keeps a new row blank until its own thumbnail arrives.
				holder.thumbNailG.setImageBitmap(null);
				cView.setTag(holder);
		 }
	        else{
	            holder = ((ViewHolder)cView.getTag());
				// A recycled row still shows the previous position's thumbnail; clearing it avoids
				// showing the wrong product while the new one loads.
				holder.thumbNailG.setImageBitmap(null);
	        }

	        if(holder.thumbNailG != null){
	            loadBitmap(position,holder.thumbNailG);
	        }

		 // Only "1" shows the badge; any other string hides it with GONE, so the icon takes no
		 // space.
		 if (thminfo.inWishList.equals("1"))
		 {
			 holder.inWishList.setVisibility(View.VISIBLE);
			 holder.inWishList.setImageDrawable(this.activity.getResources()
					 .getDrawable(R.drawable.ic_wishlist_added));

		 }
		 else
		 {
			 holder.inWishList.setImageDrawable(this.activity.getResources()
					 .getDrawable(R.drawable.ic_wishlist_opeque));
			 holder.inWishList.setVisibility(View.GONE);
		 }
		 
		 if (thminfo.inCart.equals("1"))
		 {
			 holder.inCart.setVisibility(View.VISIBLE);
			 holder.inCart.setImageDrawable(this.activity.getResources()
					 .getDrawable(R.drawable.ic_cart_added));
		 }
		 else
		 {
				holder.inCart.setImageDrawable(this.activity.getResources()
						.getDrawable(R.drawable.ic_cart_empty));

				 holder.inCart.setVisibility(View.GONE);
		 }

		 // Status text needs loginFlag "1". Codes 1 to 4 give Available, Sold, In Transit and On
		 // Order; any other code hides the view with INVISIBLE, which keeps its space.
		 if (SingletonClass.loginFlag.equals("1"))
		 {
			 if (this.thminfo.available.equals("1"))
			 {
				 holder.visiMode.setText("Available");
				 holder.visiMode.setVisibility(View.VISIBLE);
			 }
			 else if (this.thminfo.available.equals("2"))
			 {
				 holder.visiMode.setText("Sold");
				 holder.visiMode.setVisibility(View.VISIBLE);
			 }
			 else if (this.thminfo.available.equals("3"))
			 {
				 holder.visiMode.setText("In Transit");
				 holder.visiMode.setVisibility(View.VISIBLE);
			 }
			 else if (this.thminfo.available.equals("4"))
			 {
				 holder.visiMode.setText("On Order");
				 holder.visiMode.setVisibility(View.VISIBLE);
			 }
			 else
			 {
				 holder.visiMode.setVisibility(View.INVISIBLE);
			 }
		 }
		 else
		 {
			 holder.visiMode.setVisibility(View.INVISIBLE);
		 }

		 // Holds the comma-separated parts of show_size; "12,14" gives {"12", "14"}.
		 this.sizes = this.thminfo.show_size.split(",");

		 this.holder.seemore.setVisibility(View.GONE);
		 // The listener reads the position from the tag, because this view is recycled for other
		 // positions.
		 this.holder.seemore.setTag(position);
		 this.holder.seemore.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View view) {
				 posi = (Integer) view.getTag();
				 // The tag is the position set when the row was last bound, so posi and prodID
				 // describe the row actually tapped.
				 prodID = Integer.toString(productItems.get(Integer.toString(posi)).ID);

				 Log.d("In Grid Adapter", "Long Clicked Product ID :: "
						 + prodID);

				 // A new dialog is made for each tap and kept in a field, so onPostExecute can
				 // dismiss it.
				 dialog = new Dialog(activity);
				 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				 dialog.setContentView(R.layout.custom_alert_cart_dialog);

				 TextView alertTitle = (TextView) dialog
						 .findViewById(R.id.alertTitleText);
				 alertTitle.setText("ADD TO");

				 addtoWishList = (Button) dialog
						 .findViewById(R.id.ibAddToWishlist);
				 addtoCart = (Button) dialog.findViewById(R.id.ibAddToCart);

				 Drawable img = activity.getResources().getDrawable(
						 R.drawable.ic_cart_add);
				 // tertiaryColor must hold at least three numeric strings. Outside the ViewHolder's try
				 // block, a bad value throws from the click handler.
				 img.setColorFilter(
						 Color.rgb(Integer.parseInt(tertiaryColor[0]),
								 Integer.parseInt(tertiaryColor[1]),
								 Integer.parseInt(tertiaryColor[2])), PorterDuff.Mode.SRC_ATOP);
				 addtoCart.setCompoundDrawablesWithIntrinsicBounds(null, img,
						 null, null);

				 Drawable img1 = activity.getResources().getDrawable(
						 R.drawable.ic_wishlist_add);
				 img1.setColorFilter(
						 Color.rgb(Integer.parseInt(tertiaryColor[0]),
								 Integer.parseInt(tertiaryColor[1]),
								 Integer.parseInt(tertiaryColor[2])), PorterDuff.Mode.SRC_ATOP);
				 addtoWishList.setCompoundDrawablesWithIntrinsicBounds(null,
						 img1, null, null);

				 addtoWishList.setOnClickListener(new View.OnClickListener() {

					 @Override
					 public void onClick(View v) {
						 // These fields must be set before the task is constructed. Its field
						 // initializers copy posi, table_name, bagMode and prodID, so setting them
						 // afterwards would send the previous tap's values.
						 table_name = "temp_wishlist";
						 bagMode = "wishlist";
						 new AddToCWList().execute();
						 // The dialog closes at once while the request keeps running in the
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

		 this.mSet = this.thminfo.set;

		 holder.designnumberG.setText(""
				 + this.thminfo.search_design_no);
		 holder.netWtG.setText(""
				 + this.thminfo.net_wt);
		 holder.grossWtG.setText(""
				 + this.thminfo.gross_wt);
		 holder.pcs.setText(""
				 + this.thminfo.pcs);
		 holder.size.setText(""
				 + this.thminfo.sizeId);

		 return cView;
	 }
	
	/**
	 * Caches the row's child views, found once per inflated row and stored as the row view's tag.
	 */
	class ViewHolder
	{
		public int position;
		ImageView thumbNailG;
		ProgressBar pbGridImage;
		ImageView inWishList;
		ImageView inCart;
		TextView designnumberG;
		TextView netWtG;
		TextView grossWtG;
		TextView visiMode;

		private TextView pcs;

		private ImageView seemore;

		private TextView size;

		private TextView amount;

		public ViewHolder(View cView) {
			thumbNailG = (ImageView) cView.findViewById(R.id.thumbnailGrid);		
			pbGridImage = (ProgressBar) cView.findViewById(R.id.loadingG);
			inWishList = (ImageView) cView.findViewById(R.id.ivInWishListGrid);			
			inCart = (ImageView) cView.findViewById(R.id.ivInCartGrid);
			designnumberG = (TextView) cView.findViewById(R.id.designNoValueG);
			netWtG = (TextView) cView.findViewById(R.id.netWtValueG);
			visiMode = (TextView) cView.findViewById(R.id.tvVisiMode);
			grossWtG = (TextView) cView.findViewById(R.id.grossWtValueG);
			pcs = (TextView) cView.findViewById(R.id.pcsValueG);
			size = (TextView) cView.findViewById(R.id.sizeValueG);
			seemore = (ImageView) cView.findViewById( R.id.ivAddTOCwG);

			// A missing or non-numeric color entry is caught here and printed, and the icons stay
			// untinted.
			try
			{
				
				this.inWishList.setColorFilter(Color.rgb(
						Integer.parseInt(tertiaryColor[0]),
						Integer.parseInt(tertiaryColor[1]),
						Integer.parseInt(tertiaryColor[2])));
				this.inCart.setColorFilter(Color.rgb(
						Integer.parseInt(tertiaryColor[0]),
						Integer.parseInt(tertiaryColor[1]),
						Integer.parseInt(tertiaryColor[2])));
				this.seemore.setColorFilter(Color.rgb(
						Integer.parseInt(tertiaryColor[0]),
						Integer.parseInt(tertiaryColor[1]),
						Integer.parseInt(tertiaryColor[2])));
			}
			 catch(Exception e)
			 {
				e.printStackTrace();
			}
		
		}
				
	}
	
	
	/**
	 * Adds one product to the cart or wishlist on a background thread and updates the grid with
	 * the result on the UI thread.
	 */
	class AddToCWList extends AsyncTask<Void, Void, String> {
		String ack_addTOCW = "";
		/**
		 * These values are read when the task is built inside the dialog's click handler: posi,
		 * table_name and bagMode, and the clicked row's set, first size and prodID.
		 */
		Integer row = posi;
		String table = table_name, mode = bagMode;
		/**
		 * Taken from the map at construction, so the set and size belong to the row tapped even if
		 * the grid rebinds other rows meanwhile.
		 */
		ThumbnailProductInfo item = productItems.get(Integer.toString(row));
		String set = item.set;
		String itemId = prodID;
		String quantity = "1";
		String remarks = "";
		String diaTypeValue = "1";

		/**
		 * The first listed size is sent; "12,14" gives "12".
		 */
		String sizeValue = item.show_size.split(",")[0];

		@Override
		protected String doInBackground(Void... params) {
			// This logs the shared field, which may already hold a later tap's value, not the
			// copied table.
			Log.d("In AddToCW Async", "table_name :: " + table_name);
			new ConnectionDetector(activity);
			Log.d("In AddToCW Async", "Set :: " + set);
			// With a null set no request is made and "" is returned, which onPostExecute reports
			// as a server problem.
			if (set != null) {
				net = new NetworkCommunication(activity);
				ack_addTOCW = net.addToBag(itemId, table, "",
						quantity, set, remarks, sizeValue, "");

				return ack_addTOCW;

			} 
			return ack_addTOCW;
		}

		@Override
		public void onPostExecute(String ack_addToCW)
		{
			// Only the reply "1" counts as success; null, "" or any other reply shows the error
			// toast.
			if (ack_addToCW != null && ack_addToCW.equals("1"))
			{
				if (mode
						.equalsIgnoreCase("cart")) {
					Toast.makeText(activity,
							"Product Added to Cart",
							Toast.LENGTH_SHORT).show();
					
					// Changing the shared item makes the next getView show the cart badge for this
					// row.
					productItems.get(Integer.toString(row)).inCart = "1";
					
				} else if (mode
						.equalsIgnoreCase("wishlist")) {
					Toast.makeText(activity,
							"Product Added to WishList",
							Toast.LENGTH_SHORT).show();
					productItems.get(Integer.toString(row)).inWishList = "1";

				}

			} else {
				Toast.makeText(activity,
						"Server Problem, Please try again",
						Toast.LENGTH_SHORT).show();

			}
			// Runs on success and failure alike, so the visible rows are rebound either way.
			notifyDataSetChanged();
			
			// dialog holds the most recently opened dialog, which may be newer than the one that
			// started this task.
			if(dialog!=null)
			dialog.dismiss();


		}
	}

}
