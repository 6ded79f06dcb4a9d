/*
 * Holds app-wide constants and mutable static settings that screens share: preference key names,
 * screen and status codes, message texts, web and asset addresses, query-string fragments,
 * database status codes and three nested tables of feature codes and display names. Most fields
 * are non-final statics, so any class can reassign them at run time; FooterManagerWithHCNumber
 * does this to the language fields. The nested classes are inner classes holding only compile-time
 * constants, read as EnumManager.CodeNameConstants.Settings and so on.
 */
package ae.gov.jallanor.dha.dha.common;

import android.app.Activity;

public class EnumManager {
	
	/**
	 * A static Activity reference stays reachable until something clears it. The footer's map
	 * handling finishes the same-named field of the core package's EnumManager, not this one.
	 */
	public static Activity MapPreviousActivity;
	
	/// <summary>
	/// Options Screen
	/// </summary>
	public static final String PREFS_NAME = "DHA";
	/**
	 * These key names and PREFS_NAME are final, unlike almost every other field in this class.
	 */
	public static final String PREFS_TOKEN = "TOKEN";
	public static final String PREFS_UID = "UID";

	/// <summary>
	/// Application Code Define
	/// </summary>
	public static int MyRecordScreen = 0;
	/**
	 * Screen codes run from 0 to 11 with no gaps or repeats. They are not final, so reassigning
	 * one at run time could make two screens share a code.
	 */
	public static int DBDCMenuScreen = 1;
	public static int VaccinationScreen = 2;
	public static int FacilitiesScreen = 3;
	public static int ProfessionalSearchScreen = 4;
	public static int FacilitySearchScreen = 5;
	public static int NewsScreen = 6;
	public static int EventsScreen = 7;
	public static int VisitingDoctorsScreen = 8;
	public static int BMIScreen = 9;
	public static int HISScreen = 10;
	public static int FeedbackScreen = 11;

	/**
	 * These values are dotted package-style identifiers with no scheme, despite the URI suffix.
	 */
	public static String SehhatyApplicationURI = "ae.gov.jallanor.mhealth";
	public static String DoctorsInDubaiApplicationURI = "ae.gov.jallanor.doctorsindubai";
	
	public static String TITLE = "Example Care Agency";
	public static String GOODBYE_MESSAGE = "Have a nice day";
	/**
	 * Only English texts are held here; the footer loads its own user messages through localized
	 * resources instead.
	 */
	public static String LOCALLY_RECORD_SAVED_MESSAGE = "Record saved on your phone successfully.";
	public static String LOCALLY_RECORD_DELETED_MESSAGE = "Record deleted on your phone successfully.";
	public static String LOCALLY_RECORD_UPDATED_MESSAGE = "Record updated on your phone successfully.";
	public static String RECORD_SAVED_MESSAGE = "Record saved successfully.";
	public static String RECORD_DELETED_MESSAGE = "Record deleted successfully.";
	public static String RECORD_UPDATED_MESSAGE = "Record updated successfully.";
	
	/**
	 * Status codes run from 0 (draft) to 3 (rejected), one value per state.
	 */
	public static int STATUS_SAVEasDRAFT = 0; // Save as Draft
	public static int STATUS_PUBLISHED = 1;
	public static int STATUS_APPROVED = 2;
	public static int STATUS_REJECTED = 3;
	public static String NEWS_MAIN_ADDRESS = "http://www.care-agency.example/en/media/news/pages/default.aspx"; // English News
	/**
	 * Each details address ends in "data=", so a caller appends the item value straight after it;
	 * nothing here encodes that value.
	 */
	public static String NEWS_DETAILS_ADDRESS = "http://www.care-agency.example/en/smartphone/pages/newsdetailredirect.aspx?data=";
	public static String EVENTS_MAIN_ADDRESS = "http://www.care-agency.example/en/media/events/pages/default.aspx"; // English Events
	public static String EVENTS_DETAILS_ADDRESS =  "http://www.care-agency.example/en/smartphone/pages/eventDetailRedirect.aspx?data=";
	
