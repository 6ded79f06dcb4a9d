/*
 * Hosts a WebView that loads a service page built from device, culture and session values, and
 * lets that page ask the app to show map locations. onCreate checks connectivity first, then
 * stores ApplicationCode as the active code name and chooses a branch from the authorization rule
 * and the stored token. Anonymous screens, and authenticated ones with a token, configure the
 * WebView, show a spinner and pass it to the web client before loading. Other cases open the
 * HC-number login screen instead. readHtml loads the URL and registers AndroidProxyClass for pages
 * other than the three social code names, and falls back to a local error page when the URL is
 * empty. The JavaScript bridge posts its work to myHandler, so parsing and navigation happen on
 * the thread that built the activity.
 */
package ae.gov.jallanor.dha.dha;

import static ae.gov.jallanor.dha.dha.common.EnumManager.params;

import ae.gov.jallanor.dha.dha.common.AppDetailManager;
import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.smartphone.core.common.EnumManager;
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
import android.webkit.WebSettings;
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

/**
 * onCreate reads layoutId, webViewId, currentActivity and ApplicationCode with no defaults, so all
 * four must hold values before it runs.
 */
public class TabletDHAWebViewActivityWithHCNumberBase extends Activity {
	int layoutId;
	int webViewId;
	String titleName;
	Activity currentActivity = null;
	Activity previousActivity = null;
	String ApplicationCode;
	ImageButton backButton;
	WebView myWebView;
	ProgressDialog mProgress;
	/**
	 * Holds the last service URL built in onCreate. DownloadWebPageTask.onPostExecute loads this
	 * field, not the text it downloaded, so the field must be set before that task finishes.
	 */
	String url = "";

