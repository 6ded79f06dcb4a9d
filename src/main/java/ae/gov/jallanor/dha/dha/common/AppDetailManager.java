/*
 * Keeps the app's tile catalogue and session settings in static members. GetAllAppDetials builds
 * twelve AppDetail entries keyed by code name, while GetRulesWithCodeNames and
 * GetPageURLWithCodeNames map a wider set of code names to an authorization type and to a page
 * URL. The three lookup methods rebuild their whole table on each call and return null for an
 * unknown code name, and each AppDetail built also rebuilds the page URL table. _context must be
 * assigned before GetAllAppDetials or GetAppDetailByCodeName runs, because the tiles' ImageViews
 * are created with it. InitializeSettings copies stored login and language values from shared
 * preferences into the static fields.
 */
package ae.gov.jallanor.dha.dha.common;

import ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import java.util.Dictionary;
import java.util.Hashtable;

public class AppDetailManager {
	
	/**
	 * The constants are static final compile-time strings, so they are read as
	 * AppDetailManager.AuthMessages.SUCCESS even though this inner class is not static.
	 */
	public class AuthMessages
	{
		public static final String FAILURE = "FAILURE";
		public static final String NOTLINKED = "NOTLINKED";
		public static final String SUCCESS = "SUCCESS";	
		
	}
	
	/**
	 * Shared by all callers; GetAllAppDetials creates each tile's two ImageViews with it, so it
	 * has to be set before that call.
	 */
	public static Context _context = null;
	/**
	 * Holds the last code name passed to GetAppDetailByCodeName.
	 */
	public static String ACTIVE_CODE_NAME = "";
	public static String ACTIVE_CODE_NAME_KEY = "ACTIVE_CODE_NAME";
	
	/**
	 * Builds a new table with new ImageViews on every call, so tiles are never shared between
	 * calls. Every entry is top-level (no children, isParent true, parent id -1), and its code
	 * name, URL code name and key are the same string. Only HIS is marked Authenticated; each
	 * constructor call also rebuilds the page URL table, so one call here builds it twelve times.
	 */
	public static Dictionary<String, AppDetail> GetAllAppDetials() {
		Hashtable<String, AppDetail> appDetails = new Hashtable<String, AppDetail>();

		AppDetail appDetail = new AppDetail(1, "News", "News", AuthorizationTypeEnum.Anonymous, false, true, -1, new ImageView(_context), new ImageView(_context));
		appDetails.put("News", appDetail);

		appDetail = new AppDetail(2, "Events", "Events", AuthorizationTypeEnum.Anonymous, false, true, -1, new ImageView(_context), new ImageView(_context));
		appDetails.put("Events", appDetail);

		appDetail = new AppDetail(3, "HIS", "HIS", AuthorizationTypeEnum.Authenticated, false, true, -1, new ImageView(_context), new ImageView(_context));
		appDetails.put("HIS", appDetail);

		appDetail = new AppDetail(4, "BMI", "BMI", AuthorizationTypeEnum.Anonymous, false, true, -1, new ImageView(_context), new ImageView(_context));
		appDetails.put("BMI", appDetail);

		appDetail = new AppDetail(5, "Facilities", "Facilities", AuthorizationTypeEnum.Anonymous, false, true, -1, new ImageView(_context), new ImageView(_context));
		appDetails.put("Facilities", appDetail);

		appDetail = new AppDetail(6, "Vaccination", "Vaccination", AuthorizationTypeEnum.Anonymous, false, true, -1, new ImageView(_context), new ImageView(_context));
		appDetails.put("Vaccination", appDetail);

		appDetail = new AppDetail(7, "VisitingDoctors", "VisitingDoctors", AuthorizationTypeEnum.Anonymous, false, true, -1, new ImageView(_context), new ImageView(_context));
		appDetails.put("VisitingDoctors", appDetail);

		appDetail = new AppDetail(8, "ProfessionalSearch", "ProfessionalSearch", AuthorizationTypeEnum.Anonymous, false, true, -1, new ImageView(_context), new ImageView(_context));
		appDetails.put("ProfessionalSearch", appDetail);

		appDetail = new AppDetail(9, "FacilitySearch", "FacilitySearch", AuthorizationTypeEnum.Anonymous, false, true, -1, new ImageView(_context), new ImageView(_context));
		appDetails.put("FacilitySearch", appDetail);

		appDetail = new AppDetail(10, "DBDC", "DBDC", AuthorizationTypeEnum.Anonymous, false, true, -1, new ImageView(_context), new ImageView(_context));
		appDetails.put("DBDC", appDetail);

		appDetail = new AppDetail(11, "MyRecord", "MyRecord", AuthorizationTypeEnum.Anonymous, false, true, -1, new ImageView(_context), new ImageView(_context));
		appDetails.put("MyRecord", appDetail);

		appDetail = new AppDetail(12, "Feedback", "Feedback", AuthorizationTypeEnum.Anonymous, false, true, -1, new ImageView(_context), new ImageView(_context));
		appDetails.put("Feedback", appDetail);

		return appDetails;
	}
	
