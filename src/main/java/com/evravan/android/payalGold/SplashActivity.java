/*
 * Shows the splash screen, waits three seconds on a worker thread, and chains two background
 * tasks. ColorSettings loads settings and company details and starts GCM registration, and when
 * fetchSettings returns nonzero it runs LoginClass, which logs in with the email and password
 * saved in the JewelFlow preferences. onCreate puts the stored login flag and the device IP into
 * the shared SingletonClass and keeps any notification extras from the launching intent.
 * LoginClass opens MainActivity, with loginActivity "1" only when checkLogin returns "1", and
 * forwards those extras. A missing connection or configuration ends in a dialog whose Close button
 * exits the process.
 */
package com.evravan.android.payalGold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.evravan.android.payalGold.helpers.CompatibilityUtil;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.CommonUtilities;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.util.HashMap;
import java.util.List;

public class SplashActivity extends Activity {
	/**
	 * Opened in onCreate on the JewelFlow file; all stored login values below come from it.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	// Shared pref mode
	int PRIVATE_MODE = 0;
	// Sharedpref file name
	private static final String PREF_NAME = "JewelFlow";
	// user details for login from Shared preference
	public HashMap<String, String> user = new HashMap<String, String>();
	public static final String KEY_NAME = "name";
	public static final String KEY_PASS = "pass";
	/**
	 * These are preference key names, not default values; each names its own entry.
	 */
	public static final String KEY_FLAG = "0";
	public static final String KEY_JFDID = " ";
	public static final String KEY_LONG = "longitude";
	public static final String KEY_LATT = "0.0d";
	public static final String KEY_CLIENT_TYPE = "client_type";
	private String email; // email id
	private String password; // password
	private String jfDid; // Gcm
	private String loginFlag; // check is activity is called from login screen
	private String latt;
	private String longi;
	public NetworkCommunication net;
	private RelativeLayout splashLayout;
	private ImageView image;
	private TextView textView;
	/**
	 * These stay 0.0, or keep the values from an earlier call, when getLastKnownLocation finds
	 * nothing, and are sent to checkLogin either way.
	 */
	public double latitude;
	public double longitude;
	public Bundle data;
	ProgressBar pg;
	protected LoginClass loginClass;
	private LocationManager mLocationManager;

	// Notifications data variables
	private String notiMode = "";
	private String notiMessage = "";
	private String notimyCId = "";

	// GCM
	static final String TAG = "GCMDemo";

