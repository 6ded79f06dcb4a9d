/*
 * Static helpers shared by the app's screens. They build form-encoded POST requests for password,
 * health card, access code and logout calls against endpoints held in EnumManager, parse the JSON
 * replies, and push the results into static fields of AppDetailManager and into the master profile
 * kept by UserProfileManager. Each request helper checks connectivity first, sends a Basic
 * Authorization header built by encodeString, and returns the raw body or null, so the wrappers
 * and the Get...FromJSON parsers all tolerate null. Device identity comes from GetUniqueDeviceID
 * and is cached, with a token derived from it, in the "DHA" preferences by SetSettings, then read
 * back through GetSettings. The remaining helpers show dialogs, open store and browser intents,
 * query network and screen state, prune cache folders and run AES/CBC encryption over strings
 * keyed by getKeyBytes.
 */
package ae.gov.jallanor.dha.dha.common;

import ae.gov.jallanor.dha.dha.R;
import ae.gov.jallanor.smartphone.core.common.UserProfileManager;
import ae.gov.jallanor.smartphone.core.settings.UserProfileSettings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class CommonFunctions.
 */
public class CommonFunctions extends ae.gov.jallanor.smartphone.core.common.CommonFunctions {
    /**
     * Scheme prefixes tested by OpenBrowser; a url that starts with neither gets HTTP put in front
     * of it.
     */
    private static final String HTTP = "http://";

