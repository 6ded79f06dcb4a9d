/*
 * Copies caller-set static values into the inherited TabletBaseWebView fields, builds the service
 * URL, and then lets the base onCreate create the screen before the HC-number header and footer
 * are added. The URL follows the same fragment pattern as the other web views but also carries the
 * active profile's HC number. Unset ids fall back to the general web view layout and view, and
 * null activities fall back to this. Any exception during setup shows a toast: the raw message
 * when FOR_TESTING is set, otherwise the localized exit message.
 */
package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.dha.dha.common.TabletFooterWithHCNumberManager;
import ae.gov.jallanor.dha.dha.common.TabletHeaderWithHCNumberManager;
import ae.gov.jallanor.smartphone.core.common.EnumManager;
import ae.gov.jallanor.smartphone.core.settings.UserProfileSettings;
import ae.gov.jallanor.smartphone.core.web.TabletBaseWebView;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import java.net.URLEncoder;

public class TabletGeneralWebviewWithHCNumberActivity extends
		TabletBaseWebView {

	/**
	 * Static, so values set by the opener before launch persist across instances until they are
	 * overwritten.
	 */
	public static Activity CurrentActivity = null;
	public static Activity PreviousActivity = null;
	public static int WebViewId = 0;
	public static int LayoutId = 0;
	public static String ApplicationCode;
	public static String WebServiceUrl;
	public static String TitleName;
	public static EnumManager.AuthorizationTypeEnum AuthorizationTypeEnum;



	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			// The base address comes from WebServiceUrl. The mode UID is suffixed with "-DHAAPP",
			// params[14] and params[15] add "DHAAPP" and the active profile's HC number, and the
			// device name is UTF-8 URL-encoded.
			String url = WebServiceUrl + ae.gov.jallanor.dha.dha.common.EnumManager.params[0] + ApplicationCode + ae.gov.jallanor.dha.dha.common.EnumManager.params[1] +
					CommonFunctions.GetSettings(this,	ae.gov.jallanor.dha.dha.common.EnumManager.MODE_UID)  +
					 "-" + "DHAAPP"  + ae.gov.jallanor.dha.dha.common.EnumManager.params[2]   + ae.gov.jallanor.dha.dha.common.EnumManager.params[3] +
					CommonFunctions.GetScreenHeight(this) + ae.gov.jallanor.dha.dha.common.EnumManager.params[4]
							+ CommonFunctions.GetScreenWidth(this) + ae.gov.jallanor.dha.dha.common.EnumManager.params[5]    + CommonFunctions.GetAuthTokenWithDateTime(this)
							+ ae.gov.jallanor.dha.dha.common.EnumManager.params[6]  + CommonFunctions.GetOSVersion(this) + ae.gov.jallanor.dha.dha.common.EnumManager.params[7] + URLEncoder.encode(String.valueOf(CommonFunctions.GetDeviceName(this)), "UTF-8")  + ae.gov.jallanor.dha.dha.common.EnumManager.params[8]  +
							CommonFunctions.GetTouchScreenStatus(this) + ae.gov.jallanor.dha.dha.common.EnumManager.params[9] +(ae.gov.jallanor.dha.dha.common.EnumManager.CULTURE_ARABIC ? "ar" : "en")
							+ ae.gov.jallanor.dha.dha.common.EnumManager.params[10] + (ae.gov.jallanor.dha.dha.common.EnumManager.CULTURE_ARABIC ? "ar" : "en")  + ae.gov.jallanor.dha.dha.common.EnumManager.params[11] + CommonFunctions.GetAPIKey(this) + ae.gov.jallanor.dha.dha.common.EnumManager.params[12] + CommonFunctions.IsLoggedIn(this)
							+ ae.gov.jallanor.dha.dha.common.EnumManager.params[13] +  ae.gov.jallanor.dha.dha.common.EnumManager.params[14] + "DHAAPP"+ ae.gov.jallanor.dha.dha.common.EnumManager.params[15]+ UserProfileSettings.ActiveUserProfile().GetHCNumber() ;


			HomeActivity = new TabletMainWithHCNumberActivity();
			MapClassActivity = new TabletMapActivity();
			MapListClassActivity = new TabletMapListActivity();
			super.ApplicationCode = ApplicationCode;
			// A null static falls back to this activity, and the resolved value is what the header
			// and footer receive later.
			super.CurrentActivity = CurrentActivity == null ? this
					: CurrentActivity;
			super.PreviousActivity = PreviousActivity == null ? this
					: PreviousActivity;
			WebserviceUrl = url;
			// For example, a WebViewId of 0 gives R.id.webview and a LayoutId of 0 gives
			// R.layout.activity_general_webview. Any non-zero value is used unchanged.
			super.WebViewId = WebViewId == 0 ? R.id.webview : WebViewId;
			super.TitleName = TitleName;
			super.LayoutId = LayoutId == 0 ? R.layout.activity_general_webview
					: LayoutId;
			super.AuthorizationType = AuthorizationTypeEnum;
			IsSecureURL = false;
			CallProxyClass=true;
 			super.onCreate(savedInstanceState);
			TabletHeaderWithHCNumberManager.InitilizationHeader(super.CurrentActivity,
					super.PreviousActivity);
			TabletFooterWithHCNumberManager.InitilizationFooter(super.CurrentActivity, false);
		} catch (Exception e) {
			// Catches every setup failure, including URL building and the base onCreate, and
			// reports it only with a toast.
			if (ae.gov.jallanor.dha.dha.common.EnumManager.FOR_TESTING)
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT)
						.show();
			else
				Toast.makeText(
						this,
						CommonFunctions.LoadLocalizedResource(this,
								R.string.exit_message), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Swallows the back key, so back presses leave this screen open.
	 */
	@Override
	public void onBackPressed() {
	}
}
