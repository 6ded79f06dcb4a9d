/*
 * Calls the app's CommonFunctions sign-in and logout paths against a fresh local web API server
 * for each test. It checks both the returned results and what they store in UserProfileSettings
 * and AppDetailManager.
 */
package ae.gov.jallanor.dha.dha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ae.gov.jallanor.dha.dha.common.AppDetailManager;
import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.smartphone.core.settings.UserProfileSettings;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiServer;

/** The dha CommonFunctions calls to the web API stand-in: sign-in, MyID, health card and access code, logout. */
@RunWith(RobolectricTestRunner.class)
public class WebApiCallsTest {
	private WebApiServer api;
	private Activity activity;

	@Before
	public void StartApi() throws Exception {
		api = WebApiHost.Start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void StopApi() {
		api.stop();
	}

	@Test
	public void userIdSignInAndLogout() throws Exception {
		assertFalse(CommonFunctions.IsAuthenticated(activity, "amal.test", "wrong"));
		// AUTH_MESSAGE holds the AuthMessage of the latest answer: FAILURE here, and SUCCESS after
		// the right password.
		assertEquals("FAILURE", AppDetailManager.AUTH_MESSAGE);
		assertFalse(CommonFunctions.IsLoggedIn(activity));

		assertTrue(CommonFunctions.IsAuthenticated(activity, "amal.test", "Amal#2024"));
		assertEquals("SUCCESS", AppDetailManager.AUTH_MESSAGE);
		assertNull("the server's answer with the token is not shown", ShadowToast.getTextOfLatestToast());
		assertTrue(CommonFunctions.IsLoggedIn(activity));
		assertEquals("Amal Testuser", UserProfileSettings.MasterUserProfile().GetName());
		// The server attaches the first card owned by the account, so the active profile carries
		// its health card number.
		assertEquals("90010001", UserProfileSettings.ActiveUserProfile().GetHCNumber());

		assertTrue(CommonFunctions.IsLogout(activity));
		// The first logout ends the session; the second finds none for that user or device, so the
		// server answers false.
		assertFalse(CommonFunctions.IsLogout(activity));
	}

	@Test
	public void myIdSignInAloneAndLinkingAnAccount() throws Exception {
		assertFalse(CommonFunctions.IsAuthenticatedWithMyID(activity, "", "", "omar.test", "wrong", "Y", "N"));
		assertTrue(CommonFunctions.IsAuthenticatedWithMyID(activity, "", "", "omar.test", "Omar#2024", "Y", "N"));
		assertEquals("Omar Sample", UserProfileSettings.ActiveUserProfile().GetName());
		// With the last argument set to Y, the server checks both accounts and answers with the
		// UserId account, so the active profile turns to Amal.
		assertTrue(CommonFunctions.IsAuthenticatedWithMyID(activity, "amal.test", "Amal#2024", "omar.test", "Omar#2024", "Y", "Y"));
		assertEquals("Amal Testuser", UserProfileSettings.ActiveUserProfile().GetName());
	}

	@Test
	public void healthCardAndAccessCodeSignIn() throws Exception {
		// The server compares the parsed date with the card's date, so a date one day off fails
		// before any code is made.
		String wrongBirthDate = CommonFunctions.IsAuthenticatedWithHCNumber(activity, "90010002", "", "04/11/1979", "");
		assertFalse(CommonFunctions.GetHCNumberLoginStatusFromJSON(wrongBirthDate));
		String sent = CommonFunctions.IsAuthenticatedWithHCNumber(activity, "90010002", "", "03/11/1979", "");
		assertTrue(sent, CommonFunctions.GetHCNumberLoginStatusFromJSON(sent));

		// GetLastCode reads the server's record of sent codes, which keeps each card's last code
		// even after that code is used.
		String code = api.GetLastCode("90010002");
		// The code with a digit appended never equals the stored six digits.
		assertFalse(CommonFunctions.IsAuthenticatedWithHCNumberAccessCode(activity, code + "9", "90010002", "", "03/11/1979", ""));
		assertTrue(CommonFunctions.IsAuthenticatedWithHCNumberAccessCode(activity, code, "90010002", "", "03/11/1979", ""));
		assertEquals("90010002", UserProfileSettings.ActiveUserProfile().GetHCNumber());
		assertEquals("03/11/1979", UserProfileSettings.ActiveUserProfile().GetDOB());
		// A used code is dropped from the pending codes, so the same code fails a second time.
		assertFalse(CommonFunctions.IsAuthenticatedWithHCNumberAccessCode(activity, code, "90010002", "", "03/11/1979", ""));
	}
}
