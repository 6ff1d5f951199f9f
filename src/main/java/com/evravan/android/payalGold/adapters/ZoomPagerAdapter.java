/*
 * Pages through full-size images whose file names are given to the constructor, with one page per
 * name. For each page, instantiateItem inflates a layout, starts a DownloadImageTask that fills
 * its TouchImageView and drives its progress bar, allows up to five-times zoom, and adds the page
 * to the ViewPager. The inflated page view itself is the key object that isViewFromObject compares
 * and destroyItem removes.
 */
package com.evravan.android.payalGold.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evravan.android.payalGold.R;
import com.evravan.android.payalGold.helpers.DownloadImageTask;
import com.evravan.android.payalGold.helpers.TouchImageView;

public class ZoomPagerAdapter extends PagerAdapter {
	public String Server = "http://cdn.shop.example/";
	public String ImageServer = Server + "public/zoom_item_img/";
	Context context;
	LayoutInflater inflater;
	ProgressBar pBigImage;
	String[] imageNames;
	/**
	 * pBigImage and tm are overwritten for each new page, so they always refer to the most
	 * recently created page.
	 */
	private TouchImageView tm;
	

	public ZoomPagerAdapter(Context context, String[] image_names) {
		this.context = context;
		this.imageNames=image_names;
	}

	@Override
	public int getCount() {
		return imageNames.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object is the inflated root, so this cast needs the layout's root to be a
		// RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.custom_zoom_image, container, false);
		pBigImage = (ProgressBar) itemView.findViewById(R.id.pBigImage);
		tm = new TouchImageView(context);
		tm = (TouchImageView) itemView.findViewById(R.id.bigImage);
		// Cleared so the page shows no image until its download completes.
		tm.setImageBitmap(null);

		Log.d("In ZoomImage", "Image Name :: " + imageNames[position]);
		DownloadImageTask downloadImages = new DownloadImageTask(pBigImage, tm);
		// The serial executor runs downloads for neighbouring pages one at a time, in the order
		// they were requested.
		downloadImages.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
				ImageServer + imageNames[position]);

		// Allow zooming in up to five times
		tm.setMaxZoom(5f);
		

		((ViewPager) container).addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}
}
