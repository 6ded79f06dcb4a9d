/*
 * Shows a web page inside a WebView for one application code, choosing the page by sign-in state
 * and by the rule the app registry returns for that code. onCreate checks connectivity and records
 * the code as the active one. It then either configures the WebView and loads a generated service
 * URL or a fixed social page through readHtml, or sends the user to the login screen. Service
 * pages get a JavaScript bridge whose showMap call opens a single-location or multi-location map
 * screen on the main thread. Subclasses supply layoutId, webViewId, currentActivity and
 * ApplicationCode, which must be set before this onCreate runs.
 */
package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.AppDetailManager;
import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.dha.dha.common.EnumManager;
import ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum;
import ae.gov.jallanor.smartphone.core.common.JSONParser;
import ae.gov.jallanor.smartphone.core.map.MapManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabletDHAWebViewActivityBase extends Activity {
/**
 * Stays null until onCreate reaches one of its two loading branches; readHtml and the download
 * task both load into it.
 */
WebView myWebView;	 
ImageButton backButton;	
Activity previousActivity;
ProgressDialog mProgress;
int layoutId;
int webViewId;
Activity currentActivity;
String titleName;
/**
 * onCreate copies this into AppDetailManager.ACTIVE_CODE_NAME, which readHtml and the download
 * task then test against youtube, twitter and facebook.
 */
String ApplicationCode;
/**
 * Assigned only in the service-URL branches of onCreate. The social branches declare a local with
 * the same name, so this field keeps its previous value there, and the download task loads
 * whatever it holds.
 */
String url = "";

/**
 * Created while the activity object is constructed on the main thread, so runnables posted to it
 * run on the UI thread.
 */
final Handler myHandler = new Handler();

/**
 * Object exposed to page scripts under the name AndroidProxyClass by readHtml and the download
 * task.
 */
public class AndroidProxyClass 
{
	Context mContext;

	AndroidProxyClass(Context c) {
	    mContext = c;
	}

	/**
	 * Bridge calls arrive on a WebView background thread, not the UI thread, so the parsing and
	 * activity starts are posted to myHandler.
	 */
	@android.webkit.JavascriptInterface
	public void showMap(String locationJSONList) {
		final String locationJsonString = locationJSONList;
        // An empty string is ignored and nothing opens.
        if(!"".equals(locationJsonString))
        {
	    	myHandler.post(new Runnable() {
	    	     public void run() 
	    	     {
		         	JSONParser jsonParser = new JSONParser();
		         	JSONObject locationJSON = jsonParser.getJSONFromString(locationJsonString);
		         	JSONArray locationArray = null;			
					// If the JSON has no "Location" array, the exception is printed and
					// locationArray stays null, so no screen opens.
					try {
						locationArray = locationJSON.getJSONArray("Location");
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
		 			if(locationArray != null)
		 			{ 
		 				// Exactly one location opens the map screen directly, and this activity
		 				// stays on the back stack.
		 				if(locationArray.length() == 1)
		 				{
		 					Intent objMapActivity;
		 					objMapActivity = new Intent(TabletDHAWebViewActivityBase.this,TabletMapActivity.class);
		 					objMapActivity.putExtra("LOCATIONS_JSON", locationJsonString);
		 					startActivity(objMapActivity);		 					
		 				}
		 				else if(locationArray.length() > 1)
		 				{
		 					// Two or more locations open the list screen and finish this activity,
		 					// so back skips past it; an empty array opens nothing.
		 					Intent objMapListActivity;
		 					objMapListActivity = new Intent(TabletDHAWebViewActivityBase.this,TabletMapListActivity.class);
		 					objMapListActivity.putExtra("LOCATIONS_JSON", locationJsonString);
		 					startActivity(objMapListActivity);		 					
		 					finish();
		 				}
		 			} 			
	    	     }
	    	 });
        }

	}

}

/**
 * The empty body consumes the back key, so it neither closes the page nor navigates; leaving goes
 * through startListener.
 */
@Override
public void onBackPressed()
{
	
}

@Override
public void onCreate(Bundle savedInstanceState)
{
	// Uses layoutId before super.onCreate, so a subclass must assign layoutId, webViewId,
	// currentActivity and ApplicationCode before calling this method.
	setContentView(layoutId);
	super.onCreate(savedInstanceState);
	
	//Check for connectivity and display Toast if not available.
	boolean bConnectionAvailable = CommonFunctions.IsConnectionAvailable(currentActivity);
	// Without a connection only a toast appears; the WebView is never configured and nothing
	// loads.
	if(!bConnectionAvailable)
	{
		Toast.makeText(currentActivity, CommonFunctions.LoadLocalizedResource(currentActivity, R.string.no_internet), Toast.LENGTH_SHORT).show();		 							 
	}
	else
	{	
		AppDetailManager.ACTIVE_CODE_NAME = ApplicationCode;	
		AuthorizationTypeEnum appRule = AppDetailManager.GetRuleByCodeName(AppDetailManager.ACTIVE_CODE_NAME);
		// Authenticated pages need a non-empty token. An Authenticated rule with a missing token
		// fails here and, not being Anonymous, falls through to the login branch.
		if(AppDetailManager.AUTH_TOKEN != null && !AppDetailManager.AUTH_TOKEN.equalsIgnoreCase("") && appRule == AuthorizationTypeEnum.Authenticated)
		{	
			myWebView = (WebView) findViewById(webViewId);
			myWebView.setBackgroundColor(Color.TRANSPARENT);
			myWebView.setBackgroundResource(R.drawable.ipad_splash_screen);
			WebSettings webSettings = myWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);//Enable JavaScript
			webSettings.setGeolocationEnabled(true);//Enable Geo-location
			myWebView.getSettings().setLoadWithOverviewMode(true);
			myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			myWebView.getSettings().setRenderPriority(RenderPriority.HIGH);		
			myWebView.setWebChromeClient(new TabletDHAWebChromeClient());		
			//Load content with progress dialog until page loads
			mProgress = new ProgressDialog(currentActivity);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setMessage(CommonFunctions.LoadLocalizedResource(currentActivity, R.string.loading_message));
			mProgress.setCancelable(false);
			// The dialog is handed to the web client and shown before any load starts; being
			// non-cancelable, the user cannot dismiss it with back or an outside touch.
			myWebView.setWebViewClient(new TabletDHAWebclient(mProgress, this));
			mProgress.show();

			
			// These three codes load a fixed page from the registry instead of the generated
			// service URL, and readHtml then loads them without extra headers or the JavaScript
			// bridge.
			if(!AppDetailManager.ACTIVE_CODE_NAME.equalsIgnoreCase("youtube") 
					&& !AppDetailManager.ACTIVE_CODE_NAME.equalsIgnoreCase("twitter") 
					&& !AppDetailManager.ACTIVE_CODE_NAME.equalsIgnoreCase("facebook"))
			{
				try 
				{
					// The query interleaves EnumManager.params fragments with device values: the
					// culture's base address, application code, stored UID, a literal tablet
					// device type, screen height and width, a timestamped auth token, OS version,
					// device name, touch-screen status, language twice as ar or en, API key and
					// login state. Only the device name is URL-encoded.
					url = (EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS) + EnumManager.params[0]
						  + ApplicationCode 
						  + EnumManager.params[1] 
						  + CommonFunctions.GetSettings(TabletDHAWebViewActivityBase.this,EnumManager.MODE_UID)
						  + "&DeviceType=Tablet" 
						  + EnumManager.params[3] 
						  + CommonFunctions.GetScreenHeight(TabletDHAWebViewActivityBase.this)
						  + EnumManager.params[4] 
						  + CommonFunctions.GetScreenWidth(TabletDHAWebViewActivityBase.this)
						  + EnumManager.params[5] 
						  + CommonFunctions.getAuthTokenWithDateTime(TabletDHAWebViewActivityBase.this)
						  + EnumManager.params[6] 
						  + CommonFunctions.GetOSVersion(TabletDHAWebViewActivityBase.this)
						  + EnumManager.params[7] 
						  + URLEncoder.encode(String.valueOf(CommonFunctions.GetDeviceName(TabletDHAWebViewActivityBase.this)), "UTF-8")
						  + EnumManager.params[8] 
						  + CommonFunctions.GetTouchScreenStatus(TabletDHAWebViewActivityBase.this)
						  + EnumManager.params[9] 
						  + (EnumManager.CULTURE_ARABIC ? "ar" : "en")
						  + EnumManager.params[10] 
						  + (EnumManager.CULTURE_ARABIC ? "ar" : "en")
						  + EnumManager.params[11]
						  + CommonFunctions.GetAPIKey(TabletDHAWebViewActivityBase.this)
						  + EnumManager.params[12]
						  + CommonFunctions.IsLoggedIn(this)
						  + EnumManager.params[13];
					readHtml(url);
				} catch (UnsupportedEncodingException e) 
				{
					// UTF-8 is a required charset on Java platforms, so this catch is not expected
					// to run; if it did, readHtml would be skipped and nothing would load.
					e.printStackTrace();
				}
			}
			else
			{
				// Declares a local url, leaving the field untouched.
				String url = AppDetailManager.GetPageURLByCodeName(AppDetailManager.ACTIVE_CODE_NAME);
				readHtml(url);
			}
		}
		else if ( appRule == AuthorizationTypeEnum.Anonymous)
		{
			// Repeats the WebView and dialog setup of the authenticated branch; anonymous pages
			// load whether or not a token exists.
			myWebView = (WebView) findViewById(webViewId);
			myWebView.setBackgroundColor(Color.TRANSPARENT);
			myWebView.setBackgroundResource(R.drawable.ipad_splash_screen);
			WebSettings webSettings = myWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);//Enable JavaScript
			webSettings.setGeolocationEnabled(true);//Enable Geo-location
			myWebView.getSettings().setLoadWithOverviewMode(true);
			myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			myWebView.getSettings().setRenderPriority(RenderPriority.HIGH);		
			myWebView.setWebChromeClient(new TabletDHAWebChromeClient());	
			//Load content with progress dialog until page loads
			mProgress = new ProgressDialog(currentActivity);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setMessage(CommonFunctions.LoadLocalizedResource(currentActivity, R.string.loading_message));
			mProgress.setCancelable(false);
			myWebView.setWebViewClient(new TabletDHAWebclient(mProgress, this));
			mProgress.show();
			
			if(!AppDetailManager.ACTIVE_CODE_NAME.equalsIgnoreCase("youtube") 
					&& !AppDetailManager.ACTIVE_CODE_NAME.equalsIgnoreCase("twitter") 
					&& !AppDetailManager.ACTIVE_CODE_NAME.equalsIgnoreCase("facebook"))
			{
				try 
				{
					url = (EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS) + EnumManager.params[0]
						  + ApplicationCode 
						  + EnumManager.params[1] 
						  + CommonFunctions.GetSettings(TabletDHAWebViewActivityBase.this,EnumManager.MODE_UID)
						  + "&DeviceType=Tablet" 
						  + EnumManager.params[3] 
						  + CommonFunctions.GetScreenHeight(TabletDHAWebViewActivityBase.this)
						  + EnumManager.params[4] 
						  + CommonFunctions.GetScreenWidth(TabletDHAWebViewActivityBase.this)
						  + EnumManager.params[5] 
						  + CommonFunctions.getAuthTokenWithDateTime(TabletDHAWebViewActivityBase.this)
						  + EnumManager.params[6] 
						  + CommonFunctions.GetOSVersion(TabletDHAWebViewActivityBase.this)
						  + EnumManager.params[7] 
						  + URLEncoder.encode(String.valueOf(CommonFunctions.GetDeviceName(TabletDHAWebViewActivityBase.this)), "UTF-8")
						  + EnumManager.params[8] 
						  + CommonFunctions.GetTouchScreenStatus(TabletDHAWebViewActivityBase.this)
						  + EnumManager.params[9] 
						  + (EnumManager.CULTURE_ARABIC ? "ar" : "en")
						  + EnumManager.params[10] 
						  + (EnumManager.CULTURE_ARABIC ? "ar" : "en")
						  + EnumManager.params[11]
						  + CommonFunctions.GetAPIKey(TabletDHAWebViewActivityBase.this)
						  + EnumManager.params[12]
						  + CommonFunctions.IsLoggedIn(this)
						  + EnumManager.params[13];
					readHtml(url);	
				} catch (UnsupportedEncodingException e) 
				{
					e.printStackTrace();
				}
			}
			else
			{
				String url = AppDetailManager.GetPageURLByCodeName(AppDetailManager.ACTIVE_CODE_NAME);
				readHtml(url);
			}
		}		
		else
		{
			// Any other rule, including null, opens the HC number login screen without finishing
			// this activity.
			Intent objLoginPage = null;
			objLoginPage = new Intent(TabletDHAWebViewActivityBase.this, TabletLoginWithHCNumberActivity.class);				
			startActivity(objLoginPage);
		}	
	}	
}

