// Stand-in for the GCM client library's GCMRegistrar, a push service that is not rebuilt here:
// register() is answered at once with a new registration id, kept in the stand-in's own
// preferences the way the library keeps the id its service delivers.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Never throws here; the library throws UnsupportedOperationException on a device without GCM.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		preferences(context).edit().putString(PROPERTY_REG_ID, "gcm-" + senderIds[0] + "-" + UUID.randomUUID()).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void onDestroy(Context context) {
	}
}
