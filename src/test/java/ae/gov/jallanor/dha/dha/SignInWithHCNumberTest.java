/*
 * Drives health card sign-in on a phone and a tablet against a WebApiServer started fresh for each
 * test, covering a full sign-in, a code resend, the card-step errors and a refused access code.
 * Each test opens a login activity and fills the card popup with FillCard. Sent then waits for the
 * "code sent" alert and presses its positive button to reach the access code popup. EnterCode
 * finally types the code the server last issued for that card. The helpers take
 * ShadowDialog.getLatestDialog as the popup the activity just showed, so each must run only after
 * the step that raises its dialog.
 */
package ae.gov.jallanor.dha.dha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.dha.dha.common.AppDetailManager;
import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.dha.dha.common.EnumManager;
import ae.gov.jallanor.smartphone.core.common.UserProfileManager;
import ae.gov.jallanor.smartphone.core.settings.UserProfileSettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiServer;

/** Sign-in with a health card number against the web API stand-in, on a phone and a tablet. */
@RunWith(RobolectricTestRunner.class)
public class SignInWithHCNumberTest {
	/**
	 * Started in StartApi and stopped in StopApi; GetLastCode reads back the access code it issued
	 * for a card, which is how the tests know the right code to type.
	 */
	private WebApiServer api;

	@Before
	public void StartApi() throws Exception {
		// These are static fields, so they outlive activity instances and would carry one test's
		// sign-in choices into the next unless cleared here.
		AppDetailManager.HCNUMBER_USERID = "";	// as in a freshly started app
		AppDetailManager.REMEMBER_ME = false;
		api = WebApiHost.Start();
	}

	@After
	public void StopApi() {
		// JUnit runs @After methods whether the test passed or failed, so the server is stopped
		// either way.
		api.stop();
	}

	@Test
	public void cardAndCodeSignInOnPhone() throws Exception {
		Activity home = UiWait.Home();
		// The header's profile area must start the login activity; UiWait.Open turns that started
		// intent into a running activity.
		home.findViewById(R.id.profileLayout).performClick();
		Activity login = UiWait.Open(shadowOf(home).getNextStartedActivity());
		assertTrue(login instanceof LoginWithHCNumberActivity);
		// Remember-me values are set after the login screen opens and before the card is
		// submitted; the asserts below expect the user id stored under USERID_KEY and an empty
		// value under PASSWORD_KEY.
		AppDetailManager.REMEMBER_ME = true;
		AppDetailManager.USERID = "amal.test";
		AppDetailManager.PASSWORD = "Amal#2024";

		// The code is read from the server only after SubmitCard returns, that is after the "code
		// sent" alert appeared, so the code for this request has been issued by then.
		EnterCode(SubmitCard(login, "90010001", 14, 2, 1985), api.GetLastCode("90010001"));
		// On the phone, success shows as the login activity finishing; its next started activity
		// is then the signed-in screen.
		UiWait.Until(login::isFinishing);
		assertTrue(CommonFunctions.IsLoggedIn(login));
		SharedPreferences pref = login.getSharedPreferences("DHA", 0);
		assertEquals("amal.test", pref.getString(AppDetailManager.USERID_KEY, ""));
		// The "" default also matches a missing key, so this passes whether the password is stored
		// as empty or not stored at all.
		assertEquals("", pref.getString(AppDetailManager.PASSWORD_KEY, ""));

		Activity signedIn = UiWait.Open(shadowOf(login).getNextStartedActivity());
		// The facilities tile on the signed-in screen opens a web page whose address must carry
		// IsLoggedIn=true and end with this card number, which shows that the session reaches
		// later pages.
		signedIn.findViewById(R.id.btnDHAFacilities).performClick();
		Activity page = UiWait.Open(shadowOf(signedIn).getNextStartedActivity());
		String address = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(address, address.contains("&IsLoggedIn=true") && address.endsWith("&HealthCardNo=90010001"));
	}

