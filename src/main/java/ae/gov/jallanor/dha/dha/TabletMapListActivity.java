/*
 * Shows every location from the LOCATIONS_JSON intent extra as a marker on a Google map, and lets
 * the user switch to a list of the same locations. onCreate sets the base-class fields and calls
 * super.onCreate. Only when extras exist does it parse the JSON, wire the Show Listing button,
 * fetch the map in loadGoogleMap and draw the markers in initMap. Show Listing hands the unchanged
 * JSON string to TabletNearByMapActivity and finishes this activity; that activity's back button
 * does the reverse. initMap depends on loadGoogleMap having set the shared googleMap field.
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

public class TabletMapListActivity extends TabletBaseFragmentActivity {

	private Location location;
	private LocationManager locationManager;

	private MapManager mapManager;
	private GoogleMap googleMap;

	ArrayList<HashMap<String, Object>> locationMarkers;
	private String provider;
	private double longitude;
	private double latitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			currentActivity = this;
			titleName = CommonFunctions.LoadLocalizedResource(this,
					R.string.title_home);
			previousActivity = null;
			layoutId = R.layout.activity_map_list;
			// These calls come after super.onCreate because they look up views by id, and the
			// base-class fields above are already set when it runs.
			super.onCreate(savedInstanceState);

			JSONParser jsonParser = new JSONParser();
			JSONObject locationJson;
			JSONArray locationsJSONArray;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				String locationJsonString = extras.getString("LOCATIONS_JSON");
				// The JSON is parsed once here, before any view is wired. A string without a
				// Location array throws into the catch below, and then none of the three calls
				// that follow run.
				locationJson = jsonParser.getJSONFromString(locationJsonString);
				locationsJSONArray = locationJson.getJSONArray("Location");
				onShowListingClicked();
				loadGoogleMap();
				initMap();
			}
		} catch (Exception ex) {
			// Test builds show the exception's message; other builds show the localized exit
			// message.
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

	private void onShowListingClicked() {
		Button btnShowListing = (Button) findViewById(R.id.btnShowListing);
		if (btnShowListing != null) {
			btnShowListing.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The extra is read again when the button is clicked, and the raw string is
					// forwarded unchanged, so the list screen parses exactly the same data.
					Bundle extras = getIntent().getExtras();
					if (extras != null) {
						String locationJsonString = extras
								.getString("LOCATIONS_JSON");
						Intent showListIntent = new Intent(
								TabletMapListActivity.this,
								TabletNearByMapActivity.class);
						showListIntent.putExtra("LOCATIONS_JSON",
								locationJsonString);
						startActivity(showListIntent);
						// Finishing here, as the list screen's back button also does, keeps
						// repeated switching between map and list from stacking copies of either
						// screen.
						finish();
					}
				}
			});
		}
	}

	public void loadGoogleMap() {
		// The null check makes the map lookup and the UI settings run at most once per activity
		// instance.
		if (googleMap == null) {

			// Getting Google Play availability status
			int status = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getBaseContext());

			// Showing status
			if (status != ConnectionResult.SUCCESS) { // Google Play Services
														// are not available

				int requestCode = 10;
				// Without usable Play Services only the error dialog appears and googleMap stays
				// null. initMap's first call on it then throws and is printed by its catch.
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
						this, requestCode);
				dialog.show();

			} else { // Google Play Services are available

				// Getting reference to the SupportMapFragment of the layout
				SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.map);

				// Getting GoogleMap object from the fragment
				googleMap = fm.getMap();

				// The compass and the my-location button are switched on for the map that was just
				// obtained.
				UiSettings uiSettings = googleMap.getUiSettings();
				uiSettings.setCompassEnabled(true);
				uiSettings.setMyLocationButtonEnabled(true);
			}
		}
	}

	private void initMap() {
		try {
			mapManager = new MapManager(this);
			// locationMarkers is rebuilt on every call, so entries do not pile up across calls.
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
					// Index holds the element's position in the JSON array and is stored before
					// getHashMapJSONObject adds the element's fields.
					map.put("Index", index);
					map = mapManager.getHashMapJSONObject(map, markerObject);
					// Only maps with at least one entry are kept for drawing.
					if (map.size() >= 1) {
						locationMarkers.add(map);
					}
				}

				// One marker per kept location. The popup adapter and the camera move are repeated
				// on each pass: each setInfoWindowAdapter replaces the previous adapter, and the
				// last animateCamera call decides where the camera ends. With three locations, for
				// example, it settles on the third.
				for (int i = 0; i < locationMarkers.size(); i++) {
					HashMap<String, Object> locationMarker = locationMarkers
							.get(i);
					// Title, Description, Latitude and Longitude have to be present in every kept
					// map. A missing one throws into the catch, which stops drawing the remaining
					// locations.
					String title = locationMarker.get("Title").toString();
					String description = locationMarker.get("Description")
							.toString();
					double latitude = Double.parseDouble(locationMarker.get(
							"Latitude").toString());
					double longitude = Double.parseDouble(locationMarker.get(
							"Longitude").toString());

					googleMap.addMarker(new MarkerOptions()
							.position(new LatLng(latitude, longitude))
							.title(title).snippet(""));

					// With getInfoWindow returning null, the map keeps its default popup frame and
					// fills it with the title-only view from getInfoContents.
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

							// The tap handler is registered only once a popup has been drawn, and
							// each drawing replaces it with an equivalent one.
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

					// Zoom 8 is wider than the zoom of 12 used on the single-location map, so that
					// several markers can fit in view.
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(new LatLng(latitude, longitude)).zoom(8)
							.build();

					googleMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(cameraPosition));
				}
			}
		} catch (Exception ex) {
			// A failure in parsing or drawing is printed, and the markers added before it stay on
			// the map.
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		try {
			// An exception from the base onResume is printed rather than propagated.
			super.onResume();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
