/*
 * Shows a full-screen pager of images whose names arrive in the "img_names" intent extra. onCreate
 * hides the title, colours the status bar from the SingletonClass tertiary colour, builds a
 * ZoomPagerAdapter over those names and attaches a LinePageIndicator to the pager.
 */
package com.evravan.android.payalGold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.evravan.android.payalGold.adapters.ZoomPagerAdapter;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.viewpagerindicator.LinePageIndicator;

public class ZoomImage extends Activity {

    /**
     * Colour triples as decimal red, green, blue strings, read once when the activity object is
     * constructed.
     */
    String[] primaryColor = SingletonClass.getinstance()
			.fetchPrimaryColor();
	String[] secondaryColor = SingletonClass.getinstance()
			.fetchSecondaryColor();
	String[] tertiaryColor = SingletonClass.getinstance()
			.fetchTertiaryColor();
	String[] sideBarBackgroundColor = SingletonClass.getinstance()
			.fetchSideBarBackgroundColor();

    private String[] image_names;
    private Intent intent;
    private ZoomPagerAdapter adapter;
    private ViewPager mPager;
    private LinePageIndicator mIndicator;

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature( Window . FEATURE_NO_TITLE );

        // Same status-bar colouring as elsewhere; not inside a try, so a bad tertiary entry throws
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
		}

        setContentView(R.layout.activity_zoom_image);

        Log.i("In ZoomImage", "Running...");

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        Log.i("In ZoomImage", "Extras :: " + extras);

        // Without extras nothing is bound and the pager stays empty. Extras without an "img_names"
        // key give a null array to the adapter.
        if(extras != null) {
            image_names = extras.getStringArray("img_names");
            Log.i("In ZoomImage", "Running...");
            adapter = new ZoomPagerAdapter(this, image_names);
            mPager = (ViewPager) findViewById(R.id.pager);
            mPager.setAdapter(adapter);
            mIndicator = (LinePageIndicator) findViewById(R.id.indicator);

			// A bad tertiary entry is only logged and the indicator keeps its default colour.
			try {
				mIndicator.setSelectedColor(Color.rgb(Integer.parseInt(tertiaryColor[0]),
						Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
					} catch (Exception e) {
				e.printStackTrace();
			}

            // Must follow setAdapter, because LinePageIndicator rejects a pager that has no
            // adapter.
            mIndicator.setViewPager(mPager);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
