package ae.gov.jallanor.dha.dha;

import android.os.Bundle;

/**
 * Phone sign-in with a health card number: the home screen with the sign-in popup of
 * MainWithHCNumberActivity open on it.
 */
public class LoginWithHCNumberActivity extends MainWithHCNumberActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened after super.onCreate, so the home screen's views exist before the popup covers
		// them.
		showHCNumberModalPopup();
	}
}