	// colorSettings
	protected ColorSettings colors;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creates the shared SingletonClass before onCreate and the tasks call getinstance on it.
		SingletonClass.initinstance();
		// set white status bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			window.setStatusBarColor(Color.WHITE);
		}
		setContentView(R.layout.activity_splash);
		splashLayout = (RelativeLayout) findViewById(R.id.splashlayout);
		image = (ImageView) findViewById(R.id.splashLogo);
		textView = (TextView) findViewById(R.id.splashLogoText);
		// The three-second sleep runs off the UI thread so the splash layout can draw, and
		// ColorSettings is then executed from this worker thread. If the sleep is interrupted, the
		// task never starts and the splash stays up.
		Thread holdTimer = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					colors = new ColorSettings();
					colors.execute();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		});
		holdTimer.start();
		net = new NetworkCommunication(SplashActivity.this);
		// PRIVATE_MODE 0 equals Context.MODE_PRIVATE, so only this app can read the file.
		pref = getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
		// get user data from shared preferences
		user.put(KEY_NAME, pref.getString(KEY_NAME, null));
		user.put(KEY_PASS, pref.getString(KEY_PASS, null));
		user.put(KEY_FLAG, pref.getString(KEY_FLAG, null));
		user.put(KEY_LATT, pref.getString(KEY_LATT, null));
		user.put(KEY_LONG, pref.getString(KEY_LONG, null));
		user.put(KEY_JFDID, pref.getString(KEY_JFDID, null));
		user.put(KEY_CLIENT_TYPE, pref.getString(KEY_CLIENT_TYPE, null));
		// Both are null when nothing was saved, and they are passed to checkLogin as they are.
		email = pref.getString(KEY_NAME, null);
		password = pref.getString(KEY_PASS, null);
		loginFlag = pref.getString(KEY_FLAG, "0"); // "0", logged out, when nothing is stored
		latt = pref.getString(KEY_LATT, null);
		longi = pref.getString(KEY_LONG, null);
		jfDid = pref.getString(KEY_JFDID, null);
		SingletonClass sc = SingletonClass.getinstance();
		sc.loginFlag = loginFlag;
		Log.d("Login in Setting", email + " " + loginFlag);
		/* receiving data from notification */
		Intent in = getIntent();
		// getStringExtra returns null for a missing extra, so a normal launch forwards null noti_*
		// values to MainActivity.
		if (in != null) {
			notiMode = in.getStringExtra("mode");
			notiMessage = in.getStringExtra("content");
			notimyCId = in.getStringExtra("mcid");
			Log.i("In Splash", "Mode :: " + notiMode);
			Log.i("In Splash", "Message :: " + notiMessage);
			Log.i("In Splash", "mcid :: " + notimyCId);
		}

		/* Fetching local IP address */
		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
		// getIpAddress gives the IPv4 address as an int, and formatIpAddress turns it into dotted
		// text kept in sc.ip.
		String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
		sc.ip = ip;
	}

	/**
	 * Asks every enabled provider for its last fix and keeps the one with the smallest accuracy
	 * radius; for example, a 20 m GPS fix beats a 60 m network fix. Returns null when no enabled
	 * provider has a fix.
	 */
	private Location getLastKnownLocation() {
		mLocationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
		// Passing true limits the list to providers that are currently enabled.
		List<String> providers = mLocationManager.getProviders(true);
		Location bestLocation = null;
		for (String provider : providers) {
			Location l = mLocationManager.getLastKnownLocation(provider);
			if (l == null) {
				continue;
			}
			if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
				// keep the most accurate last known location
				bestLocation = l;
			}
		}
		return bestLocation;
	}

	/** Async task to fetch settings and company details and register with GCM */
	public class ColorSettings extends AsyncTask<Void, Void, Integer> {

		String ack;

		/**
		 * Returns fetchSettings' result. Offline the task is cancelled, so no onPostExecute puts a
		 * server-problem toast under the connection dialog. Company details and GCM registration
		 * run even without a connection.
		 */
		@Override
		protected Integer doInBackground(Void... arg0) {
			int x = 0;
			// check if internet connection is available
			ConnectionDetector cd = new ConnectionDetector(SplashActivity.this);
			cd.isConnectingToInternet();
			if (!cd.isConnectingToInternet()) {
				runOnUiThread(new Runnable() {
					public void run() {
						showAlertDialog(SplashActivity.this, "Internet Connection", "You dont have internet connection",
								true);
					}
				});
				cancel(false);
			} else {
				x = net.fetchSettings();
			}
			// get company details
			net.fetchComapny();
			Log.e("Setting", "Fetching Colors");
			// Read before register is called, so an empty id means this device has no stored
			// registration yet.
			String regId = GCMRegistrar.getRegistrationId(SplashActivity.this);
			GCMRegistrar.checkDevice(SplashActivity.this);
			GCMRegistrar.checkManifest(SplashActivity.this);
			// register() only starts an asynchronous request, so the id read on the next check is
			// usually still empty on the first run. sc.gcmRegId is then set only on a later launch.
			if (regId.equals("")) {
				// Automatically GCM Auto registration
				GCMRegistrar.register(SplashActivity.this, CommonUtilities.SENDER_ID);
			} else {
				Log.v("TAG", "Already registered : " + regId);
			}
			if (!GCMRegistrar.getRegistrationId(SplashActivity.this).equals("")) {
				SingletonClass sc = SingletonClass.getinstance();
				sc.gcmRegId = GCMRegistrar.getRegistrationId(SplashActivity.this);

			}
			Log.e("Reg", GCMRegistrar.getRegistrationId(SplashActivity.this));
			return x;

		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);
			// Zero leaves the user on the splash screen with a toast and no further task; any
			// other value goes on to the stored-credentials login.
			if (result == 0) {
				Log.d("Result", " " + result);
				Toast.makeText(SplashActivity.this, "Server Problem Try Again", Toast.LENGTH_SHORT).show();
			} else {

				LoginClass loginClass = new LoginClass();
				loginClass.execute();
			}
		}
	}

	/**
	 * Logs in with the stored email and password, the device type and the best last known
	 * location. The string from checkLogin decides which MainActivity launch onPostExecute makes.
	 */
	class LoginClass extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Returned unchanged when offline, so the launch is treated as not logged in if
			// onPostExecute gets past its own connection check.
			String x = "0";
			if (!user.isEmpty()) {
				ConnectionDetector cd = new ConnectionDetector(SplashActivity.this);
				// Check if Internet present
				cd.isConnectingToInternet();
				if (!cd.isConnectingToInternet()) {
					// Internet Connection is not present
					runOnUiThread(new Runnable() {
						public void run() {
							// updating UI from Background Thread
							showAlertDialog(SplashActivity.this, "Internet Connection",
									"You dont have internet connection", true);
						}
					});
				} else {

					String ctypeString;
					// Sent as the client type, for example "AndroidTablet" when CompatibilityUtil
					// reports a tablet.
					if (CompatibilityUtil.isTablet(SplashActivity.this)) {
						ctypeString = "AndroidTablet";
					} else {
						ctypeString = "AndroidMobile";
					}
					Location l = getLastKnownLocation();
					if (l != null) {
						latitude = l.getLatitude();
						longitude = l.getLongitude();
					}
					x = net.checkLogin(email, password, latitude, longitude, ctypeString);

				}

				Log.d("Login from SharedPrefs", "" + x);
			}
			return x;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Checked again on the UI thread, so a connection lost after the login call ends in an
			// exit dialog rather than a launch.
			ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
			if (!cd.isConnectingToInternet()) {
				showAlertDialog(SplashActivity.this, "Internet Connection Error",
						"Please connect to working Internet connection", false);
			} else {
				// Both constants must be non-null and non-empty; otherwise a configuration dialog
				// shows instead of MainActivity.
				if (CommonUtilities.SERVER_URL != null && CommonUtilities.SENDER_ID != null
						&& CommonUtilities.SERVER_URL.length() != 0 && CommonUtilities.SENDER_ID.length() != 0) {

					SingletonClass sc = SingletonClass.getinstance();
					// Stores the raw checkLogin result in the singleton before branching on it.
					sc.setlogin(result);
					if (result.equals("1")) {
						Log.d("useridSeting", " " + sc.getuEmail());
						Intent intent = new Intent(SplashActivity.this, MainActivity.class);
						// CLEAR_TASK with NEW_TASK starts MainActivity in a fresh task and removes
						// the splash from the back stack, so no finish() call is needed here.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						data = new Bundle();
						data.putString("loginActivity", "1");
						intent.putExtras(data);
						intent.putExtra("noti_mode", notiMode);
						intent.putExtra("noti_msg", notiMessage);
						intent.putExtra("noti_mcid", notimyCId);
						startActivity(intent);
					} else {
						// Any result other than "1", including the offline "0", opens MainActivity
						// with flag "0"; finish() drops the splash so Back does not return to it.
						Intent i = new Intent(SplashActivity.this, MainActivity.class);
						i.putExtra("flag", "0");
						i.putExtra("noti_mode", notiMode);
						i.putExtra("noti_msg", notiMessage);
						i.putExtra("noti_mcid", notimyCId);
						startActivity(i);
						finish();

					}
				} else {
					showAlertDialog(SplashActivity.this, "Configuration Error!",
							"Please set your Server URL and GCM Sender ID", false);
				}
			}
		}
	}

	// alert dialog builder
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		// Builds a dialog whose only button, Close, dismisses it and ends the whole process with
		// System.exit(1).
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(message);
		// Setting alert dialog icon
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				System.exit(1);
			}
		});
		alertDialog.show();
	}
}
