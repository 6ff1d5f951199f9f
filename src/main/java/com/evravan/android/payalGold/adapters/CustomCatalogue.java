/*
 * Shows one catalogue per row, with its name, creation date and a product count worked out from
 * its comma-separated item ids. getCount, getItem and getItemId all index the list passed to the
 * constructor, and the position itself serves as the id. Each getView call reuses the recycled row
 * when one is given, looks its text views up again and fills them from the item at that position.
 * The two label views are coloured from the singleton's tertiary colour.
 */
package com.evravan.android.payalGold.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evravan.android.payalGold.R;
import com.evravan.android.payalGold.helpers.CatalogueProductInfo;
import com.evravan.android.payalGold.helpers.SingletonClass;

import java.util.List;

public class CustomCatalogue extends BaseAdapter{
	/**
	 * These view fields, like logInfo, are overwritten on every getView call, so they only hold
	 * the row drawn last.
	 */
	TextView catalogueName,date, tvDate,tvNofProducts,productCount;
	Activity activity;
	List<CatalogueProductInfo> logList;
	LayoutInflater inflater;
	String primaryColor[] = SingletonClass.getinstance().fetchPrimaryColor();//primary color
	String secondaryColor[] = SingletonClass.getinstance().fetchSecondaryColor();//secondary color
	String tertiaryColor[] = SingletonClass.getinstance().fetchTertiaryColor();//tertiary color
	String sideBarBackgroundColor[] = SingletonClass.getinstance().fetchSideBarBackgroundColor();//left menu bar color

	public CustomCatalogue(Activity activity,List<CatalogueProductInfo>	result){
		this.activity = activity;
		this.logList =result;
	}
	@Override
	public int getCount() {
		return logList.size();
	}

	@Override
	public Object getItem(int position) {
		return logList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	private CatalogueProductInfo logInfo;

	@Override
	public View getView(int position, View cView, ViewGroup parent) {
       // The inflater is fetched on the first row drawn and kept for later calls.
       if(inflater == null)
    	   inflater = (LayoutInflater) activity
               .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
       if (cView == null) {
    	   // Inflated with a null parent, so layout params on the XML root are not applied.
    	   cView = inflater.inflate(R.layout.custom_catalogue_list, null);}

        if (logList != null) {
          logInfo = logList.get(position);}
        catalogueName = (TextView)cView.findViewById(R.id.tvCatalogueName);
        tvDate = (TextView)cView.findViewById(R.id.tvDateCreated);
        date = (TextView)cView.findViewById(R.id.dateCreated);
        tvNofProducts = (TextView)cView.findViewById(R.id.tvNofProducts);
        productCount = (TextView)cView.findViewById(R.id.productCount);
       
        //label text colour according to scheme
        try{tvDate.setTextColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
        // A missing or non-numeric colour entry is printed, and the labels keep their layout
        // colour.
        tvNofProducts.setTextColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));}catch(Exception e){e.printStackTrace();}
        
        catalogueName.setText(logInfo.catalName);
        date.setText(logInfo.created_date);
        // The count is the number of comma-separated parts, so "4,9,12" gives 3. An empty string
        // would split into one empty part and show 1, which is why it is set to 0 directly.
        if(!(logInfo.item_id.isEmpty())){
        String item_id[] = logInfo.item_id.split(",");
        productCount.setText(item_id.length+"");
        }else{
        	productCount.setText("0");
        }
        return cView;
	}

}
