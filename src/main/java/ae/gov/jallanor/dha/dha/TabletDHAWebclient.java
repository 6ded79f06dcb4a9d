package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.smartphone.core.web.BaseWebFragmentViewClient;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Web view client of the tablet web screens: the library's client, with no page-loaded callback.
 */
public class TabletDHAWebclient extends BaseWebFragmentViewClient {

	public TabletDHAWebclient(ProgressDialog progressDialog, Activity activity) {
		// The null third argument means no callback runs when a page has finished loading.
		super(progressDialog, activity, null);
	}
}
