/*
 * Static Android helpers that build time-stamped authorization tokens, read fields from server
 * JSON replies and report device facts such as screen size, model, tablet class and network state.
 * The token builders check IsLoggedIn, which initializes UserProfileSettings before it reads the
 * active profile. They then join the chosen token and a timestamp with ':' and either
 * Base64-encode the result or pass it to FacilityMedical.encrypt. Device identity goes from
 * GetSettings to SetSettings, which calls GetUniqueDeviceID and GetFormulatedUID and saves the UID
 * and the derived token in SecurePreferences so later calls reuse them. The JSON readers return
 * null or false instead of throwing when the input is null or malformed.
 */
package ae.gov.jallanor.smartphone.core.common;

import ae.gov.jallanor.pocdhacommonlibrary.R;
import ae.gov.jallanor.smartphone.core.settings.UserProfileSettings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.securepreferences.SecurePreferences;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonFunctions {

	/**
	 * Plain map lookup: returns null when codeName is absent, and Hashtable throws
	 * NullPointerException for a null codeName.
	 */
	public static EnumManager.AuthorizationTypeEnum GetRuleByCodeName(String codeName, Hashtable<String, EnumManager.AuthorizationTypeEnum> allRulesHashtable) {
		return allRulesHashtable.get(codeName);
	}

	/**
	 * Encrypts the active profile's auth token joined to the current timestamp; the activity and
	 * appID arguments are not read. Any exception, including one from a missing active profile, is
	 * printed and leaves the result at its initial value.
	 */
	public static String GetAuthTokenWithDateTimeNoWrapForAPIVersion2(Activity activity, String appID) {
		String finalToken = "";

		// Month/day/year with hyphens between hour, minute and second; Locale.ENGLISH keeps ASCII
		// digits whatever the device locale is.
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH-mm-ss", Locale.ENGLISH);
		Calendar c = Calendar.getInstance();
		String currentDT = df.format(c.getTime());

		try {
			finalToken = FacilityMedical.encrypt(UserProfileSettings.ActiveUserProfile().GetAuthToken() + ":" + currentDT, "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return finalToken;
	}

	/**
	 * Encrypts the stored device UID plus "-" plus appID, joined to the timestamp. Only
	 * NoSuchAlgorithmException is caught, so the IllegalArgumentException or IllegalStateException
	 * that FacilityMedical.encrypt throws reaches the caller.
	 */
	public static String GetAuthTokenWithDateTimeNoWrapVersion2(Activity activity, String appID) {

		String finalToken = "";

		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH-mm-ss", Locale.ENGLISH);
		Calendar c = Calendar.getInstance();
		String currentDT = df.format(c.getTime());
		String deviceID;

		// MODE_UID is 1, so GetSettings returns the stored UID and first generates and saves one
		// if none exists.
		deviceID = GetSettings(activity, EnumManager.MODE_UID) + "-" + appID;

		try {
			finalToken = FacilityMedical.encrypt(deviceID + ":" + currentDT, "");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return finalToken;
	}

	/**
	 * Same result as GetAuthTokenWithDateTime except for Base64.NO_WRAP, which keeps the output on
	 * one line, where DEFAULT adds line terminators.
	 */
	public static String GetAuthTokenWithDateTimeNoWrap(Activity activity) {
		String finalToken;

		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH-mm-ss", Locale.ENGLISH);
		Calendar c = Calendar.getInstance();
		String currentDT = df.format(c.getTime());

		String token = "";

		try {
			// Anonymous callers get EnumManager.ANONYMOUS_TOKEN; a logged-in caller with no active
			// profile keeps the initial token value.
			if (IsLoggedIn(activity) == false) {
				token = EnumManager.ANONYMOUS_TOKEN;
			} else {
				if (UserProfileSettings.ActiveUserProfile() != null) {
					token = UserProfileSettings.ActiveUserProfile().GetAuthToken();
				}
			}

			finalToken = token + ":" + currentDT;
		} catch (Exception ex) {
			ex.printStackTrace();

			// The catch builds the same string as the try, using whatever token had been assigned
			// before the failure.
			finalToken = token + ":" + currentDT;
		}

		String encodedToken = "";

		try {
			// UTF-8 is a charset every Java platform must support, so the empty catch does not run
			// in practice.
			encodedToken = Base64.encodeToString(finalToken.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {

		}

		return encodedToken;
	}

	/**
	 * getString and getBoolean throw when a key is missing or has the wrong type, so one bad field
	 * makes the whole method print the trace and return null.
	 */
	public static UserProfile GetUserProfileFromJSON(String json) {
		UserProfile userProfile = null;

		try {
			JSONObject jObject = new JSONObject(json);

			String name = jObject.getString("Name");
			String dob = jObject.getString("");
			String hcNumber = jObject.getString("HCNumber");
			String emiratesId = jObject.getString("EmiratesId");
			String authToken = jObject.getString("Token");
			boolean isAuthenticated = jObject.getBoolean("IsAuthenticated");
			boolean isSupplierUser = jObject.getBoolean("IsSupplier");
			boolean isFacility = jObject.getBoolean("IsFacility");
			boolean isProfessional = jObject.getBoolean("IsProfessional");
			boolean IsHIS = jObject.getBoolean("IsHIS");

			String authMessage = jObject.getString("AuthMessage");
			String errorDescription = jObject.getString("ErrorDescription");

			userProfile = new UserProfile(name, dob, hcNumber, emiratesId, authToken, isAuthenticated, isSupplierUser, isFacility, isProfessional, IsHIS, authMessage, errorDescription, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userProfile;
	}

	public static String GetPageURLByCodeName(String codeName, Hashtable<String, String> allPageHashtable) {
		String pageURL = allPageHashtable.get(codeName);
		return pageURL;
	}

	public static String GetDeviceName(Activity activity) {
		return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
	}

	public static String GetOSVersion(Activity activity) {
		return android.os.Build.VERSION.RELEASE;
	}

	public static boolean GetTouchScreenStatus(Activity activity) {
		return true;
	}

	/**
	 * Pixel width of the default display as currently reported, so it follows the current
	 * orientation; GetScreenHeight works the same way.
	 */
	public static int GetScreenWidth(Activity activity) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		return width;
	}

	public static int GetScreenHeight(Activity activity) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		return height;
	}

	public static String GetAPIKey(Activity activity) {
		return "";
	}

	/**
	 * calanderType chooses the list: "date" gives 1 to 31 for every month, "month" gives twelve
	 * names from localized string resources, and "year" counts down from the current year to 1900,
	 * so a current year N yields N-1899 entries. Any other value attaches an empty adapter.
	 */
	public static void PopulateDateData(Activity activity, int layoutID, Spinner combobox, String calanderType) {
		Calendar c = Calendar.getInstance();
		int iCurrentYear = c.get(Calendar.YEAR);

		int iCtr = 1;
		int iMonthCtr = 0;
		List<String> categories = new ArrayList<String>();

		if (calanderType.equals("date")) {
			for (iCtr = 1; iCtr <= 31; iCtr++) {
				categories.add("" + iCtr);
			}
		} else if (calanderType.equals("month")) {
			final String MONTHS[] = {
					LoadLocalizedResource(activity, R.string.month_jan),
					LoadLocalizedResource(activity, R.string.month_feb),
					LoadLocalizedResource(activity, R.string.month_mar),
					LoadLocalizedResource(activity, R.string.month_apr),
					LoadLocalizedResource(activity, R.string.month_may),
					LoadLocalizedResource(activity, R.string.month_jun),
					LoadLocalizedResource(activity, R.string.month_jul),
					LoadLocalizedResource(activity, R.string.month_aug),
					LoadLocalizedResource(activity, R.string.month_sep),
					LoadLocalizedResource(activity, R.string.month_oct),
					LoadLocalizedResource(activity, R.string.month_nov),
					LoadLocalizedResource(activity, R.string.month_dec)
			};

			iCtr = 0;
			for (iCtr = 0; iCtr < 12; iCtr++) {
				categories.add("" + MONTHS[iCtr]);
			}
		} else if (calanderType.equals("year")) {
			iCtr = 0;

			for (iCtr = iCurrentYear; iCtr >= 1900; iCtr--) {
				categories.add("" + iCtr);
				iMonthCtr = iMonthCtr + 1;
			}
		}

		// Creating adapter for spinner  
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, layoutID, categories);

		// Drop down layout style  
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner  
		combobox.setAdapter(dataAdapter);
	}

	/**
	 * Uses the activity's current resources, so the active locale configuration decides which
	 * translation is returned.
	 */
	public static String LoadLocalizedResource(Activity activity, int resourceID) {
		return activity.getResources().getString(resourceID);
	}

	/**
	 * Differs from GetAuthTokenWithDateTimeNoWrap only in using Base64.DEFAULT, which adds line
	 * terminators to the encoded text.
	 */
	public static String GetAuthTokenWithDateTime(Activity activity) {
		String finalToken;

		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH-mm-ss", Locale.ENGLISH);
		Calendar c = Calendar.getInstance();
		String currentDT = df.format(c.getTime());

		String token = "";

		try {
			if (IsLoggedIn(activity) == false) {
				token = EnumManager.ANONYMOUS_TOKEN;
			} else {
				if (UserProfileSettings.ActiveUserProfile() != null) {
					token = UserProfileSettings.ActiveUserProfile().GetAuthToken();
				}
			}

			finalToken = token + ":" + currentDT;
		} catch (Exception ex) {
			ex.printStackTrace();

			finalToken = token + ":" + currentDT;
		}

		String encodedToken = "";

		try {
			encodedToken = Base64.encodeToString(finalToken.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {

		}

		return encodedToken;
	}

	/**
	 * Settings are initialized on every call before the profile is read; a missing active profile
	 * throws inside the try, which reports false.
	 */
	public static boolean IsLoggedIn(Activity activity) {
		boolean authenticationStatus;

		UserProfileSettings.InitializeSettings(activity);

		try {
			authenticationStatus = UserProfileSettings.ActiveUserProfile().GetIsAuthenticated();
		} catch (Exception ex) {
			ex.printStackTrace();
			authenticationStatus = false;
		}

		return authenticationStatus;
	}

	/**
	 * Returns the "Status" string, or null when json is null, is not a JSON object or has no
	 * "Status" key.
	 */
	public static String GetStatusTextFromJSON(String json) {
		String status = null;

		if (json != null) {
			try {
				JSONObject jObject = new JSONObject(json);
				status = jObject.getString("Status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return status;
	}

	/**
	 * True only when "Status" equals "success" ignoring case; null, malformed or missing input
	 * gives false.
	 */
	public static boolean GetStatusFromJSON(String json) {
		boolean isValidHealthCardNumber = false;

		if (json != null) {
			try {
				JSONObject jObject = new JSONObject(json);
				if (jObject.getString("Status").equalsIgnoreCase("success")) {
					isValidHealthCardNumber = true;
				} else {
					isValidHealthCardNumber = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return isValidHealthCardNumber;
	}

	/**
	 * Same pattern as GetStatusTextFromJSON, for the "Message" key.
	 */
	public static String GetMessageFromJSON(String json) {
		String status = null;

		if (json != null) {
			try {
				JSONObject jObject = new JSONObject(json);
				status = jObject.getString("Message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return status;
	}

	/**
	 * Same pattern as GetStatusTextFromJSON, for the "AuthMessage" key.
	 */
	public static String GetAuthMessageTextFromJSON(String json) {
		String status = null;

		if (json != null) {
			try {
				JSONObject jObject = new JSONObject(json);
				status = jObject.getString("AuthMessage");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return status;
	}

	/**
	 * True only when "AuthMessage" equals "success" ignoring case; otherwise false.
	 */
	public static boolean GetAuthMessageFromJSON(String json) {
		boolean isValidHealthCardNumber = false;

		if (json != null) {
			try {
				JSONObject jObject = new JSONObject(json);
				if (jObject.getString("AuthMessage").equalsIgnoreCase("success")) {
					isValidHealthCardNumber = true;
				} else {
					isValidHealthCardNumber = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return isValidHealthCardNumber;
	}

	/**
	 * Case 0 matches MODE_TOKEN and case 1 matches MODE_UID. When the requested value is empty,
	 * SetSettings regenerates and saves both values together; any other mode returns the initial
	 * value.
	 */
	public static String GetSettings(Activity activity, int mode) {
		// Restore preferences
		SecurePreferences settings = new SecurePreferences(activity);

		String token = settings.getString(EnumManager.PREFS_TOKEN, "");
		String uid = settings.getString(EnumManager.PREFS_UID, "");

		String setting = "";

		switch (mode) {
			case 0:
				if (token == "" || token == null) {
					setting = SetSettings(activity, mode);
				} else {
					setting = token;
				}
				break;
			case 1:
				if (uid == "" || uid == null) {
					setting = SetSettings(activity, mode);
				} else {
					setting = uid;
				}
				break;
		}

		return setting;
	}


	/**
	 * Overwrites both keys on every call and returns the token for MODE_TOKEN, otherwise the UID.
	 * commit() writes synchronously, so a GetSettings call made afterwards sees the new values.
	 */
	public static String SetSettings(Activity activity, int mode) {
		String uid = GetUniqueDeviceID(activity);
		String token = GetFormulatedUID(activity, uid);

		SecurePreferences settings = new SecurePreferences(activity);
		SecurePreferences.Editor editor = settings.edit();

		editor.putString(EnumManager.PREFS_UID, uid);
		editor.putString(EnumManager.PREFS_TOKEN, token);
		editor.commit();

		String returnString = uid;

		if (mode == EnumManager.MODE_TOKEN) {
			returnString = token;
		}

		return returnString;
	}


	/**
	 * UUID.toString gives five hex groups of 8, 4, 4, 4 and 12 characters, and GetFormulatedUID
	 * depends on that shape.
	 */
	public static String GetUniqueDeviceID(Activity activity) {
		final TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

		String tmDevice, tmSerial, androidId;
		try {
			// String concatenation turns a null result into the text "null", which is then hashed.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
		} catch (SecurityException e) {
			// Current platforms refuse the hardware identifiers to ordinary apps; the Android ID is left
			tmDevice = tmSerial = "";
		}
		androidId = "" + android.provider.Settings.Secure.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		// The Android ID hash fills the high 64 bits; the device ID hash, shifted left 32, is ORed
		// with the SIM serial hash for the low 64 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();

		return deviceId;
	}

	// Builds a short token from fixed characters of the device UUID parts
	private static String GetFormulatedUID(Activity activity, String uid) {
		String token = "";
		// Needs five dash-separated parts long enough for each picked index, otherwise an index
		// exception is thrown.
		String[] uidPart = uid.split("-");

		// Six fixed digits alternate with six picked characters, 12 in all. For example,
		// "12345678-abcd-ef01-2345-6789abcdef01" gives "782c2013395b".
		token = "7" + uidPart[0].substring(7, 8) + "2"
				+ uidPart[1].substring(2, 3) + "2"
				+ uidPart[2].substring(2, 3) + "1"
				+ uidPart[3].substring(1, 2) + "3"
				+ uidPart[4].substring(3, 4) + "5"
				+ uidPart[4].substring(5, 6);

		return token;
	}

	/**
	 * US-ASCII replaces non-ASCII characters with '?' before encoding, so DecodeString cannot
	 * restore them.
	 */
	public static String EncodeString(String normalText) {
		byte[] data = null;

		try {
			data = normalText.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String base64Text = Base64.encodeToString(data, Base64.NO_WRAP);
		return base64Text;
	}

	/**
	 * Base64.DEFAULT decoding accepts line breaks; malformed Base64 throws
	 * IllegalArgumentException to the caller.
	 */
	static String DecodeString(String base64Text) {
		byte[] data = Base64.decode(base64Text, Base64.DEFAULT);
		String normalText = null;

		try {
			normalText = new String(data, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return normalText;
	}


	/**
	 * Checks Wi-Fi, then mobile, then the active network and reports true as soon as one of them
	 * is connected.
	 */
	public static boolean IsConnectionAvailable(Context context) {
		boolean networkStatus = true;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork;

		activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (activeNetwork == null || activeNetwork.isConnected() == false) {
			activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if (activeNetwork == null || activeNetwork.isConnected() == false) {
				activeNetwork = cm.getActiveNetworkInfo();

				if (activeNetwork == null || activeNetwork.isConnected() == false) {
					networkStatus = false;
				}
			}
		}

		return networkStatus;
	}

	public static boolean IsTablet(Context context) {
		// Screen-size constants rise with size, so both large and xlarge layouts count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
