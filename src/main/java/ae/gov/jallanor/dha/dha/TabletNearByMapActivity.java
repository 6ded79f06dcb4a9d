/*
 * Lists the locations from the LOCATIONS_JSON extra, each with its distance from the device, and
 * starts directions to a chosen one. onCreate uses MapManager to parse the JSON into marker maps
 * and to get the current location, then binds both to the list through MapListAdapter. Each row
 * stores its location's Index in the tag of its direction button. ShowDirection reads that tag
 * back to pick the entry from locationMarkers, the same list the adapter was given. The back
 * button returns to TabletMapListActivity with the same JSON string.
 */
package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.smartphone.core.common.JSONParser;
import ae.gov.jallanor.smartphone.core.map.MapManager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabletNearByMapActivity extends TabletBaseFragmentActivity {

	private Location location;
	private LocationManager locationManager;

	private MapManager mapManager;
	private GoogleMap googleMap;

	ArrayList<HashMap<String, Object>> locationMarkers;
	private String provider;
	private double longitude;
	private double latitude;

	private ListView lstNearByFacilities;
	private MapListAdapter m_adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			currentActivity = this;
			titleName = CommonFunctions.LoadLocalizedResource(this,
					R.string.title_home);
			previousActivity = null;
			layoutId = R.layout.activity_nearby_map;
			super.onCreate(savedInstanceState);
			mapManager = new MapManager(this);
			locationMarkers = new ArrayList<HashMap<String, Object>>();
			JSONParser jsonParser = new JSONParser();
			JSONObject locationJson;
			JSONArray jsonArray;
			JSONObject markerObject;
			HashMap<String, Object> map;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				String locationJsonString = extras.getString("LOCATIONS_JSON");
				locationJson = jsonParser.getJSONFromString(locationJsonString);
				jsonArray = locationJson.getJSONArray("Location");
				for (int index = 0; index < jsonArray.length(); index++) {
					markerObject = jsonArray.getJSONObject(index);
					map = new HashMap<String, Object>();
					// Index records the JSON array position and is later carried into each row's
					// direction-button tag.
					map.put("Index", index);
					map = mapManager.getHashMapJSONObject(map, markerObject);
					if (map.size() >= 1) {
						locationMarkers.add(map);
					}
				}
				// If this location is null, the adapter shows 0 km on every row instead of
				// failing.
				location = mapManager.GetCurrentLocation();
				// getListView also attaches the list's item-click listener.
				lstNearByFacilities = getListView();
				m_adapter = new MapListAdapter(this, R.layout.map_list_row,
						locationMarkers, location);
				lstNearByFacilities.setAdapter(m_adapter);
				// The back button is wired only when extras exist, because it re-sends the same
				// extra.
				onBackClicked();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void onBackClicked() {
		Button btnBack = (Button) findViewById(R.id.btnBack);
		if (btnBack != null) {
			btnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The raw JSON string is forwarded unchanged, and finish() keeps switching
					// back and forth from stacking screens.
					Bundle extras = getIntent().getExtras();
					if (extras != null) {
						String locationJsonString = extras
								.getString("LOCATIONS_JSON");
						Intent showListIntent = new Intent(
								TabletNearByMapActivity.this,
								TabletMapListActivity.class);
						showListIntent.putExtra("LOCATIONS_JSON",
								locationJsonString);
						startActivity(showListIntent);
						finish();
					}					
				}
			});
		}
	}

	/**
	 * The rows of the nearby lists, this one's and the phone's NearByMapActivity: a location's
	 * title and its distance from the given device location.
	 */
	static class MapListAdapter extends ArrayAdapter<HashMap<String, Object>> {
		/**
		 * Device position that every row's distance is measured from; when it is null, each
		 * distance stays 0.
		 */
		private Location location;

		public MapListAdapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, Object>> items, Location location) {
			super(context, textViewResourceId, items);
			this.location = location;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view passed in for reuse is filled again, and a new one is inflated only when
			// there is none.
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.map_list_row, null);
			}

			HashMap<String, Object> item = getItem(position);
			String title = item.get("Title").toString();
			String description = item.get("Description").toString();
			double latitude = Double.parseDouble(item.get("Latitude")
					.toString());
			double longitude = Double.parseDouble(item.get("Longitude")
					.toString());

			// distanceBetween writes the distance in metres into results[0]. That element stays 0
			// when location is null.
			float[] results = new float[1];
			// The title is used only as the Location's provider name; just its coordinates are
			// used for the distance.
			Location rowLocation = new Location(title);
			rowLocation.setLatitude(latitude);
			rowLocation.setLongitude(longitude);

			if (location != null) {
				Location.distanceBetween(location.getLatitude(),
						location.getLongitude(), rowLocation.getLatitude(),
						rowLocation.getLongitude(), results);
			}

			// Distance in metres
			float distance = results[0];

			// Metres are divided by 1000 without rounding, so 2500 m shows as "2.5 km".
			if (v != null) {
				// Setting the name
				((TextView) v.findViewById(R.id.tvTitle)).setText(title);
				// Setting the distance
				((TextView) v.findViewById(R.id.tvDistance))
						.setText((distance / 1000) + " km");
				// The row tag joins Index, title and description with "~", so Index 3, title
				// "Clinic" and description "Open" give "3~Clinic~Open".
				v.setTag(item.get("Index") + "~" + title + "~" + description);

				Button btnShowDirection = (Button) v
						.findViewById(R.id.btnShowDirection);
				// ShowDirection reads this Index back to find the row's location.
				btnShowDirection.setTag(item.get("Index"));
			}
			return v;
		}

	}

	private ListView getListView() {
		lstNearByFacilities = (ListView) findViewById(R.id.lstNearByFacilities);
		// The item-click handler does nothing, so tapping a row has no effect; directions start
		// only from the row's button.
		lstNearByFacilities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
			}
		});

		return lstNearByFacilities;
	}

	public void btnShowDirectionClicked(View v) {
		// This passes locationMarkers, the same list that backs the adapter, so the button's index
		// refers to the rows' own data.
		ShowDirection(this, locationMarkers, v);
	}

	/**
	 * Starts the directions to the location of the row whose direction button v is; the phone's
	 * NearByMapActivity uses it too.
	 */
	static void ShowDirection(Activity activity, ArrayList<HashMap<String, Object>> locationMarkers, View v) {
		// v's parent has to be a LinearLayout whose first child is the direction button; the index
		// is read from that child's tag, not from v itself.
		LinearLayout layout = (LinearLayout) v.getParent();
		Button btnShowDirection = (Button) layout.getChildAt(0);
		if (btnShowDirection != null) {
			// The Index tag is used as a position in locationMarkers. The two agree only while
			// every JSON element was kept, because each element that was dropped moves the ones
			// after it down one place.
			int index = Integer.parseInt(btnShowDirection.getTag()
					.toString());
			HashMap<String, Object> locationMarker = locationMarkers.get(index);
			if (locationMarker != null && locationMarker.size() >= 1) {
				double latitude = Double.parseDouble(locationMarker.get(
						"Latitude").toString());
				double longitude = Double.parseDouble(locationMarker.get(
						"Longitude").toString());

				// The coordinates are joined as doubles, so 25.2 and 55.3 give daddr=25.2,55.3.
				final Intent intent = new Intent(
						android.content.Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?f=d&daddr="
								+ latitude + "," + longitude));
				// Pinning the component sends the intent only to the Google Maps app; if it is not
				// installed it goes out again without the component.
				intent.setComponent(new ComponentName(
						"com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity"));
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// Without the Maps app, any app that opens the address shows the directions
					intent.setComponent(null);
					activity.startActivity(intent);
				}

			}
		}
	}
}
