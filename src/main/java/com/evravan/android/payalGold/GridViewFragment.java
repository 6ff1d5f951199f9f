package com.evravan.android.payalGold;

import android.widget.BaseAdapter;

import com.evravan.android.payalGold.adapters.productGridCustomAdapter;
import com.evravan.android.payalGold.helpers.ThumbnailProductInfo;

import java.util.HashMap;

/** The grid twin of ListViewFragment: the same products, paging and clicks, in a grid. */
public class GridViewFragment extends ListViewFragment {

	@Override
	protected int layout() {
		return R.layout.fragment_grid_view;
	}

	@Override
	protected BaseAdapter newAdapter(HashMap<String, ThumbnailProductInfo> products) {
		return new productGridCustomAdapter((ProductView) getActivity(), products);
	}
}
