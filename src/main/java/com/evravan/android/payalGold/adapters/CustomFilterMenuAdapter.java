/*
 * Lists filter menu entries, each showing a tinted icon beside a name taken from a DrawerItem.
 * Rows are inflated from the constructor's layout only when no recycled view is passed in, and
 * their views are found once and kept in a holder in the row's tag. A reused row then only needs
 * its icon and text updated. refresh replaces the items so the list can redraw.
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

public class CustomFilterMenuAdapter extends ArrayAdapter<DrawerItem> {
	Context context;
	List<DrawerItem> menuItemList;
	int layoutResID;
	String primaryColor[] = SingletonClass.getinstance().fetchPrimaryColor();//primary color
	String secondaryColor[] = SingletonClass.getinstance().fetchSecondaryColor();//secondary color
	String tertiaryColor[] = SingletonClass.getinstance().fetchTertiaryColor();//tertiary color
	String sideBarBackgroundColor[] = SingletonClass.getinstance().fetchSideBarBackgroundColor();//left menu bar color


	public CustomFilterMenuAdapter(Context context, int layoutResourceID, List<DrawerItem> listItems ) {
		super(context, layoutResourceID, listItems);
		this.context = context;
		this.menuItemList = listItems;
		this.layoutResID = layoutResourceID;
		

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		MenuItemHolder filterMenuHolder;

		if (view == null) {
			// Needs an Activity as its context; any other Context fails this cast.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			filterMenuHolder = new MenuItemHolder();

			view = inflater.inflate(layoutResID, parent, false);
			filterMenuHolder.ItemName = (TextView) view.findViewById(R.id.filterMenuItemText);
			filterMenuHolder.icon = (ImageView) view.findViewById(R.id.filterMenuItemImage);


			// The tint is set once per inflated row from the singleton's tertiary colour strings,
			// parsed as red, green and blue; a bad entry is printed and the icon keeps its own
			// colours.
			try{filterMenuHolder.icon.setColorFilter((Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2]))));}catch(Exception e){e.printStackTrace();}

			view.setTag(filterMenuHolder);

		} else {
			filterMenuHolder = (MenuItemHolder) view.getTag();

		}

		// Position indexes menuItemList, the constructor's list, which ArrayAdapter also holds and
		// refresh changes in place.
		DrawerItem dItem = this.menuItemList.get(position);

		// getDrawable throws Resources.NotFoundException if the id does not name a drawable.
		filterMenuHolder.icon.setImageDrawable(view.getResources().getDrawable(dItem.getImgResID()));

		filterMenuHolder.ItemName.setText(dItem.getItemName());
		

		return view;
	}
	

	private static class MenuItemHolder {
		TextView ItemName;
		ImageView icon;
	}

	/**
	 * Later getView calls read rows from a copy of this list, which also sets the count.
	 */
	public void refresh( List<DrawerItem> items) {
		// A copy, as items may be the list the adapter holds, which clear() empties
		items = new ArrayList<DrawerItem>(items);
		clear();
		addAll(items);
	}
}
