/*
 * Builds a services menu screen out of box buttons and sends each tap either to the external
 * browser or to a shared webview screen. onCreate fills base-class fields, calls super.onCreate,
 * then styles twelve buttons through BoxButtonManager and attaches one shared click listener to
 * each non-null result. The listener picks a branch by the tapped view's id. Five branches open a
 * URL built from EnumManager.params and device, session and culture values. The eight webview
 * branches write their code, title, base address and authorization rule into static fields of
 * GeneralWebviewActivity and prepare an intent for it. That intent is started, and this screen
 * finished, only when CommonFunctions reports internet; otherwise a localized toast is shown.
 */
package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.AppDetailManager;
import ae.gov.jallanor.dha.dha.common.BoxButtonManager;
import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.dha.dha.common.EnumManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.Hashtable;

public class ServicesActivity extends BaseWithHCNumberActivity {
	/**
	 * Box buttons returned by BoxButtonManager.SetSmallBoxButton in onCreate. Each may be null and
	 * is checked before a listener is attached. onClick never reads these references; it tells the
	 * buttons apart by view id alone.
	 */
	RelativeLayout btnMedicalFitnessCenter;
	RelativeLayout btnHealthLicensingService;
	RelativeLayout btnEJob;
	RelativeLayout btnMASSAR;
    RelativeLayout btnSupplierRegistration;
	RelativeLayout btnEnaya;
	RelativeLayout btnChildVaccination;
	RelativeLayout btnHealthPackages;
	RelativeLayout btnBloodDonation;
    RelativeLayout btnVerifySickLeave;
	RelativeLayout btnApplicationTracking;
	RelativeLayout btnAuctionStatus;

