/*
 * Collects a user's registration details, checks them on the device and sends them to the server
 * in a background task. A tap on the sign-up button copies every field into the string fields, and
 * validate() blanks any value that fails its check. Only when every required value survives is
 * RegisterUserAsync started. That task reads the same string fields, so they must be filled before
 * execute(). Two date-picker fragments write formatted dates into the static birth and anniversary
 * fields, which the task reads at send time. The server's reply decides whether the user moves on
 * to Login, is told the account exists, or leaves the screen.
 */
package com.evravan.android.payalGold;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles its own clicks through onClick, which onCreate registers only on the sign-up button.
 */
public class Register extends ActionBarActivity implements View.OnClickListener {

	EditText emailField;
	EditText passField;
	EditText confirm_passField;
	EditText full_nameField;
	EditText companyField;
	EditText designationField;
	EditText addressField;
	EditText pincodeField;
	EditText cityField;
	EditText telephoneField;
	EditText mobileField;

	/**
	 * Hold the text last read in onClick; validate() resets any value that fails a check to empty,
	 * which is how onClick and the task tell an unusable value apart.
	 */
	String email = "";
	String pass = "";
	String confirm_pass = "";
	String full_name = "";
	String company = "";
	String designation = "";
	String address = "";
	String pincode = "";
	String city = "";
	String telephone = "";
	String mobile = "";

	/**
	 * Static so the static date-picker fragments below can write into them without an activity
	 * reference; onCreate assigns them.
	 */
	private static EditText dobField;
	private static EditText anniField;

	Button signUpBtn;

	private TextView tvError;

	private Toolbar toolbar;
	private RegisterUserAsync ARegisterUser;
	private NetworkCommunication net;
	public ProgressDialog pdg;
	/**
	 * Set to true once the server accepts the registration.
	 */
	public boolean registerCheck;
	Intent intent;

