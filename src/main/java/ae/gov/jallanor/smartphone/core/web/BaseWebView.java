/*
 * Hosts a web page screen whose subclasses fill in the protected layout, web view id, target URL,
 * authorization type and navigation target activities before onCreate runs. onCreate sets the
 * layout and checks connectivity. It then configures the WebView with JavaScript, a chrome client,
 * a page client and a loading dialog, and passes the URL to readHtml. readHtml adds an
 * Authorization header built according to AppID and loads either the page or a localized error
 * page. When CallProxyClass is set, a nested bridge object lets page scripts open map screens,
 * switch the active profile or unlink a profile, each call reposted to the activity's Handler.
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

/// Base webview used by the different activities to display following the template (mata template - atmp template)
public class BaseWebView extends Activity {

//region Attributes
   //region Layout
    /// TODO: [IMPLEMENT] retrieve these from parent class/intent
    protected Activity PreviousActivity;
    /**
     * Must be assigned before onCreate, which uses it as the Context for preferences, toasts, the
     * progress dialog and the bridge's dialogs.
     */
    protected Activity CurrentActivity;
    /**
     * Only its runtime class is used, as the screen opened after a profile change or unlink.
     */
    protected Activity HomeActivity;
    /**
     * Its class is the target when the page reports exactly one location.
     */
    protected Activity MapClassActivity;
    /**
     * Its class is the target when the page reports more than one location.
     */
    protected Activity MapListClassActivity;
    protected Object Header;
    /**
     * Read by onCreate before super.onCreate, so a subclass must set it earlier; the layout must
     * contain the view with WebViewId.
     */
    protected int LayoutId;
    protected Object Footer;
    // [!IMPORTANT] Each activity should determine this based on the value in app configuration
    protected boolean Culture_Arabic = false;
   //endregion

   //region Web
    protected WebView myWebView;
    protected int WebViewId;
    /**
     * Handed unchanged to the page client built in onCreate.
     */
    protected BaseWebFragmentViewClient.PageLoadedFinishedCallback mPageLoadedFinishedCallback;
    protected String TitleName;
    /**
     * Created only in the Authenticated and Anonymous branches of onCreate, so it stays null when
     * there is no connection or another authorization type is set.
     */
    ProgressDialog mProgress;
   //endregion

   //region Authentication
    protected EnumManager.AuthorizationTypeEnum AuthorizationType;

   //endregion

   //region Webservice+WebAPI
    protected String WebserviceUrl;
    protected boolean IsSecureURL = false;
    /**
     * When true, readHtml registers AndroidProxyClass as a JavaScript object after starting the
     * load.
     */
    protected boolean CallProxyClass = false;
    protected Class<?> DHAServiceClass ;
    /**
     * Built in onCreate and read in readHtml only for the FINDDOCTOR token.
     */
    private SecurePreferences preferences;
    protected String ApplicationCode;
    /**
     * Copy of WebserviceUrl taken just before the page is requested.
     */
    String url;
   //endregion

   //region Authentication
      //region Proxy
     Handler myHandler = new Handler();
      //endregion
   //endregion

   //region TEMP
   protected  String DeviceId;
   /**
    * An empty value or an unrecognized id selects the generic token; SEHHATI and FINDDOCTOR,
    * compared case-insensitively, add extra headers; the value is also sent with unlink requests.
    */
   protected String AppID="";
   //endregion

//endregion

//region Event Handlers

   @Override
   protected void onDestroy() {
      // The dialog is dismissed so it does not outlive the activity window.
      super.onDestroy();

      // Null whenever onCreate skipped the web view setup.
      if(this.mProgress!=null)
      this.mProgress.dismiss();
   }

   //endregion

