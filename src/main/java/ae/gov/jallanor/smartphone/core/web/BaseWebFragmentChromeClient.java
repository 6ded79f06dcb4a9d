package ae.gov.jallanor.smartphone.core.web;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * This is an extendable webviewchrome client where the developer can extend 
 * this class to provide some additional functionality like opening the corresponding map view upon clicking the showmap button etc.
 *
 */
public class BaseWebFragmentChromeClient extends WebChromeClient {

	/**
	 * Field currentActivity.
	 */
	protected FragmentActivity CurrentActivity;
	protected Activity MapClassActivity;
	protected Activity MapListClassActivity;
	protected String PageAddress;

	/**
	 * Constructor 
	 * @param currentActivity
	 * @param mapClassActivity
	 * @param mapListClassActivity
	 * @param pageAddress address the web view was given; only its origin gets the location
	 */
	public BaseWebFragmentChromeClient(FragmentActivity currentActivity, Activity mapClassActivity, Activity mapListClassActivity, String pageAddress) {
		CurrentActivity = currentActivity;
		MapClassActivity = mapClassActivity;
		MapListClassActivity = mapListClassActivity;
		PageAddress = pageAddress;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		new BaseWebChromeClient(PageAddress).onGeolocationPermissionsShowPrompt(origin, callback);
	}

	/**
	 * This is a generic method which can be extended. This method is used to get called upon user clicking "show map" button.
	 * @param view
	 * @param url
	 * @param message
	 * @param result
	 * @return boolean
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		result.confirm();

		// Set local json string for map data
		SetMapData(message);
		return true;
	}
	
	/**
	 * Field LocationJsonString - used to maintain the location specific json string passed by the page.
	 */
	String LocationJsonString;
	/**
	 * Set the field value for location specific json string.
	 * @param message
	 */
	public void SetMapData(String message) {
		LocationJsonString = message;
	}
	/**
	 * Get the field value for location specific json string.
	 */
	public String GetMapData() {
		return LocationJsonString;
	}
	
	/**
	 * Field myHandler - used to maintain a handler object.
	 */

	Handler myHandler = new Handler();
}
