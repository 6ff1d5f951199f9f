/*
 * Signs a user in with email and password and then opens the next screen. onCreate colours the
 * window from SingletonClass colour arrays, wires the links and button, and reads the login_mode
 * extra. onClick validates the fields, starts MyService, records the email and the best last-known
 * location, then runs LoginAsync. That task shows pdg and calls net.checkLogin on a worker thread.
 * Back on the UI thread, it stores the returned code in loginAck and SingletonClass before acting
 * on it. The email and pass fields are written by onClick and validate, and the task reads them
 * later, so they must hold the checked values when execute() is called.
 */
package com.evravan.android.payalGold;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evravan.android.payalGold.helpers.CompatibilityUtil;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;
import com.evravan.android.payalGold.services.GPSTracker;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Login extends ActionBarActivity implements OnClickListener {
	public ProgressDialog pdg;
	private TextView tvError;
	TextView signUp;
	EditText emailField, passField;
	String email = "", pass = "", s1;
	private LocationManager mLocationManager;
	TextView forgotPass;
	Intent intent;
	Button LoginBtn;
	private NetworkCommunication net;
	private Toolbar toolbar;
	/**
	 * Static, so it outlives this activity; only the code "1" branch of LoginAsync sets it, and
	 * nothing here sets it back to false.
	 */
	public static boolean loginCheck = false;
	private boolean chckinternet;
	/**
	 * Holds the last code from the login task. It is "0" until a login attempt completes, then
	 * the server's code, or null when none came (offline).
	 */
	public static String loginAck = "0";
	/**
	 * Read from the launching intent in onCreate. "fullscreen" and "noti_catalogue" choose the
	 * screen opened after a successful login; null or any other value opens MainActivity with the
	 * loginActivity extra.
	 */
	private String login_mode;
	/**
	 * Read from the "myC_id" extra only in noti_catalogue mode and passed on unchanged as
	 * "noti_mcid"; otherwise it stays null.
	 */
	private String noti_mcid;
	private GPSTracker gps;
	// last known coordinates, kept between login attempts
	private double latitude;
	private double longitude;
	ActionBar actionBar;
	/**
	 * Fetched once when the activity object is built, before onCreate runs; for example
	 * {"12","34","56"} becomes Color.rgb(12, 34, 56).
	 */
	String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
	String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
	String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();
	String[] sideBarBackgroundColor = SingletonClass.getinstance()
			.fetchSideBarBackgroundColor();
	Bundle data;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setStatusBarColor exists only from API 21, and it only shows once the translucent flag
		// is cleared and system bar backgrounds are drawn. tertiaryColor holds R, G, B as decimal strings;
		// parseInt throws on anything non-numeric.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor((Color.rgb(Integer.parseInt(tertiaryColor[0]),
					Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2]))));
		}
		setContentView(R.layout.activity_login);
		toolbar = (Toolbar) findViewById(R.id.mToolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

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
		// The back arrow gets the same colour as the title text, and SRC_ATOP keeps the icon's
		// shape while replacing its colour. setNavigationIcon is outside the try, so the toolbar
		// must exist by this point.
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

		emailField = (EditText) findViewById(R.id.etLoginEmail);
		passField = (EditText) findViewById(R.id.etLoginPassword);
		LoginBtn = (Button) findViewById(R.id.btnLogin);
		signUp = (TextView) findViewById(R.id.tvSignUp);

		// The sign-up and forgot-password links only open their screens; they reuse the intent
		// field that the login result handling also writes.
		signUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(Login.this, Register.class);
				startActivity(intent);
			}
		});

		LoginBtn.setOnClickListener(this);

		forgotPass = (TextView) findViewById(R.id.tvForgotPassword);
		forgotPass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(Login.this, ForgotPassword.class);
				startActivity(intent);
			}
		});

		tvError = (TextView) findViewById(R.id.tvErrorText);
		tvError.setVisibility(View.INVISIBLE);

		net = new NetworkCommunication(this);
		// login_mode is read once here, so the destination after a successful login is fixed when
		// the screen is created.
		login_mode = getIntent().getStringExtra("login_mode");
		if (login_mode != null && login_mode.equals("noti_catalogue")) {
			noti_mcid = getIntent().getStringExtra("myC_id");
		}
	}

	@Override
	public void onClick(View v) {
		// Both fields are read again on every click, so validate() always checks what is on screen
		// now, not the values from an earlier attempt.
		email = emailField.getText().toString();
		pass = passField.getText().toString();
		switch (v.getId()) {
		case R.id.btnLogin:
			tvError.setVisibility(View.GONE);
			// validate() sets field errors and blanks email or pass; then nothing is sent.
			validate();
			if (email.equals("") || pass.equals(""))
				break;
			// The service start and the stored email happen once validation has passed but before
			// the server has answered.
			startService(new Intent(Login.this, MyService.class));
			SingletonClass.getinstance().setuEmail(email);

			// With no usable fix, latitude and longitude keep their last values, which start at
			// 0.0, so the request is still sent.
			Location location = getLastKnownLocation();
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}

			// A new task is made on each click, because an AsyncTask can run only once; Alogin
			// keeps only the latest one.
			Alogin = new LoginAsync(latitude, longitude);
			Alogin.execute();

			break;
		}

	}

	private LoginAsync Alogin;

	@Override
	protected void onDestroy() {
		// Dismissed here: a task still running would dismiss it after this window is gone
		// (e.g. on rotation), which throws.
		if (pdg != null)
			pdg.dismiss();
		super.onDestroy();
	}

	/**
	 * Asks each enabled provider for its cached fix and keeps the one with the smallest accuracy
	 * radius. For example, a 40 m network fix and an 8 m gps fix give the gps one. Providers with
	 * no fix are skipped, and null comes back when none has one. No new fix is requested, so the
	 * result may be old.
	 */
	private Location getLastKnownLocation() {
		mLocationManager = (LocationManager) getApplicationContext()
				.getSystemService(LOCATION_SERVICE);
		List<String> providers = mLocationManager.getProviders(true);
		Location bestLocation = null;
		for (String provider : providers) {
			Location l = mLocationManager.getLastKnownLocation(provider);
			if (l == null) {
				continue;
			}
			if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
				bestLocation = l;
			}
		}
		return bestLocation;
	}

	/**
	 * Checks email and password separately, so both fields can show an error at once. Email must
	 * be non-empty and match isValidEmail; the password must be non-empty and at least five
	 * characters long. A field that fails gets its error text and is reset to "", which is what
	 * onClick checks; a field that passes is read again from its EditText.
	 */
	private void validate() {
		if (email == null || email.equals("")) {
			emailField.setError("Empty Email");
			email = "";
		} else if (!isValidEmail(email)) {
			emailField.setError("Invalid Email Format");
			email = "";
		} else {
			email = emailField.getText().toString();
		}

		if (pass.equals("")) {
			passField.setError("Empty Password");
			pass = "";
		} else if (!isValidPassword(pass)) {
			passField.setError("Password > 4 Characters");
			pass = "";
		} else {
			pass = passField.getText().toString();
		}

	}

	private boolean isValidEmail(String valid_email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Only the length is checked: "abcd" (4 characters) fails and "abcde" passes.
	 */
	private boolean isValidPassword(String valid_pass) {
		if (valid_pass.length() < 5) {
			return false;
		}
		return true;
	}

	/**
	 * Sends one login request using the coordinates taken at click time. onPreExecute and
	 * onPostExecute run on the UI thread, and doInBackground runs on a worker thread.
	 */
	public class LoginAsync extends AsyncTask<Void, Void, String> {

		double latt, longt;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdg = ProgressDialog.show(Login.this, "", "Loading");
			// Not cancelable, so the user cannot dismiss it while the request runs; the same pdg
			// is dismissed in onPostExecute and in onDestroy.
			pdg.setCancelable(false);
		}

		public LoginAsync(double lat, double longit) {
			this.latt = lat;
			this.longt = longit;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Offline the task returns null, so onPostExecute leaves the no-internet dialog up.
			String ackLogin = "invalid";// default value
			ConnectionDetector cd = new ConnectionDetector(Login.this);
			cd.isConnectingToInternet();
			if (!cd.isConnectingToInternet()) {

				// The alert has to be built on the UI thread, so it is posted there from the
				// worker thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						showAlertDialog(Login.this, "Internet Connection",
								"You dont have internet connection", true);
					}
				});
				return null;
			} else {

				// The device label sent with the credentials depends only on
				// CompatibilityUtil.isTablet.
				String device = "";
				if (CompatibilityUtil.isTablet(Login.this)) {
					device = "AndroidTablet";
				} else {
					device = "AndroidMobile";
				}
				ackLogin = net.checkLogin(email, pass, latt, longt, device);
			}
			return ackLogin;

		}

		@Override
		protected void onPostExecute(String ackLogin) {
			super.onPostExecute(ackLogin);

			// Dismissed first, so the progress dialog closes whatever code comes back, including
			// null.
			pdg.dismiss();
			// Stored before branching, so the code stays recorded even when this screen finishes
			// or starts another.
			loginAck = ackLogin;
			SingletonClass.getinstance().setlogin(ackLogin);
			if ("1".equals(ackLogin)) {
				loginCheck = true;
				// Fullscreen mode opens FullScreenActivity with the sort mode and page held in
				// SingletonClass. It adds no clear flags, so Login stays in the back stack below
				// it.
				if (login_mode != null && login_mode.equals("fullscreen")) {
					intent = new Intent(Login.this, FullScreenActivity.class);
					intent.putExtra("mode", "matrix");
					intent.putExtra("sortMode",
							SingletonClass.getinstance().sortMode);
					intent.putExtra("page",
							SingletonClass.getinstance().matrix_page);
					startActivity(intent);
				} else if (login_mode != null
						&& login_mode.equals("noti_catalogue")) {
					intent = new Intent(Login.this, MainActivity.class);
					intent.putExtra("mode", "noti_catalogue");
					intent.putExtra("noti_mode", "myC");
					intent.putExtra("noti_mcid", noti_mcid);
					// CLEAR_TASK together with NEW_TASK empties the current task, so Back from
					// MainActivity does not return to Login.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					intent = new Intent(Login.this, MainActivity.class);
					data = new Bundle();
					data.putString("loginActivity", "1");
					intent.putExtras(data);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}

			else if ("0".equals(ackLogin)) {
				// The codes "0", "2", "3" and "4" are all handled the same way: the button is
				// re-enabled and SingletonClass's current error text is shown. A null code, or any
				// value not listed here, matches no branch and leaves the screen as it is.
				LoginBtn.setEnabled(true);
				setErrorToast(SingletonClass.getinstance().getError());

			}

			else if ("2".equals(ackLogin)) {
				LoginBtn.setEnabled(true);
				setErrorToast(SingletonClass.getinstance().getError());

			}

			else if ("3".equals(ackLogin)) {
				LoginBtn.setEnabled(true);
				setErrorToast(SingletonClass.getinstance().getError());

			} else if ("4".equals(ackLogin)) {
				LoginBtn.setEnabled(true);
				setErrorToast(SingletonClass.getinstance().getError());

			}

			else if ("invalid".equals(ackLogin)) {
				// The "invalid" code closes this screen after showing the toast.
				Toast.makeText(Login.this, "Server Problem Try again Later",
						Toast.LENGTH_SHORT).show();
				finish();

			}
		}

	}

	/**
	 * Vibrates for 1000 ms, shakes the loginFrom view and shows the message in tvError. A runnable
	 * posted on tvError hides the message again 3000 ms later.
	 */
	public void setErrorToast(String message) {
		Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		v.vibrate(1000);
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		findViewById(R.id.loginFrom).startAnimation(shake);
		tvError.setVisibility(View.VISIBLE);
		tvError.setText(message);

		Runnable r = new Runnable() {
			public void run() {
				tvError.setVisibility(View.INVISIBLE);
			}
		};

		tvError.postDelayed(r, 3000);

	}

	/**
	 * The Close button dismisses the dialog and then ends the whole process with System.exit(1);
	 * the status argument is not read.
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

}
