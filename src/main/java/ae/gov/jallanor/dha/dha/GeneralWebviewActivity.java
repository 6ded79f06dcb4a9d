/*
 * Opens a web page through BaseWebView using launch parameters that callers place in static fields
 * before starting it. onCreate builds the full URL from the static service root and application
 * code, plus device, session, locale and profile values. It then copies the parameters, with
 * defaults filled in, into the base class and calls the base onCreate. Finally, it sets up the
 * footer, header and heading. Because the fields are static, each launch sees whatever the most
 * recent caller wrote.
 */
package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.dha.dha.common.EnumManager;
import ae.gov.jallanor.dha.dha.common.FooterManagerWithHCNumber;
import ae.gov.jallanor.dha.dha.common.HeaderManagerWithHCNumber;
import ae.gov.jallanor.smartphone.core.settings.UserProfileSettings;
import ae.gov.jallanor.smartphone.core.web.BaseWebView;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import java.net.URLEncoder;

public class GeneralWebviewActivity extends BaseWebView
{
	/**
	 * Callers set these before startActivity. A null activity or a zero id falls back to a default
	 * in onCreate.
	 */
	public static String ApplicationCode;
	public static ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum AuthorizationTypeEnum;
	public static Activity CurrentActivity = null;
	public static Activity PreviousActivity = null;
	public static String WebServiceUrl;
	public static String TitleName;
	public static int WebViewId = 0;
	public static int LayoutId = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{		
		try 
		{	
			//Append the device, session and profile parameters to the web service URL, leaving the
			//static root as the caller set it for the next launch
        	String url = WebServiceUrl + EnumManager.params[0] +
					ApplicationCode + EnumManager.params[1] + 
					CommonFunctions.GetSettings(GeneralWebviewActivity.this, EnumManager.MODE_UID) + "-" + "DHAAPP" +
					EnumManager.params[2] + EnumManager.params[3] + CommonFunctions.GetScreenHeight(GeneralWebviewActivity.this) +
					EnumManager.params[4] + CommonFunctions.GetScreenWidth(GeneralWebviewActivity.this) + EnumManager.params[5] +
					CommonFunctions.GetAuthTokenWithDateTime(GeneralWebviewActivity.this) + EnumManager.params[6] + 
					CommonFunctions.GetOSVersion(GeneralWebviewActivity.this) + EnumManager.params[7] + 
					URLEncoder.encode(String.valueOf(CommonFunctions.GetDeviceName(GeneralWebviewActivity.this)), "UTF-8") +
					EnumManager.params[8] + CommonFunctions.GetTouchScreenStatus(GeneralWebviewActivity.this) + EnumManager.params[9] +
					(EnumManager.CULTURE_ARABIC ? "ar" : "en") + EnumManager.params[10] + (EnumManager.CULTURE_ARABIC ? "ar" : "en") +
					EnumManager.params[11] + CommonFunctions.GetAPIKey(GeneralWebviewActivity.this) +
					EnumManager.params[12] + CommonFunctions.IsLoggedIn(GeneralWebviewActivity.this) + 
					EnumManager.params[13] + EnumManager.params[14] + "DHAAPP" + EnumManager.params[15] + 
					UserProfileSettings.ActiveUserProfile().GetHCNumber();			        	
        	
        	// Screens the base class is given for home and map navigation.
        	HomeActivity = new MainWithHCNumberActivity();				
			MapClassActivity = new MapActivity();
			MapListClassActivity = new MapListActivity();
			
			super.ApplicationCode = ApplicationCode;
			// When a caller left these null, this activity itself is used as both current and
			// previous screen.
			super.CurrentActivity = CurrentActivity == null ? GeneralWebviewActivity.this : CurrentActivity;
			super.PreviousActivity = PreviousActivity == null ? GeneralWebviewActivity.this :  PreviousActivity;
			// The base receives the fully built URL, not the bare WebServiceUrl root.
			super.WebserviceUrl = url;
			// A zero id selects R.id.webview and R.layout.activity_general_webview.
			super.WebViewId = WebViewId == 0 ? R.id.webview : WebViewId;
			super.TitleName = TitleName;
			super.LayoutId = LayoutId == 0 ? R.layout.activity_general_webview : LayoutId;
			super.AuthorizationType = AuthorizationTypeEnum;
			super.IsSecureURL = false;
			super.CallProxyClass = true;
			// Must run after all the assignments above, since the base onCreate takes its
			// configuration from these fields.
			super.onCreate(savedInstanceState);
						
			// Header and footer are set up after the base onCreate, which received the layout id,
			// using the resolved current and previous activities.
			FooterManagerWithHCNumber.InitilizationFooter(super.CurrentActivity, false);
			HeaderManagerWithHCNumber.InitilizationHeader(super.CurrentActivity, super.PreviousActivity);
			HeaderManagerWithHCNumber.SetHeadingButtonText(super.CurrentActivity, GeneralWebviewActivity.TitleName);
			
			
		} 
		catch (Exception ex) 
		{
			if(EnumManager.FOR_TESTING)
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, CommonFunctions.LoadLocalizedResource(this, R.string.exit_message), Toast.LENGTH_SHORT).show();
		}
    }

	/**
	 * Left empty without calling super, so the back key does not close the web view screen.
	 */
	@Override
	public void onBackPressed() 
	{
		
	}
}
