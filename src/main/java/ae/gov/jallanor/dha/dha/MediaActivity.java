/*
 * Shows five tiles, for news, events, Facebook, Twitter and YouTube, that all open
 * GeneralWebviewActivity. The tiles share one click listener, which chooses an application code
 * from the view id. It passes that screen's title, previous activity, service address and
 * authorization rule through static fields of GeneralWebviewActivity, not through intent extras.
 * The rules come from allRulesHashtable, which onCreate loads before the tiles exist. The next
 * screen starts only when CommonFunctions reports internet access; otherwise a toast is shown.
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

public class MediaActivity extends BaseWithHCNumberActivity {

    /**
     * Each branch writes all five static fields before building the intent, because
     * GeneralWebviewActivity reads its setup from them rather than from the intent. When the id
     * matches none of the five branches, i stays null.
     */
    private View.OnClickListener startListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent i = null;
            try {
                if(R.id.btnNews == v.getId())
                {
                    // News and Events use a separate application code under Arabic culture,
                    // "NewsAR" or "EventsAR". This changes which authorization rule is looked up
                    // below, not only the language.
                    if(EnumManager.CULTURE_ARABIC) {
                        GeneralWebviewActivity.ApplicationCode = "NewsAR";
                    }
                    else
                    {
                        GeneralWebviewActivity.ApplicationCode = "News";
                    }

                    GeneralWebviewActivity.TitleName = CommonFunctions.LoadLocalizedResource(MediaActivity.this, R.string.title_media);
                    GeneralWebviewActivity.PreviousActivity = MediaActivity.this;
                    // The address follows the culture flag, the Arabic one when CULTURE_ARABIC is
                    // set, and is chosen the same way in every branch.
                    GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
                    // Looks up the rule for the code just chosen in the table loaded in onCreate,
                    // so ApplicationCode must be assigned before this line.
                    GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions.GetRuleByCodeName(GeneralWebviewActivity.ApplicationCode, allRulesHashtable);
                    i = new Intent(MediaActivity.this, GeneralWebviewActivity.class);
                }
                else if(R.id.btnEvents == v.getId())
                {
                    if(EnumManager.CULTURE_ARABIC) {
                        GeneralWebviewActivity.ApplicationCode = "EventsAR";
                    }
                    else
                    {
                        GeneralWebviewActivity.ApplicationCode = "Events";
                    }

                    GeneralWebviewActivity.TitleName = CommonFunctions.LoadLocalizedResource(MediaActivity.this, R.string.title_media);
                    GeneralWebviewActivity.PreviousActivity = MediaActivity.this;
                    GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
                    GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions.GetRuleByCodeName(GeneralWebviewActivity.ApplicationCode, allRulesHashtable);
                    i = new Intent(MediaActivity.this, GeneralWebviewActivity.class);
                }
                else if(R.id.btnFacebook == v.getId())
                {
                    // Facebook, Twitter and YouTube use one code in both cultures; only the
                    // service address varies.
                    GeneralWebviewActivity.ApplicationCode = "Facebook";
                    GeneralWebviewActivity.TitleName = CommonFunctions.LoadLocalizedResource(MediaActivity.this, R.string.title_media);
                    GeneralWebviewActivity.PreviousActivity = MediaActivity.this;
                    GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
                    GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions.GetRuleByCodeName(GeneralWebviewActivity.ApplicationCode, allRulesHashtable);
                    i = new Intent(MediaActivity.this, GeneralWebviewActivity.class);
                }
                else if(R.id.btnTwitter == v.getId())
                {
                    GeneralWebviewActivity.ApplicationCode = "Twitter";
                    GeneralWebviewActivity.TitleName = CommonFunctions.LoadLocalizedResource(MediaActivity.this, R.string.title_media);
                    GeneralWebviewActivity.PreviousActivity = MediaActivity.this;
                    GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
                    GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions.GetRuleByCodeName(GeneralWebviewActivity.ApplicationCode, allRulesHashtable);
                    i = new Intent(MediaActivity.this, GeneralWebviewActivity.class);
                }
                else if(R.id.btnYoutube == v.getId())
                {
                    GeneralWebviewActivity.ApplicationCode = "Youtube";
                    GeneralWebviewActivity.TitleName = CommonFunctions.LoadLocalizedResource(MediaActivity.this, R.string.title_media);
                    GeneralWebviewActivity.PreviousActivity = MediaActivity.this;
                    GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC ? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
                    GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions.GetRuleByCodeName(GeneralWebviewActivity.ApplicationCode, allRulesHashtable);
                    i = new Intent(MediaActivity.this, GeneralWebviewActivity.class);
                }

                // The static fields are already overwritten even when the connection check fails.
                // In that case the toast is shown and the user stays on this screen.
                if(CommonFunctions.IsInternetAvailable(MediaActivity.this))
                {
                    startActivity(i);
                    // This screen is finished after the hand-off; GeneralWebviewActivity receives
                    // it as PreviousActivity.
                    finish();
                }
                else
                {
                    Toast.makeText(MediaActivity.this, CommonFunctions.LoadLocalizedResource(MediaActivity.this, R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                // In testing builds, the raw exception message is shown. Otherwise the localized
                // exit_message text is shown, and nothing is rethrown.
                if(EnumManager.FOR_TESTING)
                {
                    Toast.makeText(MediaActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(MediaActivity.this, CommonFunctions.LoadLocalizedResource(MediaActivity.this, R.string.exit_message), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Maps each application code to its authorization type. It is filled at the start of onCreate,
     * and the click listener reads it for every tile.
     */
    Hashtable<String, ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum> allRulesHashtable;
    RelativeLayout btnNews,btnEvents,btnFacebook,btnTwitter,btnYoutube;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try
        {
            // The rules are loaded first. If this throws, the catch runs, and the layout, the
            // tiles and the listeners are all skipped.
            allRulesHashtable = AppDetailManager.GetRulesWithCodeNames();

            // The base-class fields are set before super.onCreate runs, and activity_media
            // provides the tile ids used below.
            currentActivity = MediaActivity.this;
            titleName = CommonFunctions.LoadLocalizedResource(MediaActivity.this, R.string.title_home);
            previousActivity = new MainWithHCNumberActivity();
            layoutId = R.layout.activity_media;
            super.onCreate(savedInstanceState);

            Calendar currentCalendar = Calendar.getInstance();
            SimpleDateFormat format_month = new SimpleDateFormat("MMMMMMMMM");
            String month = format_month.format(currentCalendar.getTime());
            SimpleDateFormat format_year = new SimpleDateFormat("yyyy");
            String year = format_year.format(currentCalendar.getTime());

            // Each BoxButtonManager call takes a tile id, localized text, a colour and an icon,
            // and returns the tile's RelativeLayout. The two text tiles carry a second text line,
            // and the small tiles carry one label.
            btnNews = BoxButtonManager.SetTextBoxButton(this, R.id.btnNews, CommonFunctions.LoadLocalizedResource(this, R.string.title_dha_news), CommonFunctions.LoadLocalizedResource(this, R.string.title_news), R.color.new_news, R.drawable.news);
            btnEvents = BoxButtonManager.SetTextBoxButton(this, R.id.btnEvents, CommonFunctions.LoadLocalizedResource(this, R.string.title_dha_events), CommonFunctions.LoadLocalizedResource(this, R.string.title_events), R.color.new_home_wheat, R.drawable.events);
            btnFacebook = BoxButtonManager.SetSmallBoxButton(this, R.id.btnFacebook, CommonFunctions.LoadLocalizedResource(this, R.string.title_facebook), R.color.new_home_facebook, R.drawable.facebook_big, true);
            btnTwitter = BoxButtonManager.SetSmallBoxButton(this, R.id.btnTwitter, CommonFunctions.LoadLocalizedResource(this, R.string.title_twitter), R.color.new_home_twitter, R.drawable.twitter);
            btnYoutube = BoxButtonManager.SetSmallBoxButton(this, R.id.btnYoutube, CommonFunctions.LoadLocalizedResource(this, R.string.title_youtube), R.color.new_home_youtube, R.drawable.youtube);

            // The five tiles share startListener, which branches on the clicked view's id.
            btnNews.setOnClickListener(startListener);
            btnEvents.setOnClickListener(startListener);
            btnFacebook.setOnClickListener(startListener);
            btnTwitter.setOnClickListener(startListener);
            btnYoutube.setOnClickListener(startListener);
        }
        catch(Exception ex)
        {
            // Shows the same testing or localized toast as the click handler; the activity stays
            // open.
            if(EnumManager.FOR_TESTING)
            {
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(this, CommonFunctions.LoadLocalizedResource(this,R.string.exit_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
