/*
 * Builds the tablet home screen. Labels and tile buttons are localized and styled through
 * TabletBoxButtonManager, and every tile gets the one shared click listener, startListener. The
 * listener turns the tapped view id into a service code and then does one of three things: it
 * hands the code to TabletGeneralWebviewWithHCNumberActivity through that class's static fields,
 * builds a query-string URL for the system browser in loadServiceOnExternalBrowser, or, for two
 * tiles, shows an install popup for another app. Language choices throughout follow the static
 * flag EnumManager.CULTURE_ARABIC. Both the back-key handler and onBackPressed ask for
 * confirmation before finishing the activity.
 */
package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.dha.dha.common.EnumManager;
import ae.gov.jallanor.dha.dha.common.TabletBoxButtonManager;
import ae.gov.jallanor.smartphone.core.common.NotificationManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

public class TabletMainWithHCNumberActivity extends TabletBaseWithHCNumberActivity{
	/**
	 * Tag for the debug lines written by onStart, onResume, onPause and onStop.
	 */
	private static String logtag = "TabletMainWithHCNumberActivity";
	TextView lblOnlineServices, lblFacilitiesAndDoctors, lblMedia;
	/**
	 * Tile containers, each set from the TabletBoxButtonManager setter for its id. The code treats
	 * every one as possibly null, so a listener is attached only when the setter returned a view.
	 */
	RelativeLayout btnNews, btnTwitter, btnYoutube, btnFacebook ,btnFeedback, 
					btnEvents, btnDHAFacilities,
					btnHealthPackages, 
					btnSheryan, btnAuctionStatus, 
					btnEnaya ,btnVerifySickLeave, btnApplicationTracking, 
					btnChildVaccination, btnBMICalculator, btnBloodDonation, btnDubaiDoctors, btnHealthProfile, btnMedicalFitness,
					btnEJob, btnSupplierRegistration, btnMassar;
	SharedPreferences pref;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// These base-class fields are assigned before super.onCreate so they already hold this
    	// screen's activity, title and layout id while the base onCreate runs. Moving them after
    	// the call would leave the base setup without them.
    	currentActivity = this;	
    	titleName =  CommonFunctions.LoadLocalizedResource(this, R.string.title_home);
    	previousActivity = this;
    	layoutId = R.layout.activity_main_with_hcnumber;
        super.onCreate(savedInstanceState);

