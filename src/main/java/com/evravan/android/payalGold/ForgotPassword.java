/*
 * Runs a two-step password reset. On start, a dialog that cannot be cancelled asks for an email,
 * and ForgotAsync sends it through NetworkCommunication.forgotPassword. The form's submit button
 * then sends the email, the key the user received and a new password through PasswordAsync and
 * forgotPassConfirm. Both tasks share the pdg progress dialog and read their input from activity
 * fields, which the UI thread fills just before execute. Each onPostExecute maps the server's ack
 * string: "1" is success, "0" shows an error alert whose Ok closes the screen, and "invalid"
 * toasts a server problem and finishes.
 */
package com.evravan.android.payalGold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;

import org.json.JSONObject;

public class ForgotPassword extends Activity{

	EditText pass, new_pass, re_pass,emailField,femailField;
	Button submit;
	public ProgressDialog pdg;
	protected String email = "";
	public Intent intent;
	public NetworkCommunication net ;
	private String ackForgotPass = "invalid";
	private String error = "";
	private String newPassKeyResp = "";
	private Dialog dialog;
	private EditText alertEmailField;
	private Button dialogOk;
	private Button dialogCancel;
	
	String passKeyStr ="";
	String new_your_passStr="";
	String re_passStr="";
	String reqEmail = "";
	
	/**
	 * Each color array holds three decimal strings read as red, green and blue; for example
	 * {"12","34","56"} becomes Color.rgb(12, 34, 56) in onCreate.
	 */
	String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
	String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
	String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();
	String[] sideBarBackgroundColor = SingletonClass.getinstance().fetchSideBarBackgroundColor();
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setStatusBarColor exists only from Lollipop on, and the translucent flag must be cleared
		// and system-bar drawing enabled for the color to appear.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
		{
			
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
		}
		setContentView(R.layout.activity_forgot_password);
		pass = (EditText)findViewById(R.id.fnewKey);
		new_pass = (EditText)findViewById(R.id.fnewPassword);
		re_pass = (EditText)findViewById(R.id.fconfirmPassword);
		femailField = (EditText) findViewById(R.id.fnewEmail);
		submit = (Button) findViewById(R.id.btnForgotSubmit);
		// The email dialog is rebuilt and shown on every onCreate; setCancelable(false) keeps the
		// back key from closing it, so the user leaves it only through Send or Cancel.
		dialog = new Dialog(ForgotPassword.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_forgot_pass);
		dialog.setCancelable(false);

		TextView dialogTitle = (TextView) dialog.findViewById(R.id.alertTitleText);
		dialogTitle.setText("FORGOT PASSWORD?");

		alertEmailField = (EditText)dialog.findViewById(R.id.etForgotEmail);
		dialogOk = (Button)dialog.findViewById(R.id.alertSend);
		
		
		dialogOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// email is kept in a field instead of being passed as a task argument, because
				// doInBackground reads it later on the worker thread; it must therefore be stored
				// before execute is called.
				email = alertEmailField.getText().toString();
				ForgotAsync forgotAsync = new ForgotAsync();
				forgotAsync.execute();
				dialog.dismiss();
			}
		});
		dialogCancel = (Button)dialog.findViewById(R.id.alertCancel);
		dialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {		
				dialog.dismiss();
				// Cancelling the email step ends the whole screen, so the reset form is never used
				// without the dialog having been answered.
				finish();
			}
		});
		dialog.show();
		net = new NetworkCommunication(ForgotPassword.this);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// All four inputs are copied into fields that PasswordAsync.doInBackground later
			// passes to forgotPassConfirm.
			reqEmail = femailField.getText().toString();
			passKeyStr =pass.getText().toString();
			new_your_passStr = new_pass.getText().toString();
			re_passStr = re_pass.getText().toString();
		// the key typed in is checked by the server's UpdatePass, which alone knows it
		if(!passKeyStr.isEmpty()){
				
				// Two empty password fields count as equal, so a non-empty key is the only input
				// this check requires; both failure cases are only logged and show nothing to the
				// user.
				if(new_your_passStr.equals(re_passStr)){
					PasswordAsync APass = new PasswordAsync();
					APass.execute();
					}
				
				else Log.d("Click Hua","re pass not matched");
			}else Log.d("Click Hua","key empty");
		
		
			}
		});
		
		
	}

	 @Override
	 public void onBackPressed() {
	    super.onBackPressed();
	    finish();
	   }

	 @Override
	 protected void onDestroy() {
		 // dismissed here: a task still running would dismiss it after this window is gone
		 // (e.g. on rotation), which throws
		 if(pdg!=null) pdg.dismiss();
		 super.onDestroy();
	 }
	
	
	/**
	 * Results land in the fields ackForgotPass, error and newPassKeyResp, which stay on the
	 * activity from one run to the next.
	 */
	public  class ForgotAsync extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute ()
		{
			super.onPreExecute();
			// pdg is replaced on each task start, so onPostExecute and onDestroy dismiss the
			// dialog of whichever task started last.
			pdg = ProgressDialog.show(ForgotPassword.this, "", "Loading");
			pdg.setCancelable(false);
			
		}

		@Override
		protected String doInBackground(Void... params) {
			JSONObject jobject = new JSONObject();
			ConnectionDetector cd = new ConnectionDetector(ForgotPassword.this);
			cd.isConnectingToInternet();
			if(!cd.isConnectingToInternet())
			{
				// Dialogs have to be shown on the main thread, so the worker thread posts the
				// alert there.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showAlertDialog(ForgotPassword.this, "Internet Connection", "You dont have internet connection", true);
						
					}
				});
				return null; // no answer: the alert stays up, with no server-problem toast
			}
			else
				jobject = net.forgotPassword(email);
			try {
				// A response without "ack" throws here and is caught below, which leaves
				// ackForgotPass at its previous value; on a first request that value is "invalid".
				ackForgotPass = jobject.getString("ack");
				
				if(jobject.has("error"))
				{
				// Kept for onPostExecute, which shows this text in the alert when ack is "0".
				error = jobject.getString("error");
				}
					if(jobject.has("new_password"))
					{
						
					newPassKeyResp = jobject.getString("new_password");
					}
				
				Log.e("resp is:", ackForgotPass);
				Log.d("resp is:", "resp is :: " + ackForgotPass);
				} 
			catch (Exception e) {
				e.printStackTrace();
			}
			return ackForgotPass;
	}
		@Override
		protected void onPostExecute(String ackForgot) {
			super.onPostExecute(ackForgot);
			pdg.dismiss();
			// The constant goes first so that a null result (no connection) matches no branch
			// instead of throwing.
			if("1".equals(ackForgot)){
			Toast.makeText(getApplicationContext(), "please " +
					"check your mailbox", Toast.LENGTH_SHORT).show();
			}
			else if("0".equals(ackForgot)){
				// setAlert's Ok finishes the activity, so after a "0" answer the user starts again
				// by reopening this screen.
				submit.setEnabled(true);
				setAlert(error);
				femailField.setText("");
				pass.setText("");
				new_pass.setText("");
				re_pass.setText("");
			}
			else if("invalid".equals(ackForgot)){
				    Toast.makeText(ForgotPassword.this, "Server Problem Try again Later", 
				    		Toast.LENGTH_SHORT).show();
				    finish();
				}
		}
	}
	
