/*
 * Shows each visibility option string as a radio button. When a button's checked state changes, it
 * writes the matching choice into shared flags on the singleton. The label decides the flags,
 * compared without case. "all" sets showAll to 1 and showAvailable to 0, "available" sets
 * showAvailable to 1, and "In Transit" sets it to 2. Any other label changes nothing.
 */
package com.evravan.android.payalGold.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.evravan.android.payalGold.R;
import com.evravan.android.payalGold.helpers.SingletonClass;

import java.util.ArrayList;
import java.util.List;

public class CustomFilterSubMenuVisibilityAdapter extends ArrayAdapter<String> {
	Context context;
	List<String> subMenuItemList;
	int layoutResID;

	public CustomFilterSubMenuVisibilityAdapter(Context context, int layoutResourceID, List<String> listItems ) {
		super(context, layoutResourceID, listItems);
		this.context = context;
		this.subMenuItemList = listItems;
		this.layoutResID = layoutResourceID;
		

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		SubMenuItemHolder filterSubMenuHolder;

		if (view == null) {
			// The cast needs an Activity context; any other Context throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			filterSubMenuHolder = new SubMenuItemHolder();

			view = inflater.inflate(layoutResID, parent, false);
			filterSubMenuHolder.optionName = (RadioButton) view.findViewById(R.id.cbFilterSubMenu);
		

			view.setTag(filterSubMenuHolder);

		} else {
			filterSubMenuHolder = (SubMenuItemHolder) view.getTag();

		}

	
		// The label is set before the listener is attached, so the callback reads back this row's
		// option.
		filterSubMenuHolder.optionName.setText(subMenuItemList.get(position));
		
		// Copied to a final local so the anonymous listener can reach it.
		final SubMenuItemHolder holder = filterSubMenuHolder;//to get the object of ViewHolder
		// stores the chosen visibility option in the singleton
		filterSubMenuHolder.optionName.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener(){

			// A new listener replaces the old one on every getView call, so a recycled button
			// reports against its current label. The callback runs on unchecking as well as
			// checking, since isChecked is not read. None of these branches sets showAll back from
			// 1.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(holder.optionName.getText().toString().equalsIgnoreCase("all")){
					Log.i("In Fliter SubMenu ", "CheckBox Selected :: "+holder.optionName.getText().toString());
					SingletonClass.getinstance().showAll = 1;
					SingletonClass.getinstance().showAvailable = 0;
				}
				else if(holder.optionName.getText().toString().equalsIgnoreCase("available")){
					Log.i("In Fliter SubMenu ", "CheckBox Selected :: "+holder.optionName.getText().toString());
					SingletonClass.getinstance().showAvailable = 1;
				}
				else if(holder.optionName.getText().toString().equalsIgnoreCase("In Transit")){
					Log.i("In Fliter SubMenu ", "CheckBox Selected :: "+holder.optionName.getText().toString());
					SingletonClass.getinstance().showAvailable = 2;
				}
			}
		
		});
		
		return view;
	}
	

	private static class SubMenuItemHolder {
		RadioButton optionName;
	
	}
	/**
	 * Later getView calls read option labels from a copy of this list, which also sets the count.
	 */
	public void refresh( List<String> items) {
		// A copy, as items may be the list the adapter holds, which clear() empties
		items = new ArrayList<String>(items);
		// clear and addAll act on the list ArrayAdapter holds, which is subMenuItemList itself, so
		// getView reads the new labels.
		clear();
		addAll(items);
	}

}
