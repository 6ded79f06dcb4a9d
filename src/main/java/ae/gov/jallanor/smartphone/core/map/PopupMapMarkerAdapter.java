/*
 * Supplies each marker's info window. getInfoWindow returns null, so the map keeps its default
 * frame and asks getInfoContents for the inside. That method inflates popup_map_marker anew on
 * each call and fills in only the marker's title.
 */
package ae.gov.jallanor.smartphone.core.map;

import ae.gov.jallanor.pocdhacommonlibrary.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window of the map's markers: the default frame with the marker's title in popup_map_marker.
 */
public class PopupMapMarkerAdapter implements GoogleMap.InfoWindowAdapter {
	private LayoutInflater inflater;

	public PopupMapMarkerAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Inflated with no parent, because the map draws the returned view itself.
		View popup = inflater.inflate(R.layout.popup_map_marker, null);
		TextView title = (TextView) popup.findViewById(R.id.title);
		title.setText(marker.getTitle());
		return popup;
	}
}