	@Test
	public void resendBringsANewCode() throws Exception {
		Activity login = UiWait.Open(new Intent(UiWait.Home(), LoginWithHCNumberActivity.class));
		Dialog code = SubmitCard(login, "90010002", 3, 11, 1979);
		// Resend must raise a second "code sent" alert; passing the current latest alert to Sent
		// makes it wait for a different one.
		code.findViewById(R.id.btnResendAccessCode).performClick();
		Sent(login, ShadowAlertDialog.getLatestAlertDialog());
		// No toast at all means the resend produced no error message.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cardStepErrorsShowTheirMessages() throws Exception {
		Activity login = UiWait.Open(new Intent(UiWait.Home(), LoginWithHCNumberActivity.class));
		// The card popup shows as soon as the login activity opens, so the latest dialog is that
		// popup.
		Dialog popup = ShadowDialog.getLatestDialog();
		View label = popup.findViewById(R.id.lblErrorMessage);
		String cardError = login.getString(R.string.title_hcnumber_error);

		// Submitting with no card entered shows the card error both as a toast and in the popup's
		// error label.
		popup.findViewById(R.id.btnSubmitHCNumber).performClick();
		assertEquals(cardError, ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, label.getVisibility());

		// Hiding the label again lets the next VISIBLE check prove that the second failure showed
		// it anew.
		label.setVisibility(View.GONE);
		FillCard(popup, "90019999", 14, 2, 1985);
		// The reply arrives asynchronously; the empty-card toast is the first, so a count of 2
		// means the reply for this card has been shown.
		UiWait.Until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(cardError, ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, label.getVisibility());

		ConnectivityManager network = login.getSystemService(ConnectivityManager.class);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// With the mobile network and the active network both removed, submit must show the
		// no-internet toast. The saved NetworkInfo is restored afterwards so later steps reach the
		// server again.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(network).setActiveNetworkInfo(null);
		popup.findViewById(R.id.btnSubmitHCNumber).performClick();
		assertEquals(login.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		shadowOf(network).setActiveNetworkInfo(connected);

		popup.findViewById(R.id.btnRegisterHCNumber).performClick();
		// The register button starts a chooser; the wrapped intent inside it carries the
		// registration address.
		Intent browser = shadowOf(login).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(EnumManager.HC_REGISTRATION_URL, browser.getDataString());

		// A stored profile name is set before this card and birth date are submitted; the popup
		// must then close and a message dialog show the linking error text.
		login.getSharedPreferences("DHA", 0).edit().putString(UserProfileManager.NAME_KEY, "Amal Testuser").commit();
		FillCard(popup, "90010003", 21, 7, 2010);
		UiWait.Until(() -> !popup.isShowing());
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.lblMessage);
		assertEquals(login.getString(R.string.title_hcnumber_linking_error_message), message.getText().toString());
	}

