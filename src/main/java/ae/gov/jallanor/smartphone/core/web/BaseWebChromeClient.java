package ae.gov.jallanor.smartphone.core.web;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the base web views: pages on the origin of the address the web view was given
 * get the location when they ask, as the web views enable geolocation; other origins do not.
 */
public class BaseWebChromeClient extends WebChromeClient {

	String PageAddress;

	public BaseWebChromeClient(String pageAddress) {
		PageAddress = pageAddress;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// Prefixing "" turns a null address or origin into the text "null", so Uri.parse never
		// gets null.
		Uri page = Uri.parse("" + PageAddress), asking = Uri.parse("" + origin);
		callback.invoke(origin, page.getHost() != null && page.getHost().equalsIgnoreCase(asking.getHost())
				&& ("" + page.getScheme()).equalsIgnoreCase(asking.getScheme()) && page.getPort() == asking.getPort(), false);
	}
}
