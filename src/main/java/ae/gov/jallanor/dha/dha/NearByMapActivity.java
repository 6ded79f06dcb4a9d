/*
 * Builds the phone list of nearby locations from the JSON in the intent. onCreate sets the base
 * screen fields before super.onCreate. It parses the "Location" array into one map per entry and
 * hands the maps and the device location to the shared row adapter. Back reopens the map list with
 * the same JSON. Each row's direction button reaches btnShowDirectionClicked, which reads the same
 * list.
 */
package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.smartphone.core.common.JSONParser;
import ae.gov.jallanor.smartphone.core.map.MapManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * The phone's list of the locations in the "LOCATIONS_JSON" extra, each with its distance from the
 * device's last known location; rows and direction buttons are those of TabletNearByMapActivity.
 */
public class NearByMapActivity extends BaseFragmentActivity {

	/**
	 * One map per array entry, in array order; the adapter and btnShowDirectionClicked share this
	 * list.
	 */
	ArrayList<HashMap<String, Object>> locationMarkers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Assigned ahead of super.onCreate, so they are in place when the base creation runs.
			currentActivity = this;
			titleName = CommonFunctions.LoadLocalizedResource(this, R.string.title_home);
			previousActivity = null;
			layoutId = R.layout.activity_nearby_map;
			super.onCreate(savedInstanceState);

			MapManager mapManager = new MapManager(this);
			locationMarkers = new ArrayList<HashMap<String, Object>>();
			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// getJSONFromString gives null for a string that is not a JSON object, and a
				// missing "Location" array throws. Either way the catch below takes over, before
				// any adapter is set.
				JSONArray jsonArray = new JSONParser().getJSONFromString(extras.getString("LOCATIONS_JSON")).getJSONArray("Location");
				for (int index = 0; index < jsonArray.length(); index++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Each map starts with its array position, so the third entry gets Index 2,
					// before the entry's fields are added.
					map.put("Index", index);
					locationMarkers.add(mapManager.getHashMapJSONObject(map, jsonArray.getJSONObject(index)));
				}
				ListView lstNearByFacilities = (ListView) findViewById(R.id.lstNearByFacilities);
				// The current location is read once, when the list is built, for the distance on
				// each row.
				lstNearByFacilities.setAdapter(new TabletNearByMapActivity.MapListAdapter(this, R.layout.map_list_row,
						locationMarkers, mapManager.GetCurrentLocation()));

				((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent showMapIntent = new Intent(NearByMapActivity.this, MapListActivity.class);
						// The JSON goes back unchanged, so the map list can rebuild the same
						// markers.
						showMapIntent.putExtra("LOCATIONS_JSON", extras.getString("LOCATIONS_JSON"));
						startActivity(showMapIntent);
						// Finishing keeps this list from stacking under the reopened map list.
						finish();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void btnShowDirectionClicked(View v) {
		TabletNearByMapActivity.ShowDirection(this, locationMarkers, v);
	}
}
