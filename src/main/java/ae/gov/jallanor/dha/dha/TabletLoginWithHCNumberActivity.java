package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.TabletHeaderWithHCNumberManager;

import android.os.Bundle;

/**
 * Tablet sign-in with a health card number: the tablet home screen with the sign-in popup of
 * TabletHeaderWithHCNumberManager open on it.
 */
public class TabletLoginWithHCNumberActivity extends TabletMainWithHCNumberActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A static call on the manager, made after super.onCreate has built the tablet home screen
		// and its header.
		TabletHeaderWithHCNumberManager.showHCNumberModalPopup();
	}
}
