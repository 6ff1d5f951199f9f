/*
 * Simulates a push message reaching GCMIntentService, reads the notification it posts, and opens
 * the app through that notification's intent. It then checks what MainActivity shows: a plain
 * message dialog for mode msg, or, for mode myC, a dialog whose positive button opens the
 * catalogue named by mcid, going through Login first when logged out. The last test hands the
 * registration intents that SplashActivity starts to GCMIntentService. It then checks that the
 * stub server holds the same registration id once the user logs in.
 */
package com.evravan.android.payalGold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A pushed message becomes a notification, which opens the app on its dialog or catalogue. */
public class NotificationTest extends AppTestBase {

	private final android.app.Application app = RuntimeEnvironment.getApplication();

	/** The push service hands this intent to the app's GCMIntentService. */
	private void toService(Intent intent) {
		// The service is created, but onHandleIntent is called directly on the test thread, so the
		// notification already exists when this returns.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
	}

	/** Pushes a message and taps its notification: SplashActivity, then MainActivity. */
	private MainActivity tapPushed(String mode, String content, String mcid) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// mode picks the kind of message, content its text and mcid the catalogue for myC. A null
		// mcid puts the extra with no value.
		push.putExtra("mode", mode).putExtra("content", content).putExtra("mcid", mcid);
		toService(push);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the first posted notification is read, and its text must be the pushed content.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(content, n.extras.getString(Notification.EXTRA_TEXT));
		// The notification's content intent opens SplashActivity, which must go on to start
		// MainActivity.
		SplashActivity splash = open(SplashActivity.class, shadowOf(n.contentIntent).getSavedIntent());
		until("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
		return follow(MainActivity.class);
	}

	/** MainActivity's notification dialog, which shows over the home. */
	private static android.app.Dialog notice() {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			// Looks for a showing dialog whose text starts with NOTIFICATION; if none is found,
			// the test fails with an AssertionError.
			if (d.isShowing() && texts(d.getWindow().getDecorView()).startsWith("NOTIFICATION")) return d;
		}
		throw new AssertionError("no notification dialog");
	}

	private void logInStored() {
		// The credentials are saved under SplashActivity's keys in the JewelFlow preferences
		// before the app starts, so the run begins logged in.
		app.getSharedPreferences("JewelFlow", Context.MODE_PRIVATE).edit()
				.putString(SplashActivity.KEY_NAME, "demo@shop.example").putString(SplashActivity.KEY_PASS, "secret1").commit();
	}

	private void logIn(Login login) {
		((EditText) login.findViewById(R.id.etLoginEmail)).setText("demo@shop.example");
		((EditText) login.findViewById(R.id.etLoginPassword)).setText("secret1");
		login.findViewById(R.id.btnLogin).performClick();
		// Login must have started its next activity before callers follow MainActivity.
		until("MainActivity", () -> shadowOf(login).peekNextStartedActivity() != null);
	}

	@Test
	public void msgShowsItsTextInTheNotificationDialog() {
		MainActivity main = tapPushed("msg", "Diwali collection is in", null);
		android.app.Dialog d = notice();
		assertEquals("NOTIFICATION\nDiwali collection is in\nOK\n", texts(d.getWindow().getDecorView()));
		d.findViewById(R.id.btnNoti).performClick();
		assertFalse(d.isShowing());
		// Pressing OK only closes the dialog; no screen is started.
		assertEquals(null, shadowOf(main).peekNextStartedActivity());
	}

	@Test
	public void myCOpensTheCatalogueWhenLoggedIn() {
		logInStored();
		MainActivity main = tapPushed("myC", "New catalogue for you", "1");
		assertTrue(texts(notice().getWindow().getDecorView()).contains("New catalogue for you"));
		((AlertDialog) notice()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until("ProductView", () -> shadowOf(main).peekNextStartedActivity() != null);
		showsCatalogueOne(follow(ProductView.class));
	}

	private void showsCatalogueOne(ProductView pv) {
		assertEquals("mycatalogue", pv.getIntent().getStringExtra("matrix_mode"));
		// The mcid "1" reaches ProductView as the int extra myc_id 1 in mycatalogue mode, and that
		// catalogue has 3 products.
		assertEquals(1, pv.getIntent().getIntExtra("myc_id", 0));
		GridView grid = (GridView) pv.findViewById(R.id.listview1);
		until("the products", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
	}

	@Test
	public void myCLoggedOutAsksForLoginFirst() {
		MainActivity main = tapPushed("myC", "New catalogue for you", "1");
		((AlertDialog) notice()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until("Login", () -> shadowOf(main).peekNextStartedActivity() != null);
		Login login = follow(Login.class);
		// With login mode noti_catalogue, a login returns to MainActivity, which then opens the
		// catalogue.
		assertEquals("noti_catalogue", login.getIntent().getStringExtra("login_mode"));
		logIn(login);
		MainActivity after = follow(MainActivity.class);
		until("ProductView", () -> shadowOf(after).peekNextStartedActivity() != null);
		showsCatalogueOne(follow(ProductView.class));
	}

	@Test
	public void theRegistrationIdReachesTheServerAtLogin() {
		SplashActivity splash = open(SplashActivity.class, null);
		until("registration", () -> shadowOf(app).peekNextStartedService() != null);
		// Every started service is taken off the queue, and only those aimed at GCMIntentService
		// are handled.
		for (Intent reg; (reg = shadowOf(app).getNextStartedService()) != null; ) {
			if (reg.getComponent().getClassName().equals(GCMIntentService.class.getName())) toService(reg);
		}
		until("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = follow(MainActivity.class);
		main.findViewById(R.id.myAccLogin).performClick();
		Login login = follow(Login.class);
		logIn(login);
		String regId = GCMRegistrar.getRegistrationId(app);
		assertFalse(regId.isEmpty());
		// The registration id must be non-empty and equal to the one the server recorded for the
		// account.
		assertEquals(regId, server.deviceId("demo@shop.example"));
	}
}