	/**
	 * English and Arabic variants of the same local page, both read from the app's asset folder.
	 */
	public static String LOCAL_ERROR_ADDRESS = "file:///android_asset/index.html";
	public static String LOCAL_ERROR_ADDRESS_AR = "file:///android_asset/index-ar.html";
	
	
	/**
	 * The starting value "ar" does not last: each footer initialization sets this to "en" and
	 * CULTURE_ARABIC to false. The two *_KEY strings are names under which these settings are
	 * stored, not the settings themselves.
	 */
	public static String LOCALIZE_ARABIC =  "ar";
    public static boolean CULTURE_ARABIC = false;
    public static String LOCALIZE_ARABIC_KEY =  "Language";
    public static String CULTURE_ARABIC_KEY = "Culture";
    /**
     * The flag and its key name come as a pair, like the language fields above.
     */
    public static boolean CLEAR_ALL_SETTINGS = false;
    public static String CLEAR_ALL_SETTINGS_KEY = "CLEAR_ALL_SETTINGS";
    
    /**
     * The token mode is 0 and the UID mode is 1.
     */
    public static int MODE_UID = 1;
    public static int MODE_TOKEN = 0;
    
	/**
	 * When true, the footer's error handlers show the raw exception message instead of the
	 * localized exit text.
	 */
	public static boolean FOR_TESTING = false;
	public static String KEY = "ENCRYPTION_KEY_PLACEHOLDER";
	public static String PASS_PHRASE = "PASS_PHRASE_PLACEHOLDER";
	
	/// <summary>
	/// Query string parameters for the web service
	/// </summary>
	public static String[] params= {"SmartPhoneApp=","&uid=","&DeviceType=Android", "&Height=", "&Width=", "&token=", "&VersionNumber=", "&DeviceName=", "&HasTouchScreen=", "&Language=", "&NotificationLanguage=", "&APIKey=", "&IsLoggedIn=","&IsNativeMap=Y", "&AppId=", "&HealthCardNo="};
	
	/// <summary>
	/// Root URL for WebService
	/// </summary>
	public static String WEBSERVICE_ADDRESS = "https://eservices.care-agency.example/SmartPhoneWebMVC/en/Route?";
	/**
	 * Each root differs from the other only in its language path segment and ends in "?". This
	 * lets the params fragments be appended in order: only the first fragment lacks a leading "&",
	 * so it must come first. For example, root + "SmartPhoneApp=" + a + "&uid=" + b yields a valid
	 * query. "&DeviceType=Android" and "&IsNativeMap=Y" already carry their values and need
	 * nothing appended.
	 */
	public static String WEBSERVICE_ADDRESS_AR = "https://eservices.care-agency.example/SmartPhoneWebMVC/ar/Route?";
	/**
	 * Registration pages opened as full addresses, not routed through the web service root.
	 */
	public static String REGISTRATION_URL = "https://eservices.care-agency.example/DHAWeb/Account/UserRegistration.aspx";
	public static String HC_REGISTRATION_URL = "http://eservice.partner-portal.example/pservices/CreatePID0.aspx";
	/// <summary>
	/// WebAPI Address
	/// </summary>
	public static String WEBAPI_HC_AUTHENTICATION_ADDRESS = "https://eservices.care-agency.example/SmartPhoneWebAPI/HealthCardVerification/GenerateVerificationCode";
	/**
	 * The two health-card endpoints share one path prefix and differ only in their action names.
	 */
	public static String WEBAPI_HC_CODE_AUTHENTICATION_ADDRESS = "https://eservices.care-agency.example/SmartPhoneWebAPI/HealthCardVerification/VerifyHealthCardCode";
	public static String WEBAPI_AUTHENTICATION_ADDRESS = "https://eservices.care-agency.example/SmartPhoneWebAPI/Authentication/AuthenticateUser";
	public static String WEBAPI_LOGOUT_ADDRESS = "https://eservices.care-agency.example/SmartPhoneWebAPI/Authentication/LogOut";
	/**
	 * These are used like params: append the user id after "UserId=" and the password after
	 * "&Password=", keeping this order so that "&" separates the two pairs.
	 */
	public static String[] WEBAPI_AUTHENTICATION_PARAMS= {"UserId=","&Password="};

	public static String WEBAPI_USERID = "API_USER_PLACEHOLDER";
	public static String WEBAPI_PASSWORD = "API_PASSWORD_PLACEHOLDER";
	
