/*
 * Lists shop-by-category names, one per row, as bold text coloured from the three colour arrays
 * fetched from SingletonClass. Entries come from a map keyed by decimal position strings, and the
 * count is the map size. Row views are recycled: a holder is created and stored as the tag only
 * when a new view is inflated, and later calls fetch it from the tag and re-apply the text and
 * colours.
 */
package com.evravan.android.payalGold.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evravan.android.payalGold.R;
import com.evravan.android.payalGold.helpers.ShopByCatInfo;
import com.evravan.android.payalGold.helpers.SingletonClass;

import java.util.HashMap;

public class SBCatProductAdapter extends BaseAdapter {
	
	public String Server = "http://cdn.shop.example/";
	public String ImageServer = Server + "public/item_img/";
	Context context;
	LayoutInflater inflater;
	/**
	 * Keys are "0" up to the map size minus one; getItem and getView look up
	 * Integer.toString(position).
	 */
	private HashMap<String, ShopByCatInfo> sbcatList;
	private ShopByCatInfo sbcat;
	private int twowayResID;
	int[] slideImages;
	String[] imgText;
	private String[] image;
	
	private ViewHolder holder;


	private Bitmap mPlaceHolderBitmap;
	String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
		String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
		String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();
		private LruCache<String, Bitmap> mMemoryCache;
	public SBCatProductAdapter(Context context, HashMap<String, ShopByCatInfo> sbc, int id) {
			super();

			this.context = context;
			this.sbcatList = sbc;
			this.twowayResID = id;
		}


	@Override
	public int getCount() {
		// The size is logged on every call, and list views call this often.
		Log.d("In SBC ", "Size :: "+sbcatList.size());
		return sbcatList.size();
	}

	@Override
	public Object getItem(int position) {
		return sbcatList.get(Integer.toString(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (sbcatList != null)
			sbcat = sbcatList.get(Integer.toString(position));
		if (inflater == null)
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled view already carries its holder as a tag, so only new views are inflated and
		// looked up.
		if (view == null) {
			view = inflater.inflate(R.layout.custom_sbc_products, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();
		
		// Concatenating with an empty string turns a null name into the text "null" instead of
		// passing null to setText.
		holder.txtImage.setText(""+sbcat.name);
		// tertiaryColor gives the background and secondaryColor the text colour, each as three decimal RGB strings.
		holder.txtImage.setBackgroundColor(Color.rgb(
				Integer.parseInt(tertiaryColor[0]),
				Integer.parseInt(tertiaryColor[1]),
				Integer.parseInt(tertiaryColor[2])));
		holder.txtImage.setTextColor(Color.rgb(
				Integer.parseInt(secondaryColor[0]),
				Integer.parseInt(secondaryColor[1]),
				Integer.parseInt(secondaryColor[2])));
		holder.txtImage.setTypeface(null,Typeface.BOLD);
		// The single-argument setTextSize interprets 20 in scaled pixels (sp).
		holder.txtImage.setTextSize(20);
		return view;
	}


	// ViewHolder class is cache for fast scroll. Once item is created, reuse
	// it in list
	static class ViewHolder {
		
		TextView txtImage;
		

		

		public ViewHolder(View v) {
			
			txtImage = (TextView) v.findViewById(R.id.txtImage);
			
			

		}

	}
}
