/*
 * Presents four profile boxes (health, supplier, facility, professional) and opens the matching
 * profile in GeneralWebviewActivity. onCreate reads four flags from the active user profile and
 * the saved language. It styles each box by its flag and the language, enables a box only when its
 * flag is set, and attaches one shared listener. A click configures GeneralWebviewActivity through
 * its static fields, using an application code and an authorization rule from the table loaded in
 * onCreate. It launches that screen only when the network is up and then closes this one; errors
 * end in a short toast rather than a crash.
 */
package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.AppDetailManager;
import ae.gov.jallanor.dha.dha.common.BoxButtonManager;
import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.dha.dha.common.EnumManager;
import ae.gov.jallanor.smartphone.core.settings.UserProfileSettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Hashtable;

public class MyProfileActivity extends BaseWithHCNumberActivity {

    /**
     * Box views returned by BoxButtonManager.SetSliderBoxButton in onCreate; they stay null if
     * onCreate fails before that point.
     */
    RelativeLayout btnMyHealthProfile;
    RelativeLayout btnMySupplierProfile;
    RelativeLayout btnMyFacilityProfile;
    RelativeLayout btnMyProfessionalProfile;
    /**
     * Profile flags copied from UserProfileSettings once in onCreate; onClick tests these copies,
     * so a profile change only takes effect when the screen is created again.
     */
    boolean isSupplier;
    boolean isFacility;
    boolean isProfessional;
    boolean isHealthProfile;

    /**
     * Maps an application code name such as "HIS" to its authorization type; filled in onCreate
     * and searched by GetRuleByCodeName on each successful click.
     */
    Hashtable<String, ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum> allRulesHashtable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            // If this load throws, the catch below shows a toast and no box gets styled or a
            // listener.
            allRulesHashtable = AppDetailManager.GetRulesWithCodeNames();
            // These base-class fields are assigned before super.onCreate, so they already hold
            // this screen's values while that call runs.
            currentActivity = this;
            titleName = CommonFunctions.LoadLocalizedResource(this, R.string.title_home);
            previousActivity = new MainWithHCNumberActivity();

            layoutId = R.layout.activity_my_profile;
            super.onCreate(savedInstanceState);

            // Initialize settings
            UserProfileSettings.InitializeSettings(this);
            // Read only after InitializeSettings(this) above; each flag decides both a box's
            // colour and whether it can be clicked.
            isHealthProfile = UserProfileSettings.ActiveUserProfile().GetIsHIS();
            isSupplier = UserProfileSettings.ActiveUserProfile().GetIsSupplier();
            isFacility = UserProfileSettings.ActiveUserProfile().GetIsFacility();
            isProfessional = UserProfileSettings.ActiveUserProfile().GetIsProfessional();

            // The layout follows the language the user saved
            EnumManager.CULTURE_ARABIC = getSharedPreferences("DHA", MODE_PRIVATE).getBoolean(EnumManager.CULTURE_ARABIC_KEY, false);

