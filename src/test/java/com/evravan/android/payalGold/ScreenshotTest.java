/*
 * Runs MyService as the app's screens start it, creates files in the public Pictures/Screenshots
 * folder, and checks the service's response through ServiceAlert. While logged in, the first
 * screenshot is deleted, reported to the server and warned about. The second is deleted and logs
 * the user out, which clears the stored preferences and restarts at SplashActivity. Logged out, a
 * new file stays and nothing is reported. The service controller is kept in a field so that the
 * @After method can destroy it after each test.
 */
package com.evravan.android.payalGold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.evravan.android.payalGold.helpers.SingletonClass;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The screenshot guard, MyService, as the screens start it. */
public class ScreenshotTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
	private ServiceController<MyService> service;

	@After
	public void stopService() {
		// service stays null when no screen started MyService.
		if (service != null) service.destroy();
	}

	/** Starts the app; the system then runs the MyService the screens started. */
	private MainActivity start(boolean loggedIn) {
		MainActivity main = loggedIn ? start("demo@shop.example", "secret1") : start(null, null);
		// Started services are drained from the queue. The first MyService intent builds and
		// starts the service, and later ones are skipped because service is then non-null.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			if (i.getComponent().getClassName().equals(MyService.class.getName()) && service == null) {
				service = Robolectric.buildService(MyService.class, i).create().startCommand(0, 1);
			}
		}
		return main;
	}

	private File screenshot(String name) throws Exception {
		File f = new File(folder, name);
		// createNewFile returns false for an existing file, so each test uses a fresh name.
		assertTrue(f.createNewFile());
		return f;
	}

	/** The alert the screenshot brought up, after its OK was pressed. */
	private String alertOk() {
		until("ServiceAlert", () -> shadowOf(app).peekNextStartedActivity() != null);
		ServiceAlert alert = follow(ServiceAlert.class);
		// The alert's text is read from the latest dialog before its neutral button closes it and
		// ServiceAlert finishes.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		String text = shadowOf(d).getMessage().toString();
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		until("the alert to close", () -> alert.isFinishing());
		return text;
	}

	@Test
	public void aScreenshotIsReportedAndDeletedTheNextLogsOut() throws Exception {
		start(true);
		File first = screenshot("Screenshot_1.png");
		assertEquals("Screenshots are not allowed in this app. Another one will log you out.", alertOk());
		assertFalse(first.exists());
		// The first shot is reported once, the login flag stays 1 and no further screen is
		// started.
		assertEquals(1, server.screenshotReports(1));
		assertEquals("1", SingletonClass.loginFlag);
		assertEquals(null, shadowOf(app).peekNextStartedActivity());

		File second = screenshot("Screenshot_2.png");
		assertEquals("Screenshots are not allowed in this app. You have been logged out.", alertOk());
		assertFalse(second.exists());
		// After the second shot, the flag is 0, the JewelFlow preferences are empty and
		// SplashActivity is started.
		assertEquals("0", SingletonClass.loginFlag);
		assertTrue(app.getSharedPreferences("JewelFlow", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedOutScreenshotsAreNotReported() throws Exception {
		start(false);
		File shot = screenshot("Screenshot_3.png");
		// When the service ignores the file there is nothing to await, so the test lets 1.5
		// seconds of wall time pass before checking that no alert opened, the file remains and
		// nothing was reported.
		long end = System.currentTimeMillis() + 1500;
		until("the folder's events", () -> System.currentTimeMillis() > end);
		assertEquals(null, shadowOf(app).peekNextStartedActivity());
		assertTrue(shot.exists());
		assertEquals(0, server.screenshotReports(1));
	}
}