	@Test
	public void wrongAccessCodeIsRefused() throws Exception {
		Activity login = UiWait.Open(new Intent(UiWait.Home(), LoginWithHCNumberActivity.class));
		// Appending "9" makes the typed code differ from the issued one, e.g. "1234" becomes
		// "12349".
		EnterCode(SubmitCard(login, "90010001", 14, 2, 1985), api.GetLastCode("90010001") + "9");
		UiWait.Until(() -> "Invalid access code.".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code leaves the login activity open and the user signed out.
		assertFalse(login.isFinishing());
		assertFalse(CommonFunctions.IsLoggedIn(login));
	}

	@Test
	@Config(qualifiers = "large")
	public void cardAndCodeSignInOnTablet() throws Exception {
		Activity login = UiWait.Open(new Intent(UiWait.Home(), TabletLoginWithHCNumberActivity.class));
		Dialog code = SubmitCard(login, "90010001", 14, 2, 1985);
		// On the tablet a resend comes before the code is typed, so GetLastCode returns the code
		// issued by the resend.
		code.findViewById(R.id.btnResendAccessCode).performClick();
		EnterCode(Sent(login, ShadowAlertDialog.getLatestAlertDialog()), api.GetLastCode("90010001"));
		// On the tablet, success shows as a started activity, the tablet main screen, rather than
		// as the login activity finishing.
		UiWait.Until(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(TabletMainWithHCNumberActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(CommonFunctions.IsLoggedIn(login));
		// After sign-in the active user profile holds the card number that was entered.
		assertEquals("90010001", UserProfileSettings.ActiveUserProfile().GetHCNumber());
	}

	@Test
	@Config(qualifiers = "large")
	public void rememberMeKeepsTheUserIdButNoPassword() throws Exception {
		Activity login = UiWait.Open(new Intent(UiWait.Home(), TabletLoginWithHCNumberActivity.class));
		AppDetailManager.REMEMBER_ME = true;
		AppDetailManager.USERID = "amal.test";
		AppDetailManager.PASSWORD = "Amal#2024";
		// Same remember-me rule as on the phone: the user id is kept and the password is stored as
		// empty.
		EnterCode(SubmitCard(login, "90010001", 14, 2, 1985), api.GetLastCode("90010001"));
		UiWait.Until(() -> shadowOf(login).peekNextStartedActivity() != null);
		SharedPreferences pref = login.getSharedPreferences("DHA", 0);
		assertEquals("amal.test", pref.getString(AppDetailManager.USERID_KEY, ""));
		assertEquals("", pref.getString(AppDetailManager.PASSWORD_KEY, ""));
	}

	/** Fills the sign-in popup and submits it, then takes the "code sent" alert to the access code popup. */
	private static Dialog SubmitCard(Activity login, String card, int day, int month, int year) throws Exception {
		// Reads the latest dialog, which is the card popup the login activity opened; passing null
		// to Sent accepts the first matching alert.
		FillCard(ShadowDialog.getLatestDialog(), card, day, month, year);
		return Sent(login, null);
	}

	/** Waits for a "code sent" alert newer than the one given, and takes it to the access code popup. */
	private static Dialog Sent(Activity login, AlertDialog previous) throws Exception {
		String sent = login.getString(R.string.title_access_code_sms_send_message);
		// Both conditions are needed: the message check alone would also accept an older "code
		// sent" alert still on record.
		UiWait.Until(() -> ShadowAlertDialog.getLatestAlertDialog() != previous && Message(ShadowAlertDialog.getLatestAlertDialog()).equals(sent));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs posted work so the access code popup is showing before getLatestDialog reads it.
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Day and month spinners are zero-based, so day 14 selects position 13 and February selects 1.
	 * The method only clicks submit and does not wait; callers wait for the outcome.
	 */
	private static void FillCard(Dialog popup, String card, int day, int month, int year) {
		((EditText) popup.findViewById(R.id.txtHCNumber)).setText(card);
		((Spinner) popup.findViewById(R.id.cbDate)).setSelection(day - 1);
		((Spinner) popup.findViewById(R.id.cbMonth)).setSelection(month - 1);
		Spinner years = popup.findViewById(R.id.cbYear);
		// The year is found by counting back from the first item: with a first item of 2024, 1985
		// lands at 2024 − 1985 = 39. This holds only while the list steps down one year per row.
		years.setSelection(Integer.parseInt(years.getItemAtPosition(0).toString()) - year);
		popup.findViewById(R.id.btnSubmitHCNumber).performClick();
	}

	private static void EnterCode(Dialog popup, String code) {
		((EditText) popup.findViewById(R.id.txtAccessCode)).setText(code);
		// Clicks OK without waiting; callers wait for the login to finish or for the refusal
		// toast.
		popup.findViewById(R.id.btnOK).performClick();
	}

	private static String Message(AlertDialog alert) {
		// Returning "" for no alert lets the Until predicate in Sent run safely before any alert
		// exists.
		return alert == null ? "" : String.valueOf(shadowOf(alert).getMessage());
	}
}