	/**
	 * Looks the name up in a freshly built tile table; an unknown name returns null, and a null
	 * name makes Hashtable.get throw NullPointerException.
	 */
	public static AppDetail GetAppDetailByCodeName(String codeName) {

		
		Dictionary<String, AppDetail> rulesWithCodeNames = AppDetailManager.GetAllAppDetials();
		AppDetail appDetail = rulesWithCodeNames.get(codeName);
		// Recorded even when the lookup found nothing, e.g. "Login" returns null but still becomes
		// the active code name.
		ACTIVE_CODE_NAME = codeName;

		return appDetail;
	}
	
	/**
	 * Raw Hashtable from code name to AuthorizationTypeEnum, covering the tiles plus extra screens
	 * such as Login, the AR variants and the profile pages; callers must cast the values.
	 */
	public static Hashtable GetRulesWithCodeNames() {

		Hashtable rules = new Hashtable();

		rules.put("Enaya", AuthorizationTypeEnum.Anonymous);
		
		rules.put("News", AuthorizationTypeEnum.Anonymous);
		rules.put("Events", AuthorizationTypeEnum.Anonymous);
		rules.put("HIS", AuthorizationTypeEnum.Authenticated);
		rules.put("BMI", AuthorizationTypeEnum.Anonymous);
		rules.put("Facilities", AuthorizationTypeEnum.Anonymous);
		rules.put("Vaccination", AuthorizationTypeEnum.Anonymous);
		rules.put("VisitingDoctors", AuthorizationTypeEnum.Anonymous);
		rules.put("ProfessionalSearch", AuthorizationTypeEnum.Anonymous);
		rules.put("FacilitySearch", AuthorizationTypeEnum.Anonymous);
		rules.put("DBDC", AuthorizationTypeEnum.Anonymous);
		rules.put("MyRecord", AuthorizationTypeEnum.Anonymous);
		rules.put("Feedback", AuthorizationTypeEnum.Anonymous);
		rules.put("Login", AuthorizationTypeEnum.Anonymous);

		rules.put("NewsAR", AuthorizationTypeEnum.Anonymous);
		rules.put("EventsAR", AuthorizationTypeEnum.Anonymous);
		rules.put("VisitingDoctorsAR", AuthorizationTypeEnum.Anonymous);
		rules.put("FeedbackAR", AuthorizationTypeEnum.Anonymous);
		rules.put("ApplicationEnquiry", AuthorizationTypeEnum.Anonymous);
		rules.put("AuctionStatus", AuthorizationTypeEnum.Anonymous);
		rules.put("ContactDirectory", AuthorizationTypeEnum.Anonymous);
		rules.put("HealthPackage", AuthorizationTypeEnum.Anonymous);
		rules.put("Highlights", AuthorizationTypeEnum.Anonymous);
		rules.put("Media", AuthorizationTypeEnum.Anonymous);
		rules.put("NotificationSetting", AuthorizationTypeEnum.Anonymous);
		rules.put("VerifyProfessional", AuthorizationTypeEnum.Anonymous);
		rules.put("VerifyFacility", AuthorizationTypeEnum.Anonymous);
		rules.put("VerifySickLeave", AuthorizationTypeEnum.Anonymous);
		// HIS is put a second time with the same value; Hashtable.put replaces the earlier
		// mapping, so the table still holds one HIS entry.
		rules.put("HIS", AuthorizationTypeEnum.Authenticated);
		// The three profile entries and HIS are the only ones requiring Authenticated.
		rules.put("SupplierProfile", AuthorizationTypeEnum.Authenticated);
		rules.put("FacilityProfile", AuthorizationTypeEnum.Authenticated);
		rules.put("ProfessionalProfile", AuthorizationTypeEnum.Authenticated);
		rules.put("Youtube", AuthorizationTypeEnum.Anonymous);
		rules.put("Twitter", AuthorizationTypeEnum.Anonymous);
		rules.put("Facebook", AuthorizationTypeEnum.Anonymous);


		return rules;
	}
	
