package com.evravan.android.payalGold.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evravan.android.payalGold.DrawerItem;
import com.evravan.android.payalGold.R;

import java.util.List;

/**
 * Drawer rows built from DrawerItem: the item's name in drawer_itemName, which the drawers'
 * click listeners read back.
 */
public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {
	Context context;
	List<DrawerItem> drawerItemList;
	int layoutResID;

	public CustomDrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> listItems) {
		super(context, layoutResourceID, listItems);
		this.context = context;
		this.drawerItemList = listItems;
		this.layoutResID = layoutResourceID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		DrawerItemHolder drawerHolder;

		if (view == null) {
			// The context passed in must be an Activity, or this cast throws.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			drawerHolder = new DrawerItemHolder();

			view = inflater.inflate(layoutResID, parent, false);
			drawerHolder.ItemName = (TextView) view.findViewById(R.id.drawer_itemName);

			view.setTag(drawerHolder);

		} else {
			drawerHolder = (DrawerItemHolder) view.getTag();

		}

		DrawerItem dItem = this.drawerItemList.get(position);
		drawerHolder.ItemName.setText(dItem.getItemName());

		return view;
	}

	private static class DrawerItemHolder {
		TextView ItemName;
	}

	/**
	 * getView reads rows from the list passed here.
	 */
	public void refresh(List<DrawerItem> items) {
		this.drawerItemList = items;
		notifyDataSetChanged();
	}
}
