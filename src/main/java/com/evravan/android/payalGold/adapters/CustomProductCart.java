/*
 * Backs a list of cart or wishlist entries held in a map keyed by row position strings ("0", "1",
 * ...), and gives each row its own actions. getView inflates a row, starts a thumbnail download
 * and sets up two buttons: the transfer button runs SingleTransfer to move the item between
 * temp_cart and temp_wishlist, and the update button opens FullScreenActivity. remove asks for
 * confirmation and then runs SingleCWDelete. After a delete or transfer that the server
 * acknowledges, FetchCWCountTask fetches the entry count, then FetchCWListTask reloads the map and
 * redraws the list. These tasks share adapter fields: table_name, the delete and transfer keys,
 * net, mCWCount and the progress dialog pdg.
 */
package com.evravan.android.payalGold.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evravan.android.payalGold.FullScreenActivity;
import com.evravan.android.payalGold.ProductCart;
import com.evravan.android.payalGold.R;
import com.evravan.android.payalGold.helpers.OrderProductInfo;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CustomProductCart extends BaseAdapter{
	
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * Keys are row positions as decimal strings, because getItem and getView look up
	 * Integer.toString(position). Every row finds its entry only if the keys run "0" to count-1
	 * with no gaps. The constructor copies the caller's map into a TreeMap; after a reload this
	 * field holds the HashMap returned by FetchCWListTask.
	 */
	private Map<String, OrderProductInfo> productItems;
	/**
	 * Either "temp_cart" or "temp_wishlist". It picks the transfer icon, the transfer direction
	 * and which counter FetchCWListTask fills.
	 */
	protected String table_name;
	private ImageView transferTo;
	private TextView size, netWt, tvNetWt, grossWt, qty, remarks, designnumber, pieces, tvChainSize, diaType, text, visiMode;
	private ImageView updateProduct;
	private ProgressBar pbGridImage;
	public int prod_count;
	public int wishlist_count;
	OrderProductInfo thmOrderinfo = null;
	public String Server = "http://cdn.shop.example/";
	/**
	 * A row's thumbnail URL is this prefix followed by the first entry of its productImageArray.
	 */
	public String ImageServer = Server + "public/item_img/";
	/**
	 * Assigned by SingleCWDelete and SingleTransfer; the count and list tasks they start
	 * afterwards reuse that instance.
	 */
	NetworkCommunication net;
	protected SingleTransfer AsyncTransfer;
	/**
	 * Set by remove and read by SingleCWDelete: deleteKey is the entry's bag_ProdId sent to the
	 * server, and deleteKeyPos keeps the row key.
	 */
	protected String deleteKey, deleteKeyPos;
	protected int DELETE_POS = -1;
	/**
	 * RGB components stored as strings; getView parses tertiaryColor[0] to [2] to tint the row
	 * icons.
	 */
	String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
	String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
	String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();
	String[] sideBarBackgroundColor = SingletonClass.getinstance().fetchSideBarBackgroundColor();
	private SingleCWDelete AsyncCWDelete;
	protected String TransferPos;
	protected String transferProdID;
	private String updatePos;
	protected String updateProdID, updateCartID;
	public int mCWCount;
	protected String updateRmksText,updateQty;
	protected EditText updateQuantity;
	protected EditText updateRemarks;
	protected AlertDialog dialog;
	protected Button dialogOk;
	String set1;
	String set2;
	protected String set;
	protected CheckBox chkSet1;
	protected CheckBox chkSet2;
	protected Button dialogCancel;
	protected String prodItemID;
	/**
	 * One dialog shared by the three loading tasks. Each onPreExecute replaces it, and each
	 * onPostExecute dismisses whichever dialog is current, and only if it is showing.
	 */
	public ProgressDialog pdg;
	protected String ThumnailPos;
	
	public CustomProductCart(Activity activity, HashMap<String, OrderProductInfo> productItem, String table_name) {
		this.activity = activity;
		// The TreeMap sorts keys as strings ("10" before "2"), but rows look up their entry by
		// key, so the display order still follows position.
		productItems = new TreeMap<String, OrderProductInfo>(productItem);
		this.table_name = table_name;
	}

	@Override
	public int getCount() {
		return productItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no entry has this position's key.
		return productItems.get(Integer.toString(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The position must be an existing key, since its bag_ProdId is read before the dialog
	 * appears. Deletion happens only when "Delete" is pressed; it then runs SingleCWDelete on the
	 * serial executor, queued behind the adapter's other tasks.
	 */
	public void remove(String position, String table_name)
      	 {
		this.table_name = table_name;
      		deleteKeyPos = position;
       		deleteKey =productItems.get(position).bag_ProdId;
       		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         		builder.setTitle("Confirm Delete!");
         		builder.setMessage("Delete this product?");
         		builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
         		public void onClick(DialogInterface dialog, int id)
              	{
              		AsyncCWDelete = new SingleCWDelete();
                 		 AsyncCWDelete.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
             		}
         		});
         		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
         		public void onClick(DialogInterface dialog, int id)
         		{
         			dialog.dismiss();
         		}
         		});
         		dialog = builder.create();
         		dialog.show();
         		// Runs as soon as the dialog shows, before the user answers, so it only redraws
         		// the current data. The refreshed list arrives later through SingleCWDelete.
         		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The inflater is fetched on first use and then reused.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cView = null;
		// Each call inflates a fresh row; convertView is not reused.
		if (cView == null)
			cView = inflater.inflate(R.layout.custom_product_cart, null);
		ImageView thumbNail = (ImageView) cView.findViewById(R.id.thumbnail1);
		thumbNail.setImageBitmap(null);
		transferTo = (ImageView) cView.findViewById(R.id.ivTransferTo);
		updateProduct = (ImageView) cView.findViewById(R.id.ivUpdateProduct);
		// If any colour component fails to parse, the exception is logged and the icons stay
		// untinted.
		try {
			transferTo.setColorFilter(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
			updateProduct.setColorFilter(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
		} catch (Exception e) {
			e.printStackTrace();
		}
                designnumber = (TextView) cView.findViewById(R.id.designNoValue);
                 netWt = (TextView) cView.findViewById(R.id.netWtValue);
                tvNetWt = (TextView) cView.findViewById(R.id.tvNetWt);
                 grossWt = (TextView) cView.findViewById(R.id.grossWtValue);
                 qty = (TextView) cView.findViewById(R.id.quantityValue);
                 remarks = (TextView) cView.findViewById(R.id.remarksValue);
                 size = (TextView) cView.findViewById(R.id.sizeValue);
		visiMode = (TextView) cView.findViewById(R.id.tvVisiMode);
                 pieces = (TextView) cView.findViewById(R.id.piecesValue);
		pbGridImage = (ProgressBar) cView.findViewById(R.id.loading);
		// The icon shows where the item goes: wishlist rows get the add-to-cart icon and cart rows
		// get the add-to-wishlist icon. Any other table name keeps the layout's default icon.
		if(table_name.equals("temp_wishlist")){
			transferTo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_cart_add));
		} else if (table_name.equals("temp_cart")) {
			transferTo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_wishlist_add));
		}
		// The tags carry the row position, so the shared click listeners know which entry was
		// tapped. They cannot use thmOrderinfo, which each getView call overwrites.
		thumbNail.setTag(position);
		transferTo.setTag(position);
		updateProduct.setTag(position);
		if(productItems!=null){
			thmOrderinfo = productItems.get(Integer.toString(position));
		}
		Log.i("Product Cart HashMap", "Size :: " + productItems.size()+" Elements :: "+productItems+"");
		if (thmOrderinfo != null) {
			// The progress bar is passed as the task's view. findViewById matches a view whose own
			// id equals R.id.loading, so the task finds this same bar. The serial executor
			// downloads thumbnails one at a time.
			new DownloadImageTask(pbGridImage, thumbNail).executeOnExecutor(
					AsyncTask.SERIAL_EXECUTOR, ImageServer
							+ thmOrderinfo.productImageArray[0]);
		}	
		transferTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the Integer position, which is turned back into the string key.
				TransferPos = Integer.toString((Integer) (v.getTag()));
				transferProdID = productItems.get(TransferPos).bag_ProdId;
				AsyncTransfer = new SingleTransfer();
				AsyncTransfer.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			}
		});
		
		updateProduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Stores the entry's categories in the singleton's cartCat. It then passes mode
				// "bag", the table, the page index, the item id and the cart id to
				// FullScreenActivity.
				updatePos = Integer.toString((Integer) (v.getTag()));
				updateProdID = productItems.get(updatePos).itemID;
				updateCartID = productItems.get(updatePos).bag_ProdId;
				Intent intent = new Intent(activity, FullScreenActivity.class);
				SingletonClass.getinstance().cartCat = productItems.get(updatePos).categories;
				intent.putExtra("mode", "bag");
				intent.putExtra("table",table_name);
				intent.putExtra("page", Integer.parseInt(updatePos));
				intent.putExtra("itemId",updateProdID);
				intent.putExtra("cartId", updateCartID);
				Log.d("In Custom Cart","Sending ::"+updateProdID+" :: to FullScreen @ Position:: "+updatePos);
				activity.startActivity(intent);
			}
		});
		
		// visi "1" shows "Available", "3" shows "In Transit", and any other value hides the label.
		if(thmOrderinfo.visi.equals("1")){
			visiMode.setText("Available");
			visiMode.setVisibility(View.VISIBLE);
		} else if(thmOrderinfo.visi.equals("3")){
			visiMode.setText("In Transit");
			visiMode.setVisibility(View.VISIBLE);
		} else {
			visiMode.setVisibility(View.GONE);
		}
		if (thmOrderinfo != null) {
			designnumber.setText(" : "+thmOrderinfo.itemCode);
			// The pattern "00.000" gives at least two integer digits and exactly three decimals:
			// 5.2 becomes "05.200" and 123.4567 becomes "123.457".
			DecimalFormat df1 = new DecimalFormat("00.000");
                     grossWt.setText(" : "+df1.format(thmOrderinfo.grossWt));
			// isqual "1" hides both the net weight label and its value; any other value shows
			// them. The net weight text is set in either case.
			if((thmOrderinfo.isqual).equals("1")){
				tvNetWt.setVisibility(View.GONE);
				netWt.setVisibility(View.GONE);
			}else{
				tvNetWt.setVisibility(View.VISIBLE);
				netWt.setVisibility(View.VISIBLE);
			}
			DecimalFormat format = new DecimalFormat("00.000");
			netWt.setText(" : "+format.format(thmOrderinfo.netWt));
			qty.setText(" : "+thmOrderinfo.qty);

			remarks.setText(" : "+thmOrderinfo.remark);
			
			// The remark is hidden when it is null or empty. The text set just above would read "
			// : null" for a null remark, but that row stays hidden.
			if(thmOrderinfo.remark==null||thmOrderinfo.remark.equals("")|| thmOrderinfo.remark.isEmpty()){
				remarks.setVisibility(View.GONE);
			}else{
				remarks.setVisibility(View.VISIBLE);
			}
			size.setText(" : "+thmOrderinfo.show_size);
			pieces.setText(" : "+thmOrderinfo.pieces);
		}
		return cView;
	}
	
	/**
	 * Pressing Close dismisses the dialog and ends the whole process through System.exit(1).
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);

		alertDialog.setIcon((android.R.drawable.ic_dialog_alert));

		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				System.exit(1);
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Fetches a bitmap from a URL on a background thread. It shows the progress bar before the
	 * download and hides it afterwards. If the download or decoding throws, the result is null,
	 * which clears the image.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;
		View v;
		private ProgressBar pb1;

		public DownloadImageTask(View cView, ImageView bmImage) {
			this.bmImage = bmImage;
			this.v = cView;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pb1 = (ProgressBar) v.findViewById(R.id.loading);
				pb1.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			try {
				InputStream in = new URL(urldisplay).openStream();
				mIcon11 = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return mIcon11;
		}

		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
			pb1.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Asks the server how many entries table_name holds and stores the answer in mCWCount, which
	 * FetchCWListTask then reads. At zero or below, it shows ProductCart's empty-cart view when
	 * hosted there and still runs the list task, on the thread pool. Otherwise the list task runs
	 * on the serial executor.
	 */
	public class FetchCWCountTask extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected Integer doInBackground(Void... arg0) 
		{
			new ConnectionDetector(activity);
			mCWCount = net.fetchCWCount(table_name);
			return mCWCount;
		}
		@Override
		public void onPostExecute(Integer count)
		{
			mCWCount=count;
			if(mCWCount <= 0){
				if (activity instanceof ProductCart) {
					((ProductCart)activity).emptyCart.setVisibility(View.VISIBLE);
				}				
				new FetchCWListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else{
			new FetchCWListTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			}
			
		}		
	}
	
	/**
	 * Shows a loading dialog that cannot be cancelled. It then calls fetchCWList once for each
	 * index from 0 to count-1 and keeps only the map returned by the last call. For example, a
	 * count of 3 makes calls for indexes 0, 1 and 2 and returns the result of index 2. A count of
	 * 0 returns an empty map, which empties the list.
	 */
	class FetchCWListTask extends AsyncTask<Void, Void, HashMap<String, OrderProductInfo>> {
		int index = 0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();	
			pdg = ProgressDialog.show(activity, "", "Loading...");
			pdg.setCancelable(false);
		}
		
		@Override
		protected HashMap<String, OrderProductInfo> doInBackground(Void... params) {
			HashMap<String, OrderProductInfo> thumbMyBag = new HashMap<String, OrderProductInfo>();
			if (table_name.equals("temp_cart")) {
				prod_count = mCWCount;
				Log.d("In ProductCart ASync", "ProdCart Count :: "+prod_count);
				for(int i=0; i<=prod_count-1; i++){
					index = i;
					thumbMyBag = net.fetchCWList(table_name, index);
				}
				return thumbMyBag;
			} else if (table_name.equals("temp_wishlist")) {
				wishlist_count = mCWCount;
				Log.d("In ProductCart ASync", "WishListCount :: "+wishlist_count);
				for(int i=0; i<=wishlist_count-1; i++){
					index = i;
					thumbMyBag = net.fetchCWList(table_name, index);
				}
			}			
			return thumbMyBag;
		} 

		@Override
		public void onPostExecute(HashMap<String, OrderProductInfo> result) {
			Log.d("FetchCWListTask in MyBag", "Running");
			if (pdg != null && pdg.isShowing()) {
				pdg.dismiss();
				pdg.cancel();
			}
			// Replaces the whole data set with the result, a HashMap rather than a TreeMap, then
			// redraws.
			productItems = result;
			notifyDataSetChanged();
		}

	}
	
	/**
	 * Sends deleteKey to deleteFromBag for table_name. An ack of "1" means success and starts the
	 * count-then-list reload; a null or any other ack shows the server-problem toast.
	 */
	class SingleCWDelete extends AsyncTask<Void, Void, String> {
	 
		String ack_DeleteCW = "";
 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdg = ProgressDialog.show(activity, "", "Loading...");
			pdg.setCancelable(false);
		}
 
		protected String doInBackground(Void... params) {
			Log.d("In DeleteCW Async from table "+table_name,"Deleting... :: "+deleteKey);
         // A new NetworkCommunication is created here and kept in net, so the reload tasks started
         // after success use it.
         net = new NetworkCommunication(activity);
         ack_DeleteCW=net.deleteFromBag(deleteKey, table_name);
			return ack_DeleteCW;
		}
 
		@Override
		public void onPostExecute(String ack_DeleteCW) {
			Log.d("SingleCWDelete in MyBag", "Running");
			if (pdg != null && pdg.isShowing()) {
				pdg.dismiss();
				pdg.cancel();
			}
			if ((ack_DeleteCW != null) && (ack_DeleteCW.equals("1"))) {
				new FetchCWCountTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
				Toast.makeText(activity, "Product has been deleted", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(activity, "Server Problem, Please try again", Toast.LENGTH_SHORT).show();
			}
			// Redraws with the current data whatever the outcome; new data arrives only when
			// FetchCWListTask finishes.
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Moves transferProdID from temp_cart to temp_wishlist, or the other way round, depending on
	 * table_name. An ack of "1" starts the same count-then-list reload as a delete; anything else
	 * shows the server-problem toast.
	 */
	class SingleTransfer extends AsyncTask<Void, Void, String> {
		 
		String ack_transfer = "";
		private String table_from = "";
		private String table_to = "";
 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdg = ProgressDialog.show(activity, "", "Loading...");
			pdg.setCancelable(false);
		}
 
		protected String doInBackground(Void... params) {
			// Like SingleCWDelete, this stores a fresh client in net for the reload tasks that
			// follow.
			net = new NetworkCommunication(activity);
			if ((table_name != null) && (table_name.equals("temp_cart"))) {
				table_from = table_name;
				table_to = "temp_wishlist";
				ack_transfer=net.singleBagTransfer(transferProdID, table_from, table_to);
			} else if ((table_name != null) && (table_name.equals("temp_wishlist"))){
				table_from = table_name;
				table_to = "temp_cart";
				ack_transfer=net.singleBagTransfer(transferProdID, table_from, table_to);
			} else {
				Toast.makeText(activity, "Server Problem, Please try again", Toast.LENGTH_SHORT).show();
			}
			return ack_transfer;
		}
 
		@Override
		public void onPostExecute(String ack_transfer) {
			Log.d("SingleTransfer in MyBag", "Running");
			if (pdg != null && pdg.isShowing()) {
				pdg.dismiss();
				pdg.cancel();
			}
			if ((ack_transfer != null) && (ack_transfer.equals("1"))){
				new FetchCWCountTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			} else {
				Toast.makeText(activity, "Server Problem, Please try again", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
