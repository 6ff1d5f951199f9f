/*
 * Shows the cart's totals on one screen. onCreate colours the status bar, toolbar and total-amount
 * views from RGB string triples held by SingletonClass, binds a label view and a value view for
 * each total, then starts FetchTotal. FetchTotal shows a blocking progress dialog and, on a worker
 * thread, either asks NetworkCommunication to fetch the cart total or posts an offline alert whose
 * Close button ends the process. When the worker step returns, onPostExecute reads the totals from
 * SingletonClass and shows each row only when its value is positive. onDestroy cancels the task
 * and dismisses the dialog.
 */
package com.evravan.android.payalGold;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.text.DecimalFormat;

public class TotalCart extends ActionBarActivity {

    private Toolbar toolbar;
    /**
     * The single running fetch, kept so onDestroy can cancel it.
     */
    private FetchTotal total;
    /**
     * Created in onCreate before the task starts, because doInBackground calls it on the worker
     * thread.
     */
    NetworkCommunication net;

	/**
	 * Each colour array holds red, green and blue as decimal strings in entries 0 to 2, read with
	 * Integer.parseInt and passed to Color.rgb, which expects 0 to 255. The arrays are read once,
	 * when the activity object is constructed.
	 */
	String[] primaryColor = SingletonClass.getinstance()
			.fetchPrimaryColor();
	String[] secondaryColor = SingletonClass.getinstance()
			.fetchSecondaryColor();
	String[] tertiaryColor = SingletonClass.getinstance()
			.fetchTertiaryColor();
	String[] sideBarBackgroundColor = SingletonClass.getinstance()
			.fetchSideBarBackgroundColor();