/**
 * Unlike ForgotAsync, this returns forgotPassConfirm's ack string directly and takes the "0" error
 * text from SingletonClass instead of from a field.
 */
public  class PasswordAsync extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute ()
		{
			super.onPreExecute();
			pdg = ProgressDialog.show(ForgotPassword.this, "", "Loading");
			pdg.setCancelable(false);
		}

		@Override
		protected String doInBackground(Void... params) {

			String ackPassConfirm = "invalid";
			ConnectionDetector cd = new ConnectionDetector(ForgotPassword.this);
			cd.isConnectingToInternet();
			if(!cd.isConnectingToInternet())
			{
				runOnUiThread(new Runnable() {
				
					@Override
					public void run() {
						showAlertDialog(ForgotPassword.this, "Internet Connection", "You dont have internet connection", true);
						
					}
				});
				return null;
			}
			else
			    ackPassConfirm = net.forgotPassConfirm(reqEmail, passKeyStr, new_your_passStr);
			return ackPassConfirm;
		}
		@Override
		protected void onPostExecute(String ackPassConfirm) {
			super.onPostExecute(ackPassConfirm);
			pdg.dismiss();
			if("1".equals(ackPassConfirm)){
				// Submit is disabled so the same key cannot be sent again; this activity is not
				// finished and remains under Login.
				submit.setEnabled(false);
				Toast.makeText(ForgotPassword.this, "Password Changed Successfully", Toast.LENGTH_SHORT).show();
			intent = new Intent(ForgotPassword.this,Login.class);
			startActivity(intent);				
			}
			else if("0".equals(ackPassConfirm)){
				    submit.setEnabled(true);
					setAlert(SingletonClass.getinstance().getError());
					femailField.setText("");
					pass.setText("");
					new_pass.setText("");
					re_pass.setText("");
			}
			else if("invalid".equals(ackPassConfirm)){
				    Toast.makeText(ForgotPassword.this, "Server Problem Try again Later", 
				    		Toast.LENGTH_SHORT).show();
				    finish();
				}
		}
		
	}
	
	
	/**
	 * Ok both dismisses the alert and calls finish, so acknowledging the alert always ends this
	 * activity.
	 */
	public void setAlert(String error)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPassword.this);
		builder.setMessage(error);
	    builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dialogInterface.dismiss();
				finish();
				
			}
	    });
		AlertDialog alert = builder.create();
		alert.show();
		
		
	}	
	
	/**
	 * Function to display simple Alert Dialog; closing it exits the app
	 * @param context - context used to build the dialog
	 * @param title - alert dialog title
	 * @param message - alert message
	 * @param status - unused
	 * */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		// Only a negative Close button is set, so the user has no way to keep using the app once
		// this appears.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				System.exit(1);
			}
		});
		alertDialog.show();
	}
}
