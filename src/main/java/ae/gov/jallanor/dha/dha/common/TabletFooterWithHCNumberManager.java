/*
 * Builds the tablet footer toolbar for whichever activity calls it, showing either the native
 * toolbar or the web toolbar and routing button taps to a language switch, web-view screens or the
 * main screen. All state is static: the last activity passed in, its "DHA" preferences and the
 * bound buttons, so the single click listener always acts on the activity that most recently
 * called InitilizationFooter. InitilizationFooter must run before any click, because the listener
 * reads _activity and pref. The language choice is kept both in EnumManager's static flags and in
 * preferences, and is reloaded from preferences on each initialization.
 */
package ae.gov.jallanor.dha.dha.common;

import ae.gov.jallanor.dha.dha.R;
import ae.gov.jallanor.dha.dha.TabletGeneralWebviewWithHCNumberActivity;
import ae.gov.jallanor.dha.dha.TabletMainWithHCNumberActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Locale;

public class TabletFooterWithHCNumberManager
{
    /// <summary>
    /// The activity param
    /// </summary>
    public static Activity _activity = null;
    /// <summary>
    /// The shared preference
    /// </summary>
    static SharedPreferences pref = null;
    /// <summary>
    /// The back button
    /// </summary>
    public static ImageButton backbutton;
    /// <summary>
    /// The button settings
    /// </summary>
    public static Button btnSettings;
    /// <summary>
    /// The button emergency numbers
    /// </summary>
    public static Button btnEmergencyNumbers;
    /// <summary>
    /// The button home
    /// </summary>
    public static Button btnHome;
    /// <summary>
    /// The button language switcher
    /// </summary>
    public static Button btnLanguageSwitcher;
    /// <summary>
    /// The button home web
    /// </summary>
    public static Button btnHomeWeb;
    /// <summary>
    /// Initilizations the footer.
    /// </summary>
    /// <param name="activity">The activity.</param>
    /// <param name="isNative">if set to <c>true</c> [is native].</param>
    public static void InitilizationFooter(Activity activity, boolean isNative)
    {
        // Any exception here, for example a null pointer if the layout lacks one of the toolbar
        // views, is caught and shown as a toast: test builds show the raw message, other builds a
        // localized exit message.
        try
        {
            // Kept in a static field so the shared listener can reach it later; each new call
            // replaces it, so buttons bound on an earlier activity then act on the newer one.
            _activity = activity;
            pref = _activity.getSharedPreferences("DHA", Context.MODE_PRIVATE);
            // Resyncs the static language flags with the saved choice each time a footer is built;
            // with no saved keys they fall back to English, false and "en".
            EnumManager.CULTURE_ARABIC = pref.contains(EnumManager.CULTURE_ARABIC_KEY) ? pref.getBoolean(EnumManager.CULTURE_ARABIC_KEY, false) : false;
            EnumManager.LOCALIZE_ARABIC = pref.contains(EnumManager.LOCALIZE_ARABIC_KEY) ? pref.getString(EnumManager.LOCALIZE_ARABIC_KEY, "en") : "en";
            LinearLayout toolbarNative = (LinearLayout) activity.findViewById(R.id.toolbarNative);
            LinearLayout toolbarWeb = (LinearLayout) activity.findViewById(R.id.toolbarWeb);

            // true shows the native toolbar with four buttons; false shows the web toolbar, which
            // binds only a home button.
            if (isNative)
            {
                toolbarWeb.setVisibility(View.GONE);
                toolbarNative.setVisibility(View.VISIBLE);

                btnLanguageSwitcher = (Button) activity.findViewById(R.id.btnLanguageSwitcher);
                btnSettings = (Button) activity.findViewById(R.id.btnSettings);
                btnEmergencyNumbers = (Button) activity.findViewById(R.id.btnEmergencyNumbers);
                btnHome = (Button) activity.findViewById(R.id.btnHome);

                btnLanguageSwitcher.setOnClickListener(startListener);
                btnSettings.setOnClickListener(startListener);
                btnEmergencyNumbers.setOnClickListener(startListener);
                btnHome.setOnClickListener(startListener);

                // The switcher shows the language it would switch to: with Arabic active it shows
                // the English image, otherwise the Arabic image.
                if (EnumManager.CULTURE_ARABIC)
                    btnLanguageSwitcher.setBackgroundResource(R.drawable.ipad_english);
                else
                    btnLanguageSwitcher.setBackgroundResource(R.drawable.ipad_arabic);
            } else
            {
                toolbarWeb.setVisibility(View.VISIBLE);
                toolbarNative.setVisibility(View.GONE);

                btnHomeWeb = (Button) activity.findViewById(R.id.btnHomeWeb);
                btnHomeWeb.setOnClickListener(startListener);
            }

        } catch (Exception ex)
        {
            if (EnumManager.FOR_TESTING)
            {
                Toast.makeText(_activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
            } else
            {
                Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.exit_message), Toast.LENGTH_SHORT).show();
            }

        }
    }
    /// <summary>
    /// The start listener
    /// </summary>
    private static View.OnClickListener startListener = new View.OnClickListener()
    {

        // Each branch may set myIntent; navigation happens only at the end and only when it is
        // non-null, so a branch that just shows a toast leaves the user where they are.
        public void onClick(View v)
        {

            try
            {
                Intent myIntent = null;
                if (R.id.btnLanguageSwitcher == v.getId())
                {
                    // The flags flip only when the switcher was bound, which happens only on the
                    // native toolbar, but the preferences and locale below are written in either
                    // case.
                    if (btnLanguageSwitcher != null)
                    {

                        if (EnumManager.CULTURE_ARABIC)
                        {
                            EnumManager.CULTURE_ARABIC = false;
                            EnumManager.LOCALIZE_ARABIC = "en";
                            btnLanguageSwitcher.setBackgroundResource(R.drawable.ipad_arabic);
                        } else
                        {
                            EnumManager.CULTURE_ARABIC = true;
                            EnumManager.LOCALIZE_ARABIC = "ar";
                            btnLanguageSwitcher.setBackgroundResource(R.drawable.ipad_english);
                        }
                    }
                    // commit writes synchronously, so the new choice is stored before the main
                    // screen restarts and InitilizationFooter reads it back.
                    SharedPreferences.Editor editor = pref.edit();

                    editor.putBoolean(EnumManager.CULTURE_ARABIC_KEY, EnumManager.CULTURE_ARABIC);
                    editor.putString(EnumManager.LOCALIZE_ARABIC_KEY, EnumManager.LOCALIZE_ARABIC);
                    editor.commit();

                    // Example: switching from English sets "ar", so Locale("ar") becomes the
                    // default and the resource configuration is updated, letting the restarted
                    // screen load Arabic strings.
                    String languageToLoad = EnumManager.LOCALIZE_ARABIC;
                    Locale locale = new Locale(languageToLoad);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    _activity.getResources().updateConfiguration(config, _activity.getResources().getDisplayMetrics());
                    // Always targets the main screen, even when the tap came from it, so the
                    // screen is rebuilt in the new language.
                    myIntent = new Intent(_activity, TabletMainWithHCNumberActivity.class);
                } else if (R.id.btnSettings == v.getId())
                {
                    // Without a connection only a toast is shown and myIntent stays null, so no
                    // navigation happens.
                    if (CommonFunctions.IsInternetAvailable(_activity))
                    {
                        // The web-view activity takes its inputs from static fields, so all five
                        // must be set before it is started; this branch differs from the
                        // emergency-numbers branch only in ApplicationCode.
                        TabletGeneralWebviewWithHCNumberActivity.ApplicationCode = "NotificationSetting";
                        TabletGeneralWebviewWithHCNumberActivity.TitleName = CommonFunctions.LoadLocalizedResource(_activity, R.string.title_home);
                        TabletGeneralWebviewWithHCNumberActivity.PreviousActivity = _activity;
                        // The service address follows the current language flag, so a language
                        // switch changes which address later web screens use.
                        TabletGeneralWebviewWithHCNumberActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
                        TabletGeneralWebviewWithHCNumberActivity.AuthorizationTypeEnum = ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum.Anonymous;
                        myIntent = new Intent(_activity, TabletGeneralWebviewWithHCNumberActivity.class);
                    } else
                    {
                        Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } else if (R.id.btnEmergencyNumbers == v.getId())
                {
                    if (CommonFunctions.IsInternetAvailable(_activity))
                    {
                        // Same setup as the settings branch except for the application code.
                        TabletGeneralWebviewWithHCNumberActivity.ApplicationCode = "ContactDirectory";
                        TabletGeneralWebviewWithHCNumberActivity.TitleName = CommonFunctions.LoadLocalizedResource(_activity, R.string.title_home);
                        TabletGeneralWebviewWithHCNumberActivity.PreviousActivity = _activity;
                        TabletGeneralWebviewWithHCNumberActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
                        TabletGeneralWebviewWithHCNumberActivity.AuthorizationTypeEnum = ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum.Anonymous;
                        myIntent = new Intent(_activity, TabletGeneralWebviewWithHCNumberActivity.class);
                    } else
                    {
                        Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } else if (R.id.btnHome == v.getId() || R.id.btnHomeWeb == v.getId())
                {
                    // A tap on home while already on the main screen leaves myIntent null, so that
                    // screen is not restarted.
                    if (!(_activity instanceof TabletMainWithHCNumberActivity))
                        myIntent = new Intent(_activity, TabletMainWithHCNumberActivity.class);
                }

                if (myIntent != null)
                {
                    // CLEAR_TOP removes any activities above an existing instance of the target in
                    // the task, and finishing the current activity keeps it off the back stack.
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    _activity.startActivity(myIntent);
                    _activity.finish();
                }
            } catch (Exception ex)
            {
                // Same error reporting as InitilizationFooter: the raw message in test builds,
                // otherwise the localized exit message.
                if (EnumManager.FOR_TESTING)
                {
                    Toast.makeText(_activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                } else
                {
                    Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.exit_message), Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

}