//region Methods

   //region onCreate
   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The layout is set before super.onCreate, so findViewById(WebViewId) can resolve later in
      // this method.
      setContentView(this.LayoutId);

      super.onCreate(savedInstanceState);

      // create access for enum class
      EnumManager.CULTURE_ARABIC = this.Culture_Arabic;

      // Must run before readHtml, which reads this store for FINDDOCTOR.
      this.preferences = new SecurePreferences(this.CurrentActivity);

      //region Connection

      if (!CommonFunctions.IsConnectionAvailable(this.CurrentActivity)) {
         // Without a connection only a toast is shown; the web view is neither configured nor
         // loaded, and mProgress stays null.
         Toast toast = Toast.makeText(this.CurrentActivity,
            CommonFunctions.LoadLocalizedResource(this.CurrentActivity, R.string.no_internet), Toast.LENGTH_SHORT);
         toast.show();
      }
      //endregion

      //region Logged in
      else {
         //region Authenticated
         if (AuthorizationType == EnumManager.AuthorizationTypeEnum.Authenticated) {
            //region Initialize controls and listeners
            myWebView = (WebView) findViewById(WebViewId);
            // The second call overrides the first, so the view ends up white behind the page.
            myWebView.setBackgroundColor(0x00000000);
            myWebView.setBackgroundColor(getResources().getColor(android.R.color.white));

            WebSettings webSettings = myWebView.getSettings();


            // JavaScript must be on for the page scripts and for calls into AndroidProxyClass.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setGeolocationEnabled(true);
            myWebView.getSettings().setLoadWithOverviewMode(true);
            myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // The chrome client is given the same start URL that is loaded below.
            myWebView.setWebChromeClient(new BaseWebChromeClient(this.WebserviceUrl));
            // The dialog is owned by CurrentActivity, not by the web view.
            mProgress = new ProgressDialog(this.CurrentActivity);
            // Set progressdialog message
            mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgress
               .setProgressStyle(android.R.attr.progressBarStyleSmall);
            mProgress.setMessage(CommonFunctions.LoadLocalizedResource(this.CurrentActivity, R.string.loading_message));
            // Cancelable, so the user can dismiss the spinner with back while the page loads.
            mProgress.setCancelable(true);

            // The same dialog instance goes to the page client together with this activity and the
            // load callback.
            myWebView.setWebViewClient(new BaseWebFragmentViewClient(mProgress, this, this.mPageLoadedFinishedCallback));

            // Show progressdialog
            if (!this.CurrentActivity.isFinishing() && !mProgress.isShowing()) {
               // The isFinishing guard avoids showing a dialog on an activity that is already
               // closing.
               mProgress.show();
            }
            //endregion

			//region load url
            this.url = this.WebserviceUrl;
            //endregion
            readHtml(this.url);
         }
         //endregion

         //region Anonymous
         else if (AuthorizationType == EnumManager.AuthorizationTypeEnum.Anonymous) {
            //region Initialize controls and listeners
            myWebView = (WebView) findViewById(WebViewId);
            // Anonymous pages get the same setup as authenticated ones apart from the extra
            // progress style call. readHtml still attaches an Authorization header in both
            // branches, and any other authorization type configures nothing.
            myWebView.setBackgroundColor(0x00000000);
            myWebView.setBackgroundColor(getResources().getColor(android.R.color.white));

            WebSettings webSettings = myWebView.getSettings();
            // JavaScript to trigger PROXY class
            webSettings.setJavaScriptEnabled(true);
            webSettings.setGeolocationEnabled(true);
            // Set the screen to be in overview mode for the beginning
            myWebView.getSettings().setLoadWithOverviewMode(true);
            // Allow opening new windows
            myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Set highest rendering priority
            myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // now setting a web chrome client that supports multiple windows
            myWebView.setWebChromeClient(new BaseWebChromeClient(this.WebserviceUrl));
            // init progress bar
            mProgress = new ProgressDialog(this.CurrentActivity);
            // Set progressdialog message
            mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgress.setMessage(CommonFunctions.LoadLocalizedResource(this.CurrentActivity, R.string.loading_message));
            mProgress.setCancelable(true);

            myWebView.setWebViewClient(new BaseWebFragmentViewClient(mProgress, this, this.mPageLoadedFinishedCallback));

            // Show progressdialog
            if (!this.CurrentActivity.isFinishing() && !mProgress.isShowing()) {
               mProgress.show();
            }
            //endregion

            //region load url
			this.url = this.WebserviceUrl;
			//endregion
			
            readHtml(this.url);
         }
         //endregion
      }
      //endregion
   }
   //endregion

   //region InitializeSettings
   /**
    * loads the given url into the web view
    */
   protected void InitializeSettings(String url) {
      // Loads without the custom headers built by readHtml and does nothing while the web view is
      // unset, for example after the no-connection path.
      if (myWebView != null) {
         myWebView.loadUrl(url);
      }
   }
   //endregion

   //region LoadUrl
   // this is for static webpages and to be called from code
   protected void LoadUrl(String url) {
      // Same behaviour as InitializeSettings: a header-less load that is skipped when the web view
      // was never created.
      if (myWebView != null) {
         myWebView.loadUrl(url);
      }
   }
   //endregion

   //region readHtml
   private String readHtml(String url) {
      // Builds request headers from AppID, then loads the URL. A null or empty URL, or any
      // exception while building headers or loading, shows the localized error page instead.
      try {
         if (url != null && url.length() > 0) {
            Map<String,String> headers=new HashMap<String, String>();
            // Every request asks for gzip regardless of AppID.
            headers.put("Accept-Encoding", "gzip");

            // Branch order: an empty AppID goes to the generic token; SEHHATI or FINDDOCTOR get
            // uid, APIVERSION and an encrypted token; any other id also falls back to the generic
            // token.
            if(!AppID.isEmpty()){
               if(AppID.equalsIgnoreCase("SEHHATI")|| AppID.equalsIgnoreCase("FINDDOCTOR")){
                  // The uid joins DeviceId and AppID with a hyphen, so DeviceId "abc" with AppID
                  // "SEHHATI" gives "abc-SEHHATI", keeping AppID's original case.
                  String uid = DeviceId+"-"+AppID;
                  headers.put("uid",uid);
                  headers.put("APIVERSION","2.0");

                  // An English locale keeps the digits fixed whatever the device language, and the
                  // time part uses hyphens, for example "14-05-09" for five past two and nine
                  // seconds in the afternoon.
                  SimpleDateFormat dfn = new SimpleDateFormat("MM/dd/yyyy HH-mm-ss", Locale.ENGLISH);
                  Calendar c1 = Calendar.getInstance();
                  String currentDT = dfn.format(c1.getTime());
                  String tkn="";
                  if(AppID.equalsIgnoreCase("FINDDOCTOR")) {
                      // FINDDOCTOR encrypts the stored AGEGAP value, defaulting to "", while
                      // SEHHATI encrypts the master profile's auth token; both append ":" and the
                      // timestamp before encrypting.
                      tkn = FacilityMedical.encrypt(preferences.getString("AGEGAP", "") + ":" + currentDT, "");
                  }
                  else{
                      tkn = FacilityMedical.encrypt(UserProfileSettings.MasterUserProfile().GetAuthToken() + ":" + currentDT, "");
                  }
                   // The encrypted token is sent as the Basic credential.
                   headers.put("Authorization", "Basic " + tkn);
               }
               else {
                  // Other app ids take their credential from the shared CommonFunctions helper.
                  String authStr = CommonFunctions.GetAuthTokenWithDateTimeNoWrap(this.CurrentActivity);
                  headers.put("Authorization", "Basic " + authStr);
               }
            }
            else{
               String authStr = CommonFunctions.GetAuthTokenWithDateTimeNoWrap(this.CurrentActivity);
               headers.put("Authorization", "Basic " + authStr);
            }

            // The header map applies to this request only; later loads through LoadUrl carry none
            // of it.
            myWebView.loadUrl(url, headers);
            // JavaScript invasion for PROXY class
            if (this.CallProxyClass) {
               myWebView.addJavascriptInterface(new BaseWebView.AndroidProxyClass(this), "AndroidProxyClass");
            }
         }
         else // load error page
         {
            // The error page language follows the global flag copied from Culture_Arabic in
            // onCreate.
            if (EnumManager.CULTURE_ARABIC) {
               myWebView.loadUrl(EnumManager.LOCAL_ERROR_ADDRESS_AR);
            } else {
               myWebView.loadUrl(EnumManager.LOCAL_ERROR_ADDRESS);
            }
         }
      } catch (Exception e) {
         // Exceptions from token building or loading end on the same localized error page as an
         // empty URL.
         myWebView.loadUrl(EnumManager.CULTURE_ARABIC ? EnumManager.LOCAL_ERROR_ADDRESS_AR : EnumManager.LOCAL_ERROR_ADDRESS);
      }
	  
	  // Returns the input unchanged whichever path was taken.
	  return url;
   }
   //endregion

   //region initMap
   private void initMap(String locationJsonString) {
      // Parses a JSON object with a Location array and keeps each marker map that has at least one
      // entry. It reads the first kept marker and opens driving directions to it in the maps app;
      // every failure is absorbed by the empty catch.
      try {
         JSONParser jsonParser = new JSONParser();
         JSONObject jsonObject = jsonParser.getJSONFromString(locationJsonString);
         // Getting Array of locations
         JSONArray locations = jsonObject.getJSONArray("Location");

         MapManager mapManager = new MapManager();
         ArrayList<HashMap<String, Object>> maplist = new ArrayList<HashMap<String, Object>>();
         // looping through all locations
         for (int i = 0; i < locations.length(); i++) {
            // Each map is seeded with its array position under Index before MapManager adds marker
            // fields, so skipped markers leave gaps in Index values.
            JSONObject markerObject = locations.getJSONObject(i);
            // creating new HashMap
            HashMap<String, Object> map = new HashMap<String, Object>();
            //maintain marker's index
            map.put("Index", i);
            //Now map the item to a marker using HashMap
            map = mapManager.getHashMapJSONObject(map, markerObject);
            // adding HashList to ArrayList
            if (map.size() >= 1) {
               maplist.add(map);
            }
         }

         // With no kept markers, get(0) throws and the catch ends the method without navigating.
         HashMap<String, Object> hashMap = maplist.get(0);
         if (hashMap == null || hashMap.size() < 1) {
            return;
         }

         // Both keys must be present and numeric; a missing key or bad number throws into the
         // catch.
         double latitude = Double.parseDouble(hashMap.get("Latitude").toString());
         double longitude = Double.parseDouble(hashMap.get("Longitude").toString());


         // The query puts the destination as "daddr=<latitude>,<longitude>", for example
         // "daddr=25.2,55.3".
         Intent localIntent = new Intent(
            android.content.Intent.ACTION_VIEW,
            Uri.parse("http://maps.google.com/maps?f=d&daddr=" +
               latitude + "," +
               longitude));
         // Pinning the component means startActivity throws when that activity is not installed,
         // and the catch then ignores it.
         localIntent.setComponent(new ComponentName(
            "com.google.android.apps.maps",
            "com.google.android.maps.MapsActivity"));

         startActivity(localIntent);

		 
      } catch (Exception ex) {}
   }
   //endregion

