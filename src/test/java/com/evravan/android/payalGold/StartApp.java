package com.evravan.android.payalGold;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

/**
 * The host's part of the README's start command, no test: runs the app from SplashActivity against
 * the stub server, prints each screen it opens and stops once MainActivity's home has loaded.
 */
public class StartApp extends AppTestBase {

	private void show(Activity a) {
		System.out.println("=== screen: " + a.getClass().getSimpleName() + "\n" + texts(a));
	}

	@Test
	public void start() {
		System.out.println("stub server on 127.0.0.1:" + server.port() + ", the app's proxy setting points there");
		SplashActivity splash = open(SplashActivity.class, null);
		show(splash);
		until("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = follow(MainActivity.class);
		until("the home to load", () -> texts(main).contains("Shop By Category ("));
		show(main);
		System.out.println("=== drawer\n" + texts(main.findViewById(R.id.left_drawer)));
	}
}
