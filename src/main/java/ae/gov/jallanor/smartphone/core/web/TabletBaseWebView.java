/*
 * Base activity that a subclass configures through its protected fields (layout and WebView ids,
 * URL, authorization type, activity references) before onCreate runs. onCreate checks
 * connectivity, sets up the WebView with JavaScript and geolocation, hands a progress dialog to
 * the view client and calls readHtml. readHtml loads the URL with an Authorization header built
 * from a token and the current time. When CallProxyClass is set, AndroidProxyClass is exposed to
 * page scripts. Its methods post their work to myHandler, where it may open map screens, switch or
 * unlink user profiles, and finish this activity.
 */
package ae.gov.jallanor.smartphone.core.web;

import ae.gov.jallanor.pocdhacommonlibrary.R;
import ae.gov.jallanor.smartphone.core.common.CommonFunctions;
import ae.gov.jallanor.smartphone.core.common.EnumManager;
import ae.gov.jallanor.smartphone.core.common.FacilityMedical;
import ae.gov.jallanor.smartphone.core.common.JSONParser;
import ae.gov.jallanor.smartphone.core.common.UserProfile;
import ae.gov.jallanor.smartphone.core.common.UserProfileManager;
import ae.gov.jallanor.smartphone.core.login.LinkedUserProfile;
import ae.gov.jallanor.smartphone.core.map.MapManager;
import ae.gov.jallanor.smartphone.core.settings.UserProfileSettings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.securepreferences.SecurePreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabletBaseWebView extends Activity {

	
	protected String TitleName;
	protected WebView myWebView;
	/**
	 * Holds the address that onCreate last passed to readHtml.
	 */
	String url;
	protected String ApplicationCode;
	/**
	 * Chooses which onCreate branch sets up and loads the WebView; any other value, including
	 * null, leaves myWebView null.
	 */
	protected EnumManager.AuthorizationTypeEnum AuthorizationType;
	/**
	 * LayoutId and WebViewId must be set before onCreate, because setContentView and findViewById
	 * read them there.
	 */
	protected int LayoutId;
	protected int WebViewId;
	/**
	 * Used as the Context for preferences, toasts, dialogs and the profile manager calls, so it
	 * must be non-null before onCreate.
	 */
	protected Activity CurrentActivity;
	/**
	 * Only the runtime class of this and the next field is used, as the intent target when showMap
	 * receives one location or several.
	 */
	protected Activity MapClassActivity;
	protected Activity MapListClassActivity;
	/**
	 * Only its class is used, as the screen started after a profile change or unlink.
	 */
	protected Activity HomeActivity;
	protected Activity PreviousActivity;
	/**
	 * Loaded by onCreate and also given to the chrome client; null or empty makes readHtml show
	 * the local error page.
	 */
	protected String WebserviceUrl;
	protected Object Header;
	protected Object Footer;
	protected boolean IsSecureURL=false;
	//For Injecting Proxy Method to Java Script variable in WebView.
	protected boolean CallProxyClass = false;
	/**
	 * Copied into the static EnumManager.CULTURE_ARABIC in onCreate, which picks the Arabic or
	 * default error page.
	 */
	protected boolean Culture_Arabic = false;
	protected Class<?> DHAServiceClass;
	/**
	 * Created in onCreate; readHtml reads it only for one AppID.
	 */
	private SecurePreferences preferences;
	/**
	 * Empty selects the generic Authorization header; the value is also sent with the unlink
	 * request.
	 */
	protected String AppID ="";

	/**
	 * Joined with AppID as "DeviceId-AppID", so device "abc" and app "X" give the uid header
	 * "abc-X".
	 */
	protected String DeviceId;
	protected BaseWebFragmentViewClient.PageLoadedFinishedCallback mPageLoadedFinishedCallback;
	/**
	 * Created on the thread that builds the activity, so runnables posted from JavaScript bridge
	 * calls run on that thread and may touch views and start activities.
	 */
	Handler myHandler = new Handler();
	
	/**
	 * Created and shown in onCreate and shared with the view client; dismissed in onDestroy so the
	 * dialog does not outlive the activity window.
	 */
	ProgressDialog mProgress;
	@Override
	protected void onDestroy() { 
		super.onDestroy();
		// Still null when onCreate had no connection or an unhandled authorization type.
		if (mProgress != null)
			mProgress.dismiss();
	}
	@SuppressWarnings({ "deprecation", "static-access" })
	@SuppressLint({ "NewApi", "ShowToast" })
	@Override
	public void onCreate(Bundle savedInstanceState) {

		setContentView(LayoutId);
		super.onCreate(savedInstanceState);

		
		// The flag is static and shared, so the activity created most recently decides the error
		// page language for all readers.
		EnumManager.CULTURE_ARABIC = Culture_Arabic;

		 preferences = new SecurePreferences(CurrentActivity);


		// Without a connection, only a toast is shown; the WebView is never set up and nothing
		// loads.
		if (!CommonFunctions.IsConnectionAvailable(CurrentActivity))
		{

			Toast.makeText(CurrentActivity,
					CommonFunctions.LoadLocalizedResource(CurrentActivity,R.string.no_internet),
					Toast.LENGTH_SHORT).show();
		}
		else if(AuthorizationType == EnumManager.AuthorizationTypeEnum.Authenticated)
		{
			myWebView = (WebView) findViewById(WebViewId);
			// This transparent color is replaced at once by the white set on the next line.
			myWebView.setBackgroundColor(0x00000000);
			myWebView.setBackgroundColor(getResources().getColor(
					android.R.color.white));

			// Enable Javascript
			WebSettings webSettings = myWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setGeolocationEnabled(true);

			myWebView.getSettings().setLoadWithOverviewMode(true);
			myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			// The chrome client receives the same base URL that is loaded below.
			myWebView.setWebChromeClient(new BaseWebChromeClient(WebserviceUrl));


			mProgress = new ProgressDialog(CurrentActivity);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setProgressStyle(android.R.attr.progressBarStyleSmall);
			mProgress.setMessage(CommonFunctions.LoadLocalizedResource(CurrentActivity,R.string.loading_message));
			mProgress.setCancelable(true); 

			
			// The view client gets the progress dialog and the page-finished callback, so it can
			// act when loading ends.
			myWebView.setWebViewClient(new BaseWebFragmentViewClient(mProgress,this,mPageLoadedFinishedCallback));
			// Shows the dialog only while the activity is not finishing and only if it is not
			// already up, so no dialog is attached to a closing window.
			if(!CurrentActivity.isFinishing())
				if(!mProgress.isShowing())
					mProgress.show();
			url = WebserviceUrl;
			readHtml(url);
		}
		else if(AuthorizationType == EnumManager.AuthorizationTypeEnum.Anonymous)
		{
			// Same setup as the authenticated branch; readHtml still adds an Authorization header
			// here, because the header depends only on AppID.
			myWebView = (WebView) findViewById(WebViewId);
			myWebView.setBackgroundColor(0x00000000);
			myWebView.setBackgroundColor(getResources().getColor(
					android.R.color.white));

			// Enable Javascript
			WebSettings webSettings = myWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setGeolocationEnabled(true);

			myWebView.getSettings().setLoadWithOverviewMode(true);
			myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			myWebView.setWebChromeClient(new BaseWebChromeClient(WebserviceUrl));

			mProgress = new ProgressDialog(CurrentActivity);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setMessage(CommonFunctions.LoadLocalizedResource(CurrentActivity,R.string.loading_message));
			mProgress.setCancelable(true);
			
			myWebView.setWebViewClient(new BaseWebFragmentViewClient(mProgress,this,mPageLoadedFinishedCallback));
			if(!CurrentActivity.isFinishing())
				if(!mProgress.isShowing())
					mProgress.show();
			url = WebserviceUrl;
			readHtml(url);
		}
	}


	@SuppressLint("SetJavaScriptEnabled")
	protected void InitializeSettings(String URL)
	{
		if(myWebView!=null)
		{
			myWebView.loadUrl(URL);
		}
	}

	@SuppressWarnings("unused")
	private String readHtml(String URL) {


		try
		{
			if(URL!=null && URL.length()>0)
			{
				Map<String, String> extraHeaders = new HashMap<String, String>();
				// Every request advertises gzip, whichever token branch runs.
				extraHeaders.put("Accept-Encoding","gzip");

				if(!AppID.isEmpty())
				{
					// Only these two AppID values, compared case-insensitively, get the uid and
					// APIVERSION headers and an encrypted token; other values fall back to the
					// common helper.
					if(AppID.equalsIgnoreCase("SEHHATI") || AppID.equalsIgnoreCase("FINDDOCTOR"))
					{



						String UID= DeviceId+"-"+AppID;

						extraHeaders.put("uid",UID);
						extraHeaders.put("APIVERSION","2.0");

						String currentDT = "";


						// The English locale keeps the formatted time independent of the device
						// language; the time part uses hyphens, not colons.
						SimpleDateFormat dateFormat =   new SimpleDateFormat("MM/dd/yyyy HH-mm-ss", Locale.ENGLISH);
						Calendar mCalendar= Calendar.getInstance();
						currentDT = dateFormat.format(mCalendar.getTime());

						String tkn ="";

						if(AppID.equalsIgnoreCase("FINDDOCTOR"))
						{
							// Token is a stored preference value and the timestamp joined by a
							// colon, then passed through FacilityMedical.encrypt.
							tkn =preferences.getString("AGEGAP", "")+":"+currentDT;
							tkn =FacilityMedical.encrypt(tkn, "");
						}
						else
						{

							// The token uses the master profile's auth token instead of the stored
							// preference.
							tkn=UserProfileSettings.MasterUserProfile().GetAuthToken()+":"+currentDT;
							tkn =FacilityMedical.encrypt(tkn, "");


						}

						String ExtraHeaderInfo="Basic "+tkn;

						extraHeaders.put("Authorization",ExtraHeaderInfo);
					}
					else
					{
						String AuthWithDATE =CommonFunctions.GetAuthTokenWithDateTimeNoWrap(CurrentActivity);
						String ExtraHeaderInfo="Basic "+AuthWithDATE;
						extraHeaders.put("Authorization", ExtraHeaderInfo);
					}
				}
				else
				{
					String AuthWithDATE =CommonFunctions.GetAuthTokenWithDateTimeNoWrap(CurrentActivity);
					String ExtraHeaderInfo="Basic "+AuthWithDATE;
					extraHeaders.put("Authorization", ExtraHeaderInfo);
				}
				// The extra headers go only with this first request; later navigations inside the
				// page do not carry them.
				myWebView.loadUrl(URL, extraHeaders);
				// The bridge is registered under the name page scripts use to call showMap,
				// ChangeProfile and DeleteProfile.
				if(CallProxyClass)
				{
					AndroidProxyClass ap =new AndroidProxyClass(this);
					myWebView.addJavascriptInterface(ap, "AndroidProxyClass");	
				}
			}
			else
			{




				// A null or empty URL loads a bundled error page in the current language instead
				// of a remote one.
				if(EnumManager.CULTURE_ARABIC)
					myWebView.loadUrl(EnumManager.LOCAL_ERROR_ADDRESS_AR);
				else
					myWebView.loadUrl(EnumManager.LOCAL_ERROR_ADDRESS);




			}
		}
		catch (Exception ex)
		{
			// Any failure while building headers, such as a missing profile or a failed
			// encryption, also ends on the local error page.
			myWebView.loadUrl(EnumManager.CULTURE_ARABIC ? EnumManager.LOCAL_ERROR_ADDRESS_AR : EnumManager.LOCAL_ERROR_ADDRESS);
		}
		return URL;
	}
	private void initMap(String returnedValue)
	{
		try{
			JSONParser jParser = new JSONParser();
			JSONObject jsonObject = jParser.getJSONFromString(returnedValue);
			JSONArray Locations= jsonObject.getJSONArray("Location");
			MapManager mapManager = new MapManager();
			ArrayList<HashMap<String, Object>> LocationsList = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < Locations.length(); i++) {
				
				JSONObject jo=Locations.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Each entry's position is stored under "Index" before its JSON fields are merged
				// in.
				map.put("Index", i);
				map = mapManager.getHashMapJSONObject(map, jo);
				
				if(map.size()>=1)
					LocationsList.add(map);
			} 
			// An empty list throws here; the empty catch below swallows it, so nothing opens.
			HashMap<String, Object> activeMarker = LocationsList.get(0);
			if (activeMarker == null || activeMarker.size() < 1)
				return;
			
			
			double MY_LATITUDE = Double.parseDouble(activeMarker.get("Latitude").toString());
			double MY_LONGITUDE = Double.parseDouble(activeMarker.get("Longitude").toString());

			
			// Latitude 25.2 and longitude 55.3, for example, produce the destination parameter
			// "25.2,55.3".
			Intent i = new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse("http://maps.google.com/maps?f=d&daddr="+MY_LATITUDE+","+MY_LONGITUDE));
			// Pinning the component sends the intent straight to the maps app; if that app is
			// absent, startActivity throws and the catch hides it.
			i.setComponent(new ComponentName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity"));
			startActivity(i);
			
		}catch(Exception ex)
		{
			
		}
	}
	/**
	 * Methods called from page JavaScript off the main thread; each ignores an empty string and
	 * posts its real work to myHandler.
	 */
	public class AndroidProxyClass
	{
		Context mContext;
		AndroidProxyClass(Context c) {
			mContext = c;
		}
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void showMap(String returnedValue) {
			final String jLocation =returnedValue;

			
			{
				if(!"".equals(jLocation))
				{
					myHandler.post(new Runnable() {
						public void run()
						{
							JSONParser jParser = new JSONParser();
							JSONObject jsonObject = jParser.getJSONFromString(jLocation);
							
							JSONArray Locations = null;
							if(jsonObject != null)
							{
								try {
									Locations = jsonObject.getJSONArray("Location");
								} catch (JSONException e) {
									e.printStackTrace();
								}
				
								if(Locations != null)
								{
									// One location opens the single-map screen after recording
									// this activity in a shared static; more than one opens the
									// list screen; zero does nothing.
									if(Locations.length() == 1)
									{
											EnumManager.MapPreviousActivity = CurrentActivity;
											Intent intent = new Intent(TabletBaseWebView.this,MapClassActivity.getClass());
											intent.putExtra("LOCATIONS_JSON", jLocation);
										
											startActivity(intent);
											// The web activity closes once the map screen starts,
											// so the map screen replaces it in the back stack.
											finish();
									}
									else if(Locations.length() > 1)
									{
										Intent intent = new Intent(TabletBaseWebView.this,MapListClassActivity.getClass());
										intent.putExtra("LOCATIONS_JSON", jLocation);
										startActivity(intent);
										finish();
					
									}
								}
							}
						}
					});
				}
			}								 
		}
		

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void ChangeProfile(String returnedValue) {
			final String jsonString =returnedValue;
			if(!"".equals(jsonString))
			{
				myHandler.post(new Runnable() {
					public void run()
					{
						try {
							UserProfile profile = CommonFunctions.GetUserProfileFromJSON(jsonString);
							{
								UserProfile activeProfile = UserProfileSettings.ActiveUserProfile();
								String profileName = activeProfile.GetName();
								if(!profileName.equalsIgnoreCase(profile.GetName()))
								{
									UserProfileManager.AddUserProfile(CurrentActivity, profile);
									Intent intent = new Intent(TabletBaseWebView.this,HomeActivity.getClass());
									startActivity(intent);
									finish();
								}
								else
								{
									Toast.makeText(
											CurrentActivity,
											CommonFunctions.LoadLocalizedResource(CurrentActivity,R.string.already_selected),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}									 
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void DeleteProfile(String returnedValue) {
			// The argument is compared with profile names, so it acts both as the profile
			// identifier for the unlink call and as a name.
			final String profileId =returnedValue;
			if(!"".equals(profileId))
			{
				myHandler.post(new Runnable() {
					public void run()
					{
						// The dialog cannot be dismissed by back or an outside tap; only Yes or No
						// closes it.
						AlertDialog.Builder builder = new AlertDialog.Builder(CurrentActivity);
						builder.setMessage(CommonFunctions.LoadLocalizedResource(CurrentActivity,R.string.unlink_message))
						.setCancelable(false)
						.setPositiveButton(CommonFunctions.LoadLocalizedResource(CurrentActivity,R.string.yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								try {
									LinkedUserProfile linkedUserProfile = new LinkedUserProfile();
									UserProfile masterProfile = UserProfileManager.GetMasterUserProfile();
									UserProfile activeProfile = UserProfileSettings.ActiveUserProfile();
									String activeUserName = activeProfile.GetName();
									// Falls back to the active profile's name when there is no
									// master profile, so the unlink call still gets a user name.
									String masterUserName = activeUserName;
									if(masterProfile != null)
										masterUserName = masterProfile.GetName();
									if(activeUserName != null)
									{
										linkedUserProfile.UnLinkUserProfile(CurrentActivity,null, EnumManager.WEBAPI_UNLINK_USER_PROFILE_ADDRESS, masterUserName, profileId, AppID);
										// Removing the profile that is currently active makes the
										// master profile active before the home screen restarts.
										if(activeUserName.equalsIgnoreCase(profileId))
										{
											UserProfileManager.SetActiveUserProfile(CurrentActivity, masterProfile);
										}
										Intent intent = new Intent(TabletBaseWebView.this,HomeActivity.getClass());
										startActivity(intent);
										finish();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						})
						.setNegativeButton(CommonFunctions.LoadLocalizedResource(CurrentActivity,R.string.no), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
						
					}
				});
			}
			
		}		
		
	}
}
