/*
 * Gives FragmentActivity screens a shared startup. A subclass assigns currentActivity,
 * previousActivity, titleName and layoutId, then calls super.onCreate. That call inflates layoutId
 * and then sets up app settings, the footer, the header and the heading text, in that order.
 */
package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.AppDetailManager;
import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.dha.dha.common.EnumManager;
import ae.gov.jallanor.dha.dha.common.FooterManagerWithHCNumber;
import ae.gov.jallanor.dha.dha.common.HeaderManagerWithHCNumber;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class BaseFragmentActivity extends FragmentActivity
{
	/**
	 * The subclass must set these before super.onCreate. With layoutId left at 0, setContentView
	 * throws and the catch block shows a toast instead.
	 */
	FragmentActivity currentActivity;
	Activity previousActivity;
	String titleName;
	int layoutId;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{		
		try 
		{
			super.onCreate(savedInstanceState);
			setContentView(layoutId);
			
			AppDetailManager.InitializeSettings(currentActivity);					
			FooterManagerWithHCNumber.InitilizationFooter(currentActivity, true);
			HeaderManagerWithHCNumber.InitilizationHeader(currentActivity, previousActivity);
			HeaderManagerWithHCNumber.SetHeadingButtonText(currentActivity, titleName);
		} 
		catch (Exception ex) 
		{
			// FOR_TESTING shows the raw exception message; otherwise the user sees only the
			// localized exit message.
			if(EnumManager.FOR_TESTING)
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, CommonFunctions.LoadLocalizedResource(this, R.string.exit_message), Toast.LENGTH_SHORT).show();
		}
    }

	/**
	 * Left empty without calling super, so the back key does nothing on these screens.
	 */
	@Override
	public void onBackPressed() 
	{
		
	}
}
