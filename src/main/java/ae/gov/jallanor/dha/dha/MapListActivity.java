/*
 * Plots every location from the "LOCATIONS_JSON" intent extra as a marker on a Google map, with a
 * button that hands the same JSON to NearByMapActivity. onCreate first parses the payload. Only
 * when the payload has a "Location" array does it wire the button, get the map and call initMap,
 * in that order, because initMap draws on the googleMap field. The info-window and directions
 * handling is set up once per location, and the camera is moved once per location. Errors in
 * onCreate are swallowed, and errors in initMap are printed.
 */
package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.CommonFunctions;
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

public class MapListActivity extends BaseFragmentActivity {

    /* google map */
    private GoogleMap googleMap;
    private MapManager mapManager;
    /**
     * Parsed locations in JSON array order; initMap plots every entry.
     */
    ArrayList<HashMap<String, Object>> locationMarkers;

    private LocationManager locationManager;
    private String provider;
    private double latitude,longitude;
    private Location location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try
        {
            currentActivity = MapListActivity.this;
            titleName = CommonFunctions.LoadLocalizedResource(MapListActivity.this, R.string.title_home);
            // These base-class fields are set before super.onCreate runs; this screen names
            // MainWithHCNumberActivity as its previous activity.
            previousActivity = new MainWithHCNumberActivity();
            layoutId = R.layout.activity_map_list;
            super.onCreate(savedInstanceState);

            JSONParser jsonParser = new JSONParser();

            Bundle extras = getIntent().getExtras();

            JSONObject locationJson;
            JSONArray locationArray;
            String locationJsonString;

            // This parse only serves as a gate: a missing "Location" array makes getJSONArray
            // throw, and the catch skips the button, the map and the markers. Without extras, none
            // of them are set up.
            if (extras != null) {
                locationJsonString = extras.getString("LOCATIONS_JSON");

                locationJson = jsonParser.getJSONFromString(locationJsonString);
                locationArray = locationJson.getJSONArray("Location");

                onShowListingClicked();
                loadGoogleMap();
                initMap();
            }
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * A tap rereads the extra and forwards the same JSON string unchanged to NearByMapActivity,
     * then finishes this screen. When the extras are gone, the tap does nothing.
     */
    private void onShowListingClicked()
    {
        Button btnShowListing = (Button)findViewById(R.id.btnShowListing);

        if(btnShowListing != null)
        {
            btnShowListing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle extras = getIntent().getExtras();
                    String locationJsonString = "";
                    if (extras != null) {
                        locationJsonString = extras.getString("LOCATIONS_JSON");
                        Intent showListIntent = new Intent(MapListActivity.this, NearByMapActivity.class);
                        showListIntent.putExtra("LOCATIONS_JSON", locationJsonString);
                        startActivity(showListIntent);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Gets the map once, guarded by the null check. Unless Play Services report SUCCESS, it only
     * shows the error dialog and leaves googleMap null; initMap's first marker call then throws
     * into its catch.
     */
    public void loadGoogleMap() {
        if (googleMap == null) {
            int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(MapListActivity.this);

            if (resp != ConnectionResult.SUCCESS) {
                int requestCode = 10;
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resp, MapListActivity.this, requestCode);
                dialog.show();
            } else                // Google Play Services are available
            {            //  Getting reference to the SupportMapFragment of the layout
                // The fragment comes from the activity_map_list layout that was set through
                // layoutId.
                SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                //  Getting GoogleMap object from the fragment
                googleMap = fm.getMap();

                UiSettings uiSettings = googleMap.getUiSettings();
                uiSettings.setCompassEnabled(true);
                uiSettings.setMyLocationButtonEnabled(true);
            }
        }
    }

    /**
     * First converts each element of the "Location" array into a key/value map. It then draws each
     * map as a marker. An exception part way through, such as a missing Title key or a number that
     * does not parse, is printed; the markers already added stay and the later ones are skipped.
     */
    private void initMap() {
        try
        {
            mapManager = new MapManager(this);
            locationMarkers = new ArrayList<HashMap<String, Object>>();
            JSONParser jsonParser = new JSONParser();

            Bundle extras  = getIntent().getExtras();
            String locationJsonString = "";
            if (extras != null) {
                locationJsonString = extras.getString("LOCATIONS_JSON");

                JSONObject locationJson = jsonParser.getJSONFromString(locationJsonString);
                JSONArray locationArray = locationJson.getJSONArray("Location");

                for (int i=0;i<locationArray.length();i++)
                {
                    JSONObject json = locationArray.getJSONObject(i);
                    HashMap<String, Object> objMarkerItem = new HashMap<String, Object>();
                    // Index stores the array position; getHashMapJSONObject returns the map that
                    // replaces this one, and empty results are dropped.
                    objMarkerItem.put("Index", i);
                    objMarkerItem = mapManager.getHashMapJSONObject(objMarkerItem, json);
                    if(objMarkerItem.size() >= 1) {
                        locationMarkers.add(objMarkerItem);
                    }
                }

                CameraPosition cameraPosition;

                // For an empty list the loop never runs, and the map keeps its default camera.
                for(int i = 0; i < locationMarkers.size(); i++) {
                    HashMap<String, Object> objMarkerItem = locationMarkers.get(i);

                    String locationName = objMarkerItem.get("Title").toString();
                    String locationAddress = objMarkerItem.get("Description").toString();
                    // Coordinates are read as strings and parsed, so "55.30" becomes 55.3; a value
                    // that cannot be parsed throws NumberFormatException.
                    double locationLatitude = Double.parseDouble(objMarkerItem.get("Latitude").toString());
                    double locationLongitude = Double.parseDouble(objMarkerItem.get("Longitude").toString());

                    googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(locationLatitude, locationLongitude))
                            .title(locationName)
                            .snippet(""));

                    // The adapter is set again on every pass and each call replaces the last. It
                    // reads whichever marker is passed to it, so the final adapter serves every
                    // marker; getInfoWindow returning null keeps the default frame.
                    googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            View v = getLayoutInflater().inflate(R.layout.popup_map_marker, null);
                            TextView note = (TextView) v.findViewById(R.id.title);
                            note.setText(marker.getTitle());
                            // Re-registered each time an info window is built, replacing the
                            // previous single listener; the destination comes from the tapped
                            // marker's position.
                            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                public void onInfoWindowClick(Marker marker) {
                                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                            Uri.parse("http://maps.google.com/maps?f=d&daddr=" + marker.getPosition().latitude + "," + marker.getPosition().longitude));
                                    intent.setComponent(new ComponentName("com.google.android.apps.maps",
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
                            return v;
                        }
                    });

                    // Each pass starts a new animation that replaces the one before. With three
                    // locations, the camera ends centred on the third at zoom 8, a wider view than
                    // MapActivity's 12.
                    cameraPosition = new CameraPosition.Builder().target(new LatLng(locationLatitude, locationLongitude)).zoom(8).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Failures in the superclass resume are printed and not rethrown.
        try {
            super.onResume();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
