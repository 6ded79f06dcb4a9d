/*
 * Checks the address and headers GeneralWebviewActivity and its base BaseWebView load, and the
 * base's fallback to a bundled error page. Show launches the page through the inherited WebPage
 * helper and returns its WebView, which CheckPage compares against a code, a token and a signed-in
 * flag, returning the text "null" for anonymous pages and the health card number when signed in.
 * The two nested BaseWebView subclasses assign the base class's fields before calling
 * super.onCreate so they are in place while the base builds the page; one leaves the address
 * empty, the other names an app, and both are expected to end on the local error page. The last
 * test checks that each page's chrome client grants location only to its own origin.
 */
package ae.gov.jallanor.dha.dha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum;
import ae.gov.jallanor.smartphone.core.common.EnumManager.DHAAppID;
import ae.gov.jallanor.smartphone.core.web.BaseWebView;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GeneralWebviewActivity on BaseWebView: the address it builds and loads with its headers. */
@RunWith(RobolectricTestRunner.class)
public class PhoneWebViewTest extends ScreenCase {

	/**
	 * Launches the page with no extra argument and returns the WebView found by its layout id.
	 */
	private static WebView Show(String code, AuthorizationTypeEnum rule) {
		return (WebView) WebPage(code, rule, null).findViewById(R.id.webview);
	}

	@Test
	public void AnonymousPageLoadsTheBuiltAddress() throws Exception {
		// An anonymous page carries no user, so CheckPage's answer is the text "null".
		assertEquals("null", CheckPage(Show("News", AuthorizationTypeEnum.Anonymous), "News", "", false));
	}

	@Test
	public void AuthenticatedPageCarriesTheUsersTokenAndCard() throws Exception {
		SignIn(Open(MainWithHCNumberActivity.class));
		// After signing in, the page is expected to carry the signed-in user's token and health
		// card number.
		assertEquals("90010001", CheckPage(Show("HIS", AuthorizationTypeEnum.Authenticated), "HIS", "TOKEN-1", true));
	}

	@Test
	public void SecondLaunchLoadsTheAddressBuiltOnce() throws Exception {
		// The second launch gets no code or rule of its own, yet must load the same address as the
		// first, so the address built by the first launch is kept for later launches.
		Show("News", AuthorizationTypeEnum.Anonymous);
		WebView again = (WebView) Open(GeneralWebviewActivity.class).findViewById(R.id.webview);
		assertEquals("null", CheckPage(again, "News", "", false));
	}

	/** A page of the library's web view given no address. */
	public static class NoAddress extends BaseWebView {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// Every field is set before super.onCreate; the empty WebserviceUrl is what the test
			// exercises.
			CurrentActivity = this;
			LayoutId = R.layout.activity_general_webview;
			WebViewId = R.id.webview;
			AuthorizationType = AuthorizationTypeEnum.Anonymous;
			WebserviceUrl = "";
			super.onCreate(savedInstanceState);
		}
	}

	@Test
	public void EmptyAddressLoadsTheLocalErrorPage() {
		WebView web = (WebView) Open(NoAddress.class).findViewById(R.id.webview);
		// The bundled index.html asset is the page loaded when there is no address to build.
		assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
	}

	/** A page of the library's web view for an app whose header token cannot be built here. */
	public static class ServicePage extends BaseWebView {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			CurrentActivity = this;
			LayoutId = R.layout.activity_general_webview;
			WebViewId = R.id.webview;
			AuthorizationType = AuthorizationTypeEnum.Anonymous;
			// Unlike NoAddress this page has an address; naming the app is what makes its header
			// step fail.
			WebserviceUrl = "https://pages.example/Route?";
			AppID = DHAAppID.SEHHATI;
			super.onCreate(savedInstanceState);
		}
	}

	@Test
	public void FailedHeadersLoadTheLocalErrorPage() {
		WebView web = (WebView) Open(ServicePage.class).findViewById(R.id.webview);
		// A failure while building the headers ends on the same bundled error page as an empty
		// address.
		assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void PagesGrantLocationToTheirOwnOriginOnly() {
		// Each answer's allow flag is collected in call order, giving one own-origin and one
		// foreign-origin answer per page.
		final List<Boolean> granted = new ArrayList<Boolean>();
		GeolocationPermissions.Callback answer = new GeolocationPermissions.Callback() {
			public void invoke(String origin, boolean allow, boolean retain) {
				granted.add(allow);
			}
		};
		// Pages and origins are parallel arrays: the general web view page and the maps fragment
		// page, each with the origin its loaded address starts with.
		Activity[] pages = { WebPage("News", AuthorizationTypeEnum.Anonymous, null), Open(MapsTest.FragmentPage.class) };
		String[] origins = { "https://eservices.care-agency.example", "https://pages.example" };
		for (int i = 0; i < pages.length; i++) {
			WebView web = (WebView) pages[i].findViewById(R.id.webview);
			// The origin is first confirmed against the address actually loaded, so the own-origin
			// prompt really matches the page.
			assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(origins[i] + "/"));
			shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(origins[i], answer);
			shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://elsewhere.example", answer);
		}
		// Expected order is own origin granted, foreign origin refused, for each page in turn.
		assertEquals(Arrays.asList(true, false, true, false), granted);
	}
}
