/*
 * Shows the splash layout, then after a fixed delay checks connectivity, registers for GCM push
 * messages when online, clears stored user details the first time a stored preference flag is seen
 * false, and opens the tablet or phone main screen before finishing. A Runnable posted on
 * splashHandler in onCreate drives this whole sequence. onDestroy removes that Runnable if it has
 * not run yet, cancels any registration task and unregisters the broadcast receiver that
 * notificationRegistration registered. loadLocalResources builds a query URL from device and
 * settings values and loads it into a WebView whose CustomWebClient updates the shared _showSplash
 * and currentProgress fields.
 */
package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.AppDetailManager;
import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.dha.dha.common.EnumManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SplashWithHCNumberActivity extends Activity {	

	/**
	 * Passed to setRequestedOrientation on tablets so the screen follows the sensor between the
	 * two landscape orientations.
	 */
	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
	/**
	 * Delay in milliseconds before the posted Runnable runs, so the splash stays visible for about
	 * two seconds before any work starts.
	 */
	private static int SPLASH_TIME_OUT = 2000;
	/**
	 * Cleared by a touch while isInternetAvailable is false and by the page-finished, page-error
	 * and SSL-error callbacks of CustomWebClient.
	 */
	private boolean _showSplash = true;
	private int _splashTimer = 2000;
	private int wait = 0;
	private boolean isInternetAvailable = false;

	private int currentProgress=0;
	SharedPreferences pref;
	String regId;
	AsyncTask<Void, Void, Void> mRegisterTask;
	// Holds the delayed start, which onDestroy removes when the splash is left before it runs
	private final Handler splashHandler = new Handler();

	/**
	 * The URL alternates the fixed fragments EnumManager.params[0] to params[13] with values for
	 * mode id, screen height and width, token, OS version, device name, touch status, language
	 * (sent twice), API key and login state.
	 */
	private void loadLocalResources() {
		WebView webView = (WebView) findViewById(R.id.webview);
		if (webView != null) {

			webView.getSettings();
			WebChromeClient webChromeClient = new WebChromeClient();   

			webView.setWebChromeClient(webChromeClient);  			    		
			webView.setWebViewClient(new CustomWebClient());



			String urlPath = "";
			try {
				urlPath=EnumManager.WEBSERVICE_ADDRESS+ EnumManager.params[0]+"LoadPage"+
						EnumManager.params[1]+CommonFunctions.GetSettings(this, EnumManager.MODE_UID)+
						EnumManager.params[2]+ EnumManager.params[3]+CommonFunctions.GetScreenHeight(this)+
						EnumManager.params[4]+CommonFunctions.GetScreenWidth(this)+
						EnumManager.params[5]+CommonFunctions.GetSettings(this, EnumManager.MODE_TOKEN)+
						EnumManager.params[6]+CommonFunctions.GetOSVersion(this)+
						EnumManager.params[7]+URLEncoder.encode ( ""+CommonFunctions.GetDeviceName(this), "UTF-8" )+
						EnumManager.params[8]+CommonFunctions.GetTouchScreenStatus(this)+
						EnumManager.params[9]+(EnumManager.CULTURE_ARABIC? "ar":"en")+
						EnumManager.params[10]+(EnumManager.CULTURE_ARABIC? "ar":"en")+
						EnumManager.params[11]+CommonFunctions.GetAPIKey(this)+
						EnumManager.params[12]+CommonFunctions.IsLoggedIn(this)+
						EnumManager.params[13];
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			webView.loadUrl(urlPath);			

		}


	}
	/**
	 * Order matters: device and manifest checks come first, then the receiver is registered, the
	 * id is resolved and stored, and only then is GCM registration requested. Any exception,
	 * including one from checkNotNull or the GCMRegistrar checks, is swallowed, so a failure just
	 * skips registration and the splash still moves on.
	 */
	private void notificationRegistration(){
		try {

			pref = getSharedPreferences("DHA", MODE_PRIVATE);

			checkNotNull("http://google.com.ae", "SERVER_URL");
			checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");
			
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(this);

			// Make sure the manifest was properly set.
			GCMRegistrar.checkManifest(this);

			
			// The receiver is registered only on this online path; when offline, the
			// unregisterReceiver call in onDestroy throws and is absorbed by its catch block.
			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					"com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));		
			// The registration id is cached under an empty key.
			regId=pref.getString("", "");
		 
			
			// Falls back to the id GCMRegistrar holds when the preference has none.
			if(regId==null || regId.equals("")){
				regId = GCMRegistrar.getRegistrationId(this);
			}
			
			try{
				// Called from the splash Runnable, this 2000 ms pause adds to SPLASH_TIME_OUT, so
				// when online the main screen opens about 4000 ms after onCreate.
				Thread.sleep(2000);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("" , regId);
			// commit writes synchronously, so the read on the next statement sees the stored id.
			editor.commit();
			
			AppDetailManager.REGISTRATION_ID= regId = pref.getString("", "");;
			
			// With no id the app requests a fresh registration; with an id it registers again only
			// if GCMRegistrar reports the server side as not yet registered.
			if (regId.equals("")) {
				// Automatically registers application on startup.
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
				
				
			} else {
				// Device is already registered on GCM, check server.
				if (GCMRegistrar.isRegisteredOnServer(this)) {
					// Skips registration.
				} else {
					// Try to register again.
					GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
				}
			}					
			
		}catch (Exception ex) {

		}
	}
	
	@Override
	public void onDestroy() {
		// Removing pending callbacks keeps a splash that is closed early from starting the main
		// screen after it has been destroyed.
		splashHandler.removeCallbacksAndMessages(null);
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		try {
			unregisterReceiver(mHandleMessageReceiver);
			if (CommonFunctions.IsInternetAvailable(this)) {
				GCMRegistrar.onDestroy(this);
			}
		} catch (Exception e) {

		}
		
			
		
		super.onDestroy();
	}

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String newMessage = intent.getExtras().getString(
					"message");

		}
	};
	
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			// The message is the error_config string formatted with the setting name; the
			// exception is caught by notificationRegistration.
			throw new NullPointerException(getString(R.string.error_config,
					name));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		try {
			if (CommonFunctions.IsTablet(this))
				setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

			splashHandler
					.postDelayed(
							new Runnable() {
								@Override
								public void run() {

									// When offline, the user sees a toast and registration is
									// skipped, but navigation to the main screen still happens.
									if (!CommonFunctions
											.IsInternetAvailable(SplashWithHCNumberActivity.this)) {
										Toast.makeText(
												SplashWithHCNumberActivity.this,
												CommonFunctions.LoadLocalizedResource(
														SplashWithHCNumberActivity.this,
														R.string.no_internet),
												Toast.LENGTH_LONG).show();
										} else {
											notificationRegistration();
										}
									
									SharedPreferences pref = getSharedPreferences("DHA", MODE_PRIVATE);

									if(pref!=null){
										EnumManager.CLEAR_ALL_SETTINGS=pref.getBoolean(EnumManager.CLEAR_ALL_SETTINGS_KEY, false);
										// Clears user details only while the flag is false, then
										// stores true so later launches skip the clearing for as
										// long as the flag stays saved.
										if(!EnumManager.CLEAR_ALL_SETTINGS){
											CommonFunctions.ClearAllUserDetails(SplashWithHCNumberActivity.this);
											pref.edit();
											SharedPreferences.Editor editor = pref.edit();
											editor.putBoolean(EnumManager.CLEAR_ALL_SETTINGS_KEY, true);
											editor.commit();
										}
									}

									// Re-read after the commit so EnumManager.CLEAR_ALL_SETTINGS
									// matches what is now stored.
									EnumManager.CLEAR_ALL_SETTINGS=pref.getBoolean(EnumManager.CLEAR_ALL_SETTINGS_KEY, false);
									
									Intent i;
									if (CommonFunctions
											.IsTablet(SplashWithHCNumberActivity.this))
										i = new Intent(SplashWithHCNumberActivity.this,
												TabletMainWithHCNumberActivity.class);
									else
										i = new Intent(SplashWithHCNumberActivity.this,
												MainWithHCNumberActivity.class);
									// finish removes the splash from the back stack, so Back from
									// the main screen does not return here.
									startActivity(i);

									// close this activity
									finish();
								}
							}, SPLASH_TIME_OUT);

		} catch (Exception ex) {

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int _action = ev.getAction();

		// Every touch is consumed by returning true; only ACTION_DOWN while offline changes state.
		if (_action == MotionEvent.ACTION_DOWN && !isInternetAvailable) {
			_showSplash = false;
		}
		return true;
	}

	class CustomWebClient extends WebViewClient {
		 

		public CustomWebClient() {
			super();

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
			// Each new page load resets progress to zero.
			currentProgress = 0;
		}

		@Override
		public void onReceivedSslError(WebView webview, SslErrorHandler handler,
				SslError error) 
		{
			_showSplash = false;
			// Cancelling the handler stops the load on any certificate error.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {

			_showSplash = false;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			_showSplash = false;
			super.onPageFinished(view, url);
		}
	}
}
