package ae.gov.jallanor.dha.dha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.dha.dha.common.EnumManager;
import ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum;
import ae.gov.jallanor.smartphone.core.common.UserProfile;
import ae.gov.jallanor.smartphone.core.common.UserProfileManager;
import ae.gov.jallanor.smartphone.core.settings.UserProfileSettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared set-up of the screen tests: resets the static language and settings state the screens
 * change, and reads back what a tap started.
 */
abstract class ScreenCase {
	/**
	 * The language and clear-settings values live in statics that outlive a test, so they are
	 * saved here and put back in ResetState; otherwise one test's choice would reach the next.
	 */
	private Locale locale;
	private String localize;
	private boolean cleared;

	@Before
	public void SetUpState() {
		locale = Locale.getDefault();
		localize = EnumManager.LOCALIZE_ARABIC;
		cleared = EnumManager.CLEAR_ALL_SETTINGS;
		// Every test starts in English with all settings cleared, whatever the previous test left,
		// and InitializeSettings then reads these flags.
		EnumManager.CULTURE_ARABIC = false;
		EnumManager.CLEAR_ALL_SETTINGS = true;
		UserProfileSettings.InitializeSettings(RuntimeEnvironment.getApplication());
	}

	@After
	public void ResetState() {
		// CULTURE_ARABIC goes back to false, the value SetUpState forces, rather than to a saved
		// value. Both EnumManager classes are reset, and MapPreviousActivity is dropped so no
		// activity is held from one test to the next.
		EnumManager.CULTURE_ARABIC = false;
		EnumManager.LOCALIZE_ARABIC = localize;
		EnumManager.CLEAR_ALL_SETTINGS = cleared;
		ae.gov.jallanor.smartphone.core.common.EnumManager.CULTURE_ARABIC = false;
		ae.gov.jallanor.smartphone.core.common.EnumManager.MapPreviousActivity = null;
		Locale.setDefault(locale);
	}

