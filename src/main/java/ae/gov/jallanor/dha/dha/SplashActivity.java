/*
 * Shows the splash layout, then after SPLASH_TIME_OUT milliseconds runs one delayed task on the
 * main thread. When online, that task registers the device for GCM push messages; when offline, it
 * shows a no-internet toast. It then wipes stored user details if a stored flag is still unset,
 * starts the tablet or phone main screen, and closes the splash. onDestroy drops the pending task,
 * cancels mRegisterTask, unregisters the message receiver and, when online, releases GCMRegistrar.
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

public class SplashActivity extends Activity {

    /**
     * Passed to setRequestedOrientation on tablets only.
     */
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
    private boolean _showSplash = true;
    private int _splashTimer = 2000;
    /**
     * Delay in milliseconds before the start-up task posted in onCreate runs.
     */
    private static int SPLASH_TIME_OUT =  2000;
    private int wait = 0;
    private boolean isInternetAvailable = false;

    private int currentProgress = 0;

    /**
     * GCM registration id, read from and written back to the preferences in
     * notificationRegistration, then copied to AppDetailManager.REGISTRATION_ID.
     */
    String regId;
    SharedPreferences pref;
    AsyncTask<Void, Void,Void> mRegisterTask;
    // Holds the delayed start, which onDestroy removes when the splash is left before it runs
    private final Handler splashHandler = new Handler();


    private void loadLocalResources(){
        WebView w = (WebView)findViewById(R.id.webview);
        if(w !=  null){

            w.getSettings();
            w.setWebChromeClient(new WebChromeClient() {
                });
            w.setWebViewClient(new CustomWebClient());
            String params = "";
            try {
                params = EnumManager.WEBSERVICE_ADDRESS + EnumManager.params[0] + "LoadPage" + EnumManager.params[1] + CommonFunctions.GetSettings(this, EnumManager.MODE_UID) + EnumManager.params[2] +
                        EnumManager.params[3] + CommonFunctions.GetScreenHeight(this) + EnumManager.params[4] +
                        CommonFunctions.GetScreenWidth(this) + EnumManager.params[5] + CommonFunctions.GetSettings(this, EnumManager.MODE_TOKEN) + EnumManager.params[6] + CommonFunctions.GetOSVersion(this) +
                        EnumManager.params[7] +
                        URLEncoder.encode("" + CommonFunctions.GetDeviceName(this), "UTF-8") + EnumManager.params[8] + CommonFunctions.GetTouchScreenStatus(this) + EnumManager.params[9] +
                        (EnumManager.CULTURE_ARABIC ? "ar" : "en") + EnumManager.params[10] + (EnumManager.CULTURE_ARABIC ? "ar" : "en") + EnumManager.params[11] + CommonFunctions.GetAPIKey(this) +
                        EnumManager.params[12] + CommonFunctions.IsLoggedIn(this) + EnumManager.params[13];

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            w.loadUrl(params);
        }
    }

    /**
     * Registered for the display-message action in notificationRegistration and removed again in
     * onDestroy.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras().getString("message");
        }
    };

    /**
     * Runs from the delayed task only when the network is available. Any exception is caught and
     * ignored, including one from checkDevice or checkManifest, so start-up still goes on to the
     * main screen.
     */
    private void notificationRegistration(){
        try {

            pref = getSharedPreferences("DHA", MODE_PRIVATE);

            // Both arguments are non-null literals, so neither check throws here.
            checkNotNull("http://google.com.ae", "SERVER_URL");
            checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");

            // The device and manifest checks run before registerReceiver and before any register
            // call, so a failing check stops the method before anything is registered.
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);
            registerReceiver(mHandleMessageReceiver,
                    new IntentFilter("com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));



            regId = pref.getString("", "");

            // A stored id is used as is; otherwise GCMRegistrar is asked for the id it currently
            // holds.
            if (regId == null || regId.equals("")) {
                regId = GCMRegistrar.getRegistrationId(this);
            }

            // Save the registration ID and publish it to the app
            try {
                // The delayed task, and so this sleep, runs on the main thread, which keeps the
                // splash on screen for about two more seconds.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("", regId);
            editor.commit();
            regId = pref.getString("","");
            // Published for other screens after the round trip through the preferences.
            AppDetailManager.REGISTRATION_ID = regId;
            // With no id known, a fresh registration is requested; with an id, registration is
            // repeated only when GCMRegistrar reports the device as not registered on the server.
            if (regId.equals("")) {

                GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");


            } else {

                if (!GCMRegistrar.isRegisteredOnServer(this)) {
                    GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
                }
            }
        }
        catch (Exception ex){

        }
    }

    @Override
    public void onDestroy() {
        // Removing the pending task keeps the main screen from being started after the splash has
        // already been left.
        splashHandler.removeCallbacksAndMessages(null);
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, as on the offline path; the empty catch absorbs it and super.onDestroy
            // still runs.
            unregisterReceiver(mHandleMessageReceiver);
            if(CommonFunctions.IsInternetAvailable(this)){
                GCMRegistrar.onDestroy(this);
            }
        }
        catch(Exception ex){}

        super.onDestroy();
    }

    /**
     * Throws NullPointerException with the localized error_config message that names the setting.
     */
    private void checkNotNull(Object reference, String name) {
        if (reference == null) {
            throw new NullPointerException(getString(R.string.error_config,
                    name));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the try, so the splash shows even if anything below throws;
        // such a throw leaves the task unposted and the app on the splash.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try {

            // Only tablets are locked to sensor landscape.
            if (CommonFunctions.IsTablet(this))   {
                setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }


            // Call Main Activity after 2 seconds
            splashHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Registration is tried only when online; either way start-up carries on to
                    // the main screen.
                    if(CommonFunctions.IsInternetAvailable(SplashActivity.this)) {
                        notificationRegistration();
                    } else {
                        Toast.makeText(SplashActivity.this, CommonFunctions.LoadLocalizedResource(SplashActivity.this, R.string.no_internet), Toast.LENGTH_LONG).show();
                    }

                    SharedPreferences pref = getSharedPreferences("DHA", MODE_PRIVATE);
                    // First-run wipe: the flag defaults to false, so on the first launch
                    // ClearAllUserDetails runs and the flag is stored as true; later launches read
                    // true and keep the user's details.
                    if(pref !=  null){
                        EnumManager.CLEAR_ALL_SETTINGS = pref.getBoolean(EnumManager.CLEAR_ALL_SETTINGS_KEY, false);
                        if(!EnumManager.CLEAR_ALL_SETTINGS){
                            CommonFunctions.ClearAllUserDetails(SplashActivity.this);
                            pref.edit();
                            SharedPreferences.Editor e = pref.edit();
                            e.putBoolean(EnumManager.CLEAR_ALL_SETTINGS_KEY, true);;
                            e.commit();
                        }
                    }

                    // Re-reads the flag after the possible write, so
                    // EnumManager.CLEAR_ALL_SETTINGS is true once the first launch has passed.
                    EnumManager.CLEAR_ALL_SETTINGS = pref.getBoolean(EnumManager.CLEAR_ALL_SETTINGS_KEY, false);

                    // This method will be executed once the timer is over
                    // Start your app main activity
                    if(CommonFunctions.IsTablet(SplashActivity.this)) {
                        // Tablets get TabletMainWithHCNumberActivity and phones
                        // MainWithHCNumberActivity; finish then removes the splash from the back
                        // stack.
                        startActivity(new Intent(SplashActivity.this, TabletMainWithHCNumberActivity.class));
                    } else {
                        startActivity(new Intent(SplashActivity.this, MainWithHCNumberActivity.class));
                    }

                    // close this activity
                    finish();
                }
            }, SPLASH_TIME_OUT);

        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        if(evt.getAction() == MotionEvent.ACTION_DOWN) {
            if(!isInternetAvailable) {
                _showSplash = false;
            }
        }
        return true;
    }

    class CustomWebClient extends WebViewClient {

        //Constructor
        public CustomWebClient() { }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            currentProgress = 0;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            _showSplash = false;
            handler.cancel();
        }

        @Override
        public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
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