		// findViewById returns null when the inflated layout has no view with this id, so each
		// label is filled in only if it is present.
		lblMedia = (TextView) findViewById(R.id.lblMedia);
		if (lblMedia != null){
			lblMedia.setText(CommonFunctions.LoadLocalizedResource(this, R.string.title_media));
		}
		lblFacilitiesAndDoctors = (TextView) findViewById(R.id.lblFacilitiesAndDoctors);
		if (lblFacilitiesAndDoctors != null){
			lblFacilitiesAndDoctors.setText(CommonFunctions.LoadLocalizedResource(this, R.string.title_facilities_n_doctors));
		}
		lblOnlineServices = (TextView) findViewById(R.id.lblOnlineServices);
		if (lblOnlineServices != null){
			lblOnlineServices.setText(CommonFunctions.LoadLocalizedResource(this, R.string.title_online_services));
		}
		
// new home screen built
			btnNews = TabletBoxButtonManager.SetImageBoxButton(this, R.id.btnNews, CommonFunctions.LoadLocalizedResource(this, R.string.title_news), R.color.ipad_news, R.drawable.ipad_news,R.drawable.ipad_news_big,-1);
			// Every tile below repeats this step. The listener's id comparison decides what a tap
			// opens, so a tile wired here with no matching branch there leaves appCodeName empty,
			// and its tap does nothing.
			if(btnNews!=null){
				btnNews.setOnClickListener(startListener);
			}
			btnTwitter = TabletBoxButtonManager.SetSmallBoxButton(this, R.id.btnTwitter, CommonFunctions.LoadLocalizedResource(this, R.string.title_twitter), R.color.ipad_twitter, R.drawable.ipad_twitter);
			if(btnTwitter!=null){
				btnTwitter.setOnClickListener(startListener);
			}
			btnFacebook = TabletBoxButtonManager.SetSmallBoxButton(this, R.id.btnFacebook, CommonFunctions.LoadLocalizedResource(this, R.string.title_facebook), R.color.ipad_facebook, R.drawable.ipad_facebook);
			if(btnFacebook!=null){
				btnFacebook.setOnClickListener(startListener);
			}
			btnYoutube = TabletBoxButtonManager.SetSmallBoxButton(this, R.id.btnYoutube, CommonFunctions.LoadLocalizedResource(this, R.string.title_youtube), R.color.ipad_youtube, R.drawable.ipad_youtube);
			if(btnYoutube!=null){
				btnYoutube.setOnClickListener(startListener);
			}
			btnFeedback = TabletBoxButtonManager.SetSmallBoxButton(this, R.id.btnFeedback, CommonFunctions.LoadLocalizedResource(this, R.string.title_feedback), R.color.ipad_feedback, R.drawable.ipad_feedback);
			if(btnFeedback!=null){
				btnFeedback.setOnClickListener(startListener);
			}
			btnEvents = TabletBoxButtonManager.SetImageBoxButton(this, R.id.btnEvents, CommonFunctions.LoadLocalizedResource(this, R.string.title_events), R.color.ipad_events, R.drawable.ipad_events, R.drawable.ipad_events_big, -1);
			if(btnEvents!=null){
				btnEvents.setOnClickListener(startListener);
			}
			btnDHAFacilities = TabletBoxButtonManager.SetTextBoxButton(this, R.id.btnDHAFacilities, CommonFunctions.LoadLocalizedResource(this, R.string.title_dha_facilities), R.color.ipad_dha_facilities, R.drawable.ipad_dha_facilities, 1.0F);
			if(btnDHAFacilities!=null){
				btnDHAFacilities.setOnClickListener(startListener);
			}
			// This tile and btnHealthProfile have no service code in the listener; their taps show
			// an install popup instead of opening a page.
			btnDubaiDoctors = TabletBoxButtonManager.SetTextBoxButton(this, R.id.btnDubaiDoctors, CommonFunctions.LoadLocalizedResource(this, R.string.title_facilities_n_doctors), R.color.new_home_purple, R.drawable.new_facilities_n_doctors_new,1.0F  );
			if(btnDubaiDoctors!=null){
				btnDubaiDoctors.setOnClickListener(startListener);
			}
			btnHealthProfile = TabletBoxButtonManager.SetTextBoxButton(this, R.id.btnHealthProfile, CommonFunctions.LoadLocalizedResource(this, R.string.title_heart_profile), R.color.new_home_cyan, R.drawable.new_my_profile,1.0F  );
			if(btnHealthProfile!=null){
				btnHealthProfile.setOnClickListener(startListener);
			}
			btnMedicalFitness = TabletBoxButtonManager.SetSmallBoxButton(this, R.id.btnMedicalFitness, CommonFunctions.LoadLocalizedResource(this, R.string.title_medical_fitness_center), R.color.new_home_green, R.drawable.medical_fitness);
			if(btnMedicalFitness!=null){
				btnMedicalFitness.setOnClickListener(startListener);
			}
			btnSheryan = TabletBoxButtonManager.SetSmallBoxButton(this, R.id.btnSheryan, CommonFunctions.LoadLocalizedResource(this, R.string.title_health_licensing_service), R.color.new_services_blood_donation, R.drawable.sheryan);
			if(btnSheryan!=null){
				btnSheryan.setOnClickListener(startListener);
			}
			btnHealthPackages = TabletBoxButtonManager.SetCenterImageBoxButton(this, R.id.btnHealthPackages, CommonFunctions.LoadLocalizedResource(this, R.string.title_health_packages), R.color.ipad_health_packages_list, R.drawable.ipad_health_ackages, R.drawable.ipad_health_package_big, R.color.ipad_health_packages);
			if(btnHealthPackages!=null){
				btnHealthPackages.setOnClickListener(startListener);
			}
			btnChildVaccination = TabletBoxButtonManager.SetTextBoxButton(this, R.id.btnChildVaccination, CommonFunctions.LoadLocalizedResource(this, R.string.title_child_vaccination), R.color.ipad_search_facility, R.drawable.ipad_child_vaccination, 0.8F);
			if(btnChildVaccination!=null){
				btnChildVaccination.setOnClickListener(startListener);
			}
			btnBloodDonation = TabletBoxButtonManager.SetSmallBoxButton(this, R.id.btnBloodDonation, CommonFunctions.LoadLocalizedResource(this, R.string.title_blood_donation), R.color.ipad_blood_donation, R.drawable.ipad_blood_donation);
			if(btnBloodDonation!=null){
				btnBloodDonation.setOnClickListener(startListener);
			}
			btnEnaya = TabletBoxButtonManager.SetSmallBoxButton(this, R.id.btnEnaya, CommonFunctions.LoadLocalizedResource(this, R.string.title_enaya), R.color.ipad_enaya, R.drawable.ipad_enaya);
			if(btnEnaya!=null){
				btnEnaya.setOnClickListener(startListener);
			}
			btnAuctionStatus = TabletBoxButtonManager.SetSmallBoxButton(this, R.id.btnAuctionStatus, CommonFunctions.LoadLocalizedResource(this, R.string.title_auction_status), R.color.ipad_auction_status, R.drawable.ipad_auction);
			if(btnAuctionStatus!=null){
				btnAuctionStatus.setOnClickListener(startListener);
			}
			btnVerifySickLeave = TabletBoxButtonManager.SetSmallBoxButton(this, R.id.btnVerifySickLeave, CommonFunctions.LoadLocalizedResource(this, R.string.title_verify_sick_leave), R.color.ipad_verify_sick_leave, R.drawable.ipad_verfiy_sick_leave);
			if(btnVerifySickLeave!=null){
				btnVerifySickLeave.setOnClickListener(startListener);
			}
			btnApplicationTracking = TabletBoxButtonManager.SetSmallBoxButton(this, R.id.btnApplicationTracking, CommonFunctions.LoadLocalizedResource(this, R.string.title_application_tracking), R.color.ipad_application_tracking, R.drawable.ipad_app_tracking);
			if(btnApplicationTracking!=null){
				btnApplicationTracking.setOnClickListener(startListener);
			}	
			