	static <T extends Activity> T Open(Class<T> screen) {
		// setup() runs create, start and resume, so the returned screen is laid out and its views
		// take clicks.
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Opens the phone web view as a tap would, with this code, rule and previous screen. */
	static GeneralWebviewActivity WebPage(String code, AuthorizationTypeEnum rule, Activity previous) {
		// The web view reads these statics when it is created, so they must be set before Open.
		GeneralWebviewActivity.ApplicationCode = code;
		GeneralWebviewActivity.WebServiceUrl = EnumManager.WEBSERVICE_ADDRESS;
		GeneralWebviewActivity.AuthorizationTypeEnum = rule;
		GeneralWebviewActivity.PreviousActivity = previous;
		return Open(GeneralWebviewActivity.class);
	}

	/** Opens the tablet web view as a tap would, with this code and rule. */
	static TabletGeneralWebviewWithHCNumberActivity TabletWebPage(String code, AuthorizationTypeEnum rule) {
		TabletGeneralWebviewWithHCNumberActivity.ApplicationCode = code;
		TabletGeneralWebviewWithHCNumberActivity.WebServiceUrl = EnumManager.WEBSERVICE_ADDRESS;
		TabletGeneralWebviewWithHCNumberActivity.AuthorizationTypeEnum = rule;
		TabletGeneralWebviewWithHCNumberActivity.PreviousActivity = null;
		return Open(TabletGeneralWebviewWithHCNumberActivity.class);
	}

	/** Saves Arabic as the chosen language, as the language switcher does. */
	static void SaveArabic() {
		RuntimeEnvironment.getApplication().getSharedPreferences("DHA", Context.MODE_PRIVATE).edit()
				.putBoolean(EnumManager.CULTURE_ARABIC_KEY, true).putString(EnumManager.LOCALIZE_ARABIC_KEY, "ar").commit();
	}

	static void GoOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no networks and no active network info, the screens' connectivity check sees no
		// connection.
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static void SignIn(Activity activity) {
		UserProfileManager.SetMasterUserProfile(activity, new UserProfile("amal.test", "14/02/1985", "90010001", "784", "TOKEN-1",
				true, true, true, true, true, "SUCCESS", "", "Y"));
	}

	static Intent Next() {
		// Each call takes the next started intent off the queue, so two calls give two different
		// intents; null once none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static Intent Next(Class<?> screen) {
		Intent intent = Next();
		// When nothing was started this fails with a NullPointerException rather than an assertion
		// message.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Checks that a tap on a phone screen opened GeneralWebviewActivity with this code and root. */
	static void Page(Activity from, String code, String root) {
		Next(GeneralWebviewActivity.class);
		assertEquals(code, GeneralWebviewActivity.ApplicationCode);
		assertEquals(root, GeneralWebviewActivity.WebServiceUrl);
		assertEquals(from, GeneralWebviewActivity.PreviousActivity);
	}

	/** The same for the tablet web view, which the tablet screens always open as anonymous. */
	static void TabletPage(Activity from, String code, String root) {
		Next(TabletGeneralWebviewWithHCNumberActivity.class);
		assertEquals(code, TabletGeneralWebviewWithHCNumberActivity.ApplicationCode);
		assertEquals(root, TabletGeneralWebviewWithHCNumberActivity.WebServiceUrl);
		assertEquals(from, TabletGeneralWebviewWithHCNumberActivity.PreviousActivity);
		assertEquals(AuthorizationTypeEnum.Anonymous, TabletGeneralWebviewWithHCNumberActivity.AuthorizationTypeEnum);
	}

	/**
	 * The address a browser tile opened, read from the chooser it started (under the null intent a
	 * screen may try to start after it).
	 */
	static String Browsed() {
		Intent chooser = Next();
		// Only one null is skipped; a second null fails on getAction with a NullPointerException.
		if (chooser == null)
			chooser = Next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	/**
	 * Checks an address built from the English web service root and EnumManager.params, and
	 * returns its health card number.
	 */
	static String CheckAddress(Activity activity, String url, String code, String token, boolean loggedIn) throws Exception {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		String uid = activity.getSharedPreferences("DHA", Context.MODE_PRIVATE).getString("UID", "");
		assertFalse(uid.isEmpty());
		// The token holds the current time, so it is checked on its own and then replaced by "T"
		// before the rest of the address is compared as a whole.
		Matcher sent = Pattern.compile("&token=([^&]*)").matcher(url);
		assertTrue(url, sent.find());
		CheckToken(sent.group(1), token);
		// 14 is the length of "&HealthCardNo=", so an address ending "&HealthCardNo=90010001"
		// gives "90010001", and one ending "&HealthCardNo=" gives "".
		String card = url.substring(url.indexOf("&HealthCardNo=") + 14);
		// The parameters must come in exactly this order. Language is "en" because SetUpState
		// forces English, and the device name is URL-encoded, so a space becomes "+".
		assertEquals(EnumManager.WEBSERVICE_ADDRESS + "SmartPhoneApp=" + code + "&uid=" + uid + "-DHAAPP&DeviceType=Android&Height="
				+ metrics.heightPixels + "&Width=" + metrics.widthPixels + "&token=T&VersionNumber=" + Build.VERSION.RELEASE
				+ "&DeviceName=" + URLEncoder.encode(Build.MANUFACTURER + " " + Build.MODEL, "ASCII")
				+ "&HasTouchScreen=true&Language=en&NotificationLanguage=en&APIKey=&IsLoggedIn=" + loggedIn
				+ "&IsNativeMap=Y&AppId=DHAAPP&HealthCardNo=" + card, url.replace(sent.group(0), "&token=T"));
		return card;
	}

	/**
	 * Checks the address and headers a web view loaded its page with, and returns the page's
	 * health card number.
	 */
	static String CheckPage(WebView web, String code, String token, boolean loggedIn) throws Exception {
		Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
		assertEquals("gzip", headers.get("Accept-Encoding"));
		assertTrue(headers.get("Authorization").startsWith("Basic "));
		// 6 is the length of "Basic "; the rest of the header is the time-stamped token.
		CheckToken(headers.get("Authorization").substring(6), token);
		return CheckAddress((Activity) web.getContext(), shadowOf(web).getLastLoadedUrl(), code, token, loggedIn);
	}

	/** A time-stamped token: Base64 of the user's token, a colon and the current time. */
	static void CheckToken(String base64, String token) {
		String plain = new String(Base64.decode(base64, Base64.DEFAULT));
		// Pattern.quote keeps characters in the token, such as ".", from acting as regex. The time
		// is dd/MM/yyyy, a space, then hours, minutes and seconds joined by dashes. An empty token
		// leaves only ":" before the time.
		assertTrue(plain, plain.matches(Pattern.quote(token + ":") + "\\d\\d/\\d\\d/\\d{4} \\d\\d-\\d\\d-\\d\\d"));
	}
}
