/*
 * Shows the first location from the JSON text in the "LOCATIONS_JSON" intent extra as one marker
 * on a Google map, and opens driving directions when the marker's info window is tapped. onCreate
 * fills the base-class fields and calls super.onCreate. It then wires the back button and gets the
 * map in loadGoogleMap. initMap runs last, because it draws on the googleMap field that
 * loadGoogleMap sets. Exceptions in onCreate and initMap are swallowed, so a bad payload leaves
 * the screen open with an unmarked map.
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

public class MapActivity extends BaseFragmentActivity {

    /* google map */
    private GoogleMap googleMap;
    private MapManager mapManager;
    /**
     * One key/value map per parsed location, in array order; only the element at index zero is
     * plotted here.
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
            // These base-class fields are assigned before super.onCreate runs; previousActivity is
            // left null on this screen.
            currentActivity = MapActivity.this;
            titleName = CommonFunctions.LoadLocalizedResource(MapActivity.this, R.string.title_home);
            previousActivity = null;
            layoutId = R.layout.activity_map;
            super.onCreate(savedInstanceState);

            // The order matters: the button and the map fragment can only be found after
            // super.onCreate, and initMap needs the map that loadGoogleMap obtains.
            onBackClicked();
            loadGoogleMap();
            initMap();
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * The null guard makes calls after a success do nothing. When Play Services report anything
     * but SUCCESS, only the error dialog is shown and googleMap stays null. initMap's first map
     * call then throws, and its catch ends it with no marker.
     */
    public void loadGoogleMap() {
        if (googleMap == null) {
            int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

            if (resp != ConnectionResult.SUCCESS) {
                int requestCode = 10;
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resp, MapActivity.this, requestCode);
                dialog.show();
            } else                // Google Play Services are available
            {            //  Getting reference to the SupportMapFragment of the layout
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
     * Every element of the "Location" array is converted, but only the first is drawn. Any
     * exception, such as a missing "Location" array (getJSONArray throws), a missing field or a
     * null map, ends the method inside the catch without a message.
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
                    // Index holds the element's position in the JSON array; getHashMapJSONObject
                    // returns the map that replaces this one, and only a non-empty result is kept.
                    objMarkerItem.put("Index", i);
                    objMarkerItem = mapManager.getHashMapJSONObject(objMarkerItem, json);
                    if(objMarkerItem.size() >= 1) {
                        locationMarkers.add(objMarkerItem);
                    }
                }

                CameraPosition cameraPosition;

                // With no parsed locations, get(0) throws IndexOutOfBoundsException and the catch
                // skips the marker and the camera move.
                HashMap<String, Object> objMarkerItem = locationMarkers.get(0);
                if(objMarkerItem != null && objMarkerItem.size() >= 1) {
                    String locationName = objMarkerItem.get("Title").toString();
                    String locationAddress = objMarkerItem.get("Description").toString();
                    // Coordinates are stored as values whose string form is parsed; for example,
                    // "25.27" becomes 25.27. A missing key makes toString throw.
                    double locationLatitude = Double.parseDouble(objMarkerItem.get("Latitude").toString());
                    double locationLongitude = Double.parseDouble(objMarkerItem.get("Longitude").toString());

                    googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(locationLatitude, locationLongitude))
                            .title(locationName)
                            .snippet(""));

                    // Returning null from getInfoWindow keeps the default window frame, so
                    // getInfoContents supplies only the inner view with the marker title.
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
                            // The map holds one info-window click listener, so each time contents
                            // are built this registration replaces the last one; the handler reads
                            // the position of the marker it is given.
                            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                public void onInfoWindowClick(Marker marker) {
                                    // A marker at 25.2, 55.3 gives daddr=25.2,55.3, and the
                                    // request is first aimed at the Maps activity by its explicit
                                    // component.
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

                    // Animates to the plotted location at zoom 12, a closer view than the list
                    // screen uses.
                    cameraPosition = new CameraPosition.Builder().target(new LatLng(locationLatitude, locationLongitude)).zoom(12).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
        }
        catch(Exception ex)
        {

        }
    }

    /**
     * When the layout has no btnGoBack view, no listener is attached.
     */
    private void onBackClicked()
    {
        Button btnBack = (Button)findViewById(R.id.btnGoBack);

        if(btnBack != null)
        {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // An exception from the superclass resume is printed rather than rethrown.
        try {
            super.onResume();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
