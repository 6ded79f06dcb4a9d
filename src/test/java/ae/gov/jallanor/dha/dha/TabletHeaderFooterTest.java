/*
 * Checks the tablet header and footer on a large screen. Each test opens
 * TabletMainWithHCNumberActivity or the tablet web view through ScreenCase helpers and taps their
 * buttons, then reads what each tap started with Next. The checks cover the profile buttons, the
 * language switcher, the settings and emergency-number pages and the two home buttons. ScreenCase
 * resets the language and settings statics around every test, so the Arabic choice saved here does
 * not reach other tests.
 */
package ae.gov.jallanor.dha.dha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ae.gov.jallanor.dha.dha.common.EnumManager;
import ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The tablet header (TabletHeaderWithHCNumberManager) and footer (TabletFooterWithHCNumberManager). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class TabletHeaderFooterTest extends ScreenCase {

	@Test
	public void ProfileButtonsShowTheirTitlesAndStartNothing() {
		// Both screens carry the header, so the same checks run on each.
		for (Activity screen : new Activity[] { Open(TabletMainWithHCNumberActivity.class), TabletWebPage("News", AuthorizationTypeEnum.Anonymous) }) {
			int[] buttons = { R.id.btnMyHealthProfile, R.id.btnMyFacilityProfile, R.id.btnMyDoctorProfile, R.id.btnMySupplierProfile };
			int[] titles = { R.string.title_heart_profile, R.string.title_facility_profile, R.string.title_professional_profile,
					R.string.title_supplier_profile };
			for (int i = 0; i < buttons.length; i++) {
				Button button = (Button) screen.findViewById(R.id.myProfileLayout).findViewById(buttons[i]);
				assertEquals(screen.getString(titles[i]), button.getText().toString());
				// All four buttons and the profile image are tapped before the single check, so a
				// start or a toast from any one of them fails the test.
				button.performClick();
			}
			screen.findViewById(R.id.btnProfileImage).performClick();
			assertNull(Next());
			assertNull(ShadowToast.getLatestToast());
		}
	}

	@Test
	public void LanguageSwitcherSavesArabicAndReopensTabletHome() {
		TabletMainWithHCNumberActivity home = Open(TabletMainWithHCNumberActivity.class);
		home.findViewById(R.id.btnLanguageSwitcher).performClick();
		Intent again = Next(TabletMainWithHCNumberActivity.class);
		// Flags are compared with equals, so the intent must carry CLEAR_TOP and no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getFlags());
		assertTrue(home.isFinishing());
		SharedPreferences pref = home.getSharedPreferences("DHA", Context.MODE_PRIVATE);
		assertTrue(pref.getBoolean(EnumManager.CULTURE_ARABIC_KEY, false));
		assertEquals("ar", pref.getString(EnumManager.LOCALIZE_ARABIC_KEY, ""));
		// Opening home again reads the saved preferences into EnumManager's statics, which the
		// asserts below check.
		Open(TabletMainWithHCNumberActivity.class);
		assertTrue(EnumManager.CULTURE_ARABIC);
		assertEquals("ar", EnumManager.LOCALIZE_ARABIC);
	}

	/**
	 * Taps one header button on a fresh home; the page must open as anonymous on the English root,
	 * and home must finish.
	 */
	private static void Page(int button, String code) {
		TabletMainWithHCNumberActivity home = Open(TabletMainWithHCNumberActivity.class);
		home.findViewById(button).performClick();
		TabletPage(home, code, EnumManager.WEBSERVICE_ADDRESS);
		assertTrue(home.isFinishing());
	}

	@Test
	public void SettingsAndEmergencyNumbersOpenTheirPages() {
		Page(R.id.btnSettings, "NotificationSetting");
		Page(R.id.btnEmergencyNumbers, "ContactDirectory");
	}

	@Test
	public void WebHomeGoesHomeAndHomeStaysHome() {
		Activity page = TabletWebPage("News", AuthorizationTypeEnum.Anonymous);
		page.findViewById(R.id.btnHomeWeb).performClick();
		// The home button on a web page returns to tablet home through CLEAR_TOP and closes the
		// page.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, Next(TabletMainWithHCNumberActivity.class).getFlags());
		assertTrue(page.isFinishing());

		TabletMainWithHCNumberActivity home = Open(TabletMainWithHCNumberActivity.class);
		home.findViewById(R.id.btnHome).performClick();
		// The home button on home itself starts nothing.
		assertNull(Next());
	}
}
