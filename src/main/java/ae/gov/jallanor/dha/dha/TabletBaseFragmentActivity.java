/*
 * Base class for tablet fragment screens: subclasses set layoutId, currentActivity and
 * previousActivity before super.onCreate runs, and it then inflates the layout, initialises app
 * settings and builds the tablet header and footer. Back presses do nothing.
 */
package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.AppDetailManager;
import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.dha.dha.common.EnumManager;
import ae.gov.jallanor.dha.dha.common.TabletFooterWithHCNumberManager;
import ae.gov.jallanor.dha.dha.common.TabletHeaderWithHCNumberManager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class TabletBaseFragmentActivity extends FragmentActivity {
	
	String titleName;
	Activity currentActivity,previousActivity;
	int layoutId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		try{
			super.onCreate(savedInstanceState);
			
			// layoutId must already be set by the subclass, since its int default is zero.
			setContentView(layoutId);
			
			AppDetailManager.InitializeSettings(currentActivity);
			TabletFooterWithHCNumberManager.InitilizationFooter(currentActivity,true);
			TabletHeaderWithHCNumberManager.InitilizationHeader(currentActivity,previousActivity);
		}
		catch(Exception ex){
			// Failures show the raw exception message when FOR_TESTING is set, otherwise the
			// localized exit message.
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