			btnBMICalculator = TabletBoxButtonManager.SetSmallBoxButton(this, R.id.btnBMICalculator, CommonFunctions.LoadLocalizedResource(this, R.string.title_bmi_calculator), R.color.ipad_application_tracking, R.drawable.bmi);
			if(btnBMICalculator!=null){
				btnBMICalculator.setOnClickListener(startListener);
			}
			
			btnEJob = TabletBoxButtonManager.SetSmallBoxButton(this, R.id.btnEJob, CommonFunctions.LoadLocalizedResource(this, R.string.title_ejob), R.color.ipad_verify_sick_leave, R.drawable.e_job);
			if(btnEJob!=null){
				btnEJob.setOnClickListener(startListener);
			}
			
			btnSupplierRegistration = TabletBoxButtonManager.SetSmallBoxButton(this, R.id.btnSupplierRegistration, CommonFunctions.LoadLocalizedResource(this, R.string.title_supplier_registration), R.color.ipad_auction_status, R.drawable.supplier_registration);
			if(btnSupplierRegistration!=null){
				btnSupplierRegistration.setOnClickListener(startListener);
			}
			
			btnMassar = TabletBoxButtonManager.SetSmallBoxButton(this, R.id.btnMassar, CommonFunctions.LoadLocalizedResource(this, R.string.title_massar), R.color.ipad_enaya, R.drawable.masar);
			if(btnMassar!=null){
				btnMassar.setOnClickListener(startListener);
			}
			
