// Stand-in for Google Play services' UiSettings (not served here): keeps the switches it is given.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean compassEnabled;
	private boolean myLocationButtonEnabled;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
