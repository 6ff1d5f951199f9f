/*
 * Receives the push service's registration and message callbacks under CommonUtilities.SENDER_ID.
 * The registration id is kept in SingletonClass for the login request. Each message's mode,
 * content and mcid extras become a notification whose tap opens SplashActivity with those same
 * extras.
 */
package com.evravan.android.payalGold;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.CommonUtilities;
import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives the push service's callbacks: keeps the registration id for the login request and
 * turns each pushed message into a notification that opens SplashActivity.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	/**
	 * From Android O notifications need a channel; creating this one again with the same id does
	 * not add a second channel.
	 */
	private static final String CHANNEL_ID = "notifications";

	public GCMIntentService() {
		// The base service registers under this sender id.
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		// checkLogin sends this as jfDid / deviceId.
		SingletonClass.getinstance().gcmRegId = registrationId;
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// A missing extra reads as null and is passed on unchanged; content becomes the
		// notification text.
		String mode = intent.getStringExtra("mode");
		String content = intent.getStringExtra("content");
		String mcid = intent.getStringExtra("mcid");
		Log.i(TAG, "Received message :: " + mode + " " + content + " " + mcid);
		generateNotification(context, mode, content, mcid);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "Received error: " + errorId);
	}

	/** Posts a notification whose tap opens SplashActivity with the pushed extras. */
	private static void generateNotification(Context context, String mode, String message, String mcid) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent(context, SplashActivity.class);
		notificationIntent.putExtra("mode", mode);
		notificationIntent.putExtra("content", message);
		notificationIntent.putExtra("mcid", mcid);
		// NEW_TASK is needed because the activity is started from a service context rather than an
		// activity.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// From Android M a PendingIntent can be marked immutable, and newer Android releases
		// require the mutability to be stated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		// With request code 0 and FLAG_UPDATE_CURRENT, a single PendingIntent is reused, and its
		// extras are replaced by the latest message's.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, flags);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_android)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		// With the fixed id 0, each new message replaces the previous notification instead of
		// adding another.
		notificationManager.notify(0, builder.build());
	}
}
