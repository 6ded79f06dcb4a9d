// Stand-in for Google Play services' SupportMapFragment (not served here): a support-v4 fragment
// whose view is a blank area and whose getMap() gives the stand-in GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(inflater.getContext());
	}

	/**
	 * Never null here, unlike the library's getMap.
	 */
	public final GoogleMap getMap() {
		return map;
	}
}
