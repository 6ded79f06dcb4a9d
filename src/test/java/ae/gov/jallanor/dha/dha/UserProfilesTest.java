/*
 * Exercises the shared library's profile handling against a fresh local web API server for each
 * test. Profiles are set, added and removed through UserProfileManager and read back through
 * UserProfileSettings. Linking calls go to the server and are judged by the toast they leave and
 * by whether their dialog closed. The last two tests start the app from its launcher, open the
 * Health Facilities page and call its AndroidProxyClass bridge directly, as the page's JavaScript
 * would.
 */
package ae.gov.jallanor.dha.dha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.smartphone.core.common.EnumManager;
import ae.gov.jallanor.smartphone.core.common.UserProfile;
import ae.gov.jallanor.smartphone.core.common.UserProfileManager;
import ae.gov.jallanor.smartphone.core.login.LinkedUserProfile;
import ae.gov.jallanor.smartphone.core.settings.UserProfileSettings;
import ae.gov.jallanor.smartphone.core.web.BaseWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import org.json.JSONObject;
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

/** The shared library's profiles: UserProfileManager, profile linking, and the web page's profile calls. */
@RunWith(RobolectricTestRunner.class)
public class UserProfilesTest {
	private WebApiServer api;
	private Activity activity;

	@Before
	public void StartApi() throws Exception {
		// Each new server reloads users.txt and empties its links, sessions and codes, and
		// WebApiHost points the API addresses at its port, so linking results never depend on an
		// earlier test.
		api = WebApiHost.Start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void StopApi() {
		api.stop();
	}

	@Test
	public void profilesAreKeptInSecurePreferences() throws Exception {
		UserProfile amal = Profile("Amal Testuser"), omar = Profile("Omar Sample");
		// The master profile also becomes the active one, and it is stored with its master flag
		// set to Y.
		UserProfileManager.SetMasterUserProfile(activity, amal);
		assertSame(amal, UserProfileManager.GetMasterUserProfile());
		assertEquals("Y", UserProfileSettings.MasterUserProfile().GetIsMasterProfile());
		assertEquals("Amal Testuser", UserProfileSettings.ActiveUserProfile().GetName());

		// Adding makes the new profile active while the master stays as it was.
		assertTrue(UserProfileManager.AddUserProfile(activity, omar));
		assertEquals("Omar Sample", UserProfileSettings.ActiveUserProfile().GetName());
		assertEquals("Amal Testuser", UserProfileSettings.MasterUserProfile().GetName());
		UserProfileManager.SetActiveUserProfile(activity, amal);
		assertSame(amal, UserProfileManager.GetActiveUserProfile());
		assertEquals("Amal Testuser", UserProfileSettings.ActiveUserProfile().GetName());

		assertTrue(UserProfileManager.RemoveUserProfile(activity, "Omar Sample"));
		assertEquals("Amal Testuser", UserProfileSettings.ActiveUserProfile().GetName());
		assertEquals("Amal Testuser", UserProfileSettings.MasterUserProfile().GetName());
		UserProfileManager.AddUserProfile(activity, omar);
		// Removing the active profile by object leaves the stored active profile with no name; it
		// does not fall back to the master.
		assertTrue(UserProfileManager.RemoveUserProfile(activity, omar));
		assertNull(UserProfileSettings.ActiveUserProfile().GetName());
		assertEquals("Amal Testuser", UserProfileSettings.MasterUserProfile().GetName());

		UserProfileManager.SetMasterUserProfile(activity, amal);
		// After the master is removed, the manager still returns a profile object, but its name is
		// null.
		assertTrue(UserProfileManager.RemoveMasterUserProfile(activity));
		assertNull(UserProfileManager.GetMasterUserProfile().GetName());
		assertNull(UserProfileSettings.MasterUserProfile().GetName());
	}

	@Test
	public void emptyUnauthenticatedAndMasterProfilesAreRefused() throws Exception {
		UserProfile signedOut = Profile("Omar Sample");
		signedOut.SetIsAuthenticated(false);
		// Null and a signed-out profile must each throw, and the catch picks the expected message
		// by case.
		for (UserProfile refused : new UserProfile[] { null, signedOut }) {
			try {
				UserProfileManager.AddUserProfile(activity, refused);
				fail();
			} catch (Exception expected) {
				assertEquals(refused == null ? "User Profile is empty." : "User Profile is not authenticated.", expected.getMessage());
			}
		}
		UserProfile amal = Profile("Amal Testuser");
		UserProfileManager.SetMasterUserProfile(activity, amal);
		// By name the master is refused with false; by object the same request throws, and either
		// way the master stays.
		assertFalse(UserProfileManager.RemoveUserProfile(activity, "Amal Testuser"));
		try {
			UserProfileManager.RemoveUserProfile(activity, amal);
			fail();
		} catch (Exception expected) {
			assertEquals("Cannot remove Master Profile.", expected.getMessage());
		}
		assertEquals("Amal Testuser", UserProfileSettings.MasterUserProfile().GetName());
	}

	@Test
	public void linkingShowsEachStatusAndClosesTheDialogOnSuccess() throws Exception {
		Dialog dialog = new Dialog(activity);
		dialog.show();
		// Success closes the dialog it was given; the failures below leave it showing.
		assertEquals(activity.getString(R.string.successfully_linking), Link(dialog, "amal.test", "Omar Sample"));
		assertFalse(dialog.isShowing());
		dialog.show();
		// The server's FindUser accepts an id or a name, and PairKey orders the two ids, so this
		// is the pair linked above, reversed and spelled differently.
		assertEquals(activity.getString(R.string.already_linked), Link(dialog, "Amal Testuser", "omar.test"));
		// The id and the name resolve to the same account, which the server answers as same-user
		// linking.
		assertEquals(activity.getString(R.string.same_user_linking), Link(dialog, "amal.test", "Amal Testuser"));
		assertEquals(activity.getString(R.string.error_linking), Link(dialog, "amal.test", "nobody.test"));
		assertTrue(dialog.isShowing());

		assertEquals(activity.getString(R.string.successfully_unlinked), Unlink(dialog, "amal.test", "omar.test"));
		assertFalse(dialog.isShowing());
		dialog.show();
		// The pair is already unlinked, so the server answers ALREADYUNLINKED; that leaves no new
		// toast and keeps the dialog open.
		assertNull(Unlink(dialog, "amal.test", "omar.test"));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void linkingWorksWhereThePlatformRefusesTheHardwareId() throws Exception {
		// With the phone-state permission denied, Robolectric refuses device id reads; linking
		// must still succeed, here with no dialog at all.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertEquals(activity.getString(R.string.successfully_linking), Link(null, "amal.test", "Omar Sample"));
	}

	@Test
	public void webPageChangesTheActiveProfile() throws Exception {
		Activity home = UiWait.Home();
		UserProfileManager.SetMasterUserProfile(home, Profile("Amal Testuser"));
		Activity page = Page(home);
		// The bridge is called on the test thread, so the looper is idled before the checks to run
		// anything the call queued on the main thread.
		Proxy(page).ChangeProfile(ProfileJson("Omar Sample"));
		ShadowLooper.idleMainLooper();
		assertEquals("Omar Sample", UserProfileSettings.ActiveUserProfile().GetName());
		// A change of profile is expected to restart the main screen and finish the page.
		assertEquals(MainWithHCNumberActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());

		Activity again = Page(home);
		// Asking again for the profile that is already active only shows a toast, and the page
		// stays open.
		Proxy(again).ChangeProfile(ProfileJson("Omar Sample"));
		ShadowLooper.idleMainLooper();
		assertEquals(home.getString(R.string.already_selected), ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void webPageDeletesTheActiveProfileAndReturnsToTheMaster() throws Exception {
		Activity home = UiWait.Home();
		UserProfileManager.SetMasterUserProfile(home, Profile("Amal Testuser"));
		UserProfileManager.AddUserProfile(home, Profile("Omar Sample"));
		// The pair is linked on the server first, so the unlink that follows the confirmation
		// answers SUCCESS rather than ALREADYUNLINKED.
		Link(null, "Amal Testuser", "Omar Sample");
		Activity page = Page(home);
		Proxy(page).DeleteProfile("Omar Sample");
		ShadowLooper.idleMainLooper();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.unlink_message), shadowOf(confirm).getMessage().toString());

		// Confirming removes the profile, returns the active profile to the master and restarts
		// the main screen; the unlink toast depends on a server call, hence the wait.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Amal Testuser", UserProfileSettings.ActiveUserProfile().GetName());
		assertEquals(MainWithHCNumberActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		UiWait.Until(() -> home.getString(R.string.successfully_unlinked).equals(ShadowToast.getTextOfLatestToast()));
	}

	private String Link(Dialog dialog, String userId, String linkedId) throws Exception {
		new LinkedUserProfile().LinkUserProfile(activity, dialog, EnumManager.WEBAPI_LINK_USER_PROFILE_ADDRESS, userId, linkedId, "DHAAPP");
		return Toast();
	}

	private String Unlink(Dialog dialog, String userId, String linkedId) throws Exception {
		new LinkedUserProfile().UnLinkUserProfile(activity, dialog, EnumManager.WEBAPI_UNLINK_USER_PROFILE_ADDRESS, userId, linkedId, "DHAAPP");
		return Toast();
	}

	/** Waits for the request's wait dialog to close; the toast it left, or null. */
	private static String Toast() throws Exception {
		// The count is taken before waiting, so an older toast is not mistaken for this request's
		// answer and null comes back when none was added.
		int toasts = ShadowToast.shownToastCount();
		// The latest dialog right after the call is the one the request opened; Until idles the
		// looper until it closes.
		Dialog progress = ShadowDialog.getLatestDialog();
		UiWait.Until(() -> !progress.isShowing());
		return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
	}

	/** The Health Facilities page that the home screen opens. */
	private static Activity Page(Activity home) throws Exception {
		// Under Robolectric the click only records the started intent, which UiWait.Open then
		// builds into the activity.
		home.findViewById(R.id.btnDHAFacilities).performClick();
		return UiWait.Open(shadowOf(home).getNextStartedActivity());
	}

	private static BaseWebView.AndroidProxyClass Proxy(Activity page) {
		return (BaseWebView.AndroidProxyClass) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("AndroidProxyClass");
	}

	private static UserProfile Profile(String name) {
		// The profile counts as authenticated, since AddUserProfile accepts it; the refusal test
		// turns that off with SetIsAuthenticated(false).
		return new UserProfile(name, "", "", "", "token", true, false, false, false, false, "SUCCESS", "", "N");
	}

	/** A profile as the web page hands it over, with the keys GetUserProfileFromJSON reads. */
	private static String ProfileJson(String name) throws Exception {
		JSONObject json = new JSONObject().put("Name", name).put("IsAuthenticated", true);
		// The empty key is where the reader takes the date of birth; every text key gets an empty
		// value and every flag gets false.
		for (String key : new String[] { "", "HCNumber", "EmiratesId", "Token", "AuthMessage", "ErrorDescription" })
			json.put(key, "");
		for (String key : new String[] { "IsSupplier", "IsFacility", "IsProfessional", "IsHIS" })
			json.put(key, false);
		return json.toString();
	}
}