        // Extras on the launching intent are passed to NotificationManager. Any exception it
        // throws is swallowed, so a malformed payload cannot stop the home screen from finishing
        // onCreate.
        Bundle extras = getIntent().getExtras(); 
        if(null != extras)
        {
        	try {
        		NotificationManager ntm = new NotificationManager(); 
        		ntm.handleNotificationMessage(this, extras);
        	} catch(Exception ex){}
           
        } 
    }
    
    /**
     * Single handler for all tiles, working in two steps. First, an if-else chain maps the view id
     * to a service code and sets openInExternalBrowser for services opened outside the app. Then
     * the code is dispatched. An empty code, as for ids with no branch or the two install-popup
     * tiles, leads to no navigation. Any exception during the tap is swallowed.
     */
    private View.OnClickListener startListener	= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				Intent myIntent = null;
				String appCodeName = "";
				boolean openInExternalBrowser = false;
				
				if(R.id.btnApplicationTracking == v.getId()){
					appCodeName = "ApplicationEnquiry";
				}
				else if(R.id.btnAuctionStatus == v.getId()){
					appCodeName = "AuctionStatus";
				}
				else if(R.id.btnBloodDonation == v.getId()){
					appCodeName = "DBDC";
				}
				else if(R.id.btnBMICalculator == v.getId()){
					appCodeName = "BMI";
				}
				else if(R.id.btnChildVaccination == v.getId()){
					appCodeName = "Vaccination";
				}
				else if(R.id.btnDHAFacilities == v.getId()){
					appCodeName = "Facilities";
				}
				else if(R.id.btnEnaya == v.getId()){
					appCodeName = "Enaya";
				}
				else if(R.id.btnEvents == v.getId()){
					// Events, News and VisitingDoctors pick an AR-suffixed code when
					// CULTURE_ARABIC is set. For example, under Arabic culture a News tap yields
					// "NewsAR" instead of "News".
					if (EnumManager.CULTURE_ARABIC)
						appCodeName = "EventsAR";
					else
						appCodeName = "Events";
				}
				else if(R.id.btnFacebook == v.getId()){
					appCodeName = "Facebook";
				}
				else if(R.id.btnFeedback == v.getId()){
					appCodeName = "Feedback";
				}
				else if(R.id.btnHealthPackages == v.getId()){
					appCodeName = "HealthPackage";
				}
				else if(R.id.btnMyRecord == v.getId()){
					appCodeName = "MyRecord";
				}	
				else if(R.id.btnNews == v.getId()){
					if (EnumManager.CULTURE_ARABIC)
						appCodeName = "NewsAR";
					else
						appCodeName = "News";
				}
				else if(R.id.btnSearchDoctor == v.getId()){
					appCodeName = "ProfessionalSearch";
				}
				else if(R.id.btnSearchFacility == v.getId()){
					appCodeName = "FacilitySearch";
				}
				else if(R.id.btnTwitter == v.getId()){
					appCodeName = "Twitter";
				}	
				
				else if(R.id.btnVerifyDoctor == v.getId()){
					appCodeName = "VerifyProfessional";
				}
				else if(R.id.btnVerifyFacility == v.getId()){
					appCodeName = "VerifyFacility";
				}
				else if(R.id.btnVerifySickLeave == v.getId()){
					appCodeName = "VerifySickLeave";
				}
				else if(R.id.btnVisitingDoctors == v.getId()){
					if (EnumManager.CULTURE_ARABIC)
						appCodeName = "VisitingDoctorsAR";
					else
						appCodeName = "VisitingDoctors";
				}
				else if(R.id.btnYoutube == v.getId()){
					appCodeName = "Youtube";
				}		
				else if(R.id.btnDubaiDoctors == v.getId()){
					
					// No service code is set here, so after the popup both dispatch branches see
					// an empty code and do nothing more. The installation check result is passed
					// along with the URI, together with a flag that differs between this tile
					// (false) and the health-profile tile (true).
					boolean isApplicationInstalled = CommonFunctions.CheckApplicationInstallation(TabletMainWithHCNumberActivity.this, EnumManager.DoctorsInDubaiApplicationURI);
					CommonFunctions.ShowInstalledApplicationModalPopup(TabletMainWithHCNumberActivity.this, EnumManager.DoctorsInDubaiApplicationURI, false, isApplicationInstalled);
				}		
				else if(R.id.btnHealthProfile == v.getId()){
					
					boolean isApplicationInstalled = CommonFunctions.CheckApplicationInstallation(TabletMainWithHCNumberActivity.this, EnumManager.SehhatyApplicationURI);
					CommonFunctions.ShowInstalledApplicationModalPopup(TabletMainWithHCNumberActivity.this, EnumManager.SehhatyApplicationURI, true, isApplicationInstalled);
				}
				
				else if(R.id.btnMedicalFitness == v.getId()){
					// These five tiles set openInExternalBrowser, so their codes skip the
					// connectivity check and the webview path and go to
					// loadServiceOnExternalBrowser instead. For example, a tap on btnSheryan
					// yields "HRD" and calls loadServiceOnExternalBrowser("HRD").
					openInExternalBrowser = true;
					appCodeName = "MFC";
				}
				else if(R.id.btnSheryan == v.getId()){
					openInExternalBrowser = true;
					appCodeName = "HRD";
				}
				
				else if(R.id.btnEJob == v.getId()){
					openInExternalBrowser = true;
					appCodeName = "eJOB";
				}
				else if(R.id.btnSupplierRegistration == v.getId()){
					openInExternalBrowser = true;
					appCodeName = "SR";
				}
				else if(R.id.btnMassar == v.getId()){
					openInExternalBrowser = true;
					appCodeName = "DRTP";
				}
				
				if (!openInExternalBrowser)
				{
					if (!appCodeName.isEmpty())
					{
						// Only this in-app path checks connectivity. When offline, a short toast
						// is shown, myIntent stays null, and nothing is started.
						if(CommonFunctions.IsInternetAvailable(TabletMainWithHCNumberActivity.this))
						{
							// The webview screen receives its input through static fields rather
							// than intent extras. All five fields are written before the intent is
							// created, and each tap overwrites the values from the previous one.
							// The URL base follows the same culture flag that chose the code.
							TabletGeneralWebviewWithHCNumberActivity.ApplicationCode = appCodeName;
							TabletGeneralWebviewWithHCNumberActivity.TitleName = CommonFunctions.LoadLocalizedResource(TabletMainWithHCNumberActivity.this, R.string.title_home);
							TabletGeneralWebviewWithHCNumberActivity.PreviousActivity = TabletMainWithHCNumberActivity.this;
							
							TabletGeneralWebviewWithHCNumberActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
	
							TabletGeneralWebviewWithHCNumberActivity.AuthorizationTypeEnum = ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum.Anonymous;
							myIntent = new Intent(TabletMainWithHCNumberActivity.this, TabletGeneralWebviewWithHCNumberActivity.class);
						}
						else
						{
							Toast.makeText(TabletMainWithHCNumberActivity.this, CommonFunctions.LoadLocalizedResource(TabletMainWithHCNumberActivity.this, R.string.no_internet), Toast.LENGTH_SHORT).show();
						}
					}
					
					if (myIntent != null)
					{
						// finish() runs only after startActivity has been called, and the check
						// below reads the static ApplicationCode just written, so it reflects the
						// tile tapped now.
						startActivity(myIntent);
						// The facilities page keeps the home screen on the back stack
						if (TabletGeneralWebviewWithHCNumberActivity.ApplicationCode != "Facilities")			
							finish();
					}
				}
				else
				{
					if (!appCodeName.isEmpty())
	        		{
						loadServiceOnExternalBrowser(appCodeName);
	        		}
				}
	        	
			} catch(Exception ex){}
		}
	};
	
	@Override
	protected void onResume() {
		
	    // These lifecycle overrides only write a debug line after the base call.
	    super.onResume();
	
	 Log.d(logtag, "onResume");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(logtag, "onStart");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(logtag, "onStop");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(logtag, "onPause");
	}
	
	@Override
	public void onBackPressed() {
		// setCancelable(false) stops outside touches and the back key from dismissing this dialog,
		// so the user must choose: Yes finishes the activity, and No cancels the dialog and stays
		// on the home screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(CommonFunctions.LoadLocalizedResource(this, R.string.exit_message))
		       .setCancelable(false)
		       .setPositiveButton(CommonFunctions.LoadLocalizedResource(this, R.string.exit_yes), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                TabletMainWithHCNumberActivity.this.finish();
		           }
		       })
		       .setNegativeButton(CommonFunctions.LoadLocalizedResource(this, R.string.exit_no), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		
		alert.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// The back key is consumed here by returning true after showing a separate exit dialog,
		// which also carries an alert icon and a title. The null negative listener lets the No
		// button simply close the dialog. Every other key falls through to the base handler.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.title_activity_main)
			.setMessage(CommonFunctions.LoadLocalizedResource(this, R.string.exit_message))
			.setPositiveButton(CommonFunctions.LoadLocalizedResource(this, R.string.exit_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
						TabletMainWithHCNumberActivity.this.finish();                 
				}

			}).setNegativeButton(CommonFunctions.LoadLocalizedResource(this, R.string.exit_no), null).show();       

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Builds the query URL for an external-browser service and hands it to
	 * CommonFunctions.OpenBrowser. Any failure, including an encoding error, is swallowed, so the
	 * tap then opens nothing.
	 */
	private void loadServiceOnExternalBrowser(String appCode)
	{
		try
		{
			String WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
			
			// String.replace swaps every occurrence, which forces the base address's language
			// segment to match the culture. For example, an address containing "/en" becomes "/ar"
			// under Arabic culture, while one that already matches is unchanged.
			if (EnumManager.CULTURE_ARABIC)
				WebServiceUrl = WebServiceUrl.replace("/en", "/ar");
			else
				WebServiceUrl = WebServiceUrl.replace("/ar", "/en");
			
			// The URL alternates the fixed fragments in EnumManager.params, indexes 0 to 15, with
			// values: the service code, the stored MODE_UID setting suffixed with "-DHAAPP",
			// screen height and width, a time-stamped auth token, the OS version, the device name,
			// touch-screen status, the language code twice, the API key and the login status. Only
			// the device name is URL-encoded, and String.valueOf first turns a null name into
			// "null". params[2] and params[13] are followed directly by the next fragment, with no
			// value between.
			String url = WebServiceUrl +
					EnumManager.params[0]+appCode+
					EnumManager.params[1]+ CommonFunctions.GetSettings(this, EnumManager.MODE_UID)+"-"+"DHAAPP"+
					EnumManager.params[2]+
					EnumManager.params[3]+CommonFunctions.GetScreenHeight(this)+
					EnumManager.params[4]+CommonFunctions.GetScreenWidth(this)+
					EnumManager.params[5]+CommonFunctions.GetAuthTokenWithDateTime(this)+
					EnumManager.params[6]+CommonFunctions.GetOSVersion(this)+
					EnumManager.params[7]+URLEncoder.encode(String.valueOf(CommonFunctions.GetDeviceName(this)), "UTF-8")+
					EnumManager.params[8]+CommonFunctions.GetTouchScreenStatus(this)+
					EnumManager.params[9]+(EnumManager.CULTURE_ARABIC ? "ar" : "en")+
					EnumManager.params[10]+(EnumManager.CULTURE_ARABIC ? "ar" : "en")+
					EnumManager.params[11]+CommonFunctions.GetAPIKey(this)+
					EnumManager.params[12]+CommonFunctions.IsLoggedIn(this)+
					EnumManager.params[13]+ EnumManager.params[14] + "DHAAPP" + EnumManager.params[15];
			
			CommonFunctions.OpenBrowser(this, url);
		}
		catch(Exception ex)
		{
				
		}
	}
    
}
