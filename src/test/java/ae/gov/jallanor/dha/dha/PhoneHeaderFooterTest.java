/*
 * Robolectric checks of the phone header and footer, built on ScreenCase's Open, Next, WebPage,
 * Page and SignIn helpers. Each test opens a screen, clicks a header or footer view, and reads the
 * started activity, dialog, toast or saved preferences. Home buttons must start the home screen
 * with only FLAG_ACTIVITY_CLEAR_TOP and finish the screen they were on; on the home screen itself
 * they start nothing.
 */
package ae.gov.jallanor.dha.dha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.dha.dha.common.EnumManager;
import ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The phone header (HeaderManagerWithHCNumber) and footer (FooterManagerWithHCNumber). */
@RunWith(RobolectricTestRunner.class)
public class PhoneHeaderFooterTest extends ScreenCase {

	/**
	 * The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, so any added flag fails, and the
	 * source screen must finish.
	 */
	private static void Home(Activity from, int button) {
		from.findViewById(button).performClick();
		Intent home = Next(MainWithHCNumberActivity.class);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
		assertTrue(from.isFinishing());
	}

	@Test
	public void MenuLogoAndHomeGoHomeExceptFromHome() {
		Home(Open(ServicesActivity.class), R.id.btnMenu);
		Home(Open(MediaActivity.class), R.id.imgLogo);
		Home(Open(FacilitiesAndDoctorsActivity.class), R.id.btnHome);
		Home(WebPage("News", AuthorizationTypeEnum.Anonymous, null), R.id.btnHomeWeb);
		// On the home screen, menu, logo and home start nothing.
		MainWithHCNumberActivity home = Open(MainWithHCNumberActivity.class);
		home.findViewById(R.id.btnMenu).performClick();
		home.findViewById(R.id.imgLogo).performClick();
		home.findViewById(R.id.btnHome).performClick();
		assertNull(Next());
	}

	@Test
	public void HighlightsOpensTheHighlightsPage() {
		MediaActivity media = Open(MediaActivity.class);
		media.findViewById(R.id.btnHighlights).performClick();
		Page(media, "Highlights", EnumManager.WEBSERVICE_ADDRESS);
	}

	@Test
	public void HeadingGoesBackToThePreviousScreen() {
		Open(ServicesActivity.class).findViewById(R.id.btnHeading).performClick();
		Next(MainWithHCNumberActivity.class);

		// A web page opened from Services goes back to Services; Services and the map, opened on
		// their own, go back home.
		WebPage("Enaya", AuthorizationTypeEnum.Anonymous, Open(ServicesActivity.class)).findViewById(R.id.btnHeading).performClick();
		Next(ServicesActivity.class);

		Open(MapActivity.class).findViewById(R.id.btnHeading).performClick();
		Next(MainWithHCNumberActivity.class);
	}

	@Test
	public void LanguageSwitcherSavesArabicAndReopensHome() {
		ServicesActivity services = Open(ServicesActivity.class);
		Home(services, R.id.btnLanguageSwitcher);
		// Switching stores the Arabic flag and "ar" in the "DHA" preferences. The next home screen
		// picks them up, so its switcher offers English.
		SharedPreferences pref = services.getSharedPreferences("DHA", Context.MODE_PRIVATE);
		assertTrue(pref.getBoolean(EnumManager.CULTURE_ARABIC_KEY, false));
		assertEquals("ar", pref.getString(EnumManager.LOCALIZE_ARABIC_KEY, ""));
		MainWithHCNumberActivity home = Open(MainWithHCNumberActivity.class);
		assertTrue(EnumManager.CULTURE_ARABIC);
		assertEquals(home.getString(R.string.title_english),
				((Button) home.findViewById(R.id.btnLanguageSwitcher)).getText().toString());
	}

	@Test
	public void ProfileAreaSignsInOrAsksToLogOut() {
		MediaActivity media = Open(MediaActivity.class);
		media.findViewById(R.id.profileLayout).performClick();
		// Signed out, the profile area opens sign-in. After SignIn, it asks to confirm logout and
		// starts nothing.
		Next(LoginWithHCNumberActivity.class);

		SignIn(media);
		media = Open(MediaActivity.class);
		media.findViewById(R.id.profileLayout).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(media.getString(R.string.title_logout_confirmation_msg), shadowOf(ask).getMessage().toString());
		assertNull(Next());
	}

	@Test
	public void SettingsAndEmergencyNumbersOpenTheirPages() {
		MyProfileActivity profile = Open(MyProfileActivity.class);
		profile.findViewById(R.id.btnSettings).performClick();
		Page(profile, "NotificationSetting", EnumManager.WEBSERVICE_ADDRESS);
		profile = Open(MyProfileActivity.class);
		profile.findViewById(R.id.btnEmergencyNumbers).performClick();
		Page(profile, "ContactDirectory", EnumManager.WEBSERVICE_ADDRESS);
	}

	@Test
	public void FooterOnAMapGoesHomeAndClosesThePageThatOpenedTheMap() {
		GeneralWebviewActivity page = WebPage("Facilities", AuthorizationTypeEnum.Anonymous, null);
		// The page that opened the map is kept in the shared static field. The map's home button
		// must finish that page along with the map, without a toast.
		ae.gov.jallanor.smartphone.core.common.EnumManager.MapPreviousActivity = page;
		MapActivity map = Open(MapActivity.class);
		ShadowToast.reset();
		map.findViewById(R.id.btnHome).performClick();
		Next(MainWithHCNumberActivity.class);
		assertTrue(map.isFinishing());
		assertTrue(page.isFinishing());
		assertNull(ShadowToast.getLatestToast());
	}
}