	/**
	 * Casts the looked-up value; a name absent from the rule table, such as "Unknown", returns
	 * null rather than a default type.
	 */
	public static AuthorizationTypeEnum GetRuleByCodeName(String codeName) {

		
		Hashtable rulesWithCodeNames = AppDetailManager.GetRulesWithCodeNames();
		AuthorizationTypeEnum rule = (AuthorizationTypeEnum)rulesWithCodeNames.get(codeName);

		return rule;
	}


	/**
	 * Every key maps to itself, so a known code name comes back unchanged as its page URL ("News"
	 * gives "News") and an unknown one gives null.
	 */
	public static Hashtable GetPageURLWithCodeNames() {

		Hashtable rules = new Hashtable();
		rules.put("Enaya", "Enaya");
		
		rules.put("News", "News");
		rules.put("Events", "Events");
		rules.put("HIS", "HIS");
		rules.put("BMI", "BMI");
		rules.put("Facilities", "Facilities");
		rules.put("Vaccination", "Vaccination");
		rules.put("VisitingDoctors", "VisitingDoctors");
		rules.put("ProfessionalSearch", "ProfessionalSearch");
		rules.put("FacilitySearch", "FacilitySearch");
		rules.put("DBDC", "DBDC");
		rules.put("MyRecord", "MyRecord");
		rules.put("Feedback", "Feedback");
		rules.put("Login", "Login");
		
		
		rules.put("NewsAR", "NewsAR");
		rules.put("EventsAR", "EventsAR");
		rules.put("VisitingDoctorsAR", "VisitingDoctorsAR");
		rules.put("FeedbackAR", "FeedbackAR");
		rules.put("ApplicationEnquiry", "ApplicationEnquiry");
		rules.put("AuctionStatus", "AuctionStatus");
		rules.put("ContactDirectory", "ContactDirectory");
		rules.put("HealthPackage", "HealthPackage");
		rules.put("Highlights", "Highlights");
		rules.put("Media", "Media");
		rules.put("NotificationSetting", "NotificationSetting");
		rules.put("VerifyProfessional", "VerifyProfessional");
		rules.put("VerifyFacility", "VerifyFacility");
		rules.put("VerifySickLeave", "VerifySickLeave");
		rules.put("ProfessionalProfile", "ProfessionalProfile");
		// Duplicate HIS put; the earlier identical mapping is replaced.
		rules.put("HIS", "HIS");
		rules.put("FacilityProfile", "FacilityProfile");
		rules.put("SupplierProfile", "SupplierProfile");		
		rules.put("Youtube", "Youtube");
		rules.put("Twitter", "Twitter");
		rules.put("Facebook", "Facebook");

		return rules;
	}
	