    /**
     * Shown in onPreExecute and closed in onPostExecute or onDestroy; the null check in onDestroy
     * covers destruction before the task has shown it.
     */
    public ProgressDialog pdg;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar colouring needs API 21. The translucent flag is cleared and the
        // bar-background flag added so the colour set here is drawn. This parse is outside any
        // try, so a missing or non-numeric tertiary entry throws out of onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
		}

        setContentView(R.layout.activity_total_cart);

        // bind toolbar
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar_total);

		// A bad primary or secondary entry is only logged here and the toolbar keeps its layout
		// colours, though the secondary triple is parsed again below outside a try.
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


		// The back arrow is tinted with the secondary colour so it matches the title text;
		// SRC_ATOP keeps the icon's shape and replaces its colour.
		Drawable back = getResources().getDrawable(R.drawable.ic_back);
		int color_back = Color.rgb(Integer.parseInt(secondaryColor[0]),
				Integer.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2]));
		back.setColorFilter(color_back, PorterDuff.Mode.SRC_ATOP);

		toolbar.setNavigationIcon(back);

		// Tapping the arrow behaves like the system back button.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
			  });
    
        toolbar.setTitle("TOTAL");

		tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmt);
		totalAmount = (TextView) findViewById(R.id.totalAmt);

		// Both total-amount views take the tertiary colour; a bad entry is logged and they keep
		// their layout colour.
		try {

			tvTotalAmount.setTextColor(Color.rgb(Integer.parseInt(tertiaryColor[0]),
					Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
			totalAmount.setTextColor(Color.rgb(Integer.parseInt(tertiaryColor[0]),
					Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // Label views: onPostExecute only toggles their visibility together with the matching
        // value view.
        tvtotalQuantity = (TextView) findViewById(R.id.tvTotalQty);
        tvtotalNetWt = (TextView) findViewById(R.id.tvTotalNetWt);
        tvtotalGrossWt = (TextView) findViewById(R.id.tvTotalGrossWt);
        tvtotalFineWt = (TextView) findViewById(R.id.tvTotalFineWt);
        tvtotalPieces = (TextView) findViewById(R.id.tvTotalPieces);
        tvtotalLabAmt = (TextView) findViewById(R.id.tvTotalLabAmt);
        tvtotalDiaCts = (TextView) findViewById(R.id.tvTotalDiaCTS);
        tvtotalDiaAmt = (TextView) findViewById(R.id.tvTotalDiaAmt);
        tvtotalStoneCts = (TextView) findViewById(R.id.tvTotalStoneCTS);
        tvtotalStoneAmt = (TextView) findViewById(R.id.tvTotalStoneAmt);
        tvtotalOtherCharges = (TextView) findViewById(R.id.tvTotalOtherCharges);
        tvtotalGoldAmt = (TextView) findViewById(R.id.tvTotalGoldAmt);
        
        // Value views: their text is written in onPostExecute.
        totalQuantity = (TextView) findViewById(R.id.totalQty);
        totalNetWt = (TextView) findViewById(R.id.totalnetWt);
        totalGrossWt = (TextView) findViewById(R.id.totalGrossWt);
        totalFineWt = (TextView) findViewById(R.id.totalFineWt);
        totalPieces = (TextView) findViewById(R.id.totalPieces);
        totalLabAmt = (TextView) findViewById(R.id.totalLabAmt);
        totalDiaCts = (TextView) findViewById(R.id.totalDiaCTS);
        totalDiaAmt = (TextView) findViewById(R.id.totalDiaAmt);
        totalStoneCts = (TextView) findViewById(R.id.totalStoneCTS);
        totalStoneAmt = (TextView) findViewById(R.id.totalStoneAmt);
        totalOtherCharges = (TextView) findViewById(R.id.totalOtherCharges);
        totalGoldAmt = (TextView) findViewById(R.id.totalGoldAmt);
        
        // net must exist before execute, since doInBackground uses it.
        net = new NetworkCommunication(this);
        total = new FetchTotal();
        total.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The fetch and its dialog end with the screen.
        total.cancel(true);
        // With the task cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the
        // totals are not written into a destroyed view tree.
        if (pdg != null)
            pdg.dismiss();
        super.onDestroy();
    }
    
    /**
     * One fetch per activity instance; an AsyncTask can execute only once, so a refresh needs a
     * new FetchTotal.
     */
    class FetchTotal extends AsyncTask<Void, Void, Void>
    {

		@Override
		protected void onPreExecute() 
		{		
			super.onPreExecute();			
			// Runs on the UI thread before the worker starts. It is not cancelable, so the user
			// cannot dismiss it while the fetch runs.
			pdg = ProgressDialog.show(TotalCart.this, "", "Loading...");
			pdg.setCancelable(false);
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			// The connectivity check and the fetch both run on the worker thread.
			ConnectionDetector cd = new ConnectionDetector(TotalCart.this);
			cd.isConnectingToInternet();
			
			// check for Internet status
			if(!cd.isConnectingToInternet()) 
			{
				// Internet Connection is not present
				runOnUiThread(new Runnable() 
				{ 
						@Override
					public void run()
					{
						// The dialog must be built on the UI thread, hence runOnUiThread. The task
						// then returns without fetching, so onPostExecute still runs and shows
						// whatever totals SingletonClass already held.
						showAlertDialog(TotalCart.this, "Internet Connection",
							"You dont have internet connection", true);
					}
				});										
			}
			else 
				net.fetchCartTotal();
			// No result is passed on; onPostExecute reads shared state instead.
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			Log.d("FetchCartTotalTask", "Running");
			
			if(pdg!=null && pdg.isShowing())
			{
				pdg.dismiss();
				pdg.cancel();
			}
			
			// Quantity text is set every time, but its two views are made visible only in the
			// net-weight branch below; with no positive net weight they keep the visibility from
			// the layout.
			totalQuantity.setText(SingletonClass.getinstance().totalQty+"");
			
			// Each block below follows one rule: a null value hides both views, and a parsed value
			// shows the row only when above zero, so "0" or "-1" hides it too. An empty or
			// non-numeric string throws NumberFormatException. Weights use the pattern 00.000,
			// padding to two integer digits and three decimals: 5.5 becomes "05.500 GMS", 123.4567
			// becomes "123.457 GMS".
			if(SingletonClass.getinstance().totalNetWt!=null && Float.parseFloat(SingletonClass.getinstance().totalNetWt)>0){
				tvtotalQuantity.setVisibility(View.VISIBLE);
				totalQuantity.setVisibility(View.VISIBLE);
				tvtotalNetWt.setVisibility(View.VISIBLE);
				totalNetWt.setVisibility(View.VISIBLE);
				totalNetWt.setText(new DecimalFormat("00.000").format(Float.parseFloat(SingletonClass.getinstance().totalNetWt))+" GMS");
			}else{
				tvtotalNetWt.setVisibility(View.GONE);
				totalNetWt.setVisibility(View.GONE);
			}

			if(SingletonClass.getinstance().totalGrossWt!=null && Float.parseFloat(SingletonClass.getinstance().totalGrossWt)>0){
				tvtotalGrossWt.setVisibility(View.VISIBLE);
				totalGrossWt.setVisibility(View.VISIBLE);
				totalGrossWt.setText(new DecimalFormat("00.000").format(Float.parseFloat(SingletonClass.getinstance().totalGrossWt))+" GMS");
			}else{
				tvtotalGrossWt.setVisibility(View.GONE);
				totalGrossWt.setVisibility(View.GONE);
			}

			if(SingletonClass.getinstance().totalFineWt!=null && Float.parseFloat(SingletonClass.getinstance().totalFineWt)>0){
				tvtotalFineWt.setVisibility(View.VISIBLE);
				totalFineWt.setVisibility(View.VISIBLE);
				totalFineWt.setText(new DecimalFormat("00.000").format(Float.parseFloat(SingletonClass.getinstance().totalFineWt))+" GMS");
			}else{
				tvtotalFineWt.setVisibility(View.GONE);
				totalFineWt.setVisibility(View.GONE);
			}

			// Pieces are parsed as an integer, so "3" shows as "3" but "2.0" throws.
			if(SingletonClass.getinstance().totalPieces!=null && Integer.parseInt(SingletonClass.getinstance().totalPieces)>0){
				tvtotalPieces.setVisibility(View.VISIBLE);
				totalPieces.setVisibility(View.VISIBLE);
				totalPieces.setText((Integer.parseInt(SingletonClass.getinstance().totalPieces))+"");
			}else{
				tvtotalPieces.setVisibility(View.GONE);
				totalPieces.setVisibility(View.GONE);
			}

			// Money values are rounded to a whole number with Math.round and prefixed with the
			// currency sign: 1234.5 shows as 1235 and 99.4 as 99.
			if(SingletonClass.getinstance().totalLabAmt!=null && Float.parseFloat(SingletonClass.getinstance().totalLabAmt)>0){
				tvtotalLabAmt.setVisibility(View.VISIBLE);
				totalLabAmt.setVisibility(View.VISIBLE);
				totalLabAmt.setText("\u20B9 "+Math.round(Float.parseFloat(SingletonClass.getinstance().totalLabAmt)));
			}else{
				tvtotalLabAmt.setVisibility(View.GONE);
				totalLabAmt.setVisibility(View.GONE);
			}

			// Carats use the same 00.000 pattern as weights with a CTS suffix: 0.25 shows as
			// "00.250 CTS".
			if(SingletonClass.getinstance().totalDiaCts!=null && Float.parseFloat(SingletonClass.getinstance().totalDiaCts)>0){
				tvtotalDiaCts.setVisibility(View.VISIBLE);
				totalDiaCts.setVisibility(View.VISIBLE);
				totalDiaCts.setText(new DecimalFormat("00.000").format(Float.parseFloat(SingletonClass.getinstance().totalDiaCts))+" CTS");
			}else{
				tvtotalDiaCts.setVisibility(View.GONE);
				totalDiaCts.setVisibility(View.GONE);
			}

			if(SingletonClass.getinstance().totalDiaAmt!=null && Float.parseFloat(SingletonClass.getinstance().totalDiaAmt)>0){
				tvtotalDiaAmt.setVisibility(View.VISIBLE);
				totalDiaAmt.setVisibility(View.VISIBLE);
				totalDiaAmt.setText("\u20B9 "+Math.round(Float.parseFloat(SingletonClass.getinstance().totalDiaAmt)));
			}else{
				tvtotalDiaAmt.setVisibility(View.GONE);
				totalDiaAmt.setVisibility(View.GONE);
			}

			if(SingletonClass.getinstance().totalStoneCts!=null && Float.parseFloat(SingletonClass.getinstance().totalStoneCts)>0){
				tvtotalStoneCts.setVisibility(View.VISIBLE);
				totalStoneCts.setVisibility(View.VISIBLE);
				totalStoneCts.setText(new DecimalFormat("00.000").format(Float.parseFloat(SingletonClass.getinstance().totalStoneCts))+" CTS");
			}else{
				tvtotalStoneCts.setVisibility(View.GONE);
				totalStoneCts.setVisibility(View.GONE);
			}

			if(SingletonClass.getinstance().totalStoneAmt!=null && Float.parseFloat(SingletonClass.getinstance().totalStoneAmt)>0){
				tvtotalStoneAmt.setVisibility(View.VISIBLE);
				totalStoneAmt.setVisibility(View.VISIBLE);
				totalStoneAmt.setText("\u20B9 "+Math.round(Float.parseFloat(SingletonClass.getinstance().totalStoneAmt)));
			}else{
				tvtotalStoneAmt.setVisibility(View.GONE);
				totalStoneAmt.setVisibility(View.GONE);
			}

			if(SingletonClass.getinstance().totalOtherCharges!=null && Float.parseFloat(SingletonClass.getinstance().totalOtherCharges)>0){
				tvtotalOtherCharges.setVisibility(View.VISIBLE);
				totalOtherCharges.setVisibility(View.VISIBLE);
				totalOtherCharges.setText("\u20B9 "+Math.round(Float.parseFloat(SingletonClass.getinstance().totalOtherCharges)));
			}else{
				tvtotalOtherCharges.setVisibility(View.GONE);
				totalOtherCharges.setVisibility(View.GONE);
			}
			
			if(SingletonClass.getinstance().totalGoldAmt!=null && Float.parseFloat(SingletonClass.getinstance().totalGoldAmt)>0){
				tvtotalGoldAmt.setVisibility(View.VISIBLE);
				totalGoldAmt.setVisibility(View.VISIBLE);
				totalGoldAmt.setText("\u20B9 "+Math.round(Float.parseFloat(SingletonClass.getinstance().totalGoldAmt)));
			}else{
				tvtotalGoldAmt.setVisibility(View.GONE);
				totalGoldAmt.setVisibility(View.GONE);
			}
			
			// The grand total follows the same positive-only rule; these two views were coloured
			// with the tertiary colour in onCreate.
			if(SingletonClass.getinstance().totalAmount!=null && Float.parseFloat(SingletonClass.getinstance().totalAmount)>0){
				tvTotalAmount.setVisibility(View.VISIBLE);
				totalAmount.setVisibility(View.VISIBLE);
				totalAmount.setText("\u20B9 "+Math.round(Float.parseFloat(SingletonClass.getinstance().totalAmount)));
			}else{
				tvTotalAmount.setVisibility(View.GONE);
				totalAmount.setVisibility(View.GONE);
			}
		}
    }
    
    /**
     * Builds and shows an alert with a single Close button; the caller must be on the UI thread,
     * which is why doInBackground posts it.
     */
    public void showAlertDialog(Context context,
        String title, String message, Boolean status) 
    {
    	AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting alert dialog icon
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

        // Setting Close Button
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE ,"Close",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                 
                    dialog.dismiss();
                    // Close ends the whole process with status 1 rather than only finishing this
                    // activity, so the app must be relaunched.
                    System.exit(1);
                 
            }
        });

        // Showing Alert Message
        alertDialog.show();
        
    }
    
	/**
	 * The two views coloured in onCreate; the grand total is written to totalAmount.
	 */
	TextView tvTotalAmount;
	TextView totalAmount;
    private TextView totalQuantity;
    private TextView totalNetWt;
    private TextView totalGrossWt;
    private TextView totalFineWt;
    private TextView totalPieces;
    private TextView totalLabAmt;
    private TextView totalDiaCts;
    private TextView totalDiaAmt;
    private TextView totalStoneCts;
    private TextView totalStoneAmt;
    private TextView totalOtherCharges;
    private TextView totalGoldAmt;
    
    /**
     * Label views paired with the value views above; their text comes from the layout.
     */
    private TextView tvtotalQuantity;
    private TextView tvtotalNetWt;
    private TextView tvtotalGrossWt;
    private TextView tvtotalFineWt;
    private TextView tvtotalPieces;
    private TextView tvtotalLabAmt;
    private TextView tvtotalDiaCts;
    private TextView tvtotalDiaAmt;
    private TextView tvtotalStoneCts;
    private TextView tvtotalStoneAmt;
    private TextView tvtotalOtherCharges;
    private TextView tvtotalGoldAmt;
    
}