    private static final String HTTPS = "https://";
    /**
     * Key algorithm name given to SecretKeySpec. The transformation below adds CBC chaining and
     * PKCS7 padding, so every cipher text is a whole number of 16-byte blocks.
     */
    private static final String aesEncryptionAlgorithm = "AES";
    private static final String cipherTransformation = "AES/CBC/PKCS7Padding";
    /**
     * Charset for keys and plain text in the String encrypt/decrypt pair. Java encodes characters
     * outside ASCII as '?', so keys or texts that contain them do not survive a round trip
     * unchanged.
     */
    private static final String characterEncoding = "ASCII";
    /**
     * Is tablet.
     *
     * @param context the context
     * @return true, if the screen size is large or bigger
     */
    public static boolean IsTablet(Context context) {
        // Masks out the size bits of screenLayout and compares them with the platform size
        // constants, where normal is 2, large is 3 and xlarge is 4. An xlarge screen gives 4 >= 3,
        // which is true; a normal phone gives 2 >= 3, which is false. The result also picks the
        // DeviceType value sent by every authentication post.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Shows installed application Modal alert messages popup.
     */
    public static void ShowInstalledApplicationModalPopup(final Activity activity, final String applicationURI, boolean IsSehhatyClicked, boolean IsADAppInstalled) {
        // The translucent full-screen theme with a dim amount of 0.5 darkens the caller
        // underneath. setCancelable(false) stops the back key from closing the dialog, so only the
        // Close, Open or Download buttons dismiss it.
        final Dialog dialogMessageBox = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialogMessageBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessageBox.setContentView(R.layout.popup_installed_application_message_box);
        WindowManager.LayoutParams layoutParams = dialogMessageBox.getWindow().getAttributes();
        layoutParams.dimAmount = 0.5f;
        dialogMessageBox.getWindow().setAttributes(layoutParams);
        dialogMessageBox.setCancelable(false);
        dialogMessageBox.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogMessageBox.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogMessageBox.show();

        // Every child view except this container is null-checked before use, so a layout variant
        // may leave out the close button, logo, message, Open or Download without causing a crash.
        LinearLayout layout_message_box = (LinearLayout) dialogMessageBox.findViewById(R.id.layout_message_box);

        Button btnClose = (Button) layout_message_box.findViewById(R.id.btnClose);
        if (btnClose != null) {
            btnClose.setTypeface(Typeface.DEFAULT_BOLD);
            btnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialogMessageBox.dismiss();
                }
            });
        }
        ImageView imgLogo = (ImageView) layout_message_box.findViewById(R.id.imgLogo);
        TextView txtDownloadMessage = (TextView) layout_message_box.findViewById(R.id.txtDownloadMessage);

        // IsSehhatyClicked picks one of two logo and message sets, and IsADAppInstalled picks
        // "open" or "download" wording inside that set, giving four possible message resources.
        // When txtDownloadMessage is missing, the logo is left unchanged too.
        if (txtDownloadMessage != null) {
            if (IsSehhatyClicked) {
                if (imgLogo != null) {
                    imgLogo.setImageResource(R.drawable.sehhaty);
                }
                if (IsADAppInstalled) {
                    txtDownloadMessage.setText(CommonFunctions.LoadLocalizedResource(activity, R.string.installed_application_open_message_sehhaty));

                } else {
                    txtDownloadMessage.setText(CommonFunctions.LoadLocalizedResource(activity, R.string.installed_application_download_message_sehhaty));
                }
            }
            else {
                if (imgLogo != null) {
                    imgLogo.setImageResource(R.drawable.dubai_doctors);
                }
                if (IsADAppInstalled) {
                    txtDownloadMessage.setText(CommonFunctions.LoadLocalizedResource(activity, R.string.installed_application_open_message_doctorsindubai));

                } else {
                    txtDownloadMessage.setText(CommonFunctions.LoadLocalizedResource(activity, R.string.installed_application_download_message_doctorsindubai));
                }
            }
        }


        Button btnOpen = (Button) layout_message_box.findViewById(R.id.btnOpen);
        Button btnDownload = (Button) layout_message_box.findViewById(R.id.btnDownload);

        // Exactly one of Open and Download is made visible, matching the wording chosen above.
        // Both buttons treat applicationURI as a package name, so the caller must pass a package
        // id rather than a web address.
        if (IsADAppInstalled) {
            if (btnDownload != null) {
                btnDownload.setVisibility(View.GONE);
            }
            if (btnOpen != null) {
                btnOpen.setVisibility(View.VISIBLE);
                btnOpen.setTypeface(Typeface.DEFAULT_BOLD);
                btnOpen.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The dialog is dismissed before the launch so it is gone when the user
                        // comes back. getLaunchIntentForPackage returns null when the package has
                        // no launcher activity or is no longer installed, and in that case nothing
                        // is started.
                        dialogMessageBox.dismiss();
                        PackageManager packageManager = activity.getPackageManager();
                        Intent it = packageManager.getLaunchIntentForPackage(applicationURI);
                        if (it != null) {
                            activity.startActivity(it);
                        }
                    }
                });
            }
        } else {
            if (btnOpen != null) {
                btnOpen.setVisibility(View.GONE);
            }
            if (btnDownload != null) {
                btnDownload.setVisibility(View.VISIBLE);
                btnDownload.setTypeface(Typeface.DEFAULT_BOLD);
                btnDownload.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialogMessageBox.dismiss();
                        // Download dismisses the popup first, then hands the same package name to
                        // the store listing.
                        OpenGooglePlayStore(activity, applicationURI);
                    }
                });
            }
        }
    }

    public static void OpenGooglePlayStore(Activity activity, String uri) {
        // Builds a market: URI from the package name, which the device's store app resolves to
        // that app's listing. startActivity throws ActivityNotFoundException when nothing on the
        // device handles the scheme, and this method does not catch it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + uri));
        activity.startActivity(intent);
    }

    public static boolean CheckApplicationInstallation(Activity activity, String uri) {
        // A package counts as installed when the package manager resolves its name.
        // NameNotFoundException is the only case mapped to false; any other exception reaches the
        // caller.
        boolean app_installed = false;
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Clear all setting variables at first time.
     */
    public static void ClearAllSettingVariablesAtFirstTime(Activity activity) {
        // While the in-memory EnumManager.CLEAR_ALL_SETTINGS is false, stored sign-in details are
        // reset and the flag key is written as true. Later launches therefore skip the reset once
        // the flag has been reloaded below.
        SharedPreferences pref = activity.getSharedPreferences("DHA", Context.MODE_PRIVATE);
        if (!EnumManager.CLEAR_ALL_SETTINGS) {
            ClearAllUserDetails(activity);
            if (pref != null) {
                SharedPreferences.Editor edit_ = pref.edit();
                edit_ = pref.edit();
                edit_.putBoolean(EnumManager.CLEAR_ALL_SETTINGS_KEY, true);
                edit_.commit();
            }
        }
        // The flag is re-read from preferences with a default of true, so a missing key also
        // counts as already cleared.
        EnumManager.CLEAR_ALL_SETTINGS = pref.getBoolean(EnumManager.CLEAR_ALL_SETTINGS_KEY, true);
    }

    /**
     * Clear all user details.
     *
     * @return the boolean
     */
    public static boolean ClearAllUserDetails(Activity activity) {
        boolean IsClearAll = false;
        SharedPreferences pref = activity.getSharedPreferences("DHA", Context.MODE_PRIVATE);
        if (pref != null) {

            pref.getBoolean(AppDetailManager.REMEMBER_ME_KEY, false);
            pref.getString(AppDetailManager.USERID_KEY, "");
            pref.getString(AppDetailManager.PASSWORD_KEY, "");
            pref.getBoolean(EnumManager.CULTURE_ARABIC_KEY, false);

            SharedPreferences.Editor edit_ = pref.edit();
            edit_.clear();

            edit_ = pref.edit();

            // Each AppDetailManager field is reset before its value is written under the matching
            // key, so memory and storage end up holding the same empty token, user id and password
            // and a false remember-me.
            AppDetailManager.AUTH_TOKEN = "";
            edit_.putString(AppDetailManager.AUTH_TOKEN_KEY, AppDetailManager.AUTH_TOKEN);

            AppDetailManager.REMEMBER_ME = false;
            edit_.putBoolean(AppDetailManager.REMEMBER_ME_KEY, AppDetailManager.REMEMBER_ME);
            AppDetailManager.USERID = "";
            edit_.putString(AppDetailManager.USERID_KEY, AppDetailManager.USERID);
            AppDetailManager.PASSWORD = "";
            edit_.putString(AppDetailManager.PASSWORD_KEY, AppDetailManager.PASSWORD);

            edit_.commit();
            // IsClearAll takes commit's result, which is true only when the values reached
            // storage. The method returns false when no preferences object was obtained.
            IsClearAll = edit_.commit();

        }
        return IsClearAll;
    }

    public static String LoadLocalizedResource(Activity activity, int stringResourceID) {
        // The string is resolved through the activity's own resources, so it follows the locale
        // configuration currently applied to that activity.
        return activity.getResources().getString(stringResourceID);
    }

    public static String GetAPIKey(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences("DHA", Context.MODE_PRIVATE);
        // The value read is also cached in AppDetailManager.REGISTRATION_ID; when nothing is
        // stored under that key, both hold "".
        AppDetailManager.REGISTRATION_ID = pref.getString("", "");
        return AppDetailManager.REGISTRATION_ID;
    }

    public static boolean IsLoggedIn(Activity activity) {
        // Settings are initialised before ActiveUserProfile is read. Any exception while reading
        // the profile is printed and reported as not logged in.
        UserProfileSettings.InitializeSettings(activity);
        boolean isLoggedIn = false;
        try {
            isLoggedIn = UserProfileSettings.ActiveUserProfile().GetIsAuthenticated();
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return isLoggedIn;
    }

    public static Boolean IsLogout(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences("DHA", Context.MODE_PRIVATE);
        // Refreshes AppDetailManager.USERID from preferences as a side effect, while the UserId
        // actually sent is the name stored under UserProfileManager.NAME_KEY.
        AppDetailManager.USERID = pref.getString(AppDetailManager.USERID_KEY, "");
        Boolean status = false;

        String URL = EnumManager.WEBAPI_LOGOUT_ADDRESS;
        String UserId = pref.getString(UserProfileManager.NAME_KEY, "");
        String DeviceId = null;
        // The device id is computed fresh here instead of coming from the cached UID that the
        // authentication posts send through GetSettings. The two match as long as the inputs to
        // GetUniqueDeviceID have not changed.
        DeviceId = GetUniqueDeviceID(activity);

        // Builds the service credential pair "user:password" from EnumManager; encodeString turns
        // it into the Base64 text for the Basic header.
        String strNormalText = EnumManager.WEBAPI_USERID + ":" + EnumManager.WEBAPI_PASSWORD;
        String base64TextAuth = encodeString(strNormalText);

        String message = Logout(activity, URL, UserId, DeviceId, base64TextAuth);

        // Success means a non-null body that contains neither "false" nor "<", compared in lower
        // case. A reply of "true" gives true; "{\"Result\":False}" or any markup page gives false,
        // as does null when the device is offline.
        if(message != null && !message.toLowerCase().contains("false") && !message.toLowerCase().contains("<"))
        {
            status = true;
        }

        return status;
    }

    public static String Logout(Activity activity, String uri, String UserID, String DeviceID, String base64StringAuth) {
        String result = null;
        // check if you are connected or not
        if (CommonFunctions.IsConnectionAvailable(activity)) {
            try {

                // Runs a blocking HTTP call, so it must be invoked off the main thread, where
                // Android throws NetworkOnMainThreadException. A new client is created on every
                // call.
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(uri);
                //add header
                post.addHeader("Authorization", "Basic " + base64StringAuth);
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

                nameValuePair.add(new BasicNameValuePair("UserId", UserID));
                nameValuePair.add(new BasicNameValuePair("DeviceId", DeviceID));

                // UTF-8 form encoding keeps non-ASCII user ids intact in the body.
                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePair, "UTF-8");
                post.setEntity(ent);

                HttpResponse responsePOST = client.execute(post);
                HttpEntity resEntity = responsePOST.getEntity();

                //Result from server will be stored in result.
                result = EntityUtils.toString(resEntity);
            } catch (Exception e) {

                // Any failure, whether the connection, the encoding or reading the body, is only
                // logged; result stays null, which the callers treat as failure.
                Log.e("XXX", e.toString());
            }
        }

        return result;
    }


    public static String GetLoginAuthMessageFromJSON(String message) {
        // Returns "" rather than null when the message is null or has no AuthMessage field, so
        // callers can call equalsIgnoreCase on the result without a null check.
        String AuthMessage = "";
        if (message != null) {
            try {
                JSONObject reader = new JSONObject(message);
                AuthMessage = reader.getString("AuthMessage");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return AuthMessage;
    }

    public static void ShowMessageBoxModalPopup(Activity _activity, int resource_text_id) {
        // Unlike the installed-application popup, this dialog applies no dimming. It cannot be
        // cancelled with the back key, and lblMessage and btnOK are used without null checks, so
        // popup_message_box must contain both.
        final Dialog dialogMessageBox = new Dialog(_activity, R.style.NoTitle);
        dialogMessageBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessageBox.setContentView(R.layout.popup_message_box);
        WindowManager.LayoutParams layoutParams = dialogMessageBox.getWindow().getAttributes();
        layoutParams.dimAmount = 0.0f;
        dialogMessageBox.getWindow().setAttributes(layoutParams);
        dialogMessageBox.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogMessageBox.setCancelable(false);
        dialogMessageBox.show();
        LinearLayout layout_message_box = (LinearLayout) dialogMessageBox.findViewById(R.id.layout_message_box);

        // set message text on popup
        TextView lblMessage = (TextView) layout_message_box.findViewById(R.id.lblMessage);
        lblMessage.setText(CommonFunctions.LoadLocalizedResource(_activity, resource_text_id));

        Button btnOK = (Button) layout_message_box.findViewById(R.id.btnOK);
        btnOK.setTypeface(Typeface.DEFAULT_BOLD);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogMessageBox.dismiss();
            }
        });
    }

    public static String GetHCNumberLoginStatusStringFromJSON(String message) {
        // Returns the raw "Status" text, or null when the message is null, is not JSON or has no
        // Status field.
        String IsValidNumber = null;
        if (message != null) {
            try {
                JSONObject reader = new JSONObject(message);
                IsValidNumber = reader.getString("Status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return IsValidNumber;
    }

    public static boolean GetHCNumberLoginStatusFromJSON(String message) {
        // True only when "Status" equals "success" ignoring case. "SUCCESS" gives true, "failed"
        // gives false, and a missing field throws JSONException, which is printed, leaving false.
        boolean IsValidNumber = false;
        if (message != null) {
            try {
                JSONObject reader = new JSONObject(message);
                if (reader.getString("Status").equalsIgnoreCase("success")) {
                    IsValidNumber = true;
                } else {
                    IsValidNumber = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return IsValidNumber;
    }

    public static String GetHCNumberLoginMessageFromJSON(String message) {
        // Returns "Message" or null, under the same failure rules as the status reader above.
        String Message = null;
        if (message != null) {
            try {
                JSONObject reader = new JSONObject(message);
                Message = reader.getString("Message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return Message;
    }

    public static boolean GetLoginStatusFromJSON(String message) {
        // getBoolean also accepts the strings "true" and "false" as well as a JSON boolean. A null
        // body, malformed JSON or a missing field all leave false.
        boolean IsAuthenticated = false;
        if (message != null) {
            try {
                JSONObject reader = new JSONObject(message);
                IsAuthenticated = reader.getBoolean("IsAuthenticated");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return IsAuthenticated;
    }

    /**
     * Opens the browser.
     */

    public static void OpenBrowser(Context context, String url) {
        // A null url only shows a short toast and starts nothing. Otherwise a chooser is always
        // shown, even when one browser is installed.
        if (url == null) {
            Toast.makeText(context, "Invalid url found.", Toast.LENGTH_SHORT).show();
        } else {
            if (!url.startsWith(HTTP) && !url.startsWith(HTTPS)) {
                url = HTTP + url;
            }
            context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "Choose browser"));
        }
    }

    public static Boolean IsAuthenticated(Activity activity, String uid, String pwd) {
        Boolean booValue = false;
        String strNormalText = EnumManager.WEBAPI_USERID + ":" + EnumManager.WEBAPI_PASSWORD;
        String base64Text = encodeString(strNormalText);
        String URL = EnumManager.WEBAPI_AUTHENTICATION_ADDRESS;
        // The password sign-in posts uid, pwd and the stored device id through AuthenticationPost.
        // A null result flows safely through both parsers below, giving false and "".
        String result = AuthenticationPost(activity, URL, uid, pwd, base64Text);

        boolean IsAuthenticated = false;

        IsAuthenticated = GetLoginStatusFromJSON(result); // Need to handle this status/message
        String AuthMessage = GetLoginAuthMessageFromJSON(result);
        // AUTH_MESSAGE is updated on every attempt, including failures, so a screen can show the
        // server's reason after this returns false.
        AppDetailManager.AUTH_MESSAGE = AuthMessage;

        // Both conditions must hold. IsAuthenticated true with AuthMessage "success" passes;
        // IsAuthenticated true with any other message, or a false flag, leaves booValue false and
        // the stored profile untouched.
        if (IsAuthenticated && AuthMessage.equalsIgnoreCase("SUCCESS")) {
            UserProfileManager.SetMasterUserProfile(activity, GetUserProfileFromJSON(result));
            booValue = true;
        }
        return booValue;
    }

    private static String encodeString(String input) {
        byte[] encodeValue = null;
        try {
            // The credential text is taken as US-ASCII bytes. Every Java platform must support
            // this charset, so the catch is not reached in practice.
            encodeValue = input.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // NO_WRAP is required because Base64.DEFAULT appends a line break, and a header value
        // cannot contain one. For example, "ab:cd" encodes to "YWI6Y2Q=".
        String base64Text = Base64.encodeToString(encodeValue, Base64.NO_WRAP);
        return base64Text;
    }

    private static String decodeString(String input) {
        // DEFAULT decoding accepts line breaks in the input. The result is read back as US-ASCII,
        // and null is returned only if that charset were unavailable.
        byte[] data = Base64.decode(input, Base64.DEFAULT);
        String text = null;
        try {
            text = new String(data, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    public static boolean IsConnectionAvailable(Context context) {

        // Starts from true and checks Wi-Fi, then mobile, then whichever network is active, moving
        // on whenever the previous one is missing or not connected. Only when all three fail is
        // false returned.
        boolean isConnected = true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // test for wifi connectivity
        NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // if there is no wifi, test for mobile connectivity
        if (net == null || !net.isConnected()) {
            net = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }

        if (net == null || !net.isConnected()) {
            net = cm.getActiveNetworkInfo();
        }

        if (net == null || !net.isConnected()) {
            isConnected = false;
        }

        return isConnected;

    }


    public static String AuthenticationPost(Activity activity, String uri, String UserID, String Password, String base64String) {
        String result = null;
        // check if you are connected or not
        if (CommonFunctions.IsConnectionAvailable(activity)) {
            try {
                String deviceID;
                // DeviceId comes from the cached UID in preferences, generated once by SetSettings
                // on first use, so repeated logins from the same install send the same value.
                deviceID = GetSettings(activity, EnumManager.MODE_UID);

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(uri);
                //add header
                post.addHeader("Authorization", "Basic " + base64String);
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                // Http Parameters

                nameValuePair.add(new BasicNameValuePair("UserId", UserID));
                nameValuePair.add(new BasicNameValuePair("Password", Password));
                nameValuePair.add(new BasicNameValuePair("DeviceId", deviceID));
                // The device type sent to the server is "Tablet" for large or bigger screens and
                // "Android" for everything else.
                if (IsTablet(activity)) {
                    nameValuePair.add(new BasicNameValuePair("DeviceType", "Tablet"));
                } else {
                    nameValuePair.add(new BasicNameValuePair("DeviceType", "Android"));
                }

                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePair, "UTF-8");
                post.setEntity(ent);

                HttpResponse responsePOST = client.execute(post);
                HttpEntity resEntity = responsePOST.getEntity();

                //Result from server will be stored in result.
                result = EntityUtils.toString(resEntity);
            } catch (Exception e) {

                Log.e("XXX", e.toString());
            }
        }

        return result;
    }


    public static String IsAuthenticatedWithHCNumber(Activity activity, String HCNumber, String APIKey, String DateOfBirth, String FirstName) {
        Boolean booValue = false;
        String strNormalText = EnumManager.WEBAPI_USERID + ":" + EnumManager.WEBAPI_PASSWORD;
        String base64Text = encodeString(strNormalText);
        String URL = EnumManager.WEBAPI_HC_AUTHENTICATION_ADDRESS;
        // Posts the health card number, API key, date of birth and first name, without any user id
        // or linking flag.
        String result = AuthenticationPostWithHCNumber(activity, URL, base64Text, HCNumber, APIKey, DateOfBirth, FirstName);
        boolean IsValidHealthCardNumber = GetHCNumberLoginStatusFromJSON(result); // Need to handle this status/message
        if (IsValidHealthCardNumber) {
            booValue = true;
        }
        // The raw server body, or null, is returned rather than a verdict, so the caller must read
        // Status and Message itself through the GetHCNumberLogin... parsers.
        return result;
    }

    public static String AuthenticationPostWithHCNumber(Activity activity, String uri, String base64StringAuth, String HCNumber, String APIKey, String DateOfBirth, String FirstName) {
        String result = null;
        // check if you are connected or not
        if (CommonFunctions.IsConnectionAvailable(activity)) {
            try {
                String DeviceID;
                DeviceID = GetSettings(activity, EnumManager.MODE_UID);

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(uri);
                //add header
                post.addHeader("Authorization", "Basic " + base64StringAuth);

                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

                nameValuePair.add(new BasicNameValuePair("HCNumber", HCNumber));
                nameValuePair.add(new BasicNameValuePair("APIKey", APIKey));
                nameValuePair.add(new BasicNameValuePair("DOB", DateOfBirth));
                nameValuePair.add(new BasicNameValuePair("FirstName", FirstName));

                nameValuePair.add(new BasicNameValuePair("DeviceId", DeviceID));
                if (IsTablet(activity)) {
                    nameValuePair.add(new BasicNameValuePair("DeviceType", "Tablet"));
                } else {
                    nameValuePair.add(new BasicNameValuePair("DeviceType", "Android"));
                }

                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePair, "UTF-8");
                post.setEntity(ent);

                HttpResponse responsePOST = client.execute(post);
                HttpEntity resEntity = responsePOST.getEntity();

                //Result from server will be stored in result.
                result = EntityUtils.toString(resEntity);
            } catch (Exception e) {

                Log.e("XXX", e.toString());
            }
        }

        return result;
    }

    //************* LINKING

    public static String IsAuthenticatedWithHCNumberWithLinking(Activity activity, String UserID, String HCNumber, String APIKey, String DateOfBirth, String FirstName) {
        Boolean booValue = false;
        String strNormalText = EnumManager.WEBAPI_USERID + ":" + EnumManager.WEBAPI_PASSWORD;
        String base64Text = encodeString(strNormalText);
        String URL = EnumManager.WEBAPI_HC_AUTHENTICATION_ADDRESS;
        // Uses the same endpoint as the plain health card check but adds the signed-in UserId and
        // Linking=Y. The caller again receives the raw body.
        String result = AuthenticationPostWithHCNumberWithLinking(activity, URL, base64Text, HCNumber, UserID, APIKey, DateOfBirth, FirstName);
        boolean IsValidHealthCardNumber = GetHCNumberLoginStatusFromJSON(result); // Need to handle this status/message
        if (IsValidHealthCardNumber) {
            booValue = true;
        }

        return result;
    }

    public static String AuthenticationPostWithHCNumberWithLinking(Activity activity, String uri, String base64StringAuth,
                                                                   String HCNumber, String UserID, String APIKey, String DateOfBirth, String FirstName) {
        String result = null;
        // check if you are connected or not
        if (CommonFunctions.IsConnectionAvailable(activity)) {
            try {
                String DeviceID;
                DeviceID = GetSettings(activity, EnumManager.MODE_UID);

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(uri);
                //add header
                post.addHeader("Authorization", "Basic " + base64StringAuth);
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

                nameValuePair.add(new BasicNameValuePair("HCNumber", HCNumber));
                nameValuePair.add(new BasicNameValuePair("APIKey", APIKey));
                nameValuePair.add(new BasicNameValuePair("UserId", UserID));
                // Linking is always sent as the literal "Y" on this path. The plain health card
                // post sends no Linking field at all.
                nameValuePair.add(new BasicNameValuePair("Linking", "Y"));

                nameValuePair.add(new BasicNameValuePair("DOB", DateOfBirth));
                nameValuePair.add(new BasicNameValuePair("FirstName", FirstName));

                nameValuePair.add(new BasicNameValuePair("DeviceId", DeviceID));
                if (IsTablet(activity)) {
                    nameValuePair.add(new BasicNameValuePair("DeviceType", "Tablet"));
                } else {
                    nameValuePair.add(new BasicNameValuePair("DeviceType", "Android"));
                }

                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePair, "UTF-8");
                post.setEntity(ent);

                HttpResponse responsePOST = client.execute(post);
                HttpEntity resEntity = responsePOST.getEntity();

                //Result from server will be stored in result.
                result = EntityUtils.toString(resEntity);
            } catch (Exception e) {

                Log.e("XXX", e.toString());
            }
        }

        return result;
    }


    public static Boolean IsAuthenticatedWithHCNumberAccessCodeWithLinking(Activity activity, String AccessCode, String HCNumber, String APIKey, String DateOfBirth, String FirstName, String UserID) {
        Boolean booValue = false;
        String strNormalText = EnumManager.WEBAPI_USERID + ":" + EnumManager.WEBAPI_PASSWORD;
        String base64Text = encodeString(strNormalText);
        String URL = EnumManager.WEBAPI_HC_CODE_AUTHENTICATION_ADDRESS;
        // Posts to the access-code endpoint with the code, card details and the user id to link.
        String result = AuthenticationPostWithHCNumberAccessCodeWithLinking(activity, URL, base64Text, AccessCode, HCNumber, APIKey, DateOfBirth, FirstName, UserID);
        // Success here depends only on the IsAuthenticated field; unlike IsAuthenticated,
        // AuthMessage is neither checked nor stored.
        boolean IsValidHealthCardNumber = GetLoginStatusFromJSON(result); // Need to handle this status/message
        if (IsValidHealthCardNumber) {
            // On success, the profile parsed from the same body replaces the master profile. On
            // failure, the existing profile is kept.
            UserProfileManager.SetMasterUserProfile(activity, GetUserProfileFromJSON(result));
            booValue = true;
        }
        return booValue;
    }

    public static String AuthenticationPostWithHCNumberAccessCodeWithLinking(Activity activity, String uri, String base64StringAuth, String AccessCode, String HCNumber, String APIKey, String DateOfBirth, String FirstName, String UserID) {
        String result = null;
        // check if you are connected or not
        if (CommonFunctions.IsConnectionAvailable(activity)) {
            try {
                String DeviceID;
                DeviceID = GetSettings(activity, EnumManager.MODE_UID);

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(uri);
                //add header
                post.addHeader("Authorization", "Basic " + base64StringAuth);

                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

                nameValuePair.add(new BasicNameValuePair("UserId", UserID));
                nameValuePair.add(new BasicNameValuePair("Linking", "Y"));

                nameValuePair.add(new BasicNameValuePair("Code", AccessCode));
                nameValuePair.add(new BasicNameValuePair("HCNumber", HCNumber));
                nameValuePair.add(new BasicNameValuePair("APIKey", APIKey));
                nameValuePair.add(new BasicNameValuePair("DOB", DateOfBirth));
                nameValuePair.add(new BasicNameValuePair("FirstName", FirstName));
                nameValuePair.add(new BasicNameValuePair("DeviceId", DeviceID));

                if (IsTablet(activity)) {
                    nameValuePair.add(new BasicNameValuePair("DeviceType", "Tablet"));
                } else {
                    nameValuePair.add(new BasicNameValuePair("DeviceType", "Android"));
                }

                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePair, "UTF-8");
                post.setEntity(ent);

                HttpResponse responsePOST = client.execute(post);
                HttpEntity resEntity = responsePOST.getEntity();

                //Result from server will be stored in result.
                result = EntityUtils.toString(resEntity);
            } catch (Exception e) {

                Log.e("XXX", e.toString());
            }
        }

        return result;
    }

    public static Boolean IsAuthenticatedWithHCNumberAccessCode(Activity activity, String AccessCode, String HCNumber, String APIKey, String DateOfBirth, String FirstName) {
        Boolean booValue = false;
        String strNormalText = EnumManager.WEBAPI_USERID + ":" + EnumManager.WEBAPI_PASSWORD;
        String base64Text = encodeString(strNormalText);
        String URL = EnumManager.WEBAPI_HC_CODE_AUTHENTICATION_ADDRESS;
        // Same flow as the linking variant above but without UserId or Linking, so the server
        // treats it as a standalone access-code sign-in.
        String result = AuthenticationPostWithHCNumberAccessCode(activity, URL, base64Text, AccessCode, HCNumber, APIKey, DateOfBirth, FirstName);
        boolean IsValidHealthCardNumber = GetLoginStatusFromJSON(result); // Need to handle this status/message
        if (IsValidHealthCardNumber) {
            UserProfileManager.SetMasterUserProfile(activity, GetUserProfileFromJSON(result));
            booValue = true;
        }
        return booValue;
    }

    public static String AuthenticationPostWithHCNumberAccessCode(Activity activity, String uri, String base64StringAuth, String AccessCode, String HCNumber, String APIKey, String DateOfBirth, String FirstName) {
        String result = null;
        // check if you are connected or not
        if (CommonFunctions.IsConnectionAvailable(activity)) {
            try {
                String DeviceID;
                DeviceID = GetSettings(activity, EnumManager.MODE_UID);

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(uri);
                //add header
                post.addHeader("Authorization", "Basic " + base64StringAuth);

                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

                nameValuePair.add(new BasicNameValuePair("Code", AccessCode));
                nameValuePair.add(new BasicNameValuePair("HCNumber", HCNumber));
                nameValuePair.add(new BasicNameValuePair("APIKey", APIKey));
                nameValuePair.add(new BasicNameValuePair("DOB", DateOfBirth));
                nameValuePair.add(new BasicNameValuePair("FirstName", FirstName));
                nameValuePair.add(new BasicNameValuePair("DeviceId", DeviceID));

                if (IsTablet(activity)) {
                    nameValuePair.add(new BasicNameValuePair("DeviceType", "Tablet"));
                } else {
                    nameValuePair.add(new BasicNameValuePair("DeviceType", "Android"));
                }

                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePair, "UTF-8");
                post.setEntity(ent);

                HttpResponse responsePOST = client.execute(post);
                HttpEntity resEntity = responsePOST.getEntity();

                //Result from server will be stored in result.
                result = EntityUtils.toString(resEntity);
            } catch (Exception e) {

                Log.e("XXX", e.toString());
            }
        }

        return result;
    }


    public static Boolean IsAuthenticatedWithMyID(Activity activity, String uid, String pwd, String myid_uid, String myid_pwd, String isMyID, String isLinking) {
        Boolean booValue = false;
        String strNormalText = EnumManager.WEBAPI_USERID + ":" + EnumManager.WEBAPI_PASSWORD;
        String base64Text = encodeString(strNormalText);
        String URL = EnumManager.WEBAPI_AUTHENTICATION_ADDRESS;
        // Uses the ordinary authentication endpoint, and success needs both IsAuthenticated and an
        // AuthMessage of "SUCCESS", as in the plain password sign-in.
        String result = AuthenticationPostWithMyID(activity, URL, uid, pwd, base64Text, myid_uid, myid_pwd, isMyID, isLinking);

        boolean IsAuthenticated = false;

        IsAuthenticated = GetLoginStatusFromJSON(result); // Need to handle this status/message
        String AuthMessage = GetLoginAuthMessageFromJSON(result);
        AppDetailManager.AUTH_MESSAGE = AuthMessage;

        if (IsAuthenticated && AuthMessage.equalsIgnoreCase("SUCCESS")) {
            UserProfileManager.SetMasterUserProfile(activity, GetUserProfileFromJSON(result));
            booValue = true;
        }
        return booValue;
    }

    public static String AuthenticationPostWithMyID(Activity activity, String uri, String UserID, String Password, String base64String, String MyID_UserID, String MyID_Password, String isMyID, String isLinking) {
        String result = null;
        // check if you are connected or not
        if (CommonFunctions.IsConnectionAvailable(activity)) {
            try {
                String deviceID;
                deviceID = GetSettings(activity, EnumManager.MODE_UID);

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(uri);
                //add header
                post.addHeader("Authorization", "Basic " + base64String);

                // Http Parameters
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("UserId", UserID));
                nameValuePair.add(new BasicNameValuePair("Password", Password));
                nameValuePair.add(new BasicNameValuePair("DeviceId", deviceID));

                // isMyID must be non-null, and isLinking must be non-null whenever isMyID is "Y".
                // Otherwise equals throws inside the try, the exception is logged, and the result
                // is null. The MyID fields are added only for an exact, case-sensitive "Y", and
                // Linking only when both flags are "Y".
                if (isMyID.equals("Y")) {
                    nameValuePair.add(new BasicNameValuePair("IsMyID", isMyID));
                    nameValuePair.add(new BasicNameValuePair("MyIdUserId", MyID_UserID));
                    nameValuePair.add(new BasicNameValuePair("MyIdPassword", MyID_Password));
                    if (isLinking.equals("Y")) {
                        nameValuePair.add(new BasicNameValuePair("Linking", isLinking));
                    }
                }
                if (IsTablet(activity)) {
                    nameValuePair.add(new BasicNameValuePair("DeviceType", "Tablet"));
                } else {
                    nameValuePair.add(new BasicNameValuePair("DeviceType", "Android"));
                }

                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePair, "UTF-8");
                post.setEntity(ent);

                HttpResponse responsePOST = client.execute(post);
                HttpEntity resEntity = responsePOST.getEntity();

                //Result from server will be stored in result.
                result = EntityUtils.toString(resEntity);
            } catch (Exception e) {

                Log.e("XXX", e.toString());
            }
        }

        return result;
    }

    public static String getAuthTokenWithDateTime(Activity activity) {
        String authToken = "";

        String finalToken = "";
        String str_DT = "";

        // Date/time format: MM/dd/yyyy HH-mm-ss
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH-mm-ss");
        Calendar calendar = Calendar.getInstance();

        // Formats the current local time as "MM/dd/yyyy HH-mm-ss", 19 characters with dashes in
        // the time part, and appends it after the stored AUTH_TOKEN and a colon. An empty token
        // still produces ":" followed by the time.
        String currentDT = dateFormat.format(calendar.getTime());

        authToken = AppDetailManager.AUTH_TOKEN;
        finalToken = authToken + ":" + currentDT;

        try {
            // Base64.DEFAULT ends the text with a newline, so callers that place it in a header
            // may need to trim it. UTF-8 is always available, so the empty catch leaves "" only in
            // theory.
            str_DT = Base64.encodeToString(finalToken.getBytes("UTF-8"), Base64.DEFAULT);

        } catch (UnsupportedEncodingException e) {

        }

        return str_DT;
    }

    public static String GetSettings(Activity activity, int mode) {
        // Both cached values are read up front from the "DHA" preferences. Only mode 0 (TOKEN) and
        // mode 1 (UID) are handled; any other mode returns "".
        SharedPreferences settings = activity.getSharedPreferences("DHA", Context.MODE_PRIVATE);
        String TOKEN = settings.getString("TOKEN", "");
        String UID = settings.getString("UID", "");
        String retVal = "";
        switch (mode) {
            case 0:
                // When the key has never been stored, getString hands back the default "" object,
                // the identity test matches, and SetSettings generates and saves both values
                // before returning the one requested.
                if (TOKEN == "" || TOKEN == null) {
                    retVal = SetSettings(activity, mode);
                } else {
                    retVal = TOKEN;
                }
                break;
            case 1:
                if (UID == "" || UID == null) {
                    retVal = SetSettings(activity, mode);
                } else {
                    retVal = UID;
                }
                break;
        }
        return retVal;
    }

    public static String SetSettings(Activity activity, int mode) {
        String retVal;
        // Every call regenerates both values from the current device identity and overwrites both
        // keys, whichever mode was asked for.
        String uid = GetUniqueDeviceID(activity);
        String token = getFormulatedUID(activity, uid);
        SharedPreferences settings = activity.getSharedPreferences("DHA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("UID", uid);
        editor.putString("TOKEN", token);
        editor.commit();

        // Returns the token only when mode equals EnumManager.MODE_TOKEN; every other mode gets
        // the uid.
        retVal = mode == EnumManager.MODE_TOKEN ? token : uid;

        return retVal;
    }

    private static String getFormulatedUID(Activity _activity, String input) {
        // Expects the 8-4-4-4-12 hex form produced by UUID.toString, so every substring index is
        // in range. It picks single characters and interleaves them with fixed digits. For
        // example, "12345678-abcd-ef01-2345-6789abcdef01" yields
        // "7"+"8"+"2"+"c"+"2"+"0"+"1"+"3"+"3"+"9"+"5"+"b" = "782c2013395b".
        String[] sec = input.split("-");
        String token = "7" + sec[0].substring(7, 8)
                + "2" + sec[1].substring(2, 3)
                + "2" + sec[2].substring(2, 3)
                + "1" + sec[3].substring(1, 2)
                + "3" + sec[4].substring(3, 4)
                + "5" + sec[4].substring(5, 6);

        return token;
    }

    public static Boolean IsConnectionAvailable(Activity _activity) {
        ConnectivityManager cm =
                (ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Calls that pass an Activity bind to this overload instead of the Context one, because
        // Activity is the more specific type. This version looks only at the active network and
        // requires it to be both available and connected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static boolean IsInternetAvailable(Activity activity) {
        // Same three-step fallback as the Context overload of IsConnectionAvailable: Wi-Fi, then
        // mobile, then the active network. It reports true when any of them is connected.
        boolean isConnected = true;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // test for wifi connectivity
        NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // if there is no wifi, test for mobile connectivity
        if (net == null || !net.isConnected()) {
            net = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        // if there is no mobile, test for active network info
        if (net == null || !net.isConnected()) {
            net = cm.getActiveNetworkInfo();
        }

        if (net == null || !net.isConnected()) {
            isConnected = false;
        }
        return isConnected;
    }

    public static int ClearCacheFolder(final File dir, final int numDays) {

        // Walks the tree depth-first. A child directory is emptied of old entries first and is
        // then itself deleted if it is old enough; File.delete fails on a directory that still
        // holds files. The count includes deletions at every level.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (final File child : dir.listFiles()) {

                    if (child.isDirectory()) {
                        deletedFiles += ClearCacheFolder(child, numDays);
                    }

                    // numDays times the long DAY_IN_MILLIS is computed in long arithmetic. With
                    // numDays 7, anything last modified more than 604,800,000 ms ago is deleted;
                    // with 0, everything older than the current instant qualifies.
                    if (child.lastModified() < new Date().getTime() - (numDays * DateUtils.DAY_IN_MILLIS)) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }

                return deletedFiles;
            } catch (Exception e) {
                // listFiles returns null for an unreadable directory, and the loop then throws.
                // The error is logged, and the count of files deleted before the failure is
                // returned by the line below.
                Log.e("DHA", String.format("Failed to clean the cache, error %s", e.getMessage()));
            }
        }
        return deletedFiles;
    }

    /**
     * Gets the device name.
     *
     * @return the device name
     */
    public static String GetDeviceName(Activity _activity) {
        // Joins the build's manufacturer and model with a space; the activity argument is not
        // used.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Gets the oS version.
     *
     * @return the oS version
     */
    public static String GetOSVersion(Activity _activity) {
        return Build.VERSION.RELEASE;
    }

    /**
     * Gets the touch screen status.
     *
     * @return the touch screen status
     */
    public static boolean GetTouchScreenStatus(Activity _activity) {
        // Always true; the activity is not inspected.
        return true;
    }

    /**
     * Gets the screen width.
     * @return the screen width
     */
    public static int GetScreenWidth(Activity _activity) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // getMetrics fills widthPixels for the current orientation, so the value swaps with the
        // height when the device rotates.
        _activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        return width;

    }

    /**
     * Gets the screen height.
     * @return the screen height
     */
    public static int GetScreenHeight(Activity _activity) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Height in pixels under the same orientation rule as GetScreenWidth.
        _activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        return height;
    }

    /**
     * Gets the unique device id.
     *
     * @return the unique device id
     */
    public static String GetUniqueDeviceID(Activity activity) {
        final TelephonyManager tm = (TelephonyManager) activity.getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        String tmDevice, tmSerial, androidId;
        try {
            // Concatenating with "" turns a null return into the text "null", so the hash codes
            // below always have a string to work on.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
        } catch (SecurityException e) {
            // Current platforms refuse the hardware identifiers to ordinary apps; the Android ID is left
            tmDevice = tmSerial = "";
        }
        androidId = "" + Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The Android ID hash fills the most significant 64 bits. The device id hash, shifted left
        // by 32, is ORed with the SIM serial hash to fill the least significant bits. Equal inputs
        // always give the same UUID, so the value is stable until one of those identifiers
        // changes.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        // The standard 36-character 8-4-4-4-12 form, which getFormulatedUID depends on when it
        // splits the string on dashes.
        String deviceId = deviceUuid.toString();
        return deviceId;
    }


    /**
     * Decrypt data.
     */
    public static byte[] decrypt(byte[] ciphertext, byte[] key, byte[] initialVector) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // AES in CBC mode with PKCS7 padding. The key must be 16, 24 or 32 bytes and the IV
        // exactly 16 bytes, or init throws. A wrong key or a corrupted cipher text usually fails
        // at doFinal with BadPaddingException.
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        SecretKeySpec secretKeySpecy = new SecretKeySpec(key, aesEncryptionAlgorithm);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initialVector);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpecy, ivParameterSpec);
        return cipher.doFinal(ciphertext);
    }

    /**
     * Encrypt data.
     */
    public static byte[] encrypt(byte[] plainText, byte[] key, byte[] initialVector) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // Mirror of the byte-array decrypt: the same transformation, key and IV rules apply, and
        // the output length is the input length rounded up to the next multiple of 16, adding a
        // full block when the input is already aligned.
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, aesEncryptionAlgorithm);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initialVector);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        return cipher.doFinal(plainText);
    }

    /**
     * Generate Key based on Passcode
     */
    private static byte[] getKeyBytes(String key) throws UnsupportedEncodingException {

        // Always produces a 16-byte, AES-128 key. A 6-character key fills the first 6 bytes and
        // leaves 10 zero bytes; a 20-character key is cut to its first 16 characters, so keys that
        // differ only after character 16 behave the same.
        byte[] keyBytes = new byte[16];
        byte[] parameterKeyBytes = key.getBytes(characterEncoding);
        System.arraycopy(parameterKeyBytes, 0, keyBytes, 0,
                Math.min(parameterKeyBytes.length, keyBytes.length));
        return keyBytes;
    }

    /**
     * Encrypt data with an all-zero IV.
     *
     * @return encrypted data
     */
    public static String encrypt(String plainText, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // Plain text is taken as ASCII bytes and encrypted with a fresh 16-byte zero IV under the
        // key from getKeyBytes.
        byte[] plainTextbytes = plainText.getBytes(characterEncoding);
        byte[] ivBytes = new byte[16];
        byte[] keyBytes = getKeyBytes(key);

        // A 5-byte text pads to one 16-byte block and encodes to 24 Base64 characters; a 16-byte
        // text gains a full padding block, making 32 bytes and 44 characters. DEFAULT also adds
        // line breaks, which decrypt tolerates.
        return Base64.encodeToString(encrypt(plainTextbytes, keyBytes, ivBytes), Base64.DEFAULT);
    }

    /**
     * Decrypt data with the all-zero IV that encrypt uses.
     *
     * @return decrypted data
     */
    public static String decrypt(String encryptedText, String key) throws KeyException, GeneralSecurityException, GeneralSecurityException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, IOException {

        // The input must be the Base64 output of the String encrypt, and the key string must match
        // the one used there, because getKeyBytes derives the same 16 bytes only from the same
        // first 16 characters.
        byte[] cipheredBytes = Base64.decode(encryptedText, Base64.DEFAULT);

        byte[] keyBytes = getKeyBytes(key);
        return new String(decrypt(cipheredBytes, keyBytes, new byte[16]), characterEncoding);
    }

}
