/*
 * Shows a server web page in a WebView under a toolbar tinted from the three colour triples held
 * by SingletonClass, and the back arrow returns to the previous screen. The URL comes from page(),
 * which subclasses override to show another page on the same layout. Without a connection nothing
 * is loaded; an alert is shown instead, and its Close button ends the activity.
 */
package com.evravan.android.payalGold;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;

/**
 * Shows the company's About page from the server in a WebView; ContactUs shows its Contact page.
 */
public class AboutUs extends ActionBarActivity {
	/**
	 * Looked up in onCreate after setContentView; every later toolbar call depends on that lookup
	 * finding the view.
	 */
	private Toolbar toolbar;
	private WebView webView;
	/**
	 * Each colour is an array of three decimal strings (red, green, blue). These fields are filled
	 * when the activity object is built, before onCreate, so SingletonClass must already hold the
	 * colours by then.
	 */
	String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
	String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
	String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor exists only from Lollipop. The colour shows only once the translucent
		// flag is cleared and the system-bar background flag is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor((Color.rgb(Integer.parseInt(tertiaryColor[0]),
					Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2]))));
		}
		setContentView(R.layout.activity_about_us);

		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar_about);
		// A colour string that Integer.parseInt rejects, or an array shorter than three, is caught
		// here and logged, and the toolbar keeps its layout colours.
		try {
			toolbar.setBackgroundColor(Color.rgb(Integer.parseInt(primaryColor[0]),
					Integer.parseInt(primaryColor[1]), Integer.parseInt(primaryColor[2])));
			toolbar.setTitleTextColor(Color.rgb(Integer.parseInt(secondaryColor[0]),
					Integer.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2])));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		// SRC_ATOP keeps the arrow's shape and replaces its colour; for example, a secondary
		// colour of {"255","255","255"} gives a white arrow.
		Drawable back = getResources().getDrawable(R.drawable.ic_back);
		int color = Color.rgb(Integer.parseInt(secondaryColor[0]),
				Integer.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2]));
		back.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationIcon(back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		webView = (WebView) findViewById(R.id.wvAbout);
		ConnectionDetector cd = new ConnectionDetector(this);
		if (!cd.isConnectingToInternet()) {
			showAlertDialog(this, "Internet Connection",
					"You dont have internet connection", true);
		} else {
			// Links open inside this WebView instead of a browser.
			webView.setWebViewClient(new WebViewClient());
			// The URL depends on the subclass: AboutUs loads AboutFolder, and ContactUs overrides
			// page() to load ContactFolder.
			webView.loadUrl(page());
		}
	}

	/**
	 * The hook onCreate uses for the URL; only ContactUs overrides it.
	 */
	protected String page() {
		return new NetworkCommunication().AboutFolder;
	}

	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Finishing as well as dismissing means the offline screen closes instead
						// of staying on an empty WebView.
						finish();
					}
				});
		alertDialog.show();
	}
}
