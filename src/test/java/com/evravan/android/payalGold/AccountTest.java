/*
 * Robolectric tests that drive the account screens through their views: they tap drawer rows, type
 * into fields, click buttons and wait for each screen's progress dialog to close. Each test then
 * checks field errors, the error text view, toasts, dialog text, the stored credentials in shared
 * preferences and SingletonClass.loginFlag. The accounts, passwords and pass keys come from the
 * server field of the base class, whose state carries across the steps of one test.
 */
package com.evravan.android.payalGold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evravan.android.payalGold.helpers.SingletonClass;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Login, register, forgot and change password, logout and the account status check. */
public class AccountTest extends AppTestBase {

	/**
	 * The private preference file in which the app stores the login under SplashActivity's keys.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("JewelFlow", Context.MODE_PRIVATE);
	}

	/** Taps a drawer row, which must be showing, and opens the screen it starts. */
	private <T extends Activity> T tap(Activity from, int id, Class<T> next) {
		View row = from.findViewById(id);
		// Asserted before clicking because performClick also works on a hidden view, which would
		// hide a wrong drawer state.
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		return follow(next);
	}

	private Login loginScreen() {
		// The login row shows only when no one is logged in, so the main screen is started without
		// credentials.
		return tap(start(null, null), R.id.myAccLogin, Login.class);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String error(Activity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		// Null when the field shows no error.
		return e == null ? null : e.toString();
	}

	private void tapLogin(Login l, String email, String pass) {
		type(l, R.id.etLoginEmail, email);
		type(l, R.id.etLoginPassword, pass);
		l.findViewById(R.id.btnLogin).performClick();
	}

	private void login(Login l, String email, String pass) {
		tapLogin(l, email, pass);
		// Relies on the click having created pdg; use tapLogin when the fields fail their checks,
		// since then no dialog exists.
		until("the login answer", () -> !l.pdg.isShowing());
	}

	private static String shown(Activity a, int id) {
		TextView t = (TextView) a.findViewById(id);
		// A hidden view reads as an empty string, so tests can assert that nothing is shown.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	private static void assertLoggedIn(MainActivity main, String name, String email) {
		assertEquals(name, shown(main, R.id.userProfileFullname));
		assertEquals(email, shown(main, R.id.userProfileEmail));
		for (int id : new int[] {R.id.myCatalogue, R.id.myAccChangePass, R.id.myAccLogout})
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.myAccLogin).getVisibility());
	}

	@Test
	public void loginShowsTheUserAndTheNextStartLogsInByItself() {
		Login l = loginScreen();
		login(l, "demo@shop.example", "secret1");
		assertLoggedIn(follow(MainActivity.class), "Demo Retailer", "demo@shop.example");
		assertEquals("secret1", prefs().getString(SplashActivity.KEY_PASS, null));
		// a new process: nothing is left but the stored credentials
		settle();
		closeAll();
		SingletonClass.instance = null;
		SingletonClass.loginFlag = "0";
		assertLoggedIn(start(null, null), "Demo Retailer", "demo@shop.example");
	}

	@Test
	public void loginChecksItsFields() {
		Login l = loginScreen();
		tapLogin(l, "", "");
		assertEquals("Empty Email", error(l, R.id.etLoginEmail));
		assertEquals("Empty Password", error(l, R.id.etLoginPassword));
		// The e-mail lacks a dotted domain, and a 4-character password fails the more-than-4 rule.
		tapLogin(l, "demo@shop", "abcd");
		assertEquals("Invalid Email Format", error(l, R.id.etLoginEmail));
		assertEquals("Password > 4 Characters", error(l, R.id.etLoginPassword));
		// A null dialog shows no request was started.
		assertNull("no login request", l.pdg);
		assertEquals("0", SingletonClass.loginFlag);
	}

	@Test
	public void serverErrorsAreShownWithTheShake() {
		Login l = loginScreen();
		String[][] cases = {{"demo@shop.example", "wrong1", "Wrong password"},
				{"nobody@shop.example", "secret1", "This e-mail is not registered"},
				{"blocked@shop.example", "secret4", "Your account is inactive, please contact the shop"}};
		Vibrator v = (Vibrator) l.getSystemService(Context.VIBRATOR_SERVICE);
		for (String[] c : cases) {
			// Runs three seconds of main-looper time so the previous message and vibration have
			// ended, which the next assert checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the last message and shake are over
			assertFalse(shadowOf(v).isVibrating());
			login(l, c[0], c[1]);
			assertEquals(c[2], shown(l, R.id.tvErrorText));
			assertTrue("the shake", shadowOf(v).isVibrating());
		}
		assertEquals("0", SingletonClass.loginFlag);
	}

	private Register fillRegister(String email) {
		return fillRegister(tap(loginScreen(), R.id.tvSignUp, Register.class), email);
	}

	private Register fillRegister(Register r, String email) {
		r.findViewById(R.id.btnRegister).performClick();
		// An empty form is refused first, before any request.
		assertEquals("some fields are empty", shown(r, R.id.tvErrorText));
		type(r, R.id.etRegisterFullName, "New Buyer");
		type(r, R.id.etRegisterEmail, email);
		type(r, R.id.etRegisterPassword, "newpass1");
		type(r, R.id.etRegisterConfirmPass, "newpass1");
		type(r, R.id.etRegisterCompany, "Gem House");
		type(r, R.id.etRegisterPin, "400001");
		type(r, R.id.etRegisterCity, "Mumbai");
		type(r, R.id.etRegisterMobile, "9800000000");
		r.findViewById(R.id.btnRegister).performClick();
		until("the register answer", () -> !r.pdg.isShowing());
		return r;
	}

	@Test
	public void registerThenLogInWithTheNewAccount() {
		fillRegister("new@shop.example");
		assertEquals("User Registered", toast());
		Login l = follow(Login.class);
		login(l, "new@shop.example", "newpass1");
		assertLoggedIn(follow(MainActivity.class), "New Buyer", "new@shop.example");
	}

	@Test
	public void registeringAnEmailTwiceIsRefused() {
		// Differs only in case from an account the other tests log in with, and is still refused.
		Register r = fillRegister("Demo@shop.example");
		assertEquals("user already registered", shown(r, R.id.tvErrorText));
		// The refused e-mail is cleared from its field.
		assertEquals("", ((EditText) r.findViewById(R.id.etRegisterEmail)).getText().toString());
	}

	@Test
	public void offlineLoginAndRegisterKeepTheConnectionAlertAndTheScreen() {
		Login l = loginScreen();
		Register r = tap(l, R.id.tvSignUp, Register.class);
		// The network goes away only after both screens are open, so ConnectionDetector reports
		// false for both submissions.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login(l, "demo@shop.example", "secret1");
		settle();
		assertTrue(dialogText(), dialogText().contains("You dont have internet connection"));
		// The screen stays open behind the alert.
		assertFalse(l.isFinishing());
		fillRegister(r, "new@shop.example");
		settle();
		assertTrue(dialogText(), dialogText().contains("You dont have internet connection"));
		assertFalse(r.isFinishing());
		assertNull("no server-problem toast", toast());
	}

	/** Login -> ForgotPassword, the e-mail typed in its first dialog and sent. */
	private ForgotPassword forgot(String email) {
		ForgotPassword f = tap(loginScreen(), R.id.tvForgotPassword, ForgotPassword.class);
		// The latest dialog is the e-mail prompt that ForgotPassword opens.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etForgotEmail)).setText(email);
		d.findViewById(R.id.alertSend).performClick();
		until("the forgot answer", () -> !f.pdg.isShowing());
		return f;
	}

	private void submitNewPassword(ForgotPassword f, String email, String key, String pass) {
		type(f, R.id.fnewEmail, email);
		type(f, R.id.fnewKey, key);
		type(f, R.id.fnewPassword, pass);
		type(f, R.id.fconfirmPassword, pass);
		f.findViewById(R.id.btnForgotSubmit).performClick();
		until("the update answer", () -> !f.pdg.isShowing());
	}

	@Test
	public void forgotPasswordMailsAKeyThatSetsANewPassword() {
		ForgotPassword f = forgot("demo@shop.example");
		assertEquals("please check your mailbox", toast());
		submitNewPassword(f, "demo@shop.example", server.lastPassKey(), "fresh12");
		assertEquals("Password Changed Successfully", toast());
		Login l = follow(Login.class);
		login(l, "demo@shop.example", "fresh12");
		assertLoggedIn(follow(MainActivity.class), "Demo Retailer", "demo@shop.example");
	}

	@Test
	public void forgotPasswordForAnUnknownEmailShowsTheServerError() {
		forgot("nobody@shop.example");
		assertTrue(dialogText(), dialogText().contains("This e-mail is not registered"));
	}

	@Test
	public void aMistypedKeyIsRefusedByTheServer() {
		ForgotPassword f = forgot("demo@shop.example");
		// Dropping the first character gives a key that no longer matches.
		submitNewPassword(f, "demo@shop.example", server.lastPassKey().substring(1), "fresh12");
		assertTrue(dialogText(), dialogText().contains("Invalid pass key"));
	}

	@Test
	public void aKeyNotMailedForTheEmailShowsTheServerError() {
		ForgotPassword f = forgot("demo@shop.example");
		// A valid key sent with an e-mail other than the one it was mailed for.
		submitNewPassword(f, "dist@shop.example", server.lastPassKey(), "fresh12");
		assertTrue(dialogText(), dialogText().contains("Invalid pass key"));
	}

	private ChangePass changePass(String oldPass, String newPass, String confirm) {
		ChangePass c = tap(start("demo@shop.example", "secret1"), R.id.myAccChangePass, ChangePass.class);
		type(c, R.id.cOldPassword, oldPass);
		type(c, R.id.cnewPassword, newPass);
		type(c, R.id.cconfirmPassword, confirm);
		c.findViewById(R.id.btnChangeSubmit).performClick();
		return c;
	}

	@Test
	public void changePasswordThenOnlyTheNewOneLogsIn() {
		// With an empty new password, the expected error appears on the old-password field; then a
		// mismatch is tried, then matching values.
		ChangePass c = changePass("secret1", "", "changed1");
		assertEquals("Empty Field", error(c, R.id.cOldPassword));
		type(c, R.id.cnewPassword, "changed2");
		c.findViewById(R.id.btnChangeSubmit).performClick();
		assertEquals("Password doesn't Match!", error(c, R.id.cconfirmPassword));
		type(c, R.id.cnewPassword, "changed1");
		c.findViewById(R.id.btnChangeSubmit).performClick();
		until("the change answer", () -> !c.pdg.isShowing());
		assertEquals("Password Changed Successfully", toast());
		Login l = follow(Login.class);
		login(l, "demo@shop.example", "secret1");
		// After the change, the old password is refused.
		assertEquals("Wrong password", shown(l, R.id.tvErrorText));
		login(l, "demo@shop.example", "changed1");
		assertLoggedIn(follow(MainActivity.class), "Demo Retailer", "demo@shop.example");
	}

	@Test
	public void aWrongOldPasswordShowsTheServerError() {
		ChangePass c = changePass("secret9", "changed1", "changed1");
		until("the change answer", () -> !c.pdg.isShowing());
		assertTrue(dialogText(), dialogText().contains("Old password does not match"));
	}

	@Test
	public void logoutClearsTheStoredLoginAndStartsLoggedOut() {
		MainActivity before = start("demo@shop.example", "secret1");
		SplashActivity splash = tap(before, R.id.myAccLogout, SplashActivity.class);
		assertEquals(null, prefs().getString(SplashActivity.KEY_NAME, null));
		before.invalidateOptionsMenu(); // the screen under the splash redraws its menu, as its cart count does
		settle();
		// Waits until the splash screen has started its next activity.
		until("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = follow(MainActivity.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.myAccLogin).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.myAccLogout).getVisibility());
		assertEquals("0", SingletonClass.loginFlag);
	}

	@Test
	public void anAccountTheShopDeactivatedIsSentToLogin() {
		prefs().edit().putString(SplashActivity.KEY_NAME, "demo@shop.example").putString(SplashActivity.KEY_PASS, "secret1").commit();
		SplashActivity splash = open(SplashActivity.class, null);
		until("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
		// Deactivated after the splash screen has started MainActivity but before it is followed,
		// so MainActivity's account status check sends the user to Login.
		server.setStatus("demo@shop.example", 0);
		MainActivity main = follow(MainActivity.class);
		until("Login to start", () -> shadowOf(main).peekNextStartedActivity() != null
				&& Login.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()));
	}
}
