/*
 * Holds one location: its point, title, description and icon, and a separate destination point
 * with its own texts. Every field is final and set once by the constructor, so a marker never
 * changes after it is built.
 */
package ae.gov.jallanor.smartphone.core.map;

import com.google.android.gms.maps.model.BitmapDescriptor;

/**
 * One location a page hands to the map, with the destination its directions lead to.
 */
public class LocationMarker {
	public final double Latitude;
	public final double Longitude;
	public final String Title;
	public final String Description;
	public final BitmapDescriptor Icon;
	public final double DestinationLatitude;
	public final double DestinationLongitude;
	public final String DestinationTitle;
	public final String DestinationDescription;
	/**
	 * Copied as given; nothing here checks it against the destination coordinates.
	 */
	public final boolean HasDirection;

	public LocationMarker(double latitude, double longitude, String title, String description, BitmapDescriptor icon,
			double destinationLatitude, double destinationLongitude, String destinationTitle, String destinationDescription,
			boolean hasDirection) {
		Latitude = latitude;
		Longitude = longitude;
		Title = title;
		Description = description;
		Icon = icon;
		DestinationLatitude = destinationLatitude;
		DestinationLongitude = destinationLongitude;
		DestinationTitle = destinationTitle;
		DestinationDescription = destinationDescription;
		HasDirection = hasDirection;
	}
}
