/*
 * Wraps a Google Maps fragment hosted by a FragmentActivity: it finds the map, finds a current
 * position, centres the camera there and draws one blue "You are Here" marker plus one azure
 * marker for each entry in a static list of key/value maps. The usual order is InitializeMap,
 * which sets googleMap, and then GetCurrentLocation(list), which stores the list in the static
 * locationMarkers and calls onLocationChanged to draw. The JSON helpers fill maps with the same
 * keys ("Latitude", "Longitude", "Title", "Description", ...) that onLocationChanged reads back. A
 * click on a marker's info window hands its position to a directions view.
 */
package ae.gov.jallanor.smartphone.core.map;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as its own marker-click, info-window-click and location listener; onLocationChanged
 * registers this instance on the map for both click kinds.
 */
public class MapManager implements GoogleMap.OnMarkerClickListener, LocationListener, GoogleMap.OnInfoWindowClickListener{

	private FragmentActivity activity;
	private GoogleMap googleMap;
	private Context context;
	/**
	 * Id of the SupportMapFragment in the activity's layout; only the two-argument constructor
	 * sets it, so InitializeMap needs that constructor.
	 */
	private int mapResourceId;

	private Location location;
    private LocationManager locationManager;
    private String provider;
    /**
     * Static, so every MapManager instance shares one marker list; GetCurrentLocation(list)
     * replaces it, and onLocationChanged draws whatever it holds at that moment.
     */
    static ArrayList<HashMap<String, Object>> locationMarkers = new ArrayList<HashMap<String, Object>>();

    
	
	public MapManager(FragmentActivity activity) {
		this.activity = activity;
	}
	
	public MapManager(FragmentActivity activity, int mapResourceId) {
		this.activity = activity;
		this.mapResourceId = mapResourceId;
	}
	
	/**
	 * Leaves activity null, so any method that shows a Toast, starts an activity or reads a system
	 * service cannot work on an instance built this way.
	 */
	public MapManager(){
		
	}
	
	/**
	 * Runs its body only while googleMap is null, so repeated calls after a success do nothing.
	 */
	public void InitializeMap(){
		if (googleMap == null) {
			 
            // try to loading the google map 
            googleMap = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(this.mapResourceId)).getMap();
            
            // check if map is created successfully or not
            if (googleMap == null) {
                Toast.makeText(activity.getApplicationContext(),
                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                        .show();
            } else {
                googleMap.setMyLocationEnabled(true);
                // Seeds the cached location from the map's own location layer;
                // GetCurrentLocation() queries LocationManager only while this stays null.
                location = googleMap.getMyLocation();
            }
        }
	}
	
	/**
	 * Must follow a successful InitializeMap, because onLocationChanged draws on googleMap;
	 * without a map the first map call throws and the catch in onLocationChanged prints the stack
	 * trace, so nothing is drawn.
	 */
	public void GetCurrentLocation(ArrayList<HashMap<String, Object>> locationMarkers){
		
		  // Getting LocationManager object from System Service LOCATION_SERVICE
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        
        boolean statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
 
        // Ask the user to turn on GPS when it is off
        if(!statusOfGPS){
        	// startActivity returns at once and does not wait for the user, so the lookup below
        	// runs with the settings as they were.
        	Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
        	activity.startActivity(myIntent);
        }
        
        // Getting the name of the best provider
        Criteria criteria = new Criteria();

        // Passing false lets getBestProvider return a provider even when it is disabled, so
        // provider may name one that has no fix yet.
        provider = locationManager.getBestProvider(criteria, false);
 
        // Getting last known location from the provider
        location = locationManager.getLastKnownLocation(provider);
 
        if(location!=null){
            System.out.println("Provider " + provider + " has been selected.");
            // The list is stored before the draw because onLocationChanged reads the static field,
            // not a parameter.
            MapManager.locationMarkers = locationMarkers;
            onLocationChanged(location);
        }else{
        	Toast.makeText(activity, "Location not available", Toast.LENGTH_SHORT).show();
        }
	}
	
	public void ShowMap() {
	}

	public void HideMap() {
	}

	public void ShowDirection() {

	}

