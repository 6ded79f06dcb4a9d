/*
 * Base class for tablet activities: subclasses set layoutId, currentActivity and previousActivity,
 * and onCreate inflates the layout, resets settings variables on first use and forces the locale
 * to EnumManager.LOCALIZE_ARABIC. It then builds the tablet header and footer, so their resources
 * load in that language. Any failure becomes a toast, and Back presses do nothing.
 */
package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.dha.dha.common.EnumManager;
import ae.gov.jallanor.dha.dha.common.TabletFooterWithHCNumberManager;
import ae.gov.jallanor.dha.dha.common.TabletHeaderWithHCNumberManager;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import java.util.Locale;

public class TabletBaseWithHCNumberActivity extends Activity {
	
	String titleName;
	Activity currentActivity,previousActivity;
	int layoutId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		try{
			setContentView(layoutId);
			super.onCreate(savedInstanceState);
			
			CommonFunctions.ClearAllSettingVariablesAtFirstTime(currentActivity);
			
			String languageToLoad=EnumManager.LOCALIZE_ARABIC;
			
			Locale locale= new Locale(languageToLoad);
			// Both the JVM default locale and the resource configuration are changed, so Java
			// formatting and Android string lookups use the same language.
			Locale.setDefault(locale);
			
			Configuration config=new Configuration();
			config.locale=locale;

			getResources().updateConfiguration(config,getResources().getDisplayMetrics());
			TabletFooterWithHCNumberManager.InitilizationFooter(currentActivity,true);
			TabletHeaderWithHCNumberManager.InitilizationHeader(currentActivity,previousActivity);
		}
		catch(Exception ex){
			// Shows the raw message in test builds, otherwise the localized exit text.
			if(EnumManager.FOR_TESTING)
				Toast.makeText(this,ex.getMessage(), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this,CommonFunctions.LoadLocalizedResource(this, R.string.exit_message), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	// Back navigation is disabled.
	@Override
	public void onBackPressed() {
		
	}
}
