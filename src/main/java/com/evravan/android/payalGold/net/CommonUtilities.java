package com.evravan.android.payalGold.net;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {
	public static final String SERVER_URL = "http://203.0.113.10/";
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	static final String TAG = "Android GCM";
	public static final String DISPLAY_MESSAGE_ACTION = "com.evravan.android.payalGold.DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";
	
	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		// Receivers must register for DISPLAY_MESSAGE_ACTION and read the text from the
		// EXTRA_MESSAGE extra.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		// Delivery is asynchronous, so this returns before any receiver runs.
		context.sendBroadcast(intent);
	}
}
