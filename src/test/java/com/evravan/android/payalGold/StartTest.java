/*
 * Each test launches the app through the splash screen with the base class's helpers and checks
 * one outcome. With no stored login, the drawer lists the top categories and the login flag stays
 * "0". With stored credentials, the drawer header shows that account's e-mail and name. With the
 * server stopped, a toast reports a server problem. With no active network, an alert appears and
 * no server-problem toast follows.
 */
package com.evravan.android.payalGold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start from SplashActivity to MainActivity's home. */
public class StartTest extends AppTestBase {

	@Test
	public void loggedOutStartShowsTopCategoriesAndHome() {
		MainActivity main = start(null, null);
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// The drawer's texts serve as the failure message, so a failing run shows what the drawer
		// held instead of the expected category.
		assertTrue(texts(drawer), texts(drawer).contains("Rings (RG)"));
		assertEquals("0", com.evravan.android.payalGold.helpers.SingletonClass.loginFlag);
	}

	@Test
	public void storedCredentialsLogInAndShowTheUserInTheDrawer() {
		MainActivity main = start("demo@shop.example", "secret1");
		assertEquals("demo@shop.example", ((android.widget.TextView) main.findViewById(R.id.userProfileEmail)).getText().toString());
		assertEquals("Demo Retailer", ((android.widget.TextView) main.findViewById(R.id.userProfileFullname)).getText().toString());
	}

	@Test
	public void serverDownShowsServerProblem() {
		server.stop();
		SplashActivity splash = open(SplashActivity.class, null);
		until("the toast", () -> "Server Problem Try Again".equals(toast()));
	}

	@Test
	public void noConnectionShowsTheAlert() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the connectivity service reports the device as offline
		// before SplashActivity opens.
		shadowOf(cm).setActiveNetworkInfo(null);
		open(SplashActivity.class, null);
		until("the alert", () -> dialogText().contains("You dont have internet connection"));
		settle();
		assertEquals("no server-problem toast", null, toast());
	}
}