	/**
	 * Called from the AppDetail constructor, so each AppDetail built triggers a full rebuild of
	 * this table.
	 */
	public static String GetPageURLByCodeName(String codeName) {

		
		Hashtable pageURKWithCodeNames = AppDetailManager.GetPageURLWithCodeNames();
		String pageURL = (String)pageURKWithCodeNames.get(codeName);

		return pageURL;
	}

	public static final String REGISTRATION_ID_KEY = "";

	public static final String SENDER_ID_KEY = "SENDER_ID";
	public static final String SENDER_ID = "YOUR_SENDER_ID";

	public static final String SERVER_URL_KEY = "";
	public static final String SERVER_URL = "http://localhost/POC_PushNotificationSite/AndroidPhone.aspx";
	

	/**
	 * Keys under which these session values are stored in the "DHA" preferences;
	 * InitializeSettings reads AUTH_TOKEN, REMEMBER_ME and USERID through them.
	 */
	public static String AUTH_TOKEN_KEY = "AUTH_TOKEN";	
	public static String REMEMBER_ME_KEY = "REMEMBER_ME";
	
	public static String AUTH_TOKEN = "";
	public static boolean REMEMBER_ME = false;
	
	public static String USERID_KEY = "USERID";	
	public static String PASSWORD_KEY = "PASSWORD";
	public static String USERID = "";
	public static String PASSWORD = "";
	public static String AUTH_MESSAGE_KEY = "AUTH_MESSAGE";	
	public static String AUTH_MESSAGE = "";
	
	/**
	 * The MyID flags start as "N"; InitializeSettings leaves these and the HCNUMBER values at
	 * their initial values.
	 */
	public static String MYID_IS_MYID_KEY = "MYID_IS_MYID";
	public static String MYID_USERID_KEY = "MYID_USERID";	
	public static String MYID_PASSWORD_KEY = "MYID_PASSWORD";
	public static String MYID_LINKING_KEY = "MYID_LINKING";
	public static String MYID_IS_MYID = "N";
	public static String MYID_USERID = "";
	public static String MYID_PASSWORD = "";
	public static String MYID_LINKING = "N";
	
	public static String HCNUMBER_USERID_KEY = "HCNUMBER_USERID";	
	public static String HCNUMBER_PASSWORD_KEY = "HCNUMBER_PASSWORD";
	public static String HCNUMBER_USERID = "";
	public static String HCNUMBER_PASSWORD = "";
	
	public static String REGISTRATION_ID ="";

	private static SharedPreferences settings = null;

	/**
	 * Must run before the static session fields are read, or they keep their initial values. Reads
	 * the private "DHA" preferences; a missing key yields "" for strings and false for booleans.
	 */
	public static void InitializeSettings(Context context) {
		SharedPreferences pref = context.getSharedPreferences("DHA",
				Context.MODE_PRIVATE);
		AUTH_TOKEN = pref.getString(AUTH_TOKEN_KEY, "");
		REMEMBER_ME = pref.getBoolean(REMEMBER_ME_KEY, false);
		USERID = pref.getString(USERID_KEY, "");

		// Toggle between English and Arabic
		EnumManager.CULTURE_ARABIC = pref.getBoolean(ae.gov.jallanor.smartphone.core.common.EnumManager.CULTURE_ARABIC_KEY, false);
		// The unqualified EnumManager resolves to the class in this package, since only the core
		// EnumManager's nested enum is imported, while the stored key comes from the core class. A
		// stored true selects "ar"; false or no stored value selects "en".
		if (EnumManager.CULTURE_ARABIC)
		{
			EnumManager.LOCALIZE_ARABIC = "ar";
		} else {
			EnumManager.LOCALIZE_ARABIC = "en";
		}
	}
	
}
