package com.evravan.android.payalGold.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evravan.android.payalGold.helpers.DownloadImageTask;

import java.util.ArrayList;

/**
 * Pager of the home screen's branding images, one page per image name.
 */
public class ViewPagerAdapter extends PagerAdapter {
	public String Server = "http://cdn.shop.example/";
	public String ImageServer = Server + "public/branding_img/";
	Context context;
	ArrayList<String> imageNames;

	public ViewPagerAdapter(Context context, ArrayList<String> image_names) {
		this.context = context;
		this.imageNames = image_names;
	}

	/**
	 * No pages while the home screen fetch has brought no branding list.
	 */
	@Override
	public int getCount() {
		return imageNames == null ? 0 : imageNames.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		DownloadImageTask downloadImages = new DownloadImageTask(null, imageView);
		// Downloads run one at a time, in page creation order.
		downloadImages.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
				ImageServer + imageNames.get(position));

		((ViewPager) container).addView(imageView);

		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);
	}
}
