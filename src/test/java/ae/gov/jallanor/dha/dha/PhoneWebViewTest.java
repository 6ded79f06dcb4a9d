package ae.gov.jallanor.dha.dha;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum;
import ae.gov.jallanor.smartphone.core.web.BaseWebView;

import android.os.Bundle;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GeneralWebviewActivity on BaseWebView: the address it builds and loads with its headers. */
@RunWith(RobolectricTestRunner.class)
public class PhoneWebViewTest extends ScreenCase {

	private static WebView Show(String code, AuthorizationTypeEnum rule) {
		return (WebView) WebPage(code, rule, null).findViewById(R.id.webview);
	}

	@Test
	public void AnonymousPageLoadsTheBuiltAddress() throws Exception {
		assertEquals("null", CheckPage(Show("News", AuthorizationTypeEnum.Anonymous), "News", "", false));
	}

	@Test
	public void AuthenticatedPageCarriesTheUsersTokenAndCard() throws Exception {
		SignIn(Open(MainWithHCNumberActivity.class));
		assertEquals("90010001", CheckPage(Show("HIS", AuthorizationTypeEnum.Authenticated), "HIS", "TOKEN-1", true));
	}

	@Test
	public void SecondLaunchLoadsTheAddressBuiltOnce() throws Exception {
		Show("News", AuthorizationTypeEnum.Anonymous);
		WebView again = (WebView) Open(GeneralWebviewActivity.class).findViewById(R.id.webview);
		assertEquals("null", CheckPage(again, "News", "", false));
	}

	/** A page of the library's web view given no address. */
	public static class NoAddress extends BaseWebView {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			CurrentActivity = this;
			LayoutId = R.layout.activity_general_webview;
			WebViewId = R.id.webview;
			AuthorizationTypeEnum_2 = AuthorizationTypeEnum.Anonymous;
			WebserviceUrl = "";
			super.onCreate(savedInstanceState);
		}
	}

	@Test
	public void EmptyAddressLoadsTheLocalErrorPage() {
		WebView web = (WebView) Open(NoAddress.class).findViewById(R.id.webview);
		assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
	}
}
