// Stand-in for Google Play services' BitmapDescriptorFactory (not served here).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static final float HUE_AZURE = 210.0f;
	public static final float HUE_BLUE = 240.0f;

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
