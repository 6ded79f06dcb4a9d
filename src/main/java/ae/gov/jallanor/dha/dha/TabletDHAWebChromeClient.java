/*
 * Answers web page geolocation prompts, granting location access only to origins that match the
 * web service address.
 */
package ae.gov.jallanor.dha.dha;

import android.net.Uri;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import ae.gov.jallanor.dha.dha.common.EnumManager;

public class TabletDHAWebChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        	Log.d("GPS", "hello");
                // The last argument false means the answer is not retained, so every request is
                // checked again.
                callback.invoke(origin, isServiceOrigin(origin), false);
        }

        /**
         * Null origins, or ones without a scheme or host, are refused. Ports must match exactly,
         * and getPort returns -1 when a port is absent, so an explicit port on only one side is
         * refused.
         */
        private static boolean isServiceOrigin(String origin) {
                if (origin == null) {
                        return false;
                }
                Uri requested = Uri.parse(origin);
                Uri service = Uri.parse("" + EnumManager.WEBSERVICE_ADDRESS);
                return requested.getScheme() != null
                                && requested.getHost() != null
                                && requested.getScheme().equalsIgnoreCase(service.getScheme())
                                && requested.getHost().equalsIgnoreCase(service.getHost())
                                && requested.getPort() == service.getPort();
        }
}