	public void HideDirection() {

	}

	public GoogleMap GetMap() {
		return googleMap;
	}

	/**
	 * Returns the cached fix when there is one; otherwise it repeats the provider lookup above
	 * once and caches the result, which may still be null.
	 */
	public Location GetCurrentLocation(){
		
		if(location == null){
			// Getting LocationManager object from System Service LOCATION_SERVICE
            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            
            boolean statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
     
            // Ask the user to turn on GPS when it is off
            if(!statusOfGPS){
            	Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
            	activity.startActivity(myIntent);
            }
            
            // Getting the name of the best provider
            Criteria criteria = new Criteria();

            provider = locationManager.getBestProvider(criteria, false);
     
            // Getting last known location from the provider
            location = locationManager.getLastKnownLocation(provider);
		}
		
		return location;
	}
	
	/**
	 * Turns the location layer on again so the blue dot shows even when InitializeMap did not run
	 * on this map.
	 */
	private void centerMapOnMyLocation(LatLng latLng) {
		 	
        googleMap.setMyLocationEnabled(true);
 
        LatLng myLocation = latLng;
       
        // Prefer the stored location over the given one
        if(location!=null){
        	// When the field is set it wins over the argument; on the onLocationChanged path both
        	// hold the same fix, so the camera centres on the fix being drawn.
        	myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        }
        
        CameraPosition cameraPosition = new CameraPosition.Builder()
        .target(myLocation)      // Sets the center of the map to location user
        .zoom(15)                   // Sets the zoom
        .bearing(45)                // Sets the orientation of the camera
        .tilt(90)                   // Sets the tilt of the camera
        .build();                   // Creates a CameraPosition from the builder
        
        // Animate the change in camera view
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
	
    @Override
    public boolean onMarkerClick(Marker marker) {
        Toast.makeText(activity, marker.getTitle() + " - " + marker.getSnippet()+ " - "+marker.getId(), Toast.LENGTH_SHORT).show();
    	// Returning false keeps the Maps default click handling, so after this Toast the camera
    	// still moves to the marker and its info window opens.
    	return false;
    }
	
	@Override
	public void onLocationChanged(Location location) {
		// Any exception in the drawing steps, such as a null googleMap or a missing key in a
		// marker map, ends the whole draw here and is only printed; markers added before it stay
		// on the map.
		try {
			  // Getting latitude of the current location
	        double latitude = location.getLatitude();
	 
	        // Getting longitude of the current location
	        double longitude = location.getLongitude();
	 
	        // Creating a LatLng object for the current location
	        LatLng latLng = new LatLng(latitude, longitude);
	 
	        // Showing the current location in Google Map
	        this.centerMapOnMyLocation(latLng);
	        
	        // Setting click listener foe markers displayed on the Map
	        googleMap.setOnMarkerClickListener(this);
	        googleMap.setInfoWindowAdapter(new PopupMapMarkerAdapter(activity.getLayoutInflater()));
	        
	        //Setting info window click listener
	        googleMap.setOnInfoWindowClickListener(this);
	       
	        //Mark the current location on the Map
	        googleMap.addMarker(new MarkerOptions()
	        .position(latLng)
	        .title("You are Here")
	        .snippet("This is Description")
	        .icon(BitmapDescriptorFactory
	        .defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
	        
	        // Each call adds a fresh set of markers without clearing the map, so calling it twice
	        // draws every marker twice.
	        for (int j = 0; j < MapManager.locationMarkers.size(); j++){
				HashMap<String, Object> markerHashMap = locationMarkers.get(j);
				
				// The casts need boxed Double values under these keys, which getHashMapJSONObject
				// and its FacilityId variant store; a missing key unboxes null, throws
				// NullPointerException and stops the loop.
				double _latitude = (Double)markerHashMap.get("Latitude");
				double _longitude = (Double)markerHashMap.get("Longitude");
				
				String title = (String) markerHashMap.get("Title");
				String description = (String) markerHashMap.get("Description");
				
				// The title is only the Location's provider label; distanceTo uses just the
				// latitude and longitude set below.
				Location locationDestination = new Location(title);

				locationDestination.setLatitude(_latitude);
				locationDestination.setLongitude(_longitude);
				
				// Distance in meters from the current location
				float results = location.distanceTo(locationDestination);
				
				// The distance is in metres and is divided by 1000 for the snippet, so a
				// description "Clinic" at 2500 m gives "Clinic 2.5km".
				MarkerOptions markerOptions = new MarkerOptions()
												.position(new LatLng(_latitude, _longitude))
												.title(title)
												.snippet(description + " " + String.valueOf(results/1000) +"km")
												.icon(BitmapDescriptorFactory
											            .defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
				
				googleMap.addMarker(markerOptions);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	
    public void onProviderDisabled(String provider) {
		try
		{
		 	Toast.makeText(activity, "Disabled provider " + provider, Toast.LENGTH_SHORT).show(); 
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
    }
     
    public void onProviderEnabled(String provider) {
    	try
		{
		 	Toast.makeText(activity, "Enabled new provider " + provider, Toast.LENGTH_SHORT).show(); 
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
    }
	
	/**
	 * Reads ten keys into a LocationMarker with a null icon; if any key is missing or has the
	 * wrong type, the JSONException is caught silently and the method returns null.
	 */
	public LocationMarker getJSONObject(JSONObject jsonObjectMarkers){
	
		LocationMarker locationMarker = null;
		try{

	            double latitude = jsonObjectMarkers.getDouble("Latitude");
	            double longitude = jsonObjectMarkers.getDouble("Longitude");
	            String title = jsonObjectMarkers.getString("Title");
	            String description = jsonObjectMarkers.getString("Description");
	            
	            BitmapDescriptor icon = null;
	            
	            // The destination and HasDirection keys are required too; JSON without them yields
	            // null even when its own position fields are valid.
	            double destinationLatitude  = jsonObjectMarkers.getDouble("DestinationLatitude");
	            double destinationLongitude = jsonObjectMarkers.getDouble("DestinationLongitude");
	            String destinationTitle = jsonObjectMarkers.getString("DestinationTitle");
	            String destinationDescription = jsonObjectMarkers.getString("DestinationDescription");
	            boolean hasDirection = jsonObjectMarkers.getBoolean("HasDirection"); 
	            
	            locationMarker = new LocationMarker(latitude, longitude, title, description, icon, destinationLatitude, destinationLongitude, destinationTitle, destinationDescription, hasDirection);
	            
	            HashMap<String, Object> locationHashMap = new HashMap<String, Object>();
	            locationHashMap.put("Latitude", latitude);
	            locationHashMap.put("Longitude", longitude);
	            locationHashMap.put("Title", title);
	            locationHashMap.put("Description", description);
	            locationHashMap.put("Icon", icon);
	            locationHashMap.put("DestinationLatitude", destinationLatitude);
	            locationHashMap.put("DestinationLongitude", destinationLongitude);
	            locationHashMap.put("DestinationTitle", destinationTitle);
	            locationHashMap.put("DestinationDescription", destinationDescription);
	            locationHashMap.put("HasDirection", hasDirection);
        }
		catch (Exception e) {
			
		}
		return locationMarker;
	}
	
	
	/**
	 * Same as getHashMapJSONObject with an extra integer "FacilityId"; it fills and returns the
	 * caller's map rather than a new one.
	 */
	public HashMap<String, Object> getHashMapJSONObjectForDoctorsInDubai(HashMap<String, Object> locationMarkerHashMap, JSONObject jsonObjectMarkers){
		try{
			int facilityId = jsonObjectMarkers.getInt("FacilityId");
			
            double latitude = jsonObjectMarkers.getDouble("Latitude");
            double longitude = jsonObjectMarkers.getDouble("Longitude");
            String title = jsonObjectMarkers.getString("Title");
            String description = jsonObjectMarkers.getString("Description");
            
            BitmapDescriptor icon = null;
            
            double destinationLatitude  = jsonObjectMarkers.getDouble("DestinationLatitude");
            double destinationLongitude = jsonObjectMarkers.getDouble("DestinationLongitude");
            String destinationTitle = jsonObjectMarkers.getString("DestinationTitle");
            String destinationDescription = jsonObjectMarkers.getString("DestinationDescription");
            boolean hasDirection = jsonObjectMarkers.getBoolean("HasDirection"); 
            
            
            
            // Every read comes before the first put, so a missing or ill-typed key throws before
            // anything is written and the caller's map comes back unchanged.
            locationMarkerHashMap.put("FacilityId", facilityId);
            locationMarkerHashMap.put("Latitude", latitude);
            locationMarkerHashMap.put("Longitude", longitude);
            locationMarkerHashMap.put("Title", title);
            locationMarkerHashMap.put("Description", description);
            locationMarkerHashMap.put("Icon", icon);
            locationMarkerHashMap.put("DestinationLatitude", destinationLatitude);
            locationMarkerHashMap.put("DestinationLongitude", destinationLongitude);
            locationMarkerHashMap.put("DestinationTitle", destinationTitle);
            locationMarkerHashMap.put("DestinationDescription", destinationDescription);
            locationMarkerHashMap.put("HasDirection", hasDirection);
        }
		catch (Exception e) {
			
		}
		return locationMarkerHashMap;
	}
	
	/**
	 * Latitude and longitude go into the map as boxed Double values, which is the type the casts
	 * in onLocationChanged expect; "Icon" is always stored as null.
	 */
	public HashMap<String, Object> getHashMapJSONObject(HashMap<String, Object> locationMarkerHashMap, JSONObject jsonObjectMarkers){
		try{
            double latitude = jsonObjectMarkers.getDouble("Latitude");
            double longitude = jsonObjectMarkers.getDouble("Longitude");
            String title = jsonObjectMarkers.getString("Title");
            String description = jsonObjectMarkers.getString("Description");
            
            BitmapDescriptor icon = null;
            
            double destinationLatitude  = jsonObjectMarkers.getDouble("DestinationLatitude");
            double destinationLongitude = jsonObjectMarkers.getDouble("DestinationLongitude");
            String destinationTitle = jsonObjectMarkers.getString("DestinationTitle");
            String destinationDescription = jsonObjectMarkers.getString("DestinationDescription");
            boolean hasDirection = jsonObjectMarkers.getBoolean("HasDirection"); 
            
            
            
            locationMarkerHashMap.put("Latitude", latitude);
            locationMarkerHashMap.put("Longitude", longitude);
            locationMarkerHashMap.put("Title", title);
            locationMarkerHashMap.put("Description", description);
            locationMarkerHashMap.put("Icon", icon);
            locationMarkerHashMap.put("DestinationLatitude", destinationLatitude);
            locationMarkerHashMap.put("DestinationLongitude", destinationLongitude);
            locationMarkerHashMap.put("DestinationTitle", destinationTitle);
            locationMarkerHashMap.put("DestinationDescription", destinationDescription);
            locationMarkerHashMap.put("HasDirection", hasDirection);
        }
		catch (Exception e) {
			
		}
		return locationMarkerHashMap;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		
		// The destination is the marker's own position, so the blue "You are Here" marker opens
		// directions to the current spot as well.
		LatLng latLng = marker.getPosition();
		
		double destinationLatitude = latLng.latitude;
		double destinationLongitude =latLng.longitude;
		
		Toast.makeText(activity, marker.getTitle() + " - " + marker.getId() + " - lat:" + destinationLatitude + " - lng:" + destinationLongitude , Toast.LENGTH_LONG).show();
        
		
		
		// Open directions to the marker in Google Maps
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
	        Uri.parse("http://maps.google.com/maps?f=d&daddr=" + destinationLatitude + "," + destinationLongitude));
		
		// The explicit component sends the intent to the Google Maps app; without that app, any
		// app that opens the address shows the directions.
		intent.setComponent(new ComponentName("com.google.android.apps.maps","com.google.android.maps.MapsActivity"));
		// The first launch targets the named Maps component; if that throws
		// ActivityNotFoundException, the component is cleared and the plain view intent is sent
		// again.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setComponent(null);
			// This second launch has no catch, so it throws if no app can open the address at all.
			activity.startActivity(intent);
		}
	}
}
