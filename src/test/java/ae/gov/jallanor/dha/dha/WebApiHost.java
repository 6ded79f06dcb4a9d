package ae.gov.jallanor.dha.dha;

import java.lang.reflect.Field;

import webapi.WebApiServer;

/**
 * Runs the web API stand-in on 127.0.0.1 and points the WEBAPI_* addresses of both EnumManager
 * classes at it, as a device's settings would.
 */
final class WebApiHost {
	private static final String ROOT = "/SmartPhoneWebAPI/";

	static WebApiServer Start() throws Exception {
		// Port 0 lets the system choose a free port; GetBaseAddress reports the one chosen.
		WebApiServer api = new WebApiServer(0);
		api.start();
		for (Class<?> enumManager : new Class<?>[] { ae.gov.jallanor.dha.dha.common.EnumManager.class,
				ae.gov.jallanor.smartphone.core.common.EnumManager.class }) {
			for (Field field : enumManager.getFields()) {
				if (field.getName().startsWith("WEBAPI_") && field.getName().endsWith("_ADDRESS")) {
					String address = (String) field.get(null);
					// Keeps what follows ROOT, so ".../SmartPhoneWebAPI/Authentication/LogOut"
					// becomes the base plus "Authentication/LogOut"; the base ends in ROOT, so a
					// later Start rewrites it again.
					field.set(null, api.GetBaseAddress() + address.substring(address.indexOf(ROOT) + ROOT.length()));
				}
			}
		}
		return api;
	}
}