	/// <summary>
	/// Database Path Address
	/// </summary>
	public static String DATABASE_PATH = "file:///SDCard/Databases/SQLite_Guide/";
	/**
	 * The name is joined to DATABASE_PATH, which uses a file: scheme rather than a plain
	 * file-system path.
	 */
	public static String DATABASE_NAME = "dha.db";
	/**
	 * Database outcome codes run from -1 to 3, and only a creation failure is negative.
	 */
	public static int DATABASE_ERROR_CREATING = -1;
	public static int DATABASE_ERROR = 0;
	public static int DATABASE_CREATED = 1;
	public static int DATABASE_OPENED = 2;
	public static int DATABASE_NO_FILEFOUND = 3;
	
	
	/// <summary>
	/// Image File Address in android asset folder
	/// </summary>
	public static String TITLE_BAR = "images/title_bar.jpg";
	public static String HEADER_LOGO = "images/Logo.jpg";
	public static String ICON_SETTINGS = "images/tabbar_icon_settings.png";
	
	/**
	 * Page codes whose values match CodeNameConstants member for member, including the SR entry; a
	 * change to a code here without the same change there makes the two tables disagree.
	 */
	public class CodeNamePageURLConstants{		
		public static final String VerifyDoctor = "VerifyProfessional";
		public static final String VerifyFacility = "VerifyFacility";
		
		public static final String HealthPackages = "HealthPackage";
		
		public static final String AuctionStatus = "AuctionStatus";
		public static final String SupplierProfile = "SupplierProfile";		
		public static final String DRTP = "DRTP";
		
		public static final String Enaya = "Enaya";
		public static final String Highlights = "Highlights";
		public static final String HIS = "HIS";
		
		/**
		 * HealthProfile and HIS share the value "HIS", so both select the same page.
		 */
		public static final String HealthProfile = "HIS";
		public static final String BMI = "BMI";
		public static final String MyRecord = "MyRecord";
		
		public static final String ApplicationTracking = "ApplicationEnquiry";
		public static final String Settings = "NotificationSetting";
		public static final String LanguageSwitcher = "LanguageSwitcher";
		
		public static final String HRD = "HRD";
		public static final String MFC = "MFC";
		public static final String eJOB = "eJOB";
		public static final String ProfessionalSearch = "ProfessionalSearch";
		
		public static final String ProfessionalProfile = "ProfessionalProfile";
		public static final String Facilities = "Facilities";
		public static final String FacilitySearch = "FacilitySearch";
		
		public static final String FacilityProfile = "FacilityProfile";
		public static final String Feedback = "Feedback";		
		/**
		 * Arabic variants have their own codes here, while CodeDiaplayNameConstants repeats the
		 * English label for most of them.
		 */
		public static final String FeedbackAR = "FeedbackAR";
		
		public static final String Events = "Events";
		public static final String EventsAR = "EventsAR";
		public static final String News = "News";
		public static final String NewsAR = "NewsAR";
		
		public static final String VisitingDoctors = "VisitingDoctors";
		public static final String VisitingDoctorsAR = "VisitingDoctorsAR";
		public static final String Vaccination = "Vaccination";
		/**
		 * The Vaccination code matches its name, but DBDCMenu uses the shorter code "DBDC".
		 */
		public static final String DBDCMenu = "DBDC";
		
		public static final String SR = "SR";
		public static final String Login = "Login";
		public static final String Media = "Media";
		public static final String Youtube = "Youtube";		
		public static final String Facebook = "Facebook";
		public static final String Twitter = "Twitter";	
		
		public static final String VerifySickLeave = "VerifySickLeave";
		/**
		 * The emergency-numbers feature uses the code "ContactDirectory", not its member name.
		 */
		public static final String EmergencyNumbers = "ContactDirectory";
	}
	
	/**
	 * Human-readable labels keyed by the same member names as the code tables. Several AR entries
	 * hold the same English text as their plain counterparts, for example FeedbackAR is
	 * "Feedback".
	 */
	public class CodeDiaplayNameConstants{		
		public static final String VerifyDoctor = "Verify Professional";
		public static final String VerifyFacility = "Verify Facility";
		
		public static final String SR = "SR";
		
		public static final String HealthPackages = "Health Packages";
		
		public static final String AuctionStatus = "Auction Status";
		public static final String SupplierProfile = "Supplier Profile";
		public static final String DRTP = "DRTP";
		
