/*
 * Drives the tablet web page activity and the tablet web clients under a large screen qualifier,
 * reading results back from the page's WebView. The checks cover the anonymous page and its
 * AndroidProxyClass bridge, a repeat launch, a signed-in page, geolocation prompts and tel: links.
 */
package ae.gov.jallanor.dha.dha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum;

import android.app.Activity;
import android.content.Intent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** TabletGeneralWebviewWithHCNumberActivity on TabletBaseWebView, and the tablet web clients. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class TabletWebViewTest extends ScreenCase {

	/**
	 * Opens the page through the inherited TabletWebPage helper and returns its WebView, which is
	 * the view every check reads.
	 */
	private static WebView Show(String code, AuthorizationTypeEnum rule) {
		return (WebView) TabletWebPage(code, rule).findViewById(R.id.webview);
	}

	@Test
	public void AnonymousPageLoadsTheBuiltAddressWithTheBridge() throws Exception {
		WebView web = Show("News", AuthorizationTypeEnum.Anonymous);
		// An anonymous page is expected to give the string "null" here, where the signed-in page
		// below gives the card number 90010001.
		assertEquals("null", CheckPage(web, "News", "", false));
		assertNotNull(shadowOf(web).getJavascriptInterface("AndroidProxyClass"));
	}

	@Test
	public void SecondLaunchLoadsTheAddressBuiltOnce() throws Exception {
		Show("News", AuthorizationTypeEnum.Anonymous);
		WebView again = (WebView) Open(TabletGeneralWebviewWithHCNumberActivity.class).findViewById(R.id.webview);
		assertEquals("null", CheckPage(again, "News", "", false));
	}

	@Test
	public void AuthenticatedPageCarriesTheUsersTokenAndCard() throws Exception {
		// Signing in comes first, so the page built afterwards has a user whose token and card it
		// can carry.
		SignIn(Open(TabletMainWithHCNumberActivity.class));
		assertEquals("90010001", CheckPage(Show("HIS", AuthorizationTypeEnum.Authenticated), "HIS", "TOKEN-1", true));
	}

	@Test
	public void WebClientsDialAndGrantLocationToTheServiceOnly() {
		// Collects the allow flag of each prompt in call order, so [true, false] means the service
		// origin was allowed and the other origin refused.
		final List<Boolean> granted = new ArrayList<Boolean>();
		GeolocationPermissions.Callback answer = new GeolocationPermissions.Callback() {
			public void invoke(String origin, boolean allow, boolean retain) {
				granted.add(allow);
			}
		};
		TabletDHAWebChromeClient chrome = new TabletDHAWebChromeClient();
		chrome.onGeolocationPermissionsShowPrompt("https://eservices.care-agency.example", answer);
		chrome.onGeolocationPermissionsShowPrompt("https://elsewhere.example", answer);
		assertEquals(Arrays.asList(true, false), granted);

		Activity page = Open(TabletMainWithHCNumberActivity.class);
		// True means the client handled the tel: link itself instead of letting the WebView load
		// it; the dial intent it started is then read back.
		assertTrue(new TabletDHAWebclient(null, page).shouldOverrideUrlLoading(new WebView(page), "tel:800342"));
		Intent dial = Next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:800342", dial.getDataString());
	}
}
