/*
 * Fills each row of a dialog list with a DrawerItem's icon and name, and shows a check mark only
 * on the row whose position equals the index given at construction. A row is inflated from the
 * given layout only when no recycled view is passed in. Its views are then kept in a holder stored
 * in the row's tag, so reused rows skip the lookups. The icon and check mark are tinted from the
 * singleton's tertiary colour, whose first three strings are parsed as red, green and blue.
 * refresh swaps the items in place so the list can redraw.
 */
package com.evravan.android.payalGold.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravan.android.payalGold.DrawerItem;
import com.evravan.android.payalGold.R;
import com.evravan.android.payalGold.helpers.SingletonClass;

import java.util.ArrayList;
import java.util.List;

public class CustomAlertListAdapter extends ArrayAdapter<DrawerItem> {
	Context context;
	List<DrawerItem> drawerItemList;
	int layoutResID;
	private int selectedIndex;
	private String mode;
	/**
	 * Each colour array is read from the singleton once, when the adapter is built; only
	 * tertiaryColor is used below.
	 */
	String primaryColor[] = SingletonClass.getinstance().fetchPrimaryColor();//primary color
	String secondaryColor[] = SingletonClass.getinstance().fetchSecondaryColor();//secondary color
	String tertiaryColor[] = SingletonClass.getinstance().fetchTertiaryColor();//tertiary color
	String sideBarBackgroundColor[] = SingletonClass.getinstance().fetchSideBarBackgroundColor();//left menu bar color
	
	public CustomAlertListAdapter(Context context, int layoutResourceID, List<DrawerItem> listItems,String dialog_mode,int pos) {
		super(context, layoutResourceID, listItems);
		this.context = context;
		this.drawerItemList = listItems;
		this.layoutResID = layoutResourceID;
		this.selectedIndex = pos;
		this.mode = dialog_mode;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		DrawerItemHolder drawerHolder;

		if (view == null) {
			// The cast means the adapter must be built with an Activity as its context; any other
			// Context throws ClassCastException here.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			drawerHolder = new DrawerItemHolder();

			// Passing parent with attachToRoot false applies the row root's layout params while
			// leaving the attaching to the list.
			view = inflater.inflate(layoutResID, parent, false);
			drawerHolder.ItemName = (TextView) view.findViewById(R.id.alter_itemName);
			drawerHolder.icon = (ImageView) view.findViewById(R.id.alter_icon);
			drawerHolder.check = (ImageView) view.findViewById(R.id.ivCheckMark);
			//scheme color change
			try{drawerHolder.icon.setColorFilter((Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2]))));
			// A missing or non-numeric colour entry is printed and the row keeps its default tint;
			// tinting happens only when a row is first inflated, not when it is reused.
			drawerHolder.check.setColorFilter((Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2]))));}catch(Exception e){e.printStackTrace();}

			view.setTag(drawerHolder);

		} else {
			drawerHolder = (DrawerItemHolder) view.getTag();

		}
		 // In either mode the check mark shows only at selectedIndex. Hiding it on every other row
		 // matters for recycled views, which may still carry a check from an earlier position.
		 if(mode.equals("visible")){
			 if (position == selectedIndex) {
			 highlightCurrentRow(view);
			 }else{
			 unhighlightCurrentRow(view);
			 }
						 
		 }else{
			 if (position == selectedIndex) {
			 highlightCurrentRow(view);
			 }else{
			 unhighlightCurrentRow(view);
			 }
		 }
		
		// drawerItemList is the list passed to the constructor, the same one ArrayAdapter holds,
		// so refresh's clear and addAll change what is read here.
		DrawerItem dItem = this.drawerItemList.get(position);

		// getDrawable throws Resources.NotFoundException if getImgResID does not name a drawable.
		drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(
				dItem.getImgResID()));
		drawerHolder.ItemName.setText(dItem.getItemName());

		return view;
	}

	private static class DrawerItemHolder {
		TextView ItemName;
		ImageView icon;
		public ImageView check;
	}
	/**
	 * Looks up the check mark by id on each call rather than through the holder, so it works on
	 * any row view inflated from this layout.
	 */
	public void unhighlightCurrentRow(View rowView) {
		ImageView checkImage = (ImageView) rowView.findViewById(R.id.ivCheckMark);
		checkImage.setVisibility(View.INVISIBLE);
	}

	public void highlightCurrentRow(View rowView) {
		ImageView checkImage = (ImageView) rowView.findViewById(R.id.ivCheckMark);//locate image
		checkImage.setVisibility(View.VISIBLE);
	}
	/**
	 * The rows become the items passed here, in the list that both getView and ArrayAdapter's
	 * count read. They are copied first, as items may be that very list, which clear() empties.
	 */
	public void refresh( List<DrawerItem> items) {
		items = new ArrayList<DrawerItem>(items);
		clear();
		addAll(items);
	}
}