		public static final String Enaya = "Enaya";
		public static final String Highlights = "Highlights";
		public static final String HIS = "HIS";
		
		public static final String HealthProfile = "HIS";
		public static final String BMI = "BMI";
		public static final String MyRecord = "My Record";
		
		public static final String ApplicationTracking = "Application Tracking";
		public static final String Settings = "Notification Settings";
		public static final String LanguageSwitcher = "Language Switcher";	
		
		public static final String HRD = "HRD";
		public static final String MFC = "MFC";
		public static final String eJOB = "eJOB";
		public static final String ProfessionalSearch = "Professional Search";
		
		public static final String ProfessionalProfile = "Professional Profile";
		public static final String Facilities = "Facilities";
		public static final String FacilitySearch = "Facility Search";
		
		public static final String FacilityProfile = "Facility Profile";
		public static final String Feedback = "Feedback";	
		public static final String FeedbackAR = "Feedback";	
		
		public static final String Events = "Events";	
		public static final String EventsAR = "Events";	
		public static final String News = "News";			
		public static final String NewsAR = "News";			
		
		public static final String VisitingDoctors = "Visiting Doctors";
		/**
		 * Unlike VisitingDoctors, this label has no space between the words.
		 */
		public static final String VisitingDoctorsAR = "VisitingDoctors";
		public static final String Vaccination = "Vaccination";
		/**
		 * The label "Blood Donation" belongs to the code "DBDC".
		 */
		public static final String DBDCMenu = "Blood Donation";
		
		public static final String Login = "Login";
		public static final String Media = "Media";
		public static final String Youtube = "Youtube";
		public static final String Facebook = "Facebook";
		public static final String Twitter = "Twitter";	
		
		public static final String VerifySickLeave = "Verify Sick Leave";	
		public static final String EmergencyNumbers = "Emergency Numbers";

	}
	
/**
 * The footer uses this table: its Settings and EmergencyNumbers values become
 * GeneralWebviewActivity.ApplicationCode and the key for the authorization-rule lookup.
 */
public class CodeNameConstants{
		
		public static final String VerifyDoctor = "VerifyProfessional";
		public static final String VerifyFacility = "VerifyFacility";
		
		public static final String SR = "SR";
		
		public static final String HealthPackages = "HealthPackage";
		
		public static final String AuctionStatus = "AuctionStatus";
		public static final String SupplierProfile = "SupplierProfile";
		public static final String DRTP = "DRTP";
		
		public static final String Enaya = "Enaya";
		public static final String Highlights = "Highlights";
		public static final String HIS = "HIS";
		
		public static final String HealthProfile = "HIS";
		public static final String BMI = "BMI";
		public static final String MyRecord = "MyRecord";
		
		public static final String ApplicationTracking = "ApplicationEnquiry";
		/**
		 * The settings button sends "NotificationSetting", not "Settings".
		 */
		public static final String Settings = "NotificationSetting";
		public static final String LanguageSwitcher = "LanguageSwitcher";	
		
		public static final String HRD = "HRD";
		public static final String MFC = "MFC";
		public static final String eJOB = "eJOB";
		public static final String ProfessionalSearch = "ProfessionalSearch";
		
		public static final String ProfessionalProfile = "ProfessionalProfile";
		public static final String Facilities = "Facilities";
		public static final String FacilitySearch = "FacilitySearch";
		
		public static final String FacilityProfile = "FacilityProfile";
		public static final String Feedback = "Feedback";
		public static final String FeedbackAR = "FeedbackAR";	
		
		public static final String Events = "Events";		
		public static final String EventsAR = "EventsAR";		
		public static final String News = "News";		
		public static final String NewsAR = "NewsAR";	
		
		public static final String VisitingDoctors = "VisitingDoctors";
		public static final String VisitingDoctorsAR = "VisitingDoctorsAR";
		public static final String Vaccination = "Vaccination";
		public static final String DBDCMenu = "DBDC";
		public static final String Login = "Login";
		public static final String Media = "Media";
		public static final String Youtube = "Youtube";
		public static final String Facebook = "Facebook";
		public static final String Twitter = "Twitter";	
		
		public static final String VerifySickLeave = "VerifySickLeave";	
		
		/**
		 * The emergency-numbers button sends this value as its application code and rule key.
		 */
		public static final String EmergencyNumbers = "ContactDirectory";
	}
	
}
