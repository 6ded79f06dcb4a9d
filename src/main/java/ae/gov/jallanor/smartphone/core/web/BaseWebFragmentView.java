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
import android.support.v4.app.FragmentActivity;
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

/**
 * 
 * This is an extendable webview class where the developer can extend 
 * this class to provide some additional functionality like opening the webview url etc.
 * 
 *
 */
public class BaseWebFragmentView extends FragmentActivity {
	
	/**
	 * Field DHAServiceClass.
	 */
	protected Class<?> DHAServiceClass;
    
    /**
     * Field mProgress - Maintains an instance of progress dialog 
     */
    ProgressDialog mProgress;

    /**
     * Field currentActivity.
     */
	protected FragmentActivity CurrentActivity;
	
	/**
	 * Field previousActivity.
	 */
	protected Activity PreviousActivity; 
		
	/**
	 * Field HomeActivity - used to maintain reference to home/main activity/class.
	 */
	protected Activity HomeActivity;
	
	/**
	 * Field CallProxyClass - used to determine whether the javascript proxy interface is added to the webview.
	 */
	protected boolean CallProxyClass = false;
	
	/**
	 * Field Culture - used to maintain current culture information.
	 */
	protected boolean Culture_Arabic = false;
	
	/**
	 * Field LayoutId - used to maintain current layout for view.
	 */
	protected int LayoutId;
	
	/**
	 * Field webViewId - used to maintain web view reference.
	 */
	protected int WebViewId;
	
	/**
	 * Field myWebView - used to maintain the web view instance.
	 */
	protected WebView myWebView;
	
	/**
	 * Field WebserviceUrl - used to maintain the url loaded in the webview.
	 */
	protected String WebserviceUrl;//webservice url to pass to webview	
	protected String TitleName;//name of the title of the page
	
	protected Object Header;
	protected Object Footer;
	
	/**
	 * Field mPageLoadedFinishedCallback - used to maintain the callback object of type pageloadfinishedcallback.
	 */
	protected BaseWebFragmentViewClient.PageLoadedFinishedCallback mPageLoadedFinishedCallback;
	
	/**
	 * Field MapClassActivity - used to maintain the reference to class/activity for map.
	 */
	protected Activity MapClassActivity; 
	
	/**
	 * Field MapListClassActivity - used to maintain the reference to class/activity for map locations list.
	 */
	protected Activity MapListClassActivity;  
	
	/**
	 * Field baseWebFragmentChromeClient - used to maintain the reference to webview chrome object.
	 */
	BaseWebFragmentChromeClient baseWebFragmentChromeClient;
	
	/**
	 * Field url - used to maintain the url string.
	 */
	String url;		

	protected boolean IsSecureURL = false;
	
	protected String ApplicationCode;
	protected String DeviceId;
	protected String AppID = "";
	
