/*
 * Shows the facilities-and-doctors menu of five tiles, each opening a web page in
 * GeneralWebviewActivity. onCreate fills the base-class fields, lets the base inflate the layout,
 * then builds the tiles through BoxButtonManager and wires all of them to one listener. The
 * visiting-doctors tile also shows the current month and year. On a click, the listener writes the
 * launch parameters into GeneralWebviewActivity's static fields, because that activity reads them
 * in its own onCreate. It then starts the activity only when the internet is available.
 */
package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.AppDetailManager;
import ae.gov.jallanor.dha.dha.common.BoxButtonManager;
import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.dha.dha.common.EnumManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;

public class FacilitiesAndDoctorsActivity extends BaseWithHCNumberActivity 
{
	/**
	 * The tile views returned by BoxButtonManager are kept so the shared listener can be attached
	 * after setup.
	 */
	RelativeLayout btnSearchProfessional;
	RelativeLayout btnSearchFacility;
	RelativeLayout btnVisitingDoctors;
	RelativeLayout btnVerifyDoctor;
	RelativeLayout btnVerifyFacility;
	
	/**
	 * Maps application code names to authorization types; it is filled once in onCreate and read
	 * on every click.
	 */
	Hashtable<String, ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum> allRulesHashtable;
	
	/**
	 * Turns a numeric month string from "1" to "12" into its localized month name and appends the
	 * year with a space. For example, ("3", "2024") becomes the month_mar string followed by "
	 * 2024".
	 */
	private String getLocalizedMonthYear(String monthNumber, String year)
	{
		// This initial value is overwritten at the end, whatever the month.
		String monthYear = monthNumber + " " + year;
		
		// Any other input, such as "13" or "03", matches no branch and is kept as given, so the
		// result is still "<input> <year>".
		if (monthNumber.equalsIgnoreCase("1"))
			monthNumber = CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.month_jan);
		else if (monthNumber.equalsIgnoreCase("2"))
			monthNumber = CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.month_feb);
		else if (monthNumber.equalsIgnoreCase("3"))
			monthNumber = CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.month_mar);
		else if (monthNumber.equalsIgnoreCase("4"))
			monthNumber = CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.month_apr);
		else if (monthNumber.equalsIgnoreCase("5"))
			monthNumber = CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.month_may);
		else if (monthNumber.equalsIgnoreCase("6"))
			monthNumber = CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.month_jun);
		else if (monthNumber.equalsIgnoreCase("7"))
			monthNumber = CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.month_jul);
		else if (monthNumber.equalsIgnoreCase("8"))
			monthNumber = CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.month_aug);
		else if (monthNumber.equalsIgnoreCase("9"))
			monthNumber = CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.month_sep);
		else if (monthNumber.equalsIgnoreCase("10"))
			monthNumber = CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.month_oct);
		else if (monthNumber.equalsIgnoreCase("11"))
			monthNumber = CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.month_nov);
		else if (monthNumber.equalsIgnoreCase("12"))
			monthNumber = CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.month_dec);
		
		monthYear = monthNumber + " " + year;

		return monthYear;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		try 
		{
			//Getting Rule 
			allRulesHashtable = AppDetailManager.GetRulesWithCodeNames();
			
			//Properties to laod header and other localized resources
			currentActivity = this;
			titleName = CommonFunctions.LoadLocalizedResource(this, R.string.title_home);
			// A new instance passed to the header as the previous screen.
			previousActivity = new MainWithHCNumberActivity();
			layoutId = R.layout.activity_facilities_n_doctors;
		
			super.onCreate(savedInstanceState);
			
	    	/*For Visiting Doctor's Button's Date*/
	    	Calendar theCal = Calendar.getInstance();
	    	// The "M" pattern with Locale.ENGLISH gives an unpadded ASCII month such as "3". That
	    	// matches the string literals getLocalizedMonthYear compares against.
	    	SimpleDateFormat monthDf = new SimpleDateFormat("M", Locale.ENGLISH);
	    	String monthNumber = monthDf.format(theCal.getTime());
	    	SimpleDateFormat yearDf = new SimpleDateFormat("yyyy");
	    	String year = yearDf.format(theCal.getTime());	
	
	    	// Each call builds a tile inside the inflated layout from its id, label, background
	    	// color and icon. This only works after super.onCreate has set the content view.
	    	btnSearchProfessional = BoxButtonManager.SetImageBoxButton(this, R.id.btnSearchProfessional, CommonFunctions.LoadLocalizedResource(this, R.string.title_search_professional), R.color.new_facilities_n_doctors_verify_doctor, R.drawable.search_professional);
	    	btnSearchFacility = BoxButtonManager.SetImageBoxButton(this, R.id.btnSearchFacility, CommonFunctions.LoadLocalizedResource(this, R.string.title_search_facility), R.color.new_facilities_n_doctors_verify_facility, R.drawable.serach_facility);
	    	// The visiting-doctors tile is the only one with a second text line, the localized
	    	// month and year.
	    	btnVisitingDoctors = BoxButtonManager.SetBigImageTextBoxButton(this, R.id.btnVisitingDoctors, CommonFunctions.LoadLocalizedResource(this, R.string.title_visiting_doctors), getLocalizedMonthYear(monthNumber, year), R.color.new_facilities_n_doctors_visiting_doctors, R.drawable.vd_image);
	    	btnVerifyDoctor = BoxButtonManager.SetSmallBoxButton(this, R.id.btnVerifyDoctor, CommonFunctions.LoadLocalizedResource(this, R.string.title_verify_doctor), R.color.new_facilities_n_doctors_verify_doctor, R.drawable.verify_professioanl);
	    	btnVerifyFacility = BoxButtonManager.SetSmallBoxButton(this, R.id.btnVerifyFacility, CommonFunctions.LoadLocalizedResource(this, R.string.title_verify_facility), R.color.new_facilities_n_doctors_verify_facility, R.drawable.verify_facility);
	    	
	    	// All five tiles share one listener, which tells them apart by view id.
	    	btnSearchProfessional.setOnClickListener(startListener);
	    	btnSearchFacility.setOnClickListener(startListener);
	    	btnVisitingDoctors.setOnClickListener(startListener);
	    	btnVerifyDoctor.setOnClickListener(startListener);
	    	btnVerifyFacility.setOnClickListener(startListener);
		} 
		catch (Exception ex) 
		{
			if(EnumManager.FOR_TESTING)
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, CommonFunctions.LoadLocalizedResource(this, R.string.exit_message), Toast.LENGTH_SHORT).show();
		}		
	}
	
    /**
     * Each branch sets ApplicationCode first, because the rule lookup keys on it. It then sets the
     * title, a back target of this screen, a culture-specific web service root and the
     * authorization type, and builds the intent. The static fields are written even if the launch
     * is then refused for lack of internet.
     */
    private View.OnClickListener startListener = new View.OnClickListener() 
    {
        public void onClick(View v) 
        {        	
        	// Each of the five tile ids assigns this in its branch.
        	Intent intent = null;
            
            if(R.id.btnSearchProfessional == v.getId())
            {            
	        	GeneralWebviewActivity.ApplicationCode = "ProfessionalSearch";
	        	GeneralWebviewActivity.TitleName = CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.title_facilities_n_doctors);	        
	            GeneralWebviewActivity.PreviousActivity = FacilitiesAndDoctorsActivity.this;	
	            // The Arabic culture flag picks the Arabic web service address; otherwise the
	            // default address is used.
	            GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
	            // The authorization type comes from the rules table loaded in onCreate, keyed by
	            // the code set just above.
	            GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions.GetRuleByCodeName(GeneralWebviewActivity.ApplicationCode, allRulesHashtable);
	            intent = new Intent(FacilitiesAndDoctorsActivity.this, GeneralWebviewActivity.class);
            } 
            else if(R.id.btnSearchFacility == v.getId())
            {	        	
	        	GeneralWebviewActivity.ApplicationCode = "FacilitySearch";
	        	GeneralWebviewActivity.TitleName = CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.title_facilities_n_doctors);	        
	            GeneralWebviewActivity.PreviousActivity = FacilitiesAndDoctorsActivity.this;	
	            GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
	            GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions.GetRuleByCodeName(GeneralWebviewActivity.ApplicationCode, allRulesHashtable);
	            intent = new Intent(FacilitiesAndDoctorsActivity.this, GeneralWebviewActivity.class);
            }
            else if(R.id.btnVisitingDoctors == v.getId())
            {            	 
            	// Arabic culture selects a separate application code, which also changes the rule
            	// looked up below.
            	if(EnumManager.CULTURE_ARABIC)            	
            		GeneralWebviewActivity.ApplicationCode = "VisitingDoctorsAR";
            	else            	
            		GeneralWebviewActivity.ApplicationCode = "VisitingDoctors";
	        	
	        	GeneralWebviewActivity.TitleName = CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.title_facilities_n_doctors);	        
	            GeneralWebviewActivity.PreviousActivity = FacilitiesAndDoctorsActivity.this;	
	            GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
	            GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions.GetRuleByCodeName(GeneralWebviewActivity.ApplicationCode, allRulesHashtable);
	            intent = new Intent(FacilitiesAndDoctorsActivity.this, GeneralWebviewActivity.class);
            }
            else if(R.id.btnVerifyDoctor == v.getId())
            {            	
	        	GeneralWebviewActivity.ApplicationCode = "VerifyProfessional";
	        	GeneralWebviewActivity.TitleName = CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.title_facilities_n_doctors);	        
	            GeneralWebviewActivity.PreviousActivity = FacilitiesAndDoctorsActivity.this;
	            GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
	            GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions.GetRuleByCodeName(GeneralWebviewActivity.ApplicationCode, allRulesHashtable);
	            intent = new Intent(FacilitiesAndDoctorsActivity.this, GeneralWebviewActivity.class);
            }
            else if(R.id.btnVerifyFacility == v.getId())
            {            	
	        	GeneralWebviewActivity.ApplicationCode = "VerifyFacility";
	        	GeneralWebviewActivity.TitleName = CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.title_facilities_n_doctors);	        
	            GeneralWebviewActivity.PreviousActivity = FacilitiesAndDoctorsActivity.this;
	            GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
	            GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions.GetRuleByCodeName(GeneralWebviewActivity.ApplicationCode, allRulesHashtable);
	            intent = new Intent(FacilitiesAndDoctorsActivity.this, GeneralWebviewActivity.class);
            }
    		
            // Connectivity is checked only after the parameters are set. On success this screen is
            // finished, so returning depends on the header's previous-activity target.
            if(CommonFunctions.IsInternetAvailable(FacilitiesAndDoctorsActivity.this))
    		{    		            	
	            startActivity(intent);
	            finish();
    		}
    		else
    		{
    			// Offline, the user stays on this menu and sees a localized no-internet toast.
    			Toast.makeText(FacilitiesAndDoctorsActivity.this, CommonFunctions.LoadLocalizedResource(FacilitiesAndDoctorsActivity.this, R.string.no_internet), Toast.LENGTH_SHORT).show();
    		}
        }
    };
}