            // The same flag picks the Arabic boxes here, and WEBSERVICE_ADDRESS_AR rather than
            // WEBSERVICE_ADDRESS for every click later.
            if(EnumManager.CULTURE_ARABIC){

                // Box buttons
                btnMyHealthProfile = BoxButtonManager.SetSliderBoxButton(this, R.id.btnMyHealthProfile, CommonFunctions.LoadLocalizedResource(this, R.string.title_heart_profile),
                        isHealthProfile ? R.drawable.slider_box_blue_ar : R.drawable.slider_box_grey_ar);
                // Available profiles get blue or brown, and any box whose flag is false gets grey;
                // for example, isSupplier false gives slider_box_grey_ar here.
                btnMySupplierProfile = BoxButtonManager.SetSliderBoxButton(this, R.id.btnMySupplierProfile, CommonFunctions.LoadLocalizedResource(this, R.string.title_supplier_profile),
                        isSupplier ? R.drawable.slider_box_brown_ar : R.drawable.slider_box_grey_ar);
                btnMyFacilityProfile = BoxButtonManager.SetSliderBoxButton(this, R.id.btnMyFacilityProfile, CommonFunctions.LoadLocalizedResource(this, R.string.title_facility_profile),
                        isFacility ? R.drawable.slider_box_blue_ar : R.drawable.slider_box_grey_ar);
                btnMyProfessionalProfile = BoxButtonManager.SetSliderBoxButton(this, R.id.btnMyProfessionalProfile, CommonFunctions.LoadLocalizedResource(this, R.string.title_professional_profile),
                        isProfessional ? R.drawable.slider_box_brown_ar : R.drawable.slider_box_grey_ar);

            } else {

                // Box buttons
                btnMyHealthProfile = BoxButtonManager.SetSliderBoxButton(this, R.id.btnMyHealthProfile, CommonFunctions.LoadLocalizedResource(this, R.string.title_heart_profile),
                        isHealthProfile ? R.drawable.slider_box_blue : R.drawable.slider_box_grey);
                // Same flag-to-colour mapping as the Arabic branch, using the drawables without
                // the _ar suffix.
                btnMySupplierProfile = BoxButtonManager.SetSliderBoxButton(this, R.id.btnMySupplierProfile, CommonFunctions.LoadLocalizedResource(this, R.string.title_supplier_profile),
                        isSupplier ? R.drawable.slider_box_brown : R.drawable.slider_box_grey);
                btnMyFacilityProfile = BoxButtonManager.SetSliderBoxButton(this, R.id.btnMyFacilityProfile, CommonFunctions.LoadLocalizedResource(this, R.string.title_facility_profile),
                        isFacility ? R.drawable.slider_box_blue : R.drawable.slider_box_grey);
                btnMyProfessionalProfile = BoxButtonManager.SetSliderBoxButton(this, R.id.btnMyProfessionalProfile, CommonFunctions.LoadLocalizedResource(this, R.string.title_professional_profile),
                        isProfessional ? R.drawable.slider_box_brown : R.drawable.slider_box_grey);
            }

            // Disable / enable buttons
            btnMyHealthProfile.setEnabled(isHealthProfile);
            // A disabled box normally receives no clicks, so the no-profile toasts in onClick act
            // as a second guard on the same flags.
            btnMySupplierProfile.setEnabled(isSupplier);
            btnMyFacilityProfile.setEnabled(isFacility);
            btnMyProfessionalProfile.setEnabled(isProfessional);

