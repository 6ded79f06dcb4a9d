/*
 * Shows one location on a Google map, taken from the JSON string passed in the intent extra
 * LOCATIONS_JSON. onCreate fills the base-class fields and calls super.onCreate. It then wires the
 * back button, fetches the map in loadGoogleMap and draws the first location in initMap. initMap
 * uses MapManager to turn each element of the Location array into a map, then places a marker and
 * animates the camera to it. Tapping the marker's popup opens driving directions to it. The call
 * order matters because initMap uses googleMap, and only loadGoogleMap sets it.
 */
package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.dha.dha.common.EnumManager;
import ae.gov.jallanor.smartphone.core.common.JSONParser;
import ae.gov.jallanor.smartphone.core.map.MapManager;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabletMapActivity extends TabletBaseFragmentActivity {

	private Location location;
	private LocationManager locationManager;

	private MapManager mapManager;
	/**
	 * Stays null unless Play Services report SUCCESS in loadGoogleMap; every map call in initMap
	 * goes through this field.
	 */
	private GoogleMap googleMap;

	ArrayList<HashMap<String, Object>> locationMarkers;
	private String provider;
	private double longitude;
	private double latitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// currentActivity, titleName, previousActivity and layoutId are assigned before
			// super.onCreate, so they already hold these values when the base class's onCreate
			// runs.
			currentActivity = this;
			titleName = CommonFunctions.LoadLocalizedResource(this,
					R.string.title_home);
			previousActivity = null;
			layoutId = R.layout.activity_map;
			super.onCreate(savedInstanceState);
			// The button lookup and map setup come after super.onCreate because they find views by
			// id in the activity's layout.
			onBackClicked();
			loadGoogleMap();
			initMap();
		} catch (Exception ex) {
			// Any exception from the setup above ends up here: when EnumManager.FOR_TESTING is set
			// the raw message is shown, otherwise a localized exit message.
			if (EnumManager.FOR_TESTING) {
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(
						this,
						CommonFunctions.LoadLocalizedResource(this,
								R.string.exit_message), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	public void loadGoogleMap() {
		// The map is fetched only once; a later call with googleMap already set does nothing.
		if (googleMap == null) {

			// Getting Google Play availability status
			int status = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getBaseContext());

			// Showing status
			if (status != ConnectionResult.SUCCESS) { // Google Play Services
														// are not available

				int requestCode = 10;
				// When Play Services are missing or unusable, only the error dialog is shown and
				// googleMap stays null, so initMap's calls on it throw and are caught there.
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
						this, requestCode);
				dialog.show();

			} else { // Google Play Services are available

				// Getting reference to the SupportMapFragment of the layout
				SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.map);

				// Getting GoogleMap object from the fragment
				googleMap = fm.getMap();

				UiSettings uiSettings = googleMap.getUiSettings();
				uiSettings.setCompassEnabled(true);
				uiSettings.setMyLocationButtonEnabled(true);
			}
		}
	}

	private void initMap() {
		try {
			mapManager = new MapManager(this);
			// locationMarkers is rebuilt from scratch on each call, so calling initMap again does
			// not duplicate entries.
			locationMarkers = new ArrayList<HashMap<String, Object>>();
			JSONParser jsonParser = new JSONParser();
			JSONObject locationJson;
			JSONObject markerObject;
			JSONArray jsonArray;
			HashMap<String, Object> map;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				String locationJsonString = extras.getString("LOCATIONS_JSON");
				locationJson = jsonParser.getJSONFromString(locationJsonString);
				jsonArray = locationJson.getJSONArray("Location");
				for (int index = 0; index < jsonArray.length(); index++) {
					markerObject = jsonArray.getJSONObject(index);
					map = new HashMap<String, Object>();
					// Each map starts with its position in the JSON array under Index, before
					// getHashMapJSONObject adds the element's own fields.
					map.put("Index", index);
					map = mapManager.getHashMapJSONObject(map, markerObject);
					// Only maps with at least one entry are kept.
					if (map.size() >= 1) {
						locationMarkers.add(map);
					}
				}

				// Only the first kept location is drawn. With an empty list, get(0) throws and the
				// catch below ends initMap, leaving the map without a marker.
				HashMap<String, Object> locationMarker = locationMarkers.get(0);
				if (locationMarker != null && locationMarker.size() >= 1) {
					String title = locationMarker.get("Title").toString();
					String description = locationMarker.get("Description")
							.toString();
					// Latitude and Longitude are stored as objects and parsed from their string
					// form, so a stored "25.2" becomes 25.2.
					double latitude = Double.parseDouble(locationMarker.get(
							"Latitude").toString());
					double longitude = Double.parseDouble(locationMarker.get(
							"Longitude").toString());

					// The snippet is left empty, so the popup built below shows only the marker's
					// title.
					googleMap.addMarker(new MarkerOptions()
							.position(new LatLng(latitude, longitude))
							.title(title).snippet(""));

					// Returning null from getInfoWindow keeps the map's default popup frame and
					// makes it ask getInfoContents for the inner view.
					googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

						@Override
						public View getInfoWindow(Marker marker) {
							return null;
						}

						@Override
						public View getInfoContents(Marker marker) {
							View v = getLayoutInflater().inflate(
									R.layout.popup_map_marker, null);

							// Getting reference to the TextView to set the title
							TextView note = (TextView) v
									.findViewById(R.id.title);

							// Setting the title
							note.setText(marker.getTitle());

							// The click listener is set again each time a popup is drawn,
							// replacing the previous one. It exists only after a popup has been
							// shown, which has to happen before a popup can be tapped.
							googleMap
									.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

										@Override
										public void onInfoWindowClick(
												Marker marker) {
											// prompt user to launch Google Maps
											// and give navigation instructions

											final Intent intent = new Intent(
													android.content.Intent.ACTION_VIEW,
													Uri.parse("http://maps.google.com/maps?f=d&daddr="
															+ marker.getPosition().latitude
															+ ","
															+ marker.getPosition().longitude));
											// Pinning the component sends the intent only to the
											// Google Maps app; if it is not installed
											// it goes out again without the component.
											intent.setComponent(new ComponentName(
													"com.google.android.apps.maps",
													"com.google.android.maps.MapsActivity"));
											try {
												startActivity(intent);
											} catch (ActivityNotFoundException e) {
												// Without the Maps app, any app that opens the address shows the directions
												intent.setComponent(null);
												startActivity(intent);
											}
										}
									});

							// Returning the view containing InfoWindow contents
							return v;
						}
					});

					// The camera centres on the same coordinates as the marker, at zoom 12.
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(new LatLng(latitude, longitude)).zoom(12)
							.build();

					googleMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(cameraPosition));
				}
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * The back button only calls finish(), so the user returns to whatever activity started this
	 * one.
	 */
	private void onBackClicked() {
		Button btnBack = (Button) findViewById(R.id.btnGoBack);
		if (btnBack != null) {
			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		// An exception from the base onResume is printed instead of propagating out of the
		// lifecycle call.
		try {
			super.onResume();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
