package ae.gov.jallanor.smartphone.core.web;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the base web views: pages that ask for the location get it, as the web views
 * enable geolocation.
 */
public class BaseWebChromeClient extends WebChromeClient {

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		callback.invoke(origin, true, false);
	}
}
