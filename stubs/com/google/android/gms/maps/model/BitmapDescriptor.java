// Stand-in for Google Play services' BitmapDescriptor (not served here): a marker's colour.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	public final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