	// Closes the current screen with a slide-out animation
	private View.OnClickListener startListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Finishes currentActivity rather than this, so the screen that closes is whichever
			// one the field points at.
			currentActivity.finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	};

	/**
	 * Bridge object that readHtml registers under the JavaScript name "AndroidProxyClass", letting
	 * the loaded page call showMap.
	 */
	public class AndroidProxyClass {
		Context mContext;

		AndroidProxyClass(Context c) {
			mContext = c;
		}

		/**
		 * Runs on a WebView background thread, not the UI thread, so all intent work is posted to
		 * myHandler.
		 */
		@android.webkit.JavascriptInterface
		public void showMap(String webMessage) {
			// An empty message is ignored. A message that is not empty is handed to the handler
			// as-is.
			if (!"".equals(webMessage)) {
				final String locationJsonString = webMessage;
				myHandler.post(new Runnable() {
					public void run() {
						JSONParser jsonParser = new JSONParser();
						JSONObject locationJson = jsonParser
								.getJSONFromString(locationJsonString);

						// Stays null when "Location" is missing or unreadable, and then nothing is
						// opened.
						JSONArray locationArray = null;
						try {
							locationArray = locationJson
									.getJSONArray("Location");

						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (locationArray != null) {
							// One location opens the single-map screen and keeps this one alive.
							// More than one opens the list screen and finishes this activity. Zero
							// does nothing.
							if (locationArray.length() == 1) {
								Intent intent = new Intent(
										TabletDHAWebViewActivityWithHCNumberBase.this,
										TabletMapActivity.class);
								intent.putExtra("LOCATIONS_JSON",
										locationJsonString);
								TabletDHAWebViewActivityWithHCNumberBase.this
										.startActivity(intent);
							} else if (locationArray.length() > 1) {
								Intent intent = new Intent(
										TabletDHAWebViewActivityWithHCNumberBase.this,
										TabletMapListActivity.class);
								intent.putExtra("LOCATIONS_JSON",
										locationJsonString);
								TabletDHAWebViewActivityWithHCNumberBase.this
										.startActivity(intent);
								finish();
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Created when the activity is constructed, so runnables posted from the bridge run on that
	 * construction thread.
	 */
	final Handler myHandler = new Handler();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(layoutId);
		super.onCreate(savedInstanceState);
		// With no connection, the user only gets a toast and the WebView is never set up.
		if (!CommonFunctions.IsConnectionAvailable(currentActivity)) {
			Toast.makeText(
					currentActivity,
					CommonFunctions.LoadLocalizedResource(currentActivity,
							R.string.no_internet), Toast.LENGTH_SHORT).show();
		} else {

			// A static shared with readHtml and DownloadWebPageTask, which both read it later to
			// decide how to load.
			AppDetailManager.ACTIVE_CODE_NAME = ApplicationCode;

			// Get the Authorization by the active code name
			EnumManager.AuthorizationTypeEnum auth = AppDetailManager
					.GetRuleByCodeName(AppDetailManager.ACTIVE_CODE_NAME);

			// Loads only when the rule is Anonymous, or when a token is present and the rule is
			// Authenticated. For example, an Authenticated rule with a null token goes to the
			// login screen.
			if (AppDetailManager.AUTH_TOKEN == null
					|| AppDetailManager.AUTH_TOKEN == ""
					|| auth != EnumManager.AuthorizationTypeEnum.Authenticated) {
				if (auth == EnumManager.AuthorizationTypeEnum.Anonymous) {
					myWebView = (WebView) findViewById(webViewId);
					// Adjusting the background transparency
					myWebView.setBackgroundColor(Color.TRANSPARENT);
					myWebView.setBackgroundResource(R.drawable.ipad_splash_screen);

					WebSettings webSettings = myWebView.getSettings();
					webSettings.setJavaScriptEnabled(true);
					webSettings.setGeolocationEnabled(true);

					myWebView.getSettings().setLoadWithOverviewMode(true);

					myWebView.getSettings()
							.setJavaScriptCanOpenWindowsAutomatically(true);
					myWebView
							.getSettings()
							.setRenderPriority(
									android.webkit.WebSettings.RenderPriority.HIGH);
					TabletDHAWebChromeClient myWebChromeClient = new TabletDHAWebChromeClient();
					myWebView.setWebChromeClient(myWebChromeClient);
					mProgress = new ProgressDialog(currentActivity);
					mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mProgress
							.setMessage(CommonFunctions
									.LoadLocalizedResource(currentActivity,
											R.string.loading_message));
					// The user cannot dismiss the spinner. It is passed to TabletDHAWebclient
					// together with this activity.
					mProgress.setCancelable(false);

					myWebView.setWebViewClient(new TabletDHAWebclient(mProgress,
							this));

					mProgress.show();
	

					// The three social code names skip the built service URL and use the page URL
					// that AppDetailManager stores for the code name.
					if (!AppDetailManager.ACTIVE_CODE_NAME
							.equalsIgnoreCase("youtube")
							&& !AppDetailManager.ACTIVE_CODE_NAME
									.equalsIgnoreCase("twitter")
							&& !AppDetailManager.ACTIVE_CODE_NAME
									.equalsIgnoreCase("facebook")) {

						try {

							// Picks the base address by culture, then alternates params fragments
							// with values. A literal "&DeviceType=Tablet" sits where params[2]
							// would go. When CULTURE_ARABIC is true, the _AR base is used and "ar"
							// fills both culture slots. The device name is UTF-8 URL-encoded so
							// that spaces or symbols cannot break the query.
							url = (ae.gov.jallanor.dha.dha.common.EnumManager.CULTURE_ARABIC ? ae.gov.jallanor.dha.dha.common.EnumManager.WEBSERVICE_ADDRESS_AR
									: ae.gov.jallanor.dha.dha.common.EnumManager.WEBSERVICE_ADDRESS) + params[0]
									+ ApplicationCode
									+ params[1]
									+ CommonFunctions.GetSettings(this,
											ae.gov.jallanor.dha.dha.common.EnumManager.MODE_UID)

									+ "&DeviceType="
                                    + "Tablet"
									+ params[3]
									+ CommonFunctions.GetScreenHeight(this)
									+ params[4]
									+ CommonFunctions.GetScreenWidth(this)
									+ params[5]
									+ CommonFunctions
											.getAuthTokenWithDateTime(this)
									+ params[6]
									+ CommonFunctions.GetOSVersion(this)
									+ params[7]
									+ URLEncoder.encode(
											String.valueOf(CommonFunctions
													.GetDeviceName(this)),
											"UTF-8")
									+ params[8]
									+ CommonFunctions
											.GetTouchScreenStatus(this)
									+ params[9]

									+ (ae.gov.jallanor.dha.dha.common.EnumManager.CULTURE_ARABIC ? "ar" : "en")
									+ params[10]
									+ (ae.gov.jallanor.dha.dha.common.EnumManager.CULTURE_ARABIC ? "ar" : "en")
									+ params[11]
									+ CommonFunctions.GetAPIKey(this)
									+ params[12]
									+ CommonFunctions.IsLoggedIn(this)
									+ params[13];
							readHtml(url);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					} else {
						readHtml(AppDetailManager
								.GetPageURLByCodeName(AppDetailManager.ACTIVE_CODE_NAME));
					}
				}
				else
				{
					// Starts the login screen without finishing this one, so it stays behind the
					// login screen with an unconfigured WebView.
					startActivity(new Intent(TabletDHAWebViewActivityWithHCNumberBase.this,
							TabletLoginWithHCNumberActivity.class));
				}
			

			} else {
				// Same WebView and spinner setup as the anonymous branch, for an authenticated
				// rule with a stored token.
				myWebView = (WebView) findViewById(webViewId);
				// Adjusting the background transparency
				myWebView.setBackgroundColor(Color.TRANSPARENT);
				myWebView.setBackgroundResource(R.drawable.ipad_splash_screen);

				WebSettings webSettings = myWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setGeolocationEnabled(true);

				myWebView.getSettings().setLoadWithOverviewMode(true);

				myWebView.getSettings()
						.setJavaScriptCanOpenWindowsAutomatically(true);
				myWebView
						.getSettings()
						.setRenderPriority(
								android.webkit.WebSettings.RenderPriority.HIGH);
				TabletDHAWebChromeClient myWebChromeClient = new TabletDHAWebChromeClient();
				myWebView.setWebChromeClient(myWebChromeClient);
				mProgress = new ProgressDialog(currentActivity);
				mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgress
						.setMessage(CommonFunctions
								.LoadLocalizedResource(currentActivity,
										R.string.loading_message));
				mProgress.setCancelable(false);

				myWebView.setWebViewClient(new TabletDHAWebclient(mProgress,
						this));

				mProgress.show();

				if (!AppDetailManager.ACTIVE_CODE_NAME
						.equalsIgnoreCase("youtube")
						&& !AppDetailManager.ACTIVE_CODE_NAME
								.equalsIgnoreCase("twitter")
						&& !AppDetailManager.ACTIVE_CODE_NAME
								.equalsIgnoreCase("facebook")) {

					try {
						url = (ae.gov.jallanor.dha.dha.common.EnumManager.CULTURE_ARABIC ? ae.gov.jallanor.dha.dha.common.EnumManager.WEBSERVICE_ADDRESS_AR
								: ae.gov.jallanor.dha.dha.common.EnumManager.WEBSERVICE_ADDRESS) + params[0]
								+ ApplicationCode
								+ params[1]
								+ CommonFunctions.GetSettings(this,
										ae.gov.jallanor.dha.dha.common.EnumManager.MODE_UID)

								+ "&DeviceType="
                                + "Tablet"
								+ params[3]
								+ CommonFunctions.GetScreenHeight(this)
								+ params[4]
								+ CommonFunctions.GetScreenWidth(this)
								+ params[5]
								+ CommonFunctions
										.getAuthTokenWithDateTime(this)
								+ params[6]
								+ CommonFunctions.GetOSVersion(this)
								+ params[7]
								+ URLEncoder.encode(
										String.valueOf(CommonFunctions
												.GetDeviceName(this)),
										"UTF-8")
								+ params[8]
								+ CommonFunctions
										.GetTouchScreenStatus(this)
								+ params[9]

								+ (ae.gov.jallanor.dha.dha.common.EnumManager.CULTURE_ARABIC ? "ar" : "en")
								+ params[10]
								+ (ae.gov.jallanor.dha.dha.common.EnumManager.CULTURE_ARABIC ? "ar" : "en")
								+ params[11]
								+ CommonFunctions.GetAPIKey(this)
								+ params[12]
								+ CommonFunctions.IsLoggedIn(this)
								+ params[13];
						readHtml(url);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				} else {
					// This local variable shadows the field, so the url field keeps its earlier
					// value on social pages.
					String url = AppDetailManager
							.GetPageURLByCodeName(AppDetailManager.ACTIVE_CODE_NAME);
					readHtml(url);
				}
			}

		}

	}

	/**
	 * The back key is swallowed, so the hardware back button never leaves this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Returns true without adding any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Returns its argument unchanged. Any exception thrown while loading is caught and ignored, so
	 * the caller cannot tell whether the load succeeded.
	 */
	private String readHtml(String url) {

		try {
			if (url != null && url.length() > 0) {

				if (!AppDetailManager.ACTIVE_CODE_NAME
						.equalsIgnoreCase("youtube")
						&& !AppDetailManager.ACTIVE_CODE_NAME
								.equalsIgnoreCase("twitter")
						&& !AppDetailManager.ACTIVE_CODE_NAME
								.equalsIgnoreCase("facebook")) {

					Map<String, String> extraHeaders = new HashMap<String, String>();
					// Non-social pages get a gzip Accept-Encoding header and the JavaScript
					// bridge. Social pages get neither.
					extraHeaders.put("Accept-Encoding", "gzip");
					myWebView.loadUrl(url, extraHeaders);

					myWebView.addJavascriptInterface(
							new AndroidProxyClass(this), "AndroidProxyClass");
				} else {
					myWebView.loadUrl(url);
				}

			} else {
				// A null or empty URL loads the local error page that matches the current culture.
				if (ae.gov.jallanor.dha.dha.common.EnumManager.CULTURE_ARABIC)
					myWebView
							.loadUrl(ae.gov.jallanor.dha.dha.common.EnumManager.LOCAL_ERROR_ADDRESS_AR);
				else
					myWebView.loadUrl(ae.gov.jallanor.dha.dha.common.EnumManager.LOCAL_ERROR_ADDRESS);
			}

		} catch (Exception e) {

		}

		return url;

	}

	/**
	 * Fetches each given URL and appends every response line, with line breaks dropped. The result
	 * only decides whether onPostExecute loads the url field or the error page.
	 */
	private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			for (String url : urls) {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				httpGet.addHeader("Accept-Encoding", "gzip");

				try {
					HttpResponse execute = client.execute(httpGet);
					InputStream content = execute.getEntity().getContent();

					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(content));
					String s = "";
					// Lines are joined without separators. A failure on one URL prints a stack
					// trace and the loop moves on, so the result holds whatever was read before
					// the failure.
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
		protected void onPostExecute(String result) {

			// An empty result, for example when every request failed, leads to the
			// culture-specific local error page.
			if (result != null && result.length() > 0) {

				if (!AppDetailManager.ACTIVE_CODE_NAME
						.equalsIgnoreCase("youtube")
						&& !AppDetailManager.ACTIVE_CODE_NAME
								.equalsIgnoreCase("twitter")
						&& !AppDetailManager.ACTIVE_CODE_NAME
								.equalsIgnoreCase("facebook")) {

					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Accept-Encoding", "gzip");
					myWebView.loadUrl(url, extraHeaders);

					myWebView.addJavascriptInterface(
							new AndroidProxyClass(
									TabletDHAWebViewActivityWithHCNumberBase.this),
							"AndroidProxyClass");
				} else {
					myWebView.loadUrl(url);
				}

			} else {
				if (ae.gov.jallanor.dha.dha.common.EnumManager.CULTURE_ARABIC)
					myWebView
							.loadUrl(ae.gov.jallanor.dha.dha.common.EnumManager.LOCAL_ERROR_ADDRESS_AR);
				else
					myWebView.loadUrl(ae.gov.jallanor.dha.dha.common.EnumManager.LOCAL_ERROR_ADDRESS);
			}
		}
	}

	/**
	 * Converts each "Location" entry to a map through MapManager, takes the first one, and opens
	 * directions to its Latitude and Longitude. For example, 25.2 and 55.3 give "daddr=25.2,55.3".
	 * Every failure is swallowed: an empty array makes get(0) throw, and the catch absorbs it, so
	 * nothing opens.
	 */
	private void initMap(String locationJsonString) {
		try {
			JSONParser parser = new JSONParser();
			JSONObject locationJson = parser
					.getJSONFromString(locationJsonString);

			JSONArray locationArray = locationJson
					.getJSONArray("Location");

			MapManager mapManager = new MapManager();
			ArrayList<HashMap<String, Object>> locations = new ArrayList<HashMap<String, Object>>();

			for (int i = 0; i < locationArray.length(); i++) {
				JSONObject location = locationArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Each entry is tagged with its array position before MapManager merges in the
				// JSON fields.
				map.put("Index", i);
				map = mapManager.getHashMapJSONObject(map, location);
				if (map.size() >= 1)
					locations.add(map);

			}

			HashMap<String, Object> locationData = locations.get(0);
			if (locationData != null && locationData.size() >= 1) {
				// get the latitude
				double latitude = Double.parseDouble(locationData.get(
						"Latitude").toString());
				// get the longitude
				double longitude = Double.parseDouble(locationData.get(
						"Longitude").toString());
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?f=d&daddr="
								+ latitude + "," + longitude));

				// Pins the intent to one named maps component. If that app is missing,
				// startActivity throws and the catch silently absorbs it.
				intent.setComponent(new ComponentName(
						"com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity"));

				startActivity(intent);
			}

		} catch (Exception e) {

		}
	}
}