/**
 * Downloads the body of each given URL on a background thread, then on the UI thread chooses
 * between loading the field url and the local error page. The downloaded text is only checked for
 * being non-empty.
 */
private class DownloadWebPageTask extends AsyncTask<String, Void, String> 
{
    @Override
    protected String doInBackground(String... urls) 
    {
    	// Bodies of all URLs are appended into one string with line breaks dropped. A failed
    	// request adds nothing, so if every request fails the result is the empty string.
    	String response = "";
        for (String url : urls) 
        {
            final DefaultHttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            request.addHeader("Accept-Encoding", "gzip");
            try 
            {
                HttpResponse execute = client.execute(request);
                InputStream content = execute.getEntity().getContent();

                BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                String s = "";
                while ((s = buffer.readLine()) != null) {
                    response += s;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) 
    {
        // A non-empty response loads the field url, not the response text, under the same header
        // and bridge rules as readHtml.
        if(result != null && result.length() > 0)
        {
	        if(!AppDetailManager.ACTIVE_CODE_NAME.equalsIgnoreCase("youtube") 
					&& !AppDetailManager.ACTIVE_CODE_NAME.equalsIgnoreCase("twitter") 
					&& !AppDetailManager.ACTIVE_CODE_NAME.equalsIgnoreCase("facebook"))
			{
				Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("Accept-Encoding", "gzip");
				myWebView.loadUrl(url, extraHeaders);
				myWebView.addJavascriptInterface(new AndroidProxyClass(TabletDHAWebViewActivityBase.this), "AndroidProxyClass");
			}
			else
			{
				myWebView.loadUrl(url);
			}
        }
        else
        {
        	// An empty or null response shows the bundled error page for the current culture.
        	if(EnumManager.CULTURE_ARABIC)
    	    {
    	    	myWebView.loadUrl(EnumManager.LOCAL_ERROR_ADDRESS_AR);
    	    }
    	    else
    	    {
    	    	myWebView.loadUrl(EnumManager.LOCAL_ERROR_ADDRESS);
    	    }   
        }
    } 
}

/**
 * Loads a non-empty URL, adding a gzip Accept-Encoding header and the bridge for service pages, or
 * loads the culture's local error page for null or empty input. Any exception is swallowed, and
 * the argument is returned unchanged.
 */
private String readHtml(String requestedURL)
{
	try 
    {
        if(requestedURL != null && requestedURL.length() > 0)
        {
        	if(!AppDetailManager.ACTIVE_CODE_NAME.equalsIgnoreCase("youtube") 
        			&& !AppDetailManager.ACTIVE_CODE_NAME.equalsIgnoreCase("twitter") 
        			&& !AppDetailManager.ACTIVE_CODE_NAME.equalsIgnoreCase("facebook"))
        	{
	            Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("Accept-Encoding", "gzip");
				myWebView.loadUrl(requestedURL, extraHeaders);
				// Page scripts reach the bridge through this name, for example
				// AndroidProxyClass.showMap(json).
				myWebView.addJavascriptInterface(new AndroidProxyClass(this), "AndroidProxyClass");
        	}
        	else
        	{
        		myWebView.loadUrl(requestedURL);	
        	}	
        }
        else
        {
        	if(EnumManager.CULTURE_ARABIC)
    	    {
    	    	myWebView.loadUrl(EnumManager.LOCAL_ERROR_ADDRESS_AR);
    	    }
    	    else
    	    {
    	    	myWebView.loadUrl(EnumManager.LOCAL_ERROR_ADDRESS);
    	    }       
        }	
    } catch (Exception e) 
    {
    }
	
	return requestedURL;
}


/**
 * Opens Google Maps directions to the first location in the JSON. Every failure, including an
 * empty list, missing coordinates or a missing Maps app, is caught and ignored.
 */
private void initMap(String locationJsonString)
{
	try
	{
		JSONParser jsonParser = new JSONParser();
		JSONObject locationJSON = jsonParser.getJSONFromString(locationJsonString);
						
		JSONArray locationArray = locationJSON.getJSONArray("Location");		
		MapManager mapManager = new MapManager();		
		ArrayList<HashMap<String, Object>> locationsMap = new ArrayList<HashMap<String, Object>>();
		
		for (int i = 0; i < locationArray.length(); i++) 
		{
			JSONObject locationObject = locationArray.getJSONObject(i);
			HashMap<String, Object>locationMap = new HashMap<String, Object>();
			
			// Each entry starts with its array position under "Index" before MapManager adds
			// fields from the JSON object.
			locationMap.put("Index", i);				
			locationMap = mapManager.getHashMapJSONObject(locationMap,locationObject);
			 
			if(locationMap.size() >= 1)
				locationsMap.add(locationMap);
		}
		
		// An empty list makes get(0) throw, and the catch below absorbs it.
		HashMap<String, Object>locationMap = locationsMap.get(0);
		if(locationMap == null || locationMap.size() < 1)
			return;
		 
		double sLocationLat = Double.parseDouble(locationMap.get("Latitude").toString());
		double sLocationLon = Double.parseDouble(locationMap.get("Longitude").toString()); 
		
		// For latitude 25.2 and longitude 55.3 the URI ends with daddr=25.2,55.3, a directions
		// request with only a destination.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
				Uri.parse("http://maps.google.com/maps?f=d&daddr=" + sLocationLat + "," + sLocationLon));
		// Pinning the component sends the intent only to the Maps activity. If that app is not
		// installed, startActivity throws and the catch swallows the error.
		intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
		startActivity(intent);			
	}
	catch(Exception err)
	{
		
	}
}	

@Override
public boolean onCreateOptionsMenu(Menu menu) 
{	
	// Returns true without adding items, so the menu has nothing in it.
	return true;
}

/**
 * Closes currentActivity and replaces the default exit transition with the platform slide-in-left
 * and slide-out-right pair. overridePendingTransition has to follow finish for the animation to
 * apply.
 */
private OnClickListener startListener = new OnClickListener()
{
	public void onClick(View v) 
	{	
		currentActivity.finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
};
}
