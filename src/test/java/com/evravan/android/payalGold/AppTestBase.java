package com.evravan.android.payalGold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravan.android.payalGold.helpers.SingletonClass;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** Runs the app against an in-process stub server reached through the JVM proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	protected final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.port()));
		System.setProperty("http.nonProxyHosts", "");
		// the app keeps its state in statics, which live as long as the test's class loader
		SingletonClass.instance = null;
		SingletonClass.loginFlag = "0";
		SingletonClass.loginUname = null;
		SingletonClass.loginPass = null;
		SingletonClass.thum = new HashMap<>(); // a list scrolled past its end stores null here
		SingletonClass.subcatHashMap.clear();
		SingletonClass.catSubCatMap.clear();
		SingletonClass.listmap.clear();
		SingletonClass.count = 0;
		SingletonClass.catcount = 0;
		SingletonClass.ordercount = 0;
		SingletonClass.wishListCount = 0;
		Login.loginCheck = false;
		Login.loginAck = "0";
	}

	@After
	public void stopServer() {
		closeAll();
		server.stop();
	}

	/** Destroys every screen opened so far, as when the process ends. */
	protected void closeAll() {
		for (ActivityController<?> c : opened) {
			try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
		}
		opened.clear();
	}

	/** Opens an activity as the system would for this intent. */
	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** The start from SplashActivity to MainActivity's home, logged in by stored credentials when email is given. */
	protected MainActivity start(String email, String pass) {
		if (email != null) RuntimeEnvironment.getApplication().getSharedPreferences("JewelFlow", android.content.Context.MODE_PRIVATE).edit()
				.putString(SplashActivity.KEY_NAME, email).putString(SplashActivity.KEY_PASS, pass).commit();
		SplashActivity splash = open(SplashActivity.class, null);
		until("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = follow(MainActivity.class);
		until("the home", () -> texts(main).contains("Shop By Category ("));
		settle();
		return main;
	}

	/** MainActivity comes back to the front. */
	@SuppressWarnings("unchecked")
	protected void resume() {
		for (ActivityController<?> c : opened)
			if (c.get() instanceof MainActivity && !c.get().isFinishing()) ((ActivityController<MainActivity>) c).pause().resume();
	}

	/** Opens the activity the app started last, which must be of the given class. */
	protected <T extends Activity> T follow(Class<T> cls) {
		Intent next = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) next = i;
		assertNotNull("no activity started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return open(cls, next);
	}

	/** Lets the main looper and the app's background tasks run until the condition holds. */
	protected void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			if (condition.getAsBoolean()) return;
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		fail("timed out waiting for " + what);
	}

	/** Waits until no AsyncTask of the app is running or queued and the main looper is idle. */
	protected void settle() {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		until("the background work", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Visible texts of a view tree, joined by newlines. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}

	protected static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Title and message of the dialog shown last, or "" when none is showing. */
	protected static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) return "";
		String s = texts(d.getWindow().getDecorView());
		if (d instanceof AlertDialog) {
			s = shadowOf((AlertDialog) d).getTitle() + "\n" + shadowOf((AlertDialog) d).getMessage() + "\n" + s;
		}
		return s;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
