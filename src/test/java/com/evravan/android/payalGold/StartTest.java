package com.evravan.android.payalGold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J1: the start from SplashActivity to MainActivity's home. */
public class StartTest extends AppTestBase {

	private MainActivity startApp() {
		SplashActivity splash = open(SplashActivity.class, null);
		until("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = follow(MainActivity.class);
		until("the home's categories", () -> texts(main).contains("Shop By Category ("));
		return main;
	}

	@Test
	public void loggedOutStartShowsTopCategoriesAndHome() {
		MainActivity main = startApp();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		assertTrue(texts(drawer), texts(drawer).contains("Rings (RG)"));
		assertEquals("0", com.evravan.android.payalGold.helpers.SingletonClass.loginFlag);
	}

	@Test
	public void storedCredentialsLogInAndShowTheUserInTheDrawer() {
		RuntimeEnvironment.getApplication().getSharedPreferences("JewelFlow", Context.MODE_PRIVATE).edit()
				.putString(SplashActivity.KEY_NAME, "demo@shop.example").putString(SplashActivity.KEY_PASS, "secret1").commit();
		MainActivity main = startApp();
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
		shadowOf(cm).setActiveNetworkInfo(null);
		open(SplashActivity.class, null);
		until("the alert", () -> dialogText().contains("You dont have internet connection"));
	}
}
