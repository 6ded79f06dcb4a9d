/*
 * The tests route every uncaught throwable into a queue and hand each login a proxy callback that
 * records any call. Each login or logout is called, and its immediate return value is checked.
 * StopsAtTheEmptyKey then checks the wait dialog and takes the queued throwable, whose trace must
 * pass through the named task. A local web API host runs for each test, and the old uncaught
 * handler is put back afterwards.
 */
package ae.gov.jallanor.dha.dha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.dha.dha.common.EnumManager;
import ae.gov.jallanor.smartphone.core.common.UserProfile;
import ae.gov.jallanor.smartphone.core.common.UserProfileManager;
import ae.gov.jallanor.smartphone.core.login.DHALogin;
import ae.gov.jallanor.smartphone.core.login.HealthCardLogin;
import ae.gov.jallanor.smartphone.core.login.MyIDLogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiServer;

/**
 * DHALogin, HealthCardLogin, MyIDLogin and the phone header's logout build their token with
 * FacilityMedical.encrypt(..., ""): the first commit's empty AES key, which throws. Each call is
 * followed to that point: the argument forms, the task each constructor starts, and where the
 * task's background part stops. No callback is ever reached.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyKeyLoginsTest {
	/**
	 * Filled by the handler set in Start, one entry each time a background thread throws.
	 * StopsAtTheEmptyKey takes one entry per task.
	 */
	private final BlockingQueue<Throwable> stops = new LinkedBlockingQueue<>();
	/**
	 * Method names recorded by every proxy from Callback; the tests assert it is still empty.
	 */
	private final List<String> callbacks = new ArrayList<>();
	/**
	 * Saved in Start and restored in Stop, so later tests get the usual handling again.
	 */
	private Thread.UncaughtExceptionHandler previous;
	private WebApiServer api;
	private Activity activity;
	private String url;

	@Before
	public void Start() throws Exception {
		previous = Thread.getDefaultUncaughtExceptionHandler();
		// Replaces rather than wraps the old handler, so an uncaught throwable is only queued, not
		// reported.
		Thread.setDefaultUncaughtExceptionHandler((thread, stop) -> stops.add(stop));
		api = WebApiHost.Start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		url = EnumManager.WEBAPI_AUTHENTICATION_ADDRESS;
	}

	@After
	public void Stop() {
		api.stop();
		Thread.setDefaultUncaughtExceptionHandler(previous);
	}

	@Test
	public void dhaLoginAndLogout() throws Exception {
		// With a callback, Login returns "" at once while the started task goes on. "Y" with a
		// trailing true starts the add-account task instead, as the next expected task name shows.
		assertEquals("", new DHALogin("N", "DHAAPP", Callback(DHALogin.DHALoginCallback.class)).Login(activity, url, "amal.test", "Amal#2024", ""));
		StopsAtTheEmptyKey("DHALogin$DHALoginTask");
		assertEquals("", new DHALogin("Y", "DHAAPP", Callback(DHALogin.DHALoginAddAccountCallback.class), true).Login(activity, url, "amal.test", "Amal#2024", ""));
		StopsAtTheEmptyKey("DHALogin$DHALoginAddAccountTask");
		// Without a callback, this form of Login answers null, and no task is checked for.
		assertNull(new DHALogin("N", "DHAAPP").Login(activity, url, "amal.test", "Amal#2024"));

		// Logout answers false at once; the task it starts is BaseLogin's logout task.
		assertFalse(new DHALogin("N", "DHAAPP", Callback(DHALogin.LogoutCallback.class)).Logout(activity, EnumManager.WEBAPI_LOGOUT_ADDRESS, "amal.test", "device"));
		StopsAtTheEmptyKey("BaseLogin$DHALogoutTask");
		assertTrue(callbacks.toString(), callbacks.isEmpty());
	}

	@Test
	public void healthCardLoginInCardAndAccessCodeModes() throws Exception {
		// The card form has "Y" first. The code form has "N" first and a sixth value, and starts
		// the access code verification tasks.
		String[] card = { "Y", "90010001", "", "14/02/1985", "" };
		assertEquals("", new HealthCardLogin("N", "DHAAPP", Callback(HealthCardLogin.HealthCardLoginTaskCallback.class)).Login(activity, url, card));
		StopsAtTheEmptyKey("HealthCardLogin$HealthCardLoginTask");
		assertEquals("", new HealthCardLogin("Y", "DHAAPP", Callback(HealthCardLogin.HealthCardLoginAddAccountTaskCallback.class), true).Login(activity, url, card));
		StopsAtTheEmptyKey("HealthCardLogin$HealthCardLoginAddAccountTask");
		String[] code = { "N", "90010001", "", "14/02/1985", "", "123456" };
		assertEquals("", new HealthCardLogin("N", "DHAAPP", Callback(HealthCardLogin.AccessCodeVerificationTaskCallback.class)).Login(activity, url, code));
		StopsAtTheEmptyKey("HealthCardLogin$AccessCodeVerificationTask");
		assertEquals("", new HealthCardLogin("Y", "DHAAPP", Callback(HealthCardLogin.AccessCodeVerificationAddAccountTaskCallback.class), true).Login(activity, url, code));
		StopsAtTheEmptyKey("HealthCardLogin$AccessCodeVerificationAddAccountTask");

		HealthCardLogin login = new HealthCardLogin("N", "DHAAPP");
		// Taken before the calls below; it must be the same dialog afterwards, so none of these
		// forms shows a new dialog.
		Dialog shown = ShadowDialog.getLatestDialog();
		// The forms ending in "Y" and a user name answer null, and the shorter forms answer false,
		// even with a null first value.
		assertNull(login.Login(activity, url, "Y", "90010001", "", "14/02/1985", "", "Y", "amal.test"));
		assertNull(login.Login(activity, url, "N", "90010001", "", "14/02/1985", "", "123456", "Y", "amal.test"));
		assertEquals(false, login.Login(activity, url, "Y", "90010001", "", "14/02/1985", "", "Y"));
		assertEquals(false, login.Login(activity, url, "N", "90010001", "", "14/02/1985", ""));
		assertEquals(false, login.Login(activity, url, null, "90010001", "", "14/02/1985", ""));
		assertEquals(shown, ShadowDialog.getLatestDialog());
		assertTrue(callbacks.toString(), callbacks.isEmpty());
	}

	@Test
	public void myIdLogin() throws Exception {
		// All seven values go to Login as one argument array, for both the plain and the
		// add-account constructor.
		String[] args = { "amal.test", "Amal#2024", "omar.test", "Omar#2024", "Y", "Y", "" };
		assertEquals("", new MyIDLogin("N", "DHAAPP", Callback(MyIDLogin.MyIDLoginCallback.class)).Login(activity, url, args));
		StopsAtTheEmptyKey("MyIDLogin$MyIDLoginTask");
		assertEquals("", new MyIDLogin("Y", "DHAAPP", Callback(MyIDLogin.MyIDLoginAddAccountCallback.class), true).Login(activity, url, args));
		StopsAtTheEmptyKey("MyIDLogin$MyIDLoginAddAccountTask");
		assertNull(new MyIDLogin("N", "DHAAPP").Login(activity, url, "amal.test", "Amal#2024"));
		assertTrue(callbacks.toString(), callbacks.isEmpty());
	}

	@Test
	public void phoneHeaderLogout() throws Exception {
		Activity home = UiWait.Home();
		// A stored master profile makes the profile area ask to log out instead of opening
		// sign-in.
		UserProfileManager.SetMasterUserProfile(home, new UserProfile("Amal Testuser", "", "90010001", "", "token", true, false, false, false, false, "SUCCESS", "", "N"));
		home.findViewById(R.id.profileLayout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.title_logout_confirmation_msg), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the error toast appear. The task's background part still stops at the same
		// point, and the profile stays, so the user still counts as signed in.
		ShadowLooper.idleMainLooper();
		assertEquals(home.getString(R.string.title_logout_error), ShadowToast.getTextOfLatestToast());
		StopsAtTheEmptyKey("BaseLogin$DHALogoutTask");
		assertTrue(CommonFunctions.IsLoggedIn(home));
	}

	/** The task showed its wait dialog, and its background part stopped at the empty AES key. */
	private void StopsAtTheEmptyKey(String task) throws Exception {
		// The latest alert dialog must still be showing the loading message when the stop is
		// collected.
		AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(wait.isShowing());
		assertEquals(activity.getString(R.string.loading_message), shadowOf(wait).getMessage().toString());
		// Waits up to 30 seconds; null means no background thread threw in that time.
		Throwable stop = stops.poll(30, TimeUnit.SECONDS);
		assertNotNull(task + " did not stop", stop);
		StringWriter trace = new StringWriter();
		// The queued throwable wraps the real failure. Its cause carries the message and the trace
		// that must name both FacilityMedical.encrypt and the task's doInBackground.
		stop.getCause().printStackTrace(new PrintWriter(trace));
		assertEquals("Empty key", stop.getCause().getMessage());
		assertTrue(trace.toString(), trace.toString().contains("FacilityMedical.encrypt(") && trace.toString().contains(task + ".doInBackground("));
		// Runs whatever the task posted back to the main thread before the test goes on, so a
		// reached callback would show in the callbacks list.
		ShadowLooper.idleMainLooper();
	}

	/** A callback that records each call it gets. */
	private <T> T Callback(Class<T> type) {
		// The proxy implements the interface and returns null from every method, so it only fits
		// interfaces whose methods return void or a reference type.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			callbacks.add(method.getName());
			return null;
		}));
	}
}