	private SecurePreferences preferences;
	protected EnumManager.AuthorizationTypeEnum authorizationTypeEnum;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
        if(mProgress != null){
        	mProgress.dismiss();
        }
	}
   
    @Override
    public void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);
        setContentView(LayoutId);
        
		EnumManager.CULTURE_ARABIC = Culture_Arabic;
		
		preferences = new SecurePreferences(CurrentActivity);

        if (!CommonFunctions.IsConnectionAvailable(CurrentActivity))
        {
        	Toast.makeText(CurrentActivity, CommonFunctions.LoadLocalizedResource(CurrentActivity, R.string.no_internet), Toast.LENGTH_SHORT).show();
	    } 
        else
	    { 
        	baseWebFragmentChromeClient = new BaseWebFragmentChromeClient(CurrentActivity, MapClassActivity, MapListClassActivity, WebserviceUrl);
			
			if(authorizationTypeEnum==EnumManager.AuthorizationTypeEnum.Authenticated)
			{
				myWebView = (WebView) findViewById(WebViewId);
				myWebView.setBackgroundColor(0x00000000);
				myWebView.setBackgroundColor(getResources().getColor(android.R.color.white));	
				
				// Enable Javascript
				WebSettings webSettings = myWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setGeolocationEnabled(true);
	
				// load the content zoomed out to fit the screen width
				myWebView.getSettings().setLoadWithOverviewMode(true);
	
				// Allow JS to open windows automatically
				myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				
				myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	
				myWebView.setWebChromeClient(baseWebFragmentChromeClient);	       

				mProgress = new ProgressDialog(CurrentActivity);
				mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				
				mProgress.setProgressStyle(android.R.attr.progressBarStyleSmall);
				mProgress.setMessage(CommonFunctions.LoadLocalizedResource(CurrentActivity, R.string.loading_message));
				mProgress.setCancelable(true);		 


				myWebView.setWebViewClient(new BaseWebFragmentViewClient(mProgress,this,mPageLoadedFinishedCallback));
				
				if(!CurrentActivity.isFinishing() && !mProgress.isShowing())
				{
					mProgress.show();
				}

				url = WebserviceUrl;
				readHtml(url);   
			}
			else if(authorizationTypeEnum==EnumManager.AuthorizationTypeEnum.Anonymous)
			{
				myWebView = (WebView) findViewById(WebViewId);
				myWebView.setBackgroundColor(0x00000000);
				myWebView.setBackgroundColor(getResources().getColor(android.R.color.white));	
				
				// Enable Javascript
				WebSettings webSettings = myWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setGeolocationEnabled(true);
	
				// load the content zoomed out to fit the screen width
				myWebView.getSettings().setLoadWithOverviewMode(true);
	
				// Allow JS to open windows automatically
				myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				
				myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	
				myWebView.setWebChromeClient(baseWebFragmentChromeClient);	       

				mProgress = new ProgressDialog(CurrentActivity);
				mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgress.setMessage(CommonFunctions.LoadLocalizedResource(CurrentActivity, R.string.loading_message));
				mProgress.setCancelable(true);		 


				myWebView.setWebViewClient(new BaseWebFragmentViewClient(mProgress,this,mPageLoadedFinishedCallback));			
				if(!CurrentActivity.isFinishing() && !mProgress.isShowing())
				{
					mProgress.show();
				}

				url = WebserviceUrl;
				readHtml(url); 
			}
	    }
    }
    
    /**
     * 
     * This method - used to load the passed url in WebView.
     * 
     * @param url of type String
     */
	protected void InitializeSettings(String url)
	{
		
		if(myWebView !=null)
		{
			// Load the given URL
			myWebView.loadUrl(url);
		}
	}
    
    /**
     * 
     * This method - used to load the given url into the webview with the request headers required by the backend.
     * 
     * The header will have a time stamp token which would be verified by the backend.
     * If the url is empty, the local error page is loaded instead.
     * 
     * @param url
     */
	private String readHtml(String url) 
    {   
        try 
        {
			if (url != null && url.length() > 0)
	    	{
				Map<String, String> extraHeaders = new HashMap<String, String>();
				//specify to the server that gzip compression is OK
		     	extraHeaders.put("Accept-Encoding", "gzip");
		     	
		     	if(!AppID.isEmpty()){
		     		if(AppID.equalsIgnoreCase("SEHHATI") || AppID.equalsIgnoreCase("FINDDOCTOR")){
		     			String curDeviceId = DeviceId + "-" + AppID;
		     			extraHeaders.put("uid", curDeviceId);
		     			extraHeaders.put("APIVERSION", "2.0");
		     			
		     			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH-mm-ss", Locale.ENGLISH);
                    	Calendar cal = Calendar.getInstance();
                    	
                    	String curDateTime = dateFormat.format(cal.getTime());

                    	String authToken = "";
                    	if(AppID.equalsIgnoreCase("FINDDOCTOR")){
                    		authToken = FacilityMedical.encrypt(preferences.getString("AGEGAP", "") + ":" + curDateTime, "");
                    	}else{
                    		authToken = FacilityMedical.encrypt(UserProfileSettings.MasterUserProfile().GetAuthToken() + ":" + curDateTime, "");
                    	}

                    	extraHeaders.put("Authorization", "Basic " + authToken);
        
		     		}else{
		     	     	String authToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrap(CurrentActivity);
		     	     	extraHeaders.put("Authorization", "Basic " +  authToken);
		     		}
		     	}else{
	     	     	String authToken = CommonFunctions.GetAuthTokenWithDateTimeNoWrap(CurrentActivity);
	     	     	extraHeaders.put("Authorization", "Basic " +  authToken);
		     	}
		    	
		    	myWebView.loadUrl(url, extraHeaders);    		
		    	
		    	if(CallProxyClass)
		    	{
		    		myWebView.addJavascriptInterface(new AndroidProxyClass(this), "AndroidProxyClass");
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
        } 
        catch (Exception e) 
        {
           e.printStackTrace();
           myWebView.loadUrl(EnumManager.CULTURE_ARABIC ? EnumManager.LOCAL_ERROR_ADDRESS_AR : EnumManager.LOCAL_ERROR_ADDRESS);
        }
        return url;
    }
    
    /**
     * Get the MapApp data from webview chrome client.
     * @return String
     */
    public String GetMapData()
    {
    	return baseWebFragmentChromeClient.GetMapData();
    }
    
    /**
     * This method opens Google Maps directions to the first location of the given json string. 
     * @param locationJsonString json string which contains map data attributes
     */
    private void initMap(String locationJsonString) {
    	
    	try
    	{
        JSONObject jObj = null;
        JSONParser jsonParser = new JSONParser();
        jObj = jsonParser.getJSONFromString(locationJsonString);
        JSONArray jsonArray = jObj.getJSONArray("Location");
    	
        MapManager mapManager = new MapManager();
        HashMap<String, Object> item;
        ArrayList<HashMap<String, Object>> mapData = new ArrayList<HashMap<String, Object>>();
        JSONObject finalObj;
        
        for(int i=0; i<jsonArray.length(); i++){
        	finalObj= jsonArray.getJSONObject(i);
        	
        	item = new HashMap<String, Object>();
        	item.put("Index", i);
        	item = mapManager.getHashMapJSONObject(item, finalObj);
        	if (item.size() >= 1) {
				mapData.add(item);
			}
        }
        
        HashMap<String, Object> geoObject = mapData.get(0);
        
        if (geoObject != null && geoObject.size() >= 1) {
			
	        double latitude = Double.parseDouble(geoObject.get("Latitude").toString());
			double longitude = Double.parseDouble(geoObject.get("Longitude").toString());
			
			Intent i = new Intent(android.content.Intent.ACTION_VIEW, 
			Uri.parse("http://maps.google.com/maps?f=d&daddr=" + latitude + "," + longitude + ""));
				i.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
	
				startActivity(i);
			}
		}
		catch (Exception ex) {
			
		}
    }
    
    /**
	 * Field myHandler - used to maintain a handler object.
	 */

	Handler myHandler = new Handler();	
    
	
	/**
	 * 
	 * Class AndroidProxyClass - implements a proxy interface to the webapp. This would define all the webmethods listed below which
	 * would be called by webview from backend.
	 *
	 */
	public class AndroidProxyClass {
		
		/**
		 * Field mContext.
		 */
		Context mContext;
		
		/**
		 * Constructor.
		 * @param context
		 */
	    AndroidProxyClass(Context context) {
	        mContext = context;
	    }
	    
	    /**
	     * showMap -- is called by javascript and is used to display the map using the provided location json string
	     * @param locationJsonString
	     */
		@JavascriptInterface
		public void showMap(String locationJsonString) {   
        	if(!"".equals(locationJsonString)){
        		
        		myHandler.post(new Runnable() {
				public void run()
        		{
        			//Parse JSON here 
        			JSONParser jsonParser = new JSONParser();
        			JSONObject json = jsonParser.getJSONFromString(locationJsonString);
        			
        			JSONArray jsonArray = null;
        			if(json != null){
	        			try {
	        				jsonArray = json.getJSONArray("Location");
	        				
	        				if(jsonArray != null){
	        					if(jsonArray.length() == 1){
	        						EnumManager.MapPreviousActivity = CurrentActivity;
	        						Intent i = new Intent(BaseWebFragmentView.this, MapClassActivity.getClass());
									i.putExtra("LOCATIONS_JSON", locationJsonString);
									startActivity(i);
									finish();
		        				}
		        				
		        				if(jsonArray.length() > 1){
		        					Intent i = new Intent(BaseWebFragmentView.this, MapListClassActivity.getClass());
									i.putExtra("LOCATIONS_JSON", locationJsonString);
									startActivity(i);
									finish();
		        				}
	        				}
	        			} catch (JSONException e) {
							e.printStackTrace();
						}
        			}
        		}
        		});
        	}
		}
		
		@JavascriptInterface
		public void ChangeProfile(String dhaUserProfileJson){
			final String jsonString = dhaUserProfileJson;
			if(!"".equals(jsonString)){
        		
        		myHandler.post(new Runnable() {
				public void run()
        		{
        			try{
        				UserProfile userProfile = CommonFunctions.GetUserProfileFromJSON(jsonString);
        				
        				String activeProfileName = UserProfileSettings.ActiveUserProfile().GetName();
        				if(!(activeProfileName.equalsIgnoreCase(userProfile.GetName()))){
        					UserProfileManager.AddUserProfile(CurrentActivity, userProfile);
    	        			 	Intent i = new Intent(BaseWebFragmentView.this, HomeActivity.getClass());
							startActivity(i);
							finish();
        				}
        				else{
        					Toast.makeText(CurrentActivity, CommonFunctions.LoadLocalizedResource(CurrentActivity, R.string.already_selected), Toast.LENGTH_SHORT).show();
        				}
        			 }catch(Exception e){e.printStackTrace();}

        			
        		}
				});
			}
		}
		
		@JavascriptInterface
		public void DeleteProfile(String profileId){
			if(!"".equals(profileId)){
        		
        		myHandler.post(new Runnable() {

				public void run()
        		{
    		        	final AlertDialog.Builder builder = new AlertDialog.Builder(CurrentActivity);
    		        	builder.setMessage(CommonFunctions.LoadLocalizedResource(CurrentActivity, R.string.unlink_message))
    		        	.setCancelable(false)
    		        	.setPositiveButton(CommonFunctions.LoadLocalizedResource(CurrentActivity, R.string.yes), new DialogInterface.OnClickListener() {
    		        			public void onClick(DialogInterface dialog, int id) {
    		        				
    		        				try{
    		        					LinkedUserProfile linkedUserProfile = new LinkedUserProfile();
    		        					UserProfile masterUserProfile = UserProfileManager.GetMasterUserProfile();
    		        				
    		        					// call service to unlink profile
    		        					String struserGUID = masterUserProfile.GetName();										
    		        					
    		        					String strActiveUserGuid = UserProfileSettings.ActiveUserProfile().GetName();										
    		        					
										String guserGUID = profileId;
										
		        					
    		        					if(strActiveUserGuid != null)
    		        					{	
											linkedUserProfile.UnLinkUserProfile(CurrentActivity, null, EnumManager.WEBAPI_UNLINK_USER_PROFILE_ADDRESS, struserGUID, guserGUID, AppID);
											
											// bind webview again on page
											readHtml(WebserviceUrl);
											
											// if linked profile was active, select main profile
											if(strActiveUserGuid.equalsIgnoreCase(profileId))
											{
												UserProfileManager.SetActiveUserProfile(CurrentActivity, masterUserProfile);
											}
    		        					}
    								}catch(Exception e){e.printStackTrace();}

    		        			}
    		        	})// Yes
    		        	.setNegativeButton(CommonFunctions.LoadLocalizedResource(CurrentActivity, R.string.no), new DialogInterface.OnClickListener() {
    		        			public void onClick(DialogInterface dialog, int id) {
    		        				dialog.cancel();
    		        			}
    		        		});// No

    		        	AlertDialog alert = builder.create();
    		        	alert.show();

        			}
        		});
			}
	    }
	}
}
