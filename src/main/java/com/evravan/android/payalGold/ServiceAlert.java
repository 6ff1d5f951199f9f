/*
 * Shows the message from the "error" extra in a dialog. When the user taps Ok, it deletes the
 * screenshot file, whose name SingletonClass holds, from the public Pictures/Screenshots folder.
 * An "ack" extra of "1" also logs the user out, clearing the stored preferences and the in-memory
 * login state, and then opens SplashActivity. An "ack" of "0" only closes the screen.
 */
package com.evravan.android.payalGold;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;

import com.evravan.android.payalGold.helpers.SingletonClass;

import java.io.File;

public class ServiceAlert extends Activity {

	private static final String PREF_NAME = "JewelFlow";
	/**
	 * Used both as the preference key and as the logged-out value given to loginFlag; both are
	 * "0".
	 */
	public static final String KEY_FLAG = "0";
	String error, ack;
	private SharedPreferences.Editor editor;
	int PRIVATE_MODE = 0;
	private SharedPreferences pref;
	protected Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent i = getIntent();
		error = i.getStringExtra("error");
		ack = i.getStringExtra("ack");
		Log.e("Screenshot", "ACK :: " + ack);
		Log.e("Screenshot", "ERROR :: " + error);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(error);
		builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				File pix = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				File screenshots = new File(pix, "Screenshots");

				String deletefile = screenshots.getAbsolutePath()
						+ File.separator
						+ SingletonClass.getinstance().getFilename();
				File myFile = new File(deletefile);
				if (myFile.exists())
					myFile.delete();
				
				// The intent must carry an "ack" extra, since equals is called on it directly.
				if(ack.equals("1")){
					pref = getSharedPreferences(PREF_NAME, PRIVATE_MODE);
					editor = pref.edit();
					if (editor != null) {
						editor.putString(KEY_FLAG, "0");
						editor.commit();
					}
					SingletonClass.getinstance().loginFlag = KEY_FLAG;
					SingletonClass.getinstance().setUserID(0);
					// clear() removes this entry along with every other stored value, leaving the
					// preferences empty.
					pref = getSharedPreferences(PREF_NAME, PRIVATE_MODE);
					editor = pref.edit();
					editor.clear().commit();
					Login.loginAck = "0";
					SingletonClass.getinstance().setuEmail("");
					// Opens SplashActivity once the session state is reset, then closes this
					// screen.
					intent = new Intent(ServiceAlert.this, SplashActivity.class);
					startActivity(intent);
					dialog.dismiss();
					finish();
				
				}else if(ack.equals("0")){
					dialog.dismiss();
					finish();
				}
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}
}
