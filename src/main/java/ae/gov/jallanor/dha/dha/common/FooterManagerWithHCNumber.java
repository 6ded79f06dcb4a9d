/*
 * Wires the footer of a screen that shows a health-card number. It binds four buttons to one
 * shared listener and shows either the native or the web toolbar. Initialization loads the
 * authorization rules, stores the activity in a static field and resets the language to English. A
 * later click reads those statics, fills GeneralWebviewActivity's static fields or targets the
 * main screen, then starts the new screen with CLEAR_TOP and finishes the current one.
 */
package ae.gov.jallanor.dha.dha.common;

import ae.gov.jallanor.dha.dha.GeneralWebviewActivity;
import ae.gov.jallanor.dha.dha.MainWithHCNumberActivity;
import ae.gov.jallanor.dha.dha.MapActivity;
import ae.gov.jallanor.dha.dha.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Hashtable;

public class FooterManagerWithHCNumber {
	/**
	 * This static state is overwritten by each InitilizationFooter call, so the listener always
	 * acts on the activity initialized most recently.
	 */
	public static Activity _activity;
	public static Button btnSettings, btnEmergencyNumbers, btnHome, btnHomeWeb;
	public static ImageButton  backbutton;
	/**
	 * The rules table is reloaded on every initialization and read by each click to pick the
	 * target screen's authorization type.
	 */
	static Hashtable<String, ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum> allRulesHashtable;
	
	/**
	 * Binds the footer buttons of the given activity and shows the native or web toolbar.
	 * @param activity
	 * @param isNative
	 */
	public static void InitilizationFooter(Activity activity, boolean isNative){
		try{
			allRulesHashtable = AppDetailManager.GetRulesWithCodeNames();
			
			_activity = activity;
			// This reset makes the web-service address chosen on click the English one, unless
			// something changes CULTURE_ARABIC after initialization.
			EnumManager.CULTURE_ARABIC = false;
			EnumManager.LOCALIZE_ARABIC = "en";
			
			btnSettings = (Button) activity.findViewById(R.id.btnSettings);
			btnEmergencyNumbers = (Button) activity.findViewById(R.id.btnEmergencyNumbers);
			btnHome = (Button) activity.findViewById(R.id.btnHome);
			btnHomeWeb = (Button) activity.findViewById(R.id.btnHomeWeb);
			
			backbutton = (ImageButton) activity.findViewById(R.id.backbutton);
			
			// All four buttons share one listener, which tells them apart by view id.
			btnSettings.setOnClickListener(startListener);
			btnEmergencyNumbers.setOnClickListener(startListener);
			btnHome.setOnClickListener(startListener);
			btnHomeWeb.setOnClickListener(startListener);
			
			
			LinearLayout toolbarNative = (LinearLayout) activity.findViewById(R.id.toolbarNative);
			LinearLayout toolbarWeb = (LinearLayout) activity.findViewById(R.id.toolbarWeb);
			
			if(isNative){
				toolbarNative.setVisibility(View.VISIBLE);
				toolbarWeb.setVisibility(View.GONE);
			}
			else{
				toolbarWeb.setVisibility(View.VISIBLE);
				toolbarNative.setVisibility(View.GONE);
			}
		}
		catch(Exception ex){
			// Any failure during binding shows either the raw message (testing) or a generic
			// localized text.
			if (EnumManager.FOR_TESTING)
				Toast.makeText(_activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.exit_message), Toast.LENGTH_SHORT).show();
		}
	}
	
	private static View.OnClickListener startListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {  
			try{
				Intent intent = null;
				
				// Settings and emergency numbers are handed over through static fields, not intent
				// extras. When no connection is available, only a toast appears and intent stays
				// null, so no screen starts.
				if(R.id.btnSettings == v.getId()){
					if (CommonFunctions.IsInternetAvailable(_activity))
				    {
						GeneralWebviewActivity.ApplicationCode = EnumManager.CodeNameConstants.Settings;
						GeneralWebviewActivity.TitleName = CommonFunctions.LoadLocalizedResource(_activity, R.string.title_home);
						GeneralWebviewActivity.PreviousActivity = _activity;
						GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
						GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions.GetRuleByCodeName(GeneralWebviewActivity.ApplicationCode, allRulesHashtable);

						intent = new Intent(_activity, GeneralWebviewActivity.class);	
				    }
			        else
			        {
			        	Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.no_internet), Toast.LENGTH_SHORT).show();
			        }				
				}
				else if(R.id.btnEmergencyNumbers == v.getId()){
					if (CommonFunctions.IsInternetAvailable(_activity))
				    {
						GeneralWebviewActivity.ApplicationCode = EnumManager.CodeNameConstants.EmergencyNumbers;
						GeneralWebviewActivity.TitleName = CommonFunctions.LoadLocalizedResource(_activity, R.string.title_home);
						GeneralWebviewActivity.PreviousActivity = _activity;
						GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;

						GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions.GetRuleByCodeName(GeneralWebviewActivity.ApplicationCode, allRulesHashtable);
						intent = new Intent(_activity, GeneralWebviewActivity.class);	
				    }
			        else
			        {
			        	Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.no_internet), Toast.LENGTH_SHORT).show();
			        }				
				}
				else if(R.id.btnHome == v.getId() ||  R.id.btnHomeWeb == v.getId()){
					// When the current screen is already the main one, intent stays null and the
					// click does nothing.
					if (!(_activity instanceof MainWithHCNumberActivity)){
						intent = new Intent(_activity, MainWithHCNumberActivity.class);	
					}
				}
				
				if (intent != null){
					// CLEAR_TOP plus finish() keeps the current footer screen from staying on the
					// back stack.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					_activity.startActivity(intent);
	        		_activity.finish();
	        		// A map screen also finishes the activity recorded as its previous screen in
	        		// the core EnumManager.
	        		if (_activity instanceof MapActivity)
	        			ae.gov.jallanor.smartphone.core.common.EnumManager.MapPreviousActivity.finish();
				}
			}
			catch(Exception ex){
				if (EnumManager.FOR_TESTING)
					Toast.makeText(_activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.exit_message), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