	/**
	 * Code-name to authorization-type table, filled at the start of onCreate and read only in
	 * onClick. There, GetRuleByCodeName looks up a webview service's ApplicationCode in it, for
	 * example "Enaya".
	 */
	Hashtable<String, ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum> allRulesHashtable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every step from loading the rules to attaching the last listener runs inside this one
		// try. If any step throws, the buttons after it get no listener and the catch below shows
		// a toast instead.
		try {
			// Loaded before any button is wired, so the table is already set when the first click
			// can arrive.
			allRulesHashtable = AppDetailManager.GetRulesWithCodeNames();

			// These base-class fields are all assigned before super.onCreate is called, and the
			// button setup comes only after that call. Keep that order when adding fields or
			// buttons.
			currentActivity = this;
			titleName = CommonFunctions.LoadLocalizedResource(this,
					R.string.title_home);
			previousActivity = new MainWithHCNumberActivity();
			// Names the activity_services layout, which holds the R.id.btn views passed to
			// SetSmallBoxButton below.
			layoutId = R.layout.activity_services;
			super.onCreate(savedInstanceState);

			// SetSmallBoxButton takes the view id, a localized title, a background color and an
			// icon, and the result goes into the field. The same pattern repeats for every button
			// below.
			btnMedicalFitnessCenter = BoxButtonManager.SetSmallBoxButton(this, R.id.btnMedicalFitnessCenter, 
					CommonFunctions.LoadLocalizedResource(this,
							R.string.title_medical_fitness_center),
					R.color.new_home_green,
					R.drawable.medical_fitness);

			// A null result is skipped, so setup goes on to the next button rather than throwing.
			// Every non-null button gets the same startListener.
			if (btnMedicalFitnessCenter != null) {
				btnMedicalFitnessCenter.setOnClickListener(startListener);
			}

			// Shares the new_services_blood_donation color with the blood donation button further
			// down.
			btnHealthLicensingService = BoxButtonManager.SetSmallBoxButton(this, R.id.btnHealthLicensingService, 
					CommonFunctions.LoadLocalizedResource(this, R.string.title_health_licensing_service),
					R.color.new_services_blood_donation,
					R.drawable.sheryan);
			if (btnHealthLicensingService != null) {
				btnHealthLicensingService.setOnClickListener(startListener);
			}

			// Uses the ipad_my_records color and the masar icon. Its click branch sends service
			// code "DRTP".
			btnMASSAR = BoxButtonManager.SetSmallBoxButton(this, R.id.btnMASSAR, 
					CommonFunctions.LoadLocalizedResource(this,
							R.string.title_massar),
					R.color.ipad_my_records,
					R.drawable.masar);
			if (btnMASSAR != null) {
				btnMASSAR.setOnClickListener(startListener);
			}

			// Shares the new_services_auction_status color with the auction status button.
			btnEJob = BoxButtonManager.SetSmallBoxButton(this, R.id.btnEJob,
					CommonFunctions.LoadLocalizedResource(this, R.string.title_ejob),
					R.color.new_services_auction_status,
					R.drawable.e_job);
			if (btnEJob != null) {
				btnEJob.setOnClickListener(startListener);
			}

			// Uses the new_services_health_licensing_service color, not the one given to the
			// health licensing button above.
			btnSupplierRegistration = BoxButtonManager.SetSmallBoxButton(this, R.id.btnSupplierRegistration, 
					CommonFunctions.LoadLocalizedResource(this,
							R.string.title_supplier_registration), 
							R.color.new_services_health_licensing_service,
							R.drawable.supplier_registration);
			if (btnSupplierRegistration != null) {
				btnSupplierRegistration.setOnClickListener(startListener);
			}

			// The first of the buttons whose click leads to GeneralWebviewActivity rather than the
			// external browser.
			btnEnaya = BoxButtonManager.SetSmallBoxButton(this, R.id.btnEnaya, 
					CommonFunctions.LoadLocalizedResource(this,
							R.string.title_enaya),
					R.color.new_services_enaya,
					R.drawable.ipad_enaya);
			if (btnEnaya != null) {
				btnEnaya.setOnClickListener(startListener);                
			}

			btnChildVaccination = BoxButtonManager.SetSmallBoxButton(this, R.id.btnChildVaccination, 
					CommonFunctions.LoadLocalizedResource(this,
							R.string.title_child_vaccination),
							R.color.new_services_child_vaccination,
							R.drawable.child_vaccination);
			if (btnChildVaccination != null) {
				btnChildVaccination.setOnClickListener(startListener);
			}

			btnHealthPackages = BoxButtonManager.SetSmallBoxButton(this, R.id.btnHealthPackages, 
					CommonFunctions.LoadLocalizedResource(this,
							R.string.title_health_packages),
					R.color.new_services_health_packages,
					R.drawable.ipad_health_ackages);
			if (btnHealthPackages != null) {
				btnHealthPackages.setOnClickListener(startListener);
			}

			btnBloodDonation = BoxButtonManager.SetSmallBoxButton(this, R.id.btnBloodDonation, 
					CommonFunctions.LoadLocalizedResource(this,
							R.string.title_blood_donation),
					R.color.new_services_blood_donation,
					R.drawable.ipad_blood_donation);
			if (btnBloodDonation != null) {
				btnBloodDonation.setOnClickListener(startListener);
			}

            btnVerifySickLeave = BoxButtonManager.SetSmallBoxButton(this, R.id.btnVerifySickLeave,
                    CommonFunctions.LoadLocalizedResource(this,
                            R.string.title_verify_sick_leave),
                    R.color.new_services_verify_sick_leave,
                    R.drawable.sick_leave);
            if (btnVerifySickLeave != null) {
                btnVerifySickLeave.setOnClickListener(startListener);
            }

			btnApplicationTracking = BoxButtonManager.SetSmallBoxButton(this, R.id.btnApplicationTracking,
					CommonFunctions.LoadLocalizedResource(this,
							R.string.title_application_tracking),
					R.color.new_services_application_tracking,
					R.drawable.app_tracking);
			if (btnApplicationTracking != null) {
				btnApplicationTracking.setOnClickListener(startListener);
			}

			btnAuctionStatus = BoxButtonManager.SetSmallBoxButton(this, R.id.btnAuctionStatus,
					CommonFunctions.LoadLocalizedResource(this,
							R.string.title_auction_status),
					R.color.new_services_auction_status,
					R.drawable.auction);
			if (btnAuctionStatus != null) {
				btnAuctionStatus.setOnClickListener(startListener);
			}
		} catch (Exception ex) {
			// With FOR_TESTING set, the raw exception message is shown. Otherwise the user sees
			// the localized exit_message text. Nothing is rethrown, so the screen stays open with
			// whatever setup finished before the failure.
			if (EnumManager.FOR_TESTING) {
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						this,
						CommonFunctions.LoadLocalizedResource(this,
								R.string.exit_message), Toast.LENGTH_SHORT)
								.show();
			}
		}
	}

	/**
	 * Assigned as a field initializer, so it already exists when onCreate attaches it. One
	 * instance serves every button. The if-else chain compares the clicked view's id with each
	 * R.id, and only the first match runs.
	 */
	private View.OnClickListener startListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Exceptions thrown anywhere in the click handling end up in the catch at the bottom,
			// which shows nothing to the user.
			try {
				// Only the webview branches assign an Intent. The browser branches leave it null
				// because they open their page directly.
				Intent intent = null;
				// Inside the anonymous listener, this is the listener itself, so the outer
				// activity is captured here for the CommonFunctions calls that take an activity.
				Activity thisActivity = ServicesActivity.this;

				// The first services open in the external browser with device and session parameters
				if (R.id.btnMedicalFitnessCenter == v.getId()) {
					// Each browser branch declares its own application_url, so branches share no
					// string state.
					String application_url = null;

					// Chooses the Arabic or English base address from the culture flag.
					application_url = (EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS);
					// String.replace changes every match, so the base is forced to the current
					// culture's path. Under Arabic, a base ending in "/en" ends in "/ar", and one
					// already ending in "/ar" is left unchanged. Under English, the reverse
					// happens.
					application_url = (EnumManager.CULTURE_ARABIC ? application_url
							.replace("/en", "/ar") : application_url
							.replace("/ar", "/en"));

					// The URL is built by alternating the EnumManager.params pieces with values,
					// so the order of the pieces must not change. In sequence it adds the service
					// code, the MODE_UID setting joined to "DHAAPP" with "-", the screen height
					// and width, the time-stamped auth token, the OS version, the device name, the
					// touch screen status, the culture code twice, the API key, the login state
					// and a final "DHAAPP". The device name is URL-encoded in UTF-8.
					// String.valueOf turns a null name into the text "null" rather than throwing.
					application_url = (application_url
							+ EnumManager.params[0]
									+ "MFC" + EnumManager.params[1]
											+ ""
											+ CommonFunctions.GetSettings(thisActivity,
													EnumManager.MODE_UID)
													+ "-" + "DHAAPP"
													+ EnumManager.params[2]
															+ EnumManager.params[3]
																	+ ""
																	+ CommonFunctions.GetScreenHeight(thisActivity)
																	+ EnumManager.params[4]
																			+ CommonFunctions.GetScreenWidth(thisActivity)
																			+ EnumManager.params[5]
																					+ CommonFunctions.GetAuthTokenWithDateTime(thisActivity)
																					+ EnumManager.params[6]
																							+ CommonFunctions.GetOSVersion(thisActivity)
																							+ EnumManager.params[7]
																									+ URLEncoder.encode(
																											String
																											.valueOf(CommonFunctions
																													.GetDeviceName(thisActivity)),
																													"UTF-8")
																													+ EnumManager.params[8]
																															+ CommonFunctions
																															.GetTouchScreenStatus(thisActivity)
																															+ EnumManager.params[9]
																																	+ (EnumManager.CULTURE_ARABIC ? "ar"
																																			: "en")
																																			+ EnumManager.params[10]
																																					+ (EnumManager.CULTURE_ARABIC ? "ar"
																																							: "en")
																																							+ EnumManager.params[11]
																																									+ CommonFunctions
																																									.GetAPIKey(thisActivity)
																																									+ EnumManager.params[12]
																																											+ CommonFunctions
																																											.IsLoggedIn(thisActivity)
																																											+ EnumManager.params[13]
																																													+ EnumManager.params[14]
																																															+ "DHAAPP"
																																															+ EnumManager.params[15]);

					// The page is opened here, before the internet check at the end of onClick, so
					// this branch does not depend on that check.
					CommonFunctions.OpenBrowser(thisActivity,
							application_url.toString());
				}

				else if (R.id.btnHealthLicensingService == v.getId()) {
					// Same steps as the medical fitness branch. Only the service code placed after
					// params[0] differs, here "HRD".
					String application_url = null;

					// Same culture-based base selection as above.
					application_url = (EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS);
					application_url = (EnumManager.CULTURE_ARABIC ? application_url
							.replace("/en", "/ar") : application_url
							.replace("/ar", "/en"));

					// All five browser branches repeat this URL layout in full, so any change to
					// the slots or their values must be made in each of them.
					application_url = (application_url
							+ EnumManager.params[0]
									+ "HRD" + EnumManager.params[1]
											+ ""
											+ CommonFunctions.GetSettings(thisActivity,
													EnumManager.MODE_UID)
													+ "-" + "DHAAPP"
													+ EnumManager.params[2]
															+ EnumManager.params[3]
																	+ ""
																	+ CommonFunctions.GetScreenHeight(thisActivity)
																	+ EnumManager.params[4]
																			+ CommonFunctions.GetScreenWidth(thisActivity)
																			+ EnumManager.params[5]
																					+ CommonFunctions.GetAuthTokenWithDateTime(thisActivity)
																					+ EnumManager.params[6]
																							+ CommonFunctions.GetOSVersion(thisActivity)
																							+ EnumManager.params[7]
																									+ URLEncoder.encode(
																											String
																											.valueOf(CommonFunctions
																													.GetDeviceName(thisActivity)),
																													"UTF-8")
																													+ EnumManager.params[8]
																															+ CommonFunctions
																															.GetTouchScreenStatus(thisActivity)
																															+ EnumManager.params[9]
																																	+ (EnumManager.CULTURE_ARABIC ? "ar"
																																			: "en")
																																			+ EnumManager.params[10]
																																					+ (EnumManager.CULTURE_ARABIC ? "ar"
																																							: "en")
																																							+ EnumManager.params[11]
																																									+ CommonFunctions
																																									.GetAPIKey(thisActivity)
																																									+ EnumManager.params[12]
																																											+ CommonFunctions
																																											.IsLoggedIn(thisActivity)
																																											+ EnumManager.params[13]
																																													+ EnumManager.params[14]
																																															+ "DHAAPP"
																																															+ EnumManager.params[15]);

					// Opened directly, exactly like the first branch.
					CommonFunctions.OpenBrowser(thisActivity,
							application_url.toString());
				}

				else if (R.id.btnMASSAR == v.getId()) {
					// Same steps again, with service code "DRTP".
					String application_url = null;

					application_url = (EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS);
					application_url = (EnumManager.CULTURE_ARABIC ? application_url
							.replace("/en", "/ar") : application_url
							.replace("/ar", "/en"));

					// Apart from the code, this matches the other browser URLs piece for piece.
					application_url = (application_url
							+ EnumManager.params[0]
									+ "DRTP" + EnumManager.params[1]
											+ ""
											+ CommonFunctions.GetSettings(thisActivity,
													EnumManager.MODE_UID)
													+ "-" + "DHAAPP"
													+ EnumManager.params[2]
															+ EnumManager.params[3]
																	+ ""
																	+ CommonFunctions.GetScreenHeight(thisActivity)
																	+ EnumManager.params[4]
																			+ CommonFunctions.GetScreenWidth(thisActivity)
																			+ EnumManager.params[5]
																					+ CommonFunctions.GetAuthTokenWithDateTime(thisActivity)
																					+ EnumManager.params[6]
																							+ CommonFunctions.GetOSVersion(thisActivity)
																							+ EnumManager.params[7]
																									+ URLEncoder.encode(
																											String
																											.valueOf(CommonFunctions
																													.GetDeviceName(thisActivity)),
																													"UTF-8")
																													+ EnumManager.params[8]
																															+ CommonFunctions
																															.GetTouchScreenStatus(thisActivity)
																															+ EnumManager.params[9]
																																	+ (EnumManager.CULTURE_ARABIC ? "ar"
																																			: "en")
																																			+ EnumManager.params[10]
																																					+ (EnumManager.CULTURE_ARABIC ? "ar"
																																							: "en")
																																							+ EnumManager.params[11]
																																									+ CommonFunctions
																																									.GetAPIKey(thisActivity)
																																									+ EnumManager.params[12]
																																											+ CommonFunctions
																																											.IsLoggedIn(thisActivity)
																																											+ EnumManager.params[13]
																																													+ EnumManager.params[14]
																																															+ "DHAAPP"
																																															+ EnumManager.params[15]);

					// Like the other browser branches, this leaves intent null.
					CommonFunctions.OpenBrowser(thisActivity,
							application_url.toString());
				}

				else if (R.id.btnEJob == v.getId()) {
					// Same steps, with service code "eJOB", whose letter case is kept as written.
					String application_url = null;

					application_url = (EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS);
					application_url = (EnumManager.CULTURE_ARABIC ? application_url
							.replace("/en", "/ar") : application_url
							.replace("/ar", "/en"));

					// The auth token, API key and login state are read afresh on every click, not
					// cached from onCreate.
					application_url = (application_url
							+ EnumManager.params[0]
									+ "eJOB" + EnumManager.params[1]
											+ ""
											+ CommonFunctions.GetSettings(thisActivity,
													EnumManager.MODE_UID)
													+ "-" + "DHAAPP"
													+ EnumManager.params[2]
															+ EnumManager.params[3]
																	+ ""
																	+ CommonFunctions.GetScreenHeight(thisActivity)
																	+ EnumManager.params[4]
																			+ CommonFunctions.GetScreenWidth(thisActivity)
																			+ EnumManager.params[5]
																					+ CommonFunctions.GetAuthTokenWithDateTime(thisActivity)
																					+ EnumManager.params[6]
																							+ CommonFunctions.GetOSVersion(thisActivity)
																							+ EnumManager.params[7]
																									+ URLEncoder.encode(
																											String
																											.valueOf(CommonFunctions
																													.GetDeviceName(thisActivity)),
																													"UTF-8")
																													+ EnumManager.params[8]
																															+ CommonFunctions
																															.GetTouchScreenStatus(thisActivity)
																															+ EnumManager.params[9]
																																	+ (EnumManager.CULTURE_ARABIC ? "ar"
																																			: "en")
																																			+ EnumManager.params[10]
																																					+ (EnumManager.CULTURE_ARABIC ? "ar"
																																							: "en")
																																							+ EnumManager.params[11]
																																									+ CommonFunctions
																																									.GetAPIKey(thisActivity)
																																									+ EnumManager.params[12]
																																											+ CommonFunctions
																																											.IsLoggedIn(thisActivity)
																																											+ EnumManager.params[13]
																																													+ EnumManager.params[14]
																																															+ "DHAAPP"
																																															+ EnumManager.params[15]);

					CommonFunctions.OpenBrowser(thisActivity,
							application_url.toString());
				} else if (R.id.btnSupplierRegistration == v.getId()) {
					// The last browser branch, with service code "SR".
					String application_url = null;

					application_url = (EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS);
					application_url = (EnumManager.CULTURE_ARABIC ? application_url
							.replace("/en", "/ar") : application_url
							.replace("/ar", "/en"));

					// The device name is again URL-encoded in UTF-8, while the other values are
					// appended as returned.
					application_url = (application_url
							+ EnumManager.params[0]
									+ "SR" + EnumManager.params[1]
											+ ""
											+ CommonFunctions.GetSettings(thisActivity,
													EnumManager.MODE_UID)
													+ "-" + "DHAAPP"
													+ EnumManager.params[2]
															+ EnumManager.params[3]
																	+ ""
																	+ CommonFunctions.GetScreenHeight(thisActivity)
																	+ EnumManager.params[4]
																			+ CommonFunctions.GetScreenWidth(thisActivity)
																			+ EnumManager.params[5]
																					+ CommonFunctions.GetAuthTokenWithDateTime(thisActivity)
																					+ EnumManager.params[6]
																							+ CommonFunctions.GetOSVersion(thisActivity)
																							+ EnumManager.params[7]
																									+ URLEncoder.encode(
																											String
																											.valueOf(CommonFunctions
																													.GetDeviceName(thisActivity)),
																													"UTF-8")
																													+ EnumManager.params[8]
																															+ CommonFunctions
																															.GetTouchScreenStatus(thisActivity)
																															+ EnumManager.params[9]
																																	+ (EnumManager.CULTURE_ARABIC ? "ar"
																																			: "en")
																																			+ EnumManager.params[10]
																																					+ (EnumManager.CULTURE_ARABIC ? "ar"
																																							: "en")
																																							+ EnumManager.params[11]
																																									+ CommonFunctions
																																									.GetAPIKey(thisActivity)
																																									+ EnumManager.params[12]
																																											+ CommonFunctions
																																											.IsLoggedIn(thisActivity)
																																											+ EnumManager.params[13]
																																													+ EnumManager.params[14]
																																															+ "DHAAPP"
																																															+ EnumManager.params[15]);

					// After this, control falls through to the shared internet check with no
					// intent set.
					CommonFunctions.OpenBrowser(thisActivity,
							application_url.toString());
				} else if (R.id.btnEnaya == v.getId()) {
					// Setup goes through static fields of GeneralWebviewActivity, not intent
					// extras. Every webview branch overwrites the same fields, and the latest
					// click's values are what the started screen finds.
					GeneralWebviewActivity.ApplicationCode = "Enaya";
					// Every webview branch uses the generic title_services string, not the
					// service's own button title.
					GeneralWebviewActivity.TitleName = CommonFunctions
							.LoadLocalizedResource(ServicesActivity.this,
									R.string.title_services);
					GeneralWebviewActivity.PreviousActivity = ServicesActivity.this;
					// Unlike the browser branches, the base address is passed on without the /en
					// and /ar rewrite and without any query pieces.
					GeneralWebviewActivity.WebServiceUrl = (EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR
							: EnumManager.WEBSERVICE_ADDRESS);
					// ApplicationCode must be assigned before this line, because the lookup uses
					// it as the key. Swapping the two would look up the previous click's code,
					// since the static field keeps its old value.
					GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions
							.GetRuleByCodeName(
									GeneralWebviewActivity.ApplicationCode,
									allRulesHashtable);
					// Built here, but started only after the internet check at the end of onClick.
					intent = new Intent(ServicesActivity.this,
							GeneralWebviewActivity.class);
				} else if (R.id.btnChildVaccination == v.getId()) {
					// Same setup as the Enaya branch with code "Vaccination". That string is also
					// the rule lookup key, so it must match a key in allRulesHashtable.
					GeneralWebviewActivity.ApplicationCode = "Vaccination";
					GeneralWebviewActivity.TitleName = CommonFunctions
							.LoadLocalizedResource(ServicesActivity.this,
									R.string.title_services);
					GeneralWebviewActivity.PreviousActivity = ServicesActivity.this;
					GeneralWebviewActivity.WebServiceUrl = (EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR
							: EnumManager.WEBSERVICE_ADDRESS);
					// The rule is looked up anew on each click from the table loaded in onCreate.
					GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions
							.GetRuleByCodeName(
									GeneralWebviewActivity.ApplicationCode,
									allRulesHashtable);
					intent = new Intent(ServicesActivity.this,
							GeneralWebviewActivity.class);
				} else if (R.id.btnHealthPackages == v.getId()) {
					// Same setup with code "HealthPackage", singular, used as written for the rule
					// lookup.
					GeneralWebviewActivity.ApplicationCode = "HealthPackage";
					GeneralWebviewActivity.TitleName = CommonFunctions
							.LoadLocalizedResource(ServicesActivity.this,
									R.string.title_services);
					GeneralWebviewActivity.PreviousActivity = ServicesActivity.this;
					GeneralWebviewActivity.WebServiceUrl = (EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR
							: EnumManager.WEBSERVICE_ADDRESS);
					GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions
							.GetRuleByCodeName(
									GeneralWebviewActivity.ApplicationCode,
									allRulesHashtable);
					intent = new Intent(ServicesActivity.this,
							GeneralWebviewActivity.class);
				} else if (R.id.btnBloodDonation == v.getId()) {
					// Same setup with code "DBDC".
					GeneralWebviewActivity.ApplicationCode = "DBDC";
					GeneralWebviewActivity.TitleName = CommonFunctions
							.LoadLocalizedResource(ServicesActivity.this,
									R.string.title_services);
					GeneralWebviewActivity.PreviousActivity = ServicesActivity.this;
					GeneralWebviewActivity.WebServiceUrl = (EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR
							: EnumManager.WEBSERVICE_ADDRESS);
					GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions
							.GetRuleByCodeName(
									GeneralWebviewActivity.ApplicationCode,
									allRulesHashtable);
					intent = new Intent(ServicesActivity.this,
							GeneralWebviewActivity.class);
				} else if (R.id.btnBMICalculator == v.getId()) {
					// Same setup with code "BMI". It runs only for a view with the
					// btnBMICalculator id that has startListener attached.
					GeneralWebviewActivity.ApplicationCode = "BMI";
					GeneralWebviewActivity.TitleName = CommonFunctions
							.LoadLocalizedResource(ServicesActivity.this,
									R.string.title_services);
					GeneralWebviewActivity.PreviousActivity = ServicesActivity.this;
					GeneralWebviewActivity.WebServiceUrl = (EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR
							: EnumManager.WEBSERVICE_ADDRESS);
					GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions
							.GetRuleByCodeName(
									GeneralWebviewActivity.ApplicationCode,
									allRulesHashtable);
					intent = new Intent(ServicesActivity.this,
							GeneralWebviewActivity.class);
				} else if (R.id.btnVerifySickLeave == v.getId()) {
					// Same setup with code "VerifySickLeave".
					GeneralWebviewActivity.ApplicationCode = "VerifySickLeave";
					GeneralWebviewActivity.TitleName = CommonFunctions
							.LoadLocalizedResource(ServicesActivity.this,
									R.string.title_services);
					GeneralWebviewActivity.PreviousActivity = ServicesActivity.this;
					GeneralWebviewActivity.WebServiceUrl = (EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR
							: EnumManager.WEBSERVICE_ADDRESS);
					GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions
							.GetRuleByCodeName(
									GeneralWebviewActivity.ApplicationCode,
									allRulesHashtable);
					intent = new Intent(ServicesActivity.this,
							GeneralWebviewActivity.class);
				}
				else if (R.id.btnApplicationTracking == v.getId()) {
					// The application tracking button uses code "ApplicationEnquiry", so that is
					// the key its rule is looked up under, not the button's name.
					GeneralWebviewActivity.ApplicationCode = "ApplicationEnquiry";
					GeneralWebviewActivity.TitleName = CommonFunctions
							.LoadLocalizedResource(ServicesActivity.this,
									R.string.title_services);
					GeneralWebviewActivity.PreviousActivity = ServicesActivity.this;
					GeneralWebviewActivity.WebServiceUrl = (EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR
							: EnumManager.WEBSERVICE_ADDRESS);
					GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions
							.GetRuleByCodeName(
									GeneralWebviewActivity.ApplicationCode,
									allRulesHashtable);
					intent = new Intent(ServicesActivity.this,
							GeneralWebviewActivity.class);
				}
				else if (R.id.btnAuctionStatus == v.getId()) {
					// Same setup with code "AuctionStatus", the last branch. A view id matching no
					// branch leaves intent null and falls through.
					GeneralWebviewActivity.ApplicationCode = "AuctionStatus";
					GeneralWebviewActivity.TitleName = CommonFunctions
							.LoadLocalizedResource(ServicesActivity.this,
									R.string.title_services);
					GeneralWebviewActivity.PreviousActivity = ServicesActivity.this;
					GeneralWebviewActivity.WebServiceUrl = (EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR
							: EnumManager.WEBSERVICE_ADDRESS);
					GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions
							.GetRuleByCodeName(
									GeneralWebviewActivity.ApplicationCode,
									allRulesHashtable);
					intent = new Intent(ServicesActivity.this,
							GeneralWebviewActivity.class);
				}
				// Runs after whichever branch matched, including the browser ones. With no
				// network, the toast below is shown and this screen stays open.
				if (CommonFunctions.IsInternetAvailable(ServicesActivity.this)) {
					startActivity(intent);
					// finish() removes this screen from the back stack once the new activity has
					// been launched.
					ServicesActivity.this.finish();
				} else {
					// Shows the localized no_internet text. The static GeneralWebviewActivity
					// fields set above keep their values until the next click.
					Toast.makeText(
							ServicesActivity.this,
							CommonFunctions.LoadLocalizedResource(
									ServicesActivity.this,
									R.string.no_internet), Toast.LENGTH_SHORT)
									.show();
				}
			} catch (Exception ex) {
				
			}
		}
	};
	
}
