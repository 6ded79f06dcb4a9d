/*
 * Gives plain Activity screens the same startup pattern as the fragment base. Subclasses set the
 * four fields, then call super.onCreate. Here setContentView runs before super.onCreate, and
 * ClearAllSettingVariablesAtFirstTime is called in place of AppDetailManager.InitializeSettings.
 * Failures become a toast, and back presses are ignored.
 */
package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.dha.dha.common.EnumManager;
import ae.gov.jallanor.dha.dha.common.FooterManagerWithHCNumber;
import ae.gov.jallanor.dha.dha.common.HeaderManagerWithHCNumber;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class BaseWithHCNumberActivity extends Activity
{
	Activity currentActivity;
	Activity previousActivity;
	String titleName;
	int layoutId;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{		
		try 
		{
			setContentView(layoutId);
			super.onCreate(savedInstanceState);

			CommonFunctions.ClearAllSettingVariablesAtFirstTime(currentActivity);
			// The footer flag is true here, as in the fragment base; GeneralWebviewActivity passes
			// false.
			FooterManagerWithHCNumber.InitilizationFooter(currentActivity, true);
			HeaderManagerWithHCNumber.InitilizationHeader(currentActivity, previousActivity);
			HeaderManagerWithHCNumber.SetHeadingButtonText(currentActivity, titleName);
		} 
		catch (Exception ex) 
		{
			if(EnumManager.FOR_TESTING)
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, CommonFunctions.LoadLocalizedResource(this, R.string.exit_message), Toast.LENGTH_SHORT).show();
		}
    }

	@Override
	public void onBackPressed() 
	{
		
	}
}