	// saving values to respective array from singleton class
	String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
	/**
	 * Each array is read when the activity object is constructed, before onCreate. Its first three
	 * entries must parse to 0–255 for Color.rgb, in red, green, blue order.
	 */
	String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
	String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();
	String[] sideBarBackgroundColor = SingletonClass.getinstance()
			.fetchSideBarBackgroundColor();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status-bar colour call exists only from Lollipop on, hence the version check and the
		// NewApi suppression; translucency is cleared so the colour shows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.rgb(
					Integer.parseInt(tertiaryColor[0]),
					Integer.parseInt(tertiaryColor[1]),
					Integer.parseInt(tertiaryColor[2])));
		}
		setContentView(R.layout.activity_register);
		toolbar = (Toolbar) findViewById(R.id.mToolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		// Errors while colouring the toolbar, such as a non-numeric entry, are printed and skipped
		// so the screen still opens.
		try {
			toolbar.setBackgroundColor(Color.rgb(
					Integer.parseInt(primaryColor[0]),
					Integer.parseInt(primaryColor[1]),
					Integer.parseInt(primaryColor[2])));
			toolbar.setTitleTextColor(Color.rgb(
					Integer.parseInt(secondaryColor[0]),
					Integer.parseInt(secondaryColor[1]),
					Integer.parseInt(secondaryColor[2])));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Drawable back = getResources().getDrawable(R.drawable.ic_back);
		// secondaryColor is parsed again outside any try, so its three entries must be numbers or onCreate
		// throws.
		int color = Color.rgb(
				Integer.parseInt(secondaryColor[0]),
				Integer.parseInt(secondaryColor[1]),
				Integer.parseInt(secondaryColor[2]));
		// SRC_ATOP tints the back arrow's opaque pixels with the title colour and keeps its
		// transparent ones.
		back.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationIcon(back);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		emailField = (EditText) findViewById(R.id.etRegisterEmail);
		passField = (EditText) findViewById(R.id.etRegisterPassword);
		confirm_passField = (EditText) findViewById(R.id.etRegisterConfirmPass);
		full_nameField = (EditText) findViewById(R.id.etRegisterFullName);
		companyField = (EditText) findViewById(R.id.etRegisterCompany);
		designationField = (EditText) findViewById(R.id.etRegisterDesignation);
		addressField = (EditText) findViewById(R.id.etRegisterAddress);
		pincodeField = (EditText) findViewById(R.id.etRegisterPin);
		cityField = (EditText) findViewById(R.id.etRegisterCity);
		telephoneField = (EditText) findViewById(R.id.etRegisterTele);
		mobileField = (EditText) findViewById(R.id.etRegisterMobile);
		dobField = (EditText) findViewById(R.id.etRegisterDOB);
		anniField = (EditText) findViewById(R.id.etRegisterAnni);

		signUpBtn = (Button) findViewById(R.id.btnRegister);
		signUpBtn.setOnClickListener(this);

		tvError = (TextView) findViewById(R.id.tvErrorText);
		// INVISIBLE keeps the error text's space in the layout, so the form does not shift when
		// setAlert shows it.
		tvError.setVisibility(View.INVISIBLE);

		net = new NetworkCommunication(this);
	}

	/**
	 * Opens a DOBDatePicker dialog fragment, whose onDateSet fills the birth-date field.
	 */
	public void dobDatePickerDialog(View v) {
		DialogFragment newFragment = new DOBDatePicker();
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	/**
	 * Opens an AnniDatePicker dialog fragment, whose onDateSet fills the anniversary field.
	 */
	public void anniDatePickerDialog(View v) {
		DialogFragment newFragment = new AnniDatePicker();
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Dismissed here: a task still running would dismiss it after this window is gone
		// (e.g. on rotation), which throws.
		if (pdg != null)
			pdg.dismiss();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// get input values
		email = emailField.getText().toString();
		pass = passField.getText().toString();
		confirm_pass = confirm_passField.getText().toString();
		full_name = full_nameField.getText().toString();
		company = companyField.getText().toString();
		designation = designationField.getText().toString();
		address = addressField.getText().toString();
		pincode = pincodeField.getText().toString();
		city = cityField.getText().toString();
		telephone = telephoneField.getText().toString();
		mobile = mobileField.getText().toString();

		// test input validation
		switch (v.getId()) {
			case R.id.btnRegister:
				// validate() must run before the emptiness test because it turns invalid values
				// into empty strings, so one check catches both missing and malformed required
				// fields. Designation, address and telephone are sent but never required.
				validate();
				if (email.equals("") || pass.equals("") || confirm_pass.equals("") || full_name.equals("") ||
						company.equals("") || pincode.equals("") || city.equals("") || mobile.equals("")) {
					setAlert("some fields are empty");
				} else {
					// Disabled so repeated taps cannot start a second task; it is enabled again
					// only when the server reports the user already exists.
					signUpBtn.setEnabled(false);
					ARegisterUser = new RegisterUserAsync();
					ARegisterUser.execute();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Checks each required value in turn, marking the field with setError and clearing the
	 * matching string on failure; a value that passes is re-read from its field unchanged.
	 */
	private void validate() {
		if (email.equals("")) {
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
			passField.setError("Password should be > 5 Characters");
			pass = "";
		} else {
			pass = passField.getText().toString();
		}

		// The password is checked first, so the confirmation is compared with a password that may
		// already be cleared. Entering "abc" twice: "abc" is 3 characters, so pass becomes empty,
		// and the confirmation then fails to match it. The first branch fires only when both are
		// empty.
		if (confirm_pass.equals("") && pass.equals("")) {
			confirm_passField.setError("Empty Password");
			pass = "";
			confirm_pass = "";
		} else if (!isValidConfirmPassword(confirm_pass)) {
			confirm_passField.setError("password doesn't matched");
			pass = "";
			confirm_pass = "";
		} else {
			confirm_pass = confirm_passField.getText().toString();
			pass = passField.getText().toString();
		}


		if (full_name.equals("")) {
			full_nameField.setError("Empty Full Name");
			full_name = "";
		} else if (!isValidFullName(full_name)) {
			full_nameField.setError("please enter alphabets only");
			full_name = "";
		} else {
			full_name = full_nameField.getText().toString();
		}

		if (company.equals("")) {
			companyField.setError("Empty company Name");
			company = "";
		} else if (!isValidCompanyName(company)) {
			companyField.setError("please enter alphabets only");
			company = "";
		} else {
			company = companyField.getText().toString();
		}

		// The pincode reuses the digits-only test, so "400 001" with a space fails.
		if (pincode.equals("")) {
			pincodeField.setError("Empty Pincode");
			pincode = "";
		} else if (!isValidTelephoneNumber(pincode)) {
			pincodeField.setError("please enter numbers only");
			pincode = "";
		} else {
			pincode = pincodeField.getText().toString();
		}

		// The city reuses the letters-and-spaces test.
		if (city.equals("")) {
			cityField.setError("Empty City Name");
			city = "";
		} else if (!isValidCompanyName(city)) {
			cityField.setError("please enter alphabets only");
			city = "";
		} else {
			city = cityField.getText().toString();
		}

		// The mobile number is only checked for being non-empty; any characters pass.
		if (mobile.equals("")) {
			mobileField.setError("Empty Mobile Field");
			mobile = "";
		} else {
			mobile = mobileField.getText().toString();
		}
	}

	private boolean isValidEmail(String valid_email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	private boolean isValidPassword(String valid_pass) {
		// Strictly greater than 5, so six characters is the minimum.
		if (valid_pass.length() > 5) {
			return true;
		}
		return false;
	}

	private boolean isValidConfirmPassword(String valid_confirm_pass) {
		if (valid_confirm_pass.equals(pass)) {
			return true;
		}
		return false;
	}

	private boolean isValidFullName(String valid_fullname){
		// String.matches needs the whole value to match, and the + makes an empty string fail.
		if (valid_fullname.matches("[a-zA-Z ]+")) {
			return true;
		}
		return false;
	}

	private boolean isValidCompanyName(String valid_company){
		if (valid_company.matches("[a-zA-Z ]+")) {
			return true;
		}
		return false;
	}

	private boolean isValidTelephoneNumber(String valid_telephone){
		if (valid_telephone.matches("[0-9]+")) {
			return true;
		}
		return false;
	}

	/**
	 * Vibrates for one second, shakes the form and shows the message, then hides it after three
	 * seconds.
	 */
	public void setAlert(String message) {
		/** Vibrator class is used to vibrate the device */
		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(1000);

		/** shake with xml shake animation file */
		Animation shake = AnimationUtils.loadAnimation(Register.this,
				R.anim.shake);
		/** shake the register form and show the error message */
		findViewById(R.id.registerFormlayout).startAnimation(shake);
		tvError.setVisibility(View.VISIBLE);

		tvError.setText(message);

		/** hide the error message after 3000 milliseconds */
		tvError.postDelayed(new Runnable() {
			public void run() {
				tvError.setVisibility(View.INVISIBLE);
			}
		}, 3000L);
	}

	@SuppressWarnings("deprecation")
	public void showAlertDialog(Context context, String title, String message,
								Boolean status) {
		/** Creates Alert dialog box; closing it exits the app **/
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		alertDialog.setTitle(title);
		alertDialog.setMessage(message);

		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						System.exit(1);
					}
				});
		alertDialog.show();
	}

	/**
	 * Dialog fragment that opens on today's date and writes the picked birth date into dobField as
	 * yyyy-MM-dd.
	 */
	public static class DOBDatePicker extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {


			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			String date = "";
			try {
				// DatePicker months start at 0, hence the +1. Parsing and re-formatting pads the
				// parts: year 1990, month 2, day 5 gives "1990-3-5", then "1990-03-05". If parsing
				// fails, the field is set to empty.
				Date selectedDate = dateFormatter.parse(String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(day));
				date = dateFormatter.format(selectedDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			dobField.setText(date);
		}
	}

	/**
	 * Works like DOBDatePicker but writes the anniversary field.
	 */
	public static class AnniDatePicker extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {

			SimpleDateFormat dateFormatter = new SimpleDateFormat(
					"yyyy-MM-dd");
			String date = "";
			try {
				Date selectedDate = dateFormatter.parse(String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(day));
				date = dateFormatter.format(selectedDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			anniField.setText(date);
		}
	}

	// background task that registers the user
	public class RegisterUserAsync extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread and kept in pdg so onPostExecute and onDestroy can dismiss
			// it; it cannot be cancelled, so the user waits for the result.
			pdg = ProgressDialog.show(Register.this, "", "Loading");
			pdg.setCancelable(false);
		}

		@Override
		protected String doInBackground(Void... params) {

			// Offline the task returns null, so onPostExecute leaves the connection dialog up.
			String ackRegister = "invalid";
			String dob = dobField.getText().toString();
			String anniversary = anniField.getText().toString();

			ConnectionDetector cd = new ConnectionDetector(Register.this);
			cd.isConnectingToInternet();
			boolean isInternetPresent = cd.isConnectingToInternet();

			if (!isInternetPresent) {
				// Internet Connection is not present
				runOnUiThread(new Runnable() {
					public void run() {
						showAlertDialog(Register.this, "Internet Connection",
								"You dont have internet connection", true);
					}
				});
				return null;
			} else {
				// Sends the values onClick stored in the activity's fields, plus the two date
				// strings read above; the returned string is the server's acknowledgement.
				ackRegister = net.registerUser(email, pass, confirm_pass, full_name, company, designation, address, pincode, city, telephone, mobile, dob, anniversary);
			}
			return ackRegister;
		}

		@Override
		protected void onPostExecute(String ackReg) {
			super.onPostExecute(ackReg);
			pdg.dismiss();
			// A reply of "1" means registered: Login starts in a fresh task with the old one
			// cleared, so Back does not return to this form.
			if ("1".equals(ackReg)) {
				registerCheck = true;
				intent = new Intent(Register.this, Login.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				    Toast.makeText(getApplicationContext(), "User Registered", Toast.LENGTH_SHORT).show();
			} else if ("0".equals(ackReg)) {
				// A reply of "0" means the user is already registered: the button is enabled again
				// and most fields are emptied for a new attempt.
				signUpBtn.setEnabled(true);

				setAlert("user already registered");
				emailField.setText("");
				passField.setText("");
				confirm_passField.setText("");
				full_nameField.setText("");
				companyField.setText("");
				designationField.setText("");
				addressField.setText("");
				telephoneField.setText("");
				mobileField.setText("");
			} else if("invalid".equals(ackReg)){
				// A reply of "invalid" closes this screen after a toast. Any other result,
				// including the null returned offline, only dismisses the progress dialog.
				Toast.makeText(Register.this, "Server Problem Try again Later", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	}
}
