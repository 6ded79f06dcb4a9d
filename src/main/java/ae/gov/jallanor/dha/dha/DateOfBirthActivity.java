/*
 * Shows a preference screen built from the date XML resource and holds no other logic.
 */
package ae.gov.jallanor.dha.dha;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class DateOfBirthActivity extends PreferenceActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.date);		
	}
}
