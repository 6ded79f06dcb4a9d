/*
 * Shared constants and static fields: preference keys and mode numbers for the stored device UID
 * and token, query-string fragments, local asset pages, web API endpoints, link-profile reply
 * strings and the authorization enum. Many fields are public static but not final, so any code can
 * reassign them and every reader sees the change.
 */
package ae.gov.jallanor.smartphone.core.common;

import android.app.Activity;

public class EnumManager {
	public class DHAAppID {
		public static final String SEHHATI = "SEHHATI";
		public static final String FINDDOCTOR = "FINDDOCTOR";
		public static final String DHAAPP = "";
		public static final String MEDICALLIBRARY = "MedicalLibrary";
	}

	public static final String PREFS_NAME = "";
	public static final String PREFS_UID = "UID";
	public static final String PREFS_TOKEN = "TOKEN";
	public static String LOCALIZE_ARABIC = "";
	public static String LOCALIZE_ARABIC_KEY = "Language";
	public static boolean CULTURE_ARABIC = false;
	public static String CULTURE_ARABIC_KEY = "Culture";

	/**
	 * These must stay 1 and 0: GetSettings switches on the literals 0 and 1, while SetSettings
	 * compares against MODE_TOKEN.
	 */
	public static int MODE_UID = 1;
	public static int MODE_TOKEN = 0;
	public static boolean FOR_TESTING = false;

	public static String KEY = "";

	public static String PASS_PHRASE = "<PASS_PHRASE>";

	public static String[] WEBAPI_AUTHENTICATION_PARAMS = {"UserId=", "&Password="};

	public static String WEBAPI_USERID = "<WEBAPI_USERID>";
	public static String WEBAPI_PASSWORD = "<WEBAPI_PASSWORD>";

	public static Activity MapPreviousActivity;



	public static String ANONYMOUS_TOKEN = "";

	/**
	 * Query-string fragments in a fixed order; each fragment ending in '=' takes a value appended
	 * right after it, and the others carry a fixed value.
	 */
	public static String[] params = {"SmartPhoneApp=", "&uid=", "&DeviceType=Android", "&Height=", "&Width=", "&token=", "&VersionNumber=", "&DeviceName=", "&HasTouchScreen=", "&Language=", "&NotificationLanguage=", "", "&IsLoggedIn=", "&IsNativeMap=Y"};

	public static String LOCAL_ERROR_ADDRESS = "file:///android_asset/index.html";
	public static String LOCAL_ERROR_ADDRESS_AR = "file:///android_asset/index-ar.html";

	public static String WEBAPI_GET_LINKED_PROFILE_ADDRESS = "https://eservices.example/SmartPhoneWebAPI/UserProfileLinking/GetLinkedProfile";
	public static String WEBAPI_LINK_USER_PROFILE_ADDRESS = "https://eservices.example/SmartPhoneWebAPI/UserProfileLinking/LinkUserProfile";
	public static String WEBAPI_UNLINK_USER_PROFILE_ADDRESS = "https://eservices.example/SmartPhoneWebAPI/UserProfileLinking/UnLinkUserProfile";

	public class LinkProfileMessages {
		/**
		 * Each value includes its surrounding double quotes, so it matches a reply body that is a
		 * JSON string literal when compared as raw text.
		 */
		public static final String ALREADYLINKED = "\"ALREADYLINKED\"";
		public static final String ALREADYUNLINKED = "\"ALREADYUNLINKED\"";
		public static final String SUCCESS = "\"SUCCESS\"";
		public static final String FAILURE = "\"FAILURE\"";
		public static final String SAMEUSERLINKING = "\"SAMEUSERLINKING\"";
	}

	/**
	 * Values stored in the rule tables that GetRuleByCodeName reads.
	 */
	public static enum AuthorizationTypeEnum {
		Anonymous,
		Authenticated
	}
}
