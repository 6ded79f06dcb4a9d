/*
 * Drives the phone home screen and both splash screens under Robolectric, clicking a tile or key
 * and checking what the click starts: a web view page with a code and address root, another
 * screen, a toast, a store or app-launch intent, or an exit prompt. Each test opens its screen
 * through the inherited Open helper and reads back started intents with Next, which gives null
 * when nothing was started. Some tests set state first (Arabic language, a faked installed
 * package, a refused phone-state permission) or go offline after opening but before the click it
 * affects.
 */
package ae.gov.jallanor.dha.dha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.dha.dha.common.EnumManager;
import ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPackageManager;

/** The phone home screen, MainWithHCNumberActivity, and the splash that leads to it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneHomeTest extends ScreenCase {

	/**
	 * The Facilities tile is checked first because the screen is still running after it, while by
	 * the end of the social and feedback tiles it has been finished; moving Facilities into the
	 * loop would break the isFinishing check.
	 */
	@Test
	public void WebTilesOpenTheWebViewWithTheirCodes() {
		MainWithHCNumberActivity home = Open(MainWithHCNumberActivity.class);
		home.findViewById(R.id.btnDHAFacilities).performClick();
		Page(home, "Facilities", EnumManager.WEBSERVICE_ADDRESS);
		// The web view's rule is read from a static field, so it holds the rule of whichever page
		// was launched last.
		assertEquals(AuthorizationTypeEnum.Anonymous, GeneralWebviewActivity.AuthorizationTypeEnum);
		assertFalse(home.isFinishing());
		// The two arrays are parallel, so index i pairs a tile with the page code it must open;
		// keep them the same length and order.
		int[] tiles = { R.id.btnTwitter, R.id.btnFacebook, R.id.btnYoutube, R.id.btnFeedback };
		String[] codes = { "Twitter", "Facebook", "Youtube", "Feedback" };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Page(home, codes[i], EnumManager.WEBSERVICE_ADDRESS);
		}
		assertTrue(home.isFinishing());
	}

	@Test
	public void FeedbackInArabicOpensFeedbackAR() {
		// The language is saved before the screen opens, and the Arabic feedback page is expected
		// under its own code on the Arabic address root.
		SaveArabic();
		MainWithHCNumberActivity home = Open(MainWithHCNumberActivity.class);
		home.findViewById(R.id.btnFeedback).performClick();
		Page(home, "FeedbackAR", EnumManager.WEBSERVICE_ADDRESS_AR);
	}

	@Test
	public void WebTileOfflineShowsToast() {
		MainWithHCNumberActivity home = Open(MainWithHCNumberActivity.class);
		// Going offline after the screen is open shows that connectivity is checked when a tile is
		// clicked, not when the screen is created.
		GoOffline();
		home.findViewById(R.id.btnTwitter).performClick();
		assertEquals(home.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		assertNull(Next());
	}

	@Test
	public void ServicesAndMediaOpenTheirScreens() {
		MainWithHCNumberActivity home = Open(MainWithHCNumberActivity.class);
		home.findViewById(R.id.btnServices).performClick();
		Next(ServicesActivity.class);
		home.findViewById(R.id.btnMedia).performClick();
		Next(MediaActivity.class);
	}

	/**
	 * Clicks a tile that shows the download-or-open popup, checks the popup's message and that the
	 * button given as hidden is gone, and returns the dialog so the caller can click the other
	 * button.
	 */
	private static Dialog Popup(MainWithHCNumberActivity home, int tile, int message, int hidden) {
		home.findViewById(tile).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(message), ((TextView) popup.findViewById(R.id.txtDownloadMessage)).getText().toString());
		assertEquals(View.GONE, popup.findViewById(hidden).getVisibility());
		return popup;
	}

	@Test
	public void HealthProfileNotInstalledOffersTheStore() {
		MainWithHCNumberActivity home = Open(MainWithHCNumberActivity.class);
		Popup(home, R.id.btnHealthProfile, R.string.installed_application_download_message_sehhaty, R.id.btnOpen)
				.findViewById(R.id.btnDownload).performClick();
		// With the app not installed, the Download button starts a view intent on the store's
		// details address for the app's package.
		Intent store = Next();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + EnumManager.SehhatyApplicationURI, store.getDataString());
	}

	@Test
	public void FacilitiesAndDoctorsInstalledOpensTheApp() {
		// The package is installed with an activity that has a MAIN/LAUNCHER filter, the entry a
		// launch-intent lookup resolves, and the test expects the Open button to start exactly
		// that component.
		String pkg = EnumManager.DoctorsInDubaiApplicationURI;
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		packages.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addActivityIfNotPresent(main);
		packages.addIntentFilterForActivity(main, launcher);

		MainWithHCNumberActivity home = Open(MainWithHCNumberActivity.class);
		Popup(home, R.id.btnFacilitiesAndDoctors, R.string.installed_application_open_message_doctorsindubai, R.id.btnDownload)
				.findViewById(R.id.btnOpen).performClick();
		assertEquals(main, Next().getComponent());
	}

	@Test
	public void BackButtonAndBackKeyAskToExit() {
		MainWithHCNumberActivity home = Open(MainWithHCNumberActivity.class);
		// The back button and the back key each show the same exit prompt; onKeyDown returning
		// true means the key was consumed.
		home.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.exit_message), shadowOf(ask).getMessage().toString());
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's handling runs on the main looper, so it is idled before the screen
		// is expected to be finishing.
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
	}

	@Test
	public void SplashWithHCNumberOpensHome() {
		// as on current platforms, which refuse the hardware identifiers to ordinary apps
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		// Three seconds of idle time lets the splash's delayed start run; afterwards the home
		// screen has been started, the splash is finishing and a 36-character UID has been saved
		// although the phone-state permission was refused.
		SplashWithHCNumberActivity splash = Open(SplashWithHCNumberActivity.class);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Next(MainWithHCNumberActivity.class);
		assertTrue(splash.isFinishing());
		assertEquals(36, CommonFunctions.GetSettings(splash, EnumManager.MODE_UID).length());
	}

	@Test
	public void SplashLeftBeforeItsDelayOpensNothing() {
		// Each splash is taken through its whole lifecycle to destroy before its delay elapses,
		// and once the looper passes the delay nothing is expected to start, so a splash that has
		// gone away must not open the next screen.
		for (Class<?> splash : new Class[] { SplashActivity.class, SplashWithHCNumberActivity.class }) {
			Robolectric.buildActivity(splash.asSubclass(Activity.class)).setup().pause().stop().destroy();
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			assertNull(Next());
		}
	}
}
