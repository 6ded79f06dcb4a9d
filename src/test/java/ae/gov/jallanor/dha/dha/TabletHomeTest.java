/*
 * Tests the tablet home screen on a large screen, mostly driven by the TILES table of tile id,
 * title, colour and code. Tiles coded MFC, HRD, eJOB, SR or DRTP open a browser chooser, checked
 * with Browsed and CheckAddress. The two tiles with an empty code open an installed-application
 * popup, and every other tile opens the tablet web view, checked with TabletPage. Separate tests
 * cover the splash routing, the Arabic codes, offline taps and the exit prompt.
 */
package ae.gov.jallanor.dha.dha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.dha.dha.common.EnumManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The tablet home screen, TabletMainWithHCNumberActivity, on a large screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class TabletHomeTest extends ScreenCase {

	/** Tile, title, colour, and the code it opens ("" for the installed-application popups). */
	private static final Object[][] TILES = {
			{ R.id.btnNews, R.string.title_news, R.color.ipad_news, "News" },
			{ R.id.btnEvents, R.string.title_events, R.color.ipad_events, "Events" },
			{ R.id.btnTwitter, R.string.title_twitter, R.color.ipad_twitter, "Twitter" },
			{ R.id.btnFacebook, R.string.title_facebook, R.color.ipad_facebook, "Facebook" },
			{ R.id.btnYoutube, R.string.title_youtube, R.color.ipad_youtube, "Youtube" },
			{ R.id.btnFeedback, R.string.title_feedback, R.color.ipad_feedback, "Feedback" },
			{ R.id.btnDHAFacilities, R.string.title_dha_facilities, R.color.ipad_dha_facilities, "Facilities" },
			{ R.id.btnHealthPackages, R.string.title_health_packages, R.color.ipad_health_packages_list, "HealthPackage" },
			{ R.id.btnChildVaccination, R.string.title_child_vaccination, R.color.ipad_search_facility, "Vaccination" },
			{ R.id.btnBloodDonation, R.string.title_blood_donation, R.color.ipad_blood_donation, "DBDC" },
			{ R.id.btnEnaya, R.string.title_enaya, R.color.ipad_enaya, "Enaya" },
			{ R.id.btnAuctionStatus, R.string.title_auction_status, R.color.ipad_auction_status, "AuctionStatus" },
			{ R.id.btnVerifySickLeave, R.string.title_verify_sick_leave, R.color.ipad_verify_sick_leave, "VerifySickLeave" },
			{ R.id.btnApplicationTracking, R.string.title_application_tracking, R.color.ipad_application_tracking, "ApplicationEnquiry" },
			{ R.id.btnBMICalculator, R.string.title_bmi_calculator, R.color.ipad_application_tracking, "BMI" },
			{ R.id.btnMedicalFitness, R.string.title_medical_fitness_center, R.color.new_home_green, "MFC" },
			{ R.id.btnSheryan, R.string.title_health_licensing_service, R.color.new_services_blood_donation, "HRD" },
			{ R.id.btnEJob, R.string.title_ejob, R.color.ipad_verify_sick_leave, "eJOB" },
			{ R.id.btnSupplierRegistration, R.string.title_supplier_registration, R.color.ipad_auction_status, "SR" },
			{ R.id.btnMassar, R.string.title_massar, R.color.ipad_enaya, "DRTP" },
			{ R.id.btnDubaiDoctors, R.string.title_facilities_n_doctors, R.color.new_home_purple, "" },
			{ R.id.btnHealthProfile, R.string.title_heart_profile, R.color.new_home_cyan, "" } };

	/**
	 * Only a plain ColorDrawable can match; any other background counts as not coloured.
	 */
	private static boolean Coloured(View view, int colour) {
		Drawable background = view.getBackground();
		return background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == colour;
	}

	private static boolean HasImage(View tile) {
		View top = tile.findViewById(R.id.topImageBackground);
		// A tile counts as having an image if its top image view has a background, if its own
		// background is not a plain colour, or if its title has a left compound drawable (index
		// 0).
		return (top != null && top.getBackground() != null) || !(tile.getBackground() instanceof ColorDrawable)
				|| ((TextView) tile.findViewById(R.id.lblTitle)).getCompoundDrawables()[0] != null;
	}

	@Test
	public void SplashOnALargeScreenOpensTabletHome() {
		SplashActivity splash = Open(SplashActivity.class);
		// Advancing the main looper three seconds runs any start the splash posted with a shorter
		// delay.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Next(TabletMainWithHCNumberActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void EveryTileShowsItsTitleColourAndImage() {
		TabletMainWithHCNumberActivity home = Open(TabletMainWithHCNumberActivity.class);
		for (Object[] row : TILES) {
			View tile = home.findViewById((Integer) row[0]);
			TextView title = (TextView) tile.findViewById(R.id.lblTitle);
			assertEquals(home.getString((Integer) row[1]), title.getText().toString());
			int colour = home.getResources().getColor((Integer) row[2]);
			// The colour may sit on the tile or on its title, so either one passes.
			assertTrue(row[3] + " colour", Coloured(tile, colour) || Coloured(title, colour));
			assertTrue(row[3] + " image", HasImage(tile));
		}
	}

	@Test
	public void WebTilesOpenTheWebViewWithTheirCodes() {
		for (Object[] row : TILES) {
			String code = (String) row[3];
			// The browser codes are matched as a substring of this space-separated list, so any
			// code found inside it is skipped here.
			if (code.isEmpty() || "MFC HRD eJOB SR DRTP".contains(code))
				continue;
			// A fresh home is opened for each tile, because most web tiles finish the home screen.
			TabletMainWithHCNumberActivity home = Open(TabletMainWithHCNumberActivity.class);
			home.findViewById((Integer) row[0]).performClick();
			TabletPage(home, code, EnumManager.WEBSERVICE_ADDRESS);
			// Facilities is the only web tile that leaves home open.
			assertEquals(!code.equals("Facilities"), home.isFinishing());
		}
	}

	@Test
	public void NewsAndEventsInArabicUseTheArabicCodes() {
		SaveArabic();
		TabletMainWithHCNumberActivity home = Open(TabletMainWithHCNumberActivity.class);
		home.findViewById(R.id.btnNews).performClick();
		// With Arabic saved, News and Events gain an AR suffix and use the Arabic web service
		// root.
		TabletPage(home, "NewsAR", EnumManager.WEBSERVICE_ADDRESS_AR);
		home.findViewById(R.id.btnEvents).performClick();
		TabletPage(home, "EventsAR", EnumManager.WEBSERVICE_ADDRESS_AR);
	}

	@Test
	public void BrowserTilesOpenTheBuiltAddress() throws Exception {
		TabletMainWithHCNumberActivity home = Open(TabletMainWithHCNumberActivity.class);
		for (Object[] row : TILES) {
			String code = (String) row[3];
			if (code.isEmpty() || !"MFC HRD eJOB SR DRTP".contains(code))
				continue;
			home.findViewById((Integer) row[0]).performClick();
			// Browser tiles send an anonymous address: an empty user token (Base64 of a colon and
			// the time stamp), IsLoggedIn=false and an empty card number.
			assertEquals("", CheckAddress(home, Browsed(), code, "", false));
		}
		// Browser tiles open the chooser without finishing home.
		assertFalse(home.isFinishing());
	}

	@Test
	public void DubaiDoctorsAndHealthProfileShowTheInstalledApplicationPopup() {
		TabletMainWithHCNumberActivity home = Open(TabletMainWithHCNumberActivity.class);
		int[] tiles = { R.id.btnDubaiDoctors, R.id.btnHealthProfile };
		int[] messages = { R.string.installed_application_download_message_doctorsindubai,
				R.string.installed_application_download_message_sehhaty };
		String[] apps = { EnumManager.DoctorsInDubaiApplicationURI, EnumManager.SehhatyApplicationURI };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Dialog popup = ShadowDialog.getLatestDialog();
			assertEquals(home.getString(messages[i]), ((TextView) popup.findViewById(R.id.txtDownloadMessage)).getText().toString());
			popup.findViewById(R.id.btnDownload).performClick();
			assertEquals("market://details?id=" + apps[i], Next().getDataString());
		}
	}

	@Test
	public void WebTileOfflineShowsToast() {
		TabletMainWithHCNumberActivity home = Open(TabletMainWithHCNumberActivity.class);
		// With no network, a web tile shows the no-internet toast instead of opening anything.
		GoOffline();
		home.findViewById(R.id.btnEnaya).performClick();
		assertEquals(home.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		assertNull(Next());
	}

	@Test
	public void BackButtonAndBackKeyAskToExit() {
		TabletMainWithHCNumberActivity home = Open(TabletMainWithHCNumberActivity.class);
		home.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.exit_message), shadowOf(ask).getMessage().toString());
		// The back key is consumed (true) and shows the same exit prompt as onBackPressed.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the positive button so that home has finished before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
	}
}
