/*
 * Checks the phone's secondary screens tile by tile: each click is expected to open the general
 * web view with a page code, an address root and an authorization rule, to open a browser on a
 * built address, or to show a toast. The two Tap overloads carry most tests; each call opens a
 * fresh screen, clicks one tile, checks the page and rule, and expects the screen to be finishing,
 * so no test depends on an earlier click. Language and sign-in are set with the inherited
 * SaveArabic and SignIn before the screens are opened, because the expected code, root and rule
 * follow from them.
 */
package ae.gov.jallanor.dha.dha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ae.gov.jallanor.dha.dha.common.EnumManager;
import ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum;

import android.app.Activity;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The phone's Services, Media, My Profile, Facilities & Doctors and date of birth screens. */
@RunWith(RobolectricTestRunner.class)
public class PhoneScreensTest extends ScreenCase {

	/**
	 * Opens a new instance of the screen for every call, clicks the tile, checks through Page that
	 * the web view was asked for this code under this root, then reads the rule from the web
	 * view's static field; the screen must finish after starting the page.
	 */
	private static void Tap(Class<? extends Activity> screen, int tile, String code, String root, AuthorizationTypeEnum rule) {
		Activity activity = Open(screen);
		activity.findViewById(tile).performClick();
		Page(activity, code, root);
		assertEquals(rule, GeneralWebviewActivity.AuthorizationTypeEnum);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Covers the common case: English address root and Anonymous rule.
	 */
	private static void Tap(Class<? extends Activity> screen, int tile, String code) {
		Tap(screen, tile, code, EnumManager.WEBSERVICE_ADDRESS, AuthorizationTypeEnum.Anonymous);
	}

	@Test
	public void ServicesBrowserTilesOpenTheBuiltAddress() throws Exception {
		ServicesActivity services = Open(ServicesActivity.class);
		// One ServicesActivity serves all five browser tiles; tiles and codes are parallel arrays
		// pairing each button with its page code.
		int[] tiles = { R.id.btnMedicalFitnessCenter, R.id.btnHealthLicensingService, R.id.btnMASSAR, R.id.btnEJob,
				R.id.btnSupplierRegistration };
		String[] codes = { "MFC", "HRD", "DRTP", "eJOB", "SR" };
		for (int i = 0; i < tiles.length; i++) {
			services.findViewById(tiles[i]).performClick();
			// The browsed address is checked against the tile's code with an empty token and a
			// false flag, and CheckAddress must return an empty string for every tile.
			assertEquals("", CheckAddress(services, Browsed(), codes[i], "", false));
		}
	}

	@Test
	public void ServicesWebTilesOpenTheWebViewWithTheirCodes() {
		// Page codes need not follow button names; the blood donation tile, for example, opens
		// "DBDC".
		Tap(ServicesActivity.class, R.id.btnEnaya, "Enaya");
		Tap(ServicesActivity.class, R.id.btnChildVaccination, "Vaccination");
		Tap(ServicesActivity.class, R.id.btnHealthPackages, "HealthPackage");
		Tap(ServicesActivity.class, R.id.btnBloodDonation, "DBDC");
		Tap(ServicesActivity.class, R.id.btnVerifySickLeave, "VerifySickLeave");
		Tap(ServicesActivity.class, R.id.btnApplicationTracking, "ApplicationEnquiry");
		Tap(ServicesActivity.class, R.id.btnAuctionStatus, "AuctionStatus");
	}

	@Test
	public void MediaTilesOpenTheWebViewWithTheirCodes() {
		Tap(MediaActivity.class, R.id.btnNews, "News");
		Tap(MediaActivity.class, R.id.btnEvents, "Events");
		Tap(MediaActivity.class, R.id.btnFacebook, "Facebook");
		Tap(MediaActivity.class, R.id.btnTwitter, "Twitter");
		Tap(MediaActivity.class, R.id.btnYoutube, "Youtube");
	}

	@Test
	public void MediaInArabicUsesTheArabicCodes() {
		SaveArabic();
		// In Arabic the news and events pages use the AR codes on the Arabic address root and stay
		// anonymous.
		Tap(MediaActivity.class, R.id.btnNews, "NewsAR", EnumManager.WEBSERVICE_ADDRESS_AR, AuthorizationTypeEnum.Anonymous);
		Tap(MediaActivity.class, R.id.btnEvents, "EventsAR", EnumManager.WEBSERVICE_ADDRESS_AR, AuthorizationTypeEnum.Anonymous);
	}

	@Test
	public void MediaOfflineShowsToast() {
		MediaActivity media = Open(MediaActivity.class);
		// Going offline after opening shows the connectivity check happens on the click; nothing
		// is started, only the toast shown.
		GoOffline();
		media.findViewById(R.id.btnNews).performClick();
		assertEquals(media.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		assertNull(Next());
	}

	@Test
	public void MyProfileButtonsOpenTheUsersProfiles() {
		// Signing in through the home screen first lets MyProfileActivity open each profile with
		// the Authenticated rule on the English root.
		SignIn(Open(MainWithHCNumberActivity.class));
		AuthorizationTypeEnum signedIn = AuthorizationTypeEnum.Authenticated;
		Tap(MyProfileActivity.class, R.id.btnMyHealthProfile, "HIS", EnumManager.WEBSERVICE_ADDRESS, signedIn);
		Tap(MyProfileActivity.class, R.id.btnMySupplierProfile, "SupplierProfile", EnumManager.WEBSERVICE_ADDRESS, signedIn);
		Tap(MyProfileActivity.class, R.id.btnMyFacilityProfile, "FacilityProfile", EnumManager.WEBSERVICE_ADDRESS, signedIn);
		Tap(MyProfileActivity.class, R.id.btnMyProfessionalProfile, "ProfessionalProfile", EnumManager.WEBSERVICE_ADDRESS, signedIn);
	}

	@Test
	public void MyProfileInArabicOpensTheArabicAddress() {
		SaveArabic();
		SignIn(Open(MainWithHCNumberActivity.class));
		// The Arabic setting changes only the address root; the health profile code stays "HIS".
		Tap(MyProfileActivity.class, R.id.btnMyHealthProfile, "HIS", EnumManager.WEBSERVICE_ADDRESS_AR, AuthorizationTypeEnum.Authenticated);
	}

	@Test
	public void MyProfileWithoutTheProfileShowsToast() {
		// Without a signed-in user that has a health profile, the health profile button shows a
		// toast and starts nothing.
		MyProfileActivity profile = Open(MyProfileActivity.class);
		profile.findViewById(R.id.btnMyHealthProfile).performClick();
		assertEquals(profile.getString(R.string.no_his_profile_msg), ShadowToast.getTextOfLatestToast());
		assertNull(Next());
	}

	@Test
	public void FacilitiesAndDoctorsTilesOpenTheWebViewWithTheirCodes() {
		Tap(FacilitiesAndDoctorsActivity.class, R.id.btnSearchProfessional, "ProfessionalSearch");
		Tap(FacilitiesAndDoctorsActivity.class, R.id.btnSearchFacility, "FacilitySearch");
		Tap(FacilitiesAndDoctorsActivity.class, R.id.btnVisitingDoctors, "VisitingDoctors");
		Tap(FacilitiesAndDoctorsActivity.class, R.id.btnVerifyDoctor, "VerifyProfessional");
		Tap(FacilitiesAndDoctorsActivity.class, R.id.btnVerifyFacility, "VerifyFacility");
	}

	@Test
	public void VisitingDoctorsInArabicOpensVisitingDoctorsAR() {
		SaveArabic();
		// Only the visiting doctors tile is checked for its Arabic code here.
		Tap(FacilitiesAndDoctorsActivity.class, R.id.btnVisitingDoctors, "VisitingDoctorsAR", EnumManager.WEBSERVICE_ADDRESS_AR,
				AuthorizationTypeEnum.Anonymous);
	}

	@Test
	public void DateOfBirthShowsItsPreferenceScreen() {
		// The date of birth screen holds three preferences; the first is keyed "date" and the
		// third "year", and the middle one is not checked.
		PreferenceScreen screen = Open(DateOfBirthActivity.class).getPreferenceScreen();
		assertEquals(3, screen.getPreferenceCount());
		assertEquals("date", screen.getPreference(0).getKey());
		assertEquals("year", screen.getPreference(2).getKey());
	}
}
