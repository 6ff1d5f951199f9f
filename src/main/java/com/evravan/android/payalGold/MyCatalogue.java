/*
 * Lists the user's catalogues and opens the product view for the one tapped. onCreate colours the
 * window from SingletonClass colours and starts FetchCatalogue, which loads the list on a worker
 * thread and shows it through CustomCatalogue. The item click listener is attached only after
 * myCatalogueList is set, so clicks can come only once that field holds the list. Each click runs
 * FetchProCountTask for that position, which gets the product count from the server and opens
 * ProductView. Both tasks share the single pdg field and the same no-connection dialog, whose
 * Close button ends the process.
 */
package com.evravan.android.payalGold;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.evravan.android.payalGold.adapters.CustomCatalogue;
import com.evravan.android.payalGold.helpers.CatalogueProductInfo;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.List;

public class MyCatalogue extends ActionBarActivity {
	private ListView catalogueList;
	public ProgressDialog pdg;
	private NetworkCommunication net;
	private Toolbar toolbar;
	public List<CatalogueProductInfo> myCatalogueList;
	String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
	String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
	String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();
	String[] sideBarBackgroundColor = SingletonClass.getinstance()
			.fetchSideBarBackgroundColor();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor((Color.rgb(Integer.parseInt(tertiaryColor[0]),
					Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2]))));
		}
		setContentView(R.layout.activity_my_catalogue);

		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar_catalogue);
		// Bad color strings or a missing toolbar here only print a stack trace. The icon tint
		// below parses secondaryColor again outside this try.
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

		// The back arrow gets the title colour. setNavigationIcon is outside the try, so the
		// toolbar must exist by this point.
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

		// net is set before the task starts because both tasks call it from their worker threads.
		net = new NetworkCommunication(this);
		catalogueList = (ListView) findViewById(R.id.catalogueList);

		// The list is fetched once per onCreate, so a recreated activity fetches it again.
		FetchCatalogue ACatalogue = new FetchCatalogue();
		ACatalogue.execute();

	}

	@Override
	protected void onDestroy() {
		// Dismissed here: a task still running would dismiss it after this window is gone
		// (e.g. on rotation), which throws.
		if (pdg != null)
			pdg.dismiss();
		super.onDestroy();
	}
	
	/**
	 * The Close button dismisses the dialog and ends the process with System.exit(1); the status
	 * argument is not read.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// setting dialog title
		alertDialog.setTitle(title);

		// setting dialog message
		alertDialog.setMessage(message);
		// setting alert dialog icon
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
                        System.exit(1);
					}

				});
		alertDialog.show();

	}
	
	class FetchCatalogue extends
			AsyncTask<Void, Void, List<CatalogueProductInfo>> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			pdg = ProgressDialog.show(MyCatalogue.this, "", "Loading");
			// Not cancelable; FetchProCountTask later stores its own dialog in the same pdg field.
			pdg.setCancelable(false);
		}

		@Override
		protected List<CatalogueProductInfo> doInBackground(Void... params) {

			// Starts as an empty list, so when offline the task returns it: the adapter shows no
			// rows and the connection alert appears on top.
			List<CatalogueProductInfo> listCatalgoue = new ArrayList<CatalogueProductInfo>();
			ConnectionDetector cd = new ConnectionDetector(MyCatalogue.this);
			cd.isConnectingToInternet();
			if (!cd.isConnectingToInternet()) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						showAlertDialog(MyCatalogue.this, "Internet Connection",
								"You dont have internet connection", true);
					}
				});
			} else {

				listCatalgoue = net.fetchCatalogue();
			}
			return listCatalgoue;

		}

		@Override
		protected void onPostExecute(List<CatalogueProductInfo> result) {

			super.onPostExecute(result);
			Log.d("FetchCatalgoueTask", "Running :: " + result);

			// Dismissed only if it is still showing, since onDestroy may already have closed it.
			if (pdg != null && pdg.isShowing()) {
				pdg.dismiss();
				pdg.cancel();
			}

			// Stored before the listener is set, because FetchProCountTask reads the list by
			// position.
			myCatalogueList = result;
			CustomCatalogue catalogue = new CustomCatalogue(MyCatalogue.this,
					myCatalogueList);
			catalogueList.setAdapter(catalogue);
			catalogueList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long id) {
					FetchProCountTask count = new FetchProCountTask(position);
					count.execute();

				}
			});

		}
	}

	/**
	 * Gets the product count of the catalogue at one list position, then opens ProductView for
	 * that catalogue.
	 */
	class FetchProCountTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * The -1 default is always replaced by the position passed to the only constructor.
		 */
		int mPosition = -1;

		public FetchProCountTask(int position) {

			mPosition = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdg = ProgressDialog.show(MyCatalogue.this, "", "Loading...");
			pdg.setCancelable(false);
		}

		@Override
		protected Integer doInBackground(Void... params) {

			// Offline the task returns null, and ProductView is not opened.
			int count = 0;
			String catMode = "mycatalogue";
			// Looked up before the connection check, so the position must be valid even when
			// offline.
			CatalogueProductInfo logInfo = myCatalogueList.get(mPosition);
			ConnectionDetector cd = new ConnectionDetector(MyCatalogue.this);
			cd.isConnectingToInternet();
			if (!cd.isConnectingToInternet()) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						showAlertDialog(MyCatalogue.this, "Internet Connection",
								"You dont have internet connection", true);
					}
				});
				return null;
			} else {

				// Apart from the mode, the 0 and the null, every argument is an empty string
				// except the last, which is the catalogue id as text; for example, id 17 is sent
				// as "17".
				count = net.fetchProductCount(catMode, 0, null, "", "", "",
						"", "", "", "", "", "", "", "", "", "", "", "", "",
						"", "", "", "", Integer.toString(logInfo.id));
			}

			// The int is boxed to an Integer, so when online the result is never null.
			return count;
		}

		@Override
		public void onPostExecute(Integer count) {

			Log.d("FetchProductCountTask", "Running");
			if (pdg != null && pdg.isShowing()) {
				pdg.dismiss();
				pdg.cancel();
			}
			// offline: no count, the connection dialog stays up
			if (count == null)
				return;

			// The same position is looked up again on the UI thread. ProductView receives the
			// mode, the catalogue id and the count, and the count is also stored in
			// SingletonClass.mcCount.
			CatalogueProductInfo logInfo = myCatalogueList.get(mPosition);
			Intent i1 = new Intent(MyCatalogue.this, ProductView.class);

			i1.putExtra("matrix_mode", "mycatalogue");
			i1.putExtra("myc_id", logInfo.id);
			i1.putExtra("product_count", count);
			SingletonClass.getinstance().mcCount = count;
			startActivity(i1);
		}
	}

}