//endregion

//region nested classes

   //region AndroidProxyClass
   /** Interface exposed to the web page's JavaScript */
   public class AndroidProxyClass {
      /**
       * Stored by the constructor; the bridge methods work through the outer activity's fields
       * instead.
       */
      Context mContext;

      /**
       * Instantiate the interface and set the context
       */
      AndroidProxyClass(Context c) {
         mContext = c;
      }

      /**
       * Open the map for a single location or the location list for several
       */
      @android.webkit.JavascriptInterface
      public void showMap(final String pWebMessage) {
         // Bridge methods are called from the WebView's JavaScript thread. Each one rejects only
         // the empty string and posts its work to myHandler, created with the activity, so UI and
         // navigation run on that thread.
         final String locationJsonString = pWebMessage;
         if ("".equals(locationJsonString)) {
            return;
         }

         myHandler.post(new Runnable() {
            @Override
            public void run() {
               // A null parse result, or a missing Location array, leaves the call with no effect.
               JSONParser jsonParser = new JSONParser();
               JSONObject jsonObject = jsonParser.getJSONFromString(locationJsonString);

               JSONArray locations = null;
               if (jsonObject != null) {
                  try {
                     locations = jsonObject.getJSONArray("Location");
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
                  if (locations != null) {
                     // Exactly one location opens the single map screen, recording CurrentActivity
                     // in EnumManager.MapPreviousActivity first; this activity then finishes.
                     if (locations.length() == 1) {
                        EnumManager.MapPreviousActivity = CurrentActivity;
                        Intent intent = new Intent(BaseWebView.this, MapClassActivity.getClass());
                        intent.putExtra("LOCATIONS_JSON", locationJsonString);
                        startActivity(intent);
                        finish();
                     } else if (locations.length() > 1) {
                        Intent intent = new Intent(BaseWebView.this, MapListClassActivity.getClass());
                        intent.putExtra("LOCATIONS_JSON", locationJsonString);
                        startActivity(intent);
                        finish();
                     }
                  }
               }
            }
         });

      }

      /**
       * Change the current user profile
       */
      @android.webkit.JavascriptInterface
      public void ChangeProfile(final String pWebMessage) {
         // Expects a profile in JSON form and compares its name, case-insensitively, with the
         // active profile's name.
         final String jsonString = pWebMessage;
         if ("".equals(jsonString)) {
            return;
         }

         BaseWebView.this.myHandler.post(new Runnable() {
            @Override
            public void run() {
               try {
                  // parse selected profile from JSON
                  UserProfile userProfile = CommonFunctions.GetUserProfileFromJSON(jsonString);
                  // compare current profile to returned profile
                  String currentProfileName = UserProfileSettings.ActiveUserProfile().GetName();
                  // A different name stores the profile through UserProfileManager, opens the home
                  // screen and finishes; the same name only shows a toast.
                  if (!currentProfileName.equalsIgnoreCase(userProfile.GetName())) {
                     UserProfileManager.AddUserProfile(BaseWebView.this.CurrentActivity, userProfile);

                     // activity redirection
                     Intent intent = new Intent(BaseWebView.this, HomeActivity.getClass());
                     startActivity(intent);
                     finish();
                  }
                  // no changes done, user already selected
                  else {
                     Toast toast = Toast.makeText(BaseWebView.this.CurrentActivity,
                        CommonFunctions.LoadLocalizedResource(BaseWebView.this.CurrentActivity, R.string.already_selected), Toast.LENGTH_SHORT);
                     toast.show();
                  }
               } catch (Exception ex) {
                  // Parse or lookup failures are printed and leave the screen as it was.
                  ex.printStackTrace();
               }
            }
         });
      }

      /**
       * Delete the selected profile
       */
      @android.webkit.JavascriptInterface
      public void DeleteProfile(final String pWebMessage) {
         // The message is compared with profile names, not with any separate id field.
         final String profileId = pWebMessage;
         if ("".equals(profileId)) {
            return;
         }
         BaseWebView.this.myHandler.post(new Runnable() {
            @Override
            public void run() {
               // The dialog cannot be cancelled by back or outside touch, so only Yes or No closes
               // it.
               AlertDialog.Builder builder = new AlertDialog.Builder(BaseWebView.this.CurrentActivity);
               builder.setMessage(CommonFunctions.LoadLocalizedResource(BaseWebView.this.CurrentActivity, R.string.unlink_message)).setCancelable(false)
                  .setPositiveButton(CommonFunctions.LoadLocalizedResource(BaseWebView.this.CurrentActivity, R.string.yes), new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int id) {
                        try {
                           LinkedUserProfile lup = new LinkedUserProfile();
                           // auto select master at any case
                           UserProfile masterProfile = UserProfileManager.GetMasterUserProfile();
                           // get master, current and the selected profile
                           UserProfile currentProfile = UserProfileSettings.ActiveUserProfile();
                           String cGuid = currentProfile.GetName();
                           // Without a master profile, the current profile's name is sent as the
                           // master name.
                           String mGuid = cGuid;
                           if (masterProfile != null) {
                              mGuid = masterProfile.GetName();
                           }
                           // get selected profile from the delete option
                           String sGuid = profileId;
                           // When the current profile has no name, nothing is unlinked and no
                           // navigation happens.
                           if (cGuid != null) {
                              // unlink link users
                              lup.UnLinkUserProfile(BaseWebView.this.CurrentActivity, null, EnumManager.WEBAPI_UNLINK_USER_PROFILE_ADDRESS, mGuid, sGuid, AppID);
                              // if current profile that is going to be deleted, set master as the current as no longer linked
                              if (cGuid.equalsIgnoreCase(sGuid)) {
                                 // Unlinking the active profile makes the master profile active.
                                 UserProfileManager.SetActiveUserProfile(BaseWebView.this.CurrentActivity, masterProfile);
                              }
                              // done deleting and setting, navigate
                              Intent intent = new Intent(BaseWebView.this, HomeActivity.getClass());
                              // The home screen is opened after every unlink, whether or not the
                              // active profile changed.
                              startActivity(intent);
                              finish();
                           }
                        } catch (Exception ex) {
                           ex.printStackTrace();
                        }
                     }
                  })
                  .setNegativeButton(CommonFunctions.LoadLocalizedResource(BaseWebView.this.CurrentActivity, R.string.no), new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int id) {
                        // Declining only closes the dialog; no profile data changes.
                        dialog.cancel();
                     }
                  });
               // The dialog is built and shown inside the posted runnable, so it appears on the
               // handler's thread.
               AlertDialog alert = builder.create();
               alert.show();
            }
         });
      }


   }
   //endregion

//endregion
}