            // Set onclick listeners
            btnMyHealthProfile.setOnClickListener(startListener);
            // One listener serves all four boxes and tells them apart by view id.
            btnMySupplierProfile.setOnClickListener(startListener);
            btnMyFacilityProfile.setOnClickListener(startListener);
            btnMyProfessionalProfile.setOnClickListener(startListener);

        } catch (Exception ex) {
            // With FOR_TESTING the raw exception message is shown, otherwise the localized
            // exit_message; the screen stays open either way, with whatever boxes were set up
            // before the failure.
            if (EnumManager.FOR_TESTING) {
                Toast.makeText(MyProfileActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MyProfileActivity.this, CommonFunctions.LoadLocalizedResource(this, R.string.exit_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Button on click listeners
    private View.OnClickListener startListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stays null when the clicked box's flag is false or the id matches none of the four.
            // The connectivity check below still runs, so a supplier click with isSupplier false
            // while offline shows the no-profile toast followed by the no-internet toast.
            Intent myIntent = null;
            try {
                if (R.id.btnMyHealthProfile ==  v.getId()) {
                    if (!isHealthProfile) {
                        Toast.makeText(MyProfileActivity.this, CommonFunctions.LoadLocalizedResource(MyProfileActivity.this, R.string.no_his_profile_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        // The hand-off to GeneralWebviewActivity goes through static fields, so
                        // all five are set before the Intent is built, and the latest click's
                        // values replace any earlier ones; here the rule comes from looking up
                        // "HIS" in allRulesHashtable.
                        GeneralWebviewActivity.ApplicationCode = "HIS";
                        GeneralWebviewActivity.TitleName = CommonFunctions.LoadLocalizedResource(MyProfileActivity.this, R.string.title_my_profile);
                        GeneralWebviewActivity.PreviousActivity = MyProfileActivity.this;
                        // Uses CULTURE_ARABIC as last assigned, which onCreate set from the saved
                        // preference.
                        GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
                        GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions.GetRuleByCodeName(GeneralWebviewActivity.ApplicationCode, allRulesHashtable);

                        myIntent = new Intent(MyProfileActivity.this, GeneralWebviewActivity.class);
                    }
                } else if (R.id.btnMySupplierProfile ==  v.getId()) {
                    if (!isSupplier) {
                        Toast.makeText(MyProfileActivity.this, CommonFunctions.LoadLocalizedResource(MyProfileActivity.this, R.string.no_supplier_profile_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the application code, and so the rule looked up, differs from the
                        // health branch; the title stays title_my_profile for all four boxes.
                        GeneralWebviewActivity.ApplicationCode = "SupplierProfile";
                        GeneralWebviewActivity.TitleName = CommonFunctions.LoadLocalizedResource(MyProfileActivity.this, R.string.title_my_profile);
                        GeneralWebviewActivity.PreviousActivity = MyProfileActivity.this;
                        GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
                        GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions.GetRuleByCodeName(GeneralWebviewActivity.ApplicationCode, allRulesHashtable);

                        myIntent = new Intent(MyProfileActivity.this, GeneralWebviewActivity.class);
                    }
                } else if (R.id.btnMyFacilityProfile ==  v.getId()) {
                    if (!isFacility) {
                        Toast.makeText(MyProfileActivity.this, CommonFunctions.LoadLocalizedResource(MyProfileActivity.this, R.string.no_facility_profile_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        // Same steps, with "FacilityProfile" as both the code and the rule key.
                        GeneralWebviewActivity.ApplicationCode = "FacilityProfile";
                        GeneralWebviewActivity.TitleName = CommonFunctions.LoadLocalizedResource(MyProfileActivity.this, R.string.title_my_profile);
                        GeneralWebviewActivity.PreviousActivity = MyProfileActivity.this;
                        GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
                        GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions.GetRuleByCodeName(GeneralWebviewActivity.ApplicationCode, allRulesHashtable);

                        myIntent = new Intent(MyProfileActivity.this, GeneralWebviewActivity.class);
                    }
                } else if (R.id.btnMyProfessionalProfile ==  v.getId()) {
                    if (!isProfessional) {
                        Toast.makeText(MyProfileActivity.this, CommonFunctions.LoadLocalizedResource(MyProfileActivity.this, R.string.no_professional_profile_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        // Same steps, with "ProfessionalProfile" as both the code and the rule
                        // key.
                        GeneralWebviewActivity.ApplicationCode = "ProfessionalProfile";
                        GeneralWebviewActivity.TitleName = CommonFunctions.LoadLocalizedResource(MyProfileActivity.this, R.string.title_my_profile);
                        GeneralWebviewActivity.PreviousActivity = MyProfileActivity.this;
                        GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
                        GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions.GetRuleByCodeName(GeneralWebviewActivity.ApplicationCode, allRulesHashtable);

                        myIntent = new Intent(MyProfileActivity.this, GeneralWebviewActivity.class);
                    }
                }

                // The static fields were already assigned above, so an offline click leaves them
                // changed but starts nothing and keeps this screen open.
                if(CommonFunctions.IsInternetAvailable(MyProfileActivity.this)){
                    if(myIntent != null){
                        startActivity(myIntent);
                        // This screen is closed once the web view screen starts, although
                        // GeneralWebviewActivity.PreviousActivity still refers to this instance.
                        finish();
                    }
                } else {
                    Toast.makeText(MyProfileActivity.this, CommonFunctions.LoadLocalizedResource(MyProfileActivity.this, R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }

            catch(Exception ex){
                // Same reporting as in onCreate: the raw message when testing, the localized
                // exit_message otherwise.
                if (EnumManager.FOR_TESTING) {
                    Toast.makeText(MyProfileActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyProfileActivity.this, CommonFunctions.LoadLocalizedResource(MyProfileActivity.this, R.string.exit_message), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
