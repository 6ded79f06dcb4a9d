/*
 * Robolectric tests of the map screens on phone and tablet. Setup pins the device's last fix at
 * 25.0 N 55.0 E, so distances repeat. Open builds a screen with the LOCATIONS_JSON extra, with
 * screen size qualifiers chosen from the class name. Next idles the main looper, then reads the
 * next started activity. The tests check markers, camera, info windows, direction intents and
 * moves between map, map list and nearby list. They also drive MapManager directly and call
 * showMap through the JavaScript bridge of each kind of web page.
 */
package ae.gov.jallanor.dha.dha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum;
import ae.gov.jallanor.smartphone.core.map.LocationMarker;
import ae.gov.jallanor.smartphone.core.map.MapManager;
import ae.gov.jallanor.smartphone.core.web.BaseWebFragmentView;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The maps of the locations a page hands over, on a phone and on a tablet (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
	/**
	 * Builds one entry in the form MapManager reads. Every entry shares the destination 25.3,
	 * 55.4, and its description is the title plus " clinic", for example "Latifa clinic".
	 */
	static String Entry(String title, double latitude, double longitude) {
		return "{\"Latitude\":" + latitude + ",\"Longitude\":" + longitude + ",\"Title\":\"" + title + "\",\"Description\":\"" + title
				+ " clinic\",\"DestinationLatitude\":25.3,\"DestinationLongitude\":55.4,\"DestinationTitle\":\"Gate\",\"DestinationDescription\":\"East\",\"HasDirection\":true}";
	}

	/**
	 * ONE holds one entry and THREE holds three. NONE has no "Location" array, so screens that
	 * read that array find no locations.
	 */
	static final String ONE = "{\"Location\":[" + Entry("Rashid", 25.2, 55.3) + "]}";
	static final String THREE = "{\"Location\":[" + Entry("Rashid", 25.2, 55.3) + "," + Entry("Latifa", 25.0, 55.1) + ","
			+ Entry("Hatta", 24.8, 56.1) + "]}";
	static final String NONE = "{\"Places\":[]}";
	/**
	 * The expected direction addresses put the location's own point after daddr=, not the
	 * destination fields: for Rashid this is 25.2,55.3.
	 */
	static final String DIRECTIONS = "http://maps.google.com/maps?f=d&daddr=";

	@Before
	public void Device() {
		// The device's last fix: 25.0 N 55.0 E (Latifa lies 10.09 km east of it).
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(25.0);
		fix.setLongitude(55.0);
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The same fix is set for every provider, so whichever provider the code asks returns it.
		for (String provider : locationManager.getAllProviders())
			shadowOf(locationManager).setLastKnownLocation(provider, fix);
	}

	/** Opens the screen as its caller does, a Tablet one on a large screen. */
	static <T extends Activity> T Open(Class<T> screen, String json) {
		// Qualifiers are set before the activity is built, so its resources resolve for that
		// screen size.
		Screen(screen);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (json != null)
			intent.putExtra("LOCATIONS_JSON", json);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void Screen(Class<?> screen) {
		// Class names starting with "Tablet" get large qualifiers; all others get normal.
		RuntimeEnvironment.setQualifiers(screen.getSimpleName().startsWith("Tablet") ? "large" : "normal");
	}

	static GoogleMap MapOf(FragmentActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	static Intent Next(Activity activity) {
		// Idles first so anything posted to the main thread has run; null when no activity was
		// started.
		ShadowLooper.idleMainLooper();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void mapShowsTheFirstLocationWithItsDirections() {
		// Map screens mark only the first of the three entries and centre on it at zoom 12.
		for (Class<? extends FragmentActivity> screen : new Class[] { MapActivity.class, TabletMapActivity.class }) {
			FragmentActivity activity = Open(screen, THREE);
			GoogleMap map = MapOf(activity);
			assertEquals(1, map.getMarkers().size());
			Marker marker = map.getMarkers().get(0);
			assertEquals("Rashid", marker.getTitle());
			assertEquals(25.2, map.getCameraPosition().target.latitude, 0);
			assertEquals(12, map.getCameraPosition().zoom, 0);
			View popup = map.getInfoWindowAdapter().getInfoContents(marker);
			assertEquals("Rashid", ((TextView) popup.findViewById(R.id.title)).getText().toString());
			map.getOnInfoWindowClickListener().onInfoWindowClick(marker);
			Intent directions = Next(activity);
			assertEquals(DIRECTIONS + "25.2,55.3", directions.getDataString());
			// With activity checks off, the intent names the Maps package. The next test covers a
			// device without that app.
			assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
			// btnGoBack finishes the screen.
			activity.findViewById(R.id.btnGoBack).performClick();
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void directionsWithoutTheMapsAppOpenInAnotherApp() {
		// A device with a browser for web addresses and no Maps app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Only this browser handles http views, so an intent aimed at the Maps package would not
		// resolve.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
		for (Class<? extends FragmentActivity> screen : new Class[] { MapActivity.class, TabletMapActivity.class, MapListActivity.class,
				TabletMapListActivity.class, NearByMapActivity.class, TabletNearByMapActivity.class }) {
			FragmentActivity activity = Open(screen, ONE);
			// Nearby lists have no map, so the directions come from the first row's button.
			if (screen.getSimpleName().contains("NearBy")) {
				((ListView) activity.findViewById(R.id.lstNearByFacilities)).getChildAt(0).findViewById(R.id.btnShowDirection).performClick();
			} else {
				GoogleMap map = MapOf(activity);
				Marker marker = map.getMarkers().get(0);
				// The info contents are built before the click, as the map does before a window
				// can be clicked.
				map.getInfoWindowAdapter().getInfoContents(marker);
				map.getOnInfoWindowClickListener().onInfoWindowClick(marker);
			}
			Intent directions = Next(activity);
			assertEquals(DIRECTIONS + "25.2,55.3", directions.getDataString());
			// No component is set, so any app that handles the address, here the browser, can take
			// the intent.
			assertNull(directions.getComponent());
		}
	}

	@Test
	public void mapListMarksEveryLocationAndOpensTheNearbyList() {
		for (Class<? extends FragmentActivity> screen : new Class[] { MapListActivity.class, TabletMapListActivity.class }) {
			FragmentActivity activity = Open(screen, THREE);
			GoogleMap map = MapOf(activity);
			// All three entries are marked in array order, so index 2 is Hatta.
			assertEquals(3, map.getMarkers().size());
			assertEquals("Hatta", map.getMarkers().get(2).getTitle());
			activity.findViewById(R.id.btnShowListing).performClick();
			Intent list = Next(activity);
			assertEquals(screen == MapListActivity.class ? NearByMapActivity.class.getName() : TabletNearByMapActivity.class.getName(),
					list.getComponent().getClassName());
			// The nearby list gets the JSON string unchanged, and the map list finishes.
			assertEquals(THREE, list.getStringExtra("LOCATIONS_JSON"));
			assertTrue(activity.isFinishing());

			// With NONE there are no markers, and the listing button starts nothing.
			activity = Open(screen, NONE);
			assertEquals(0, MapOf(activity).getMarkers().size());
			activity.findViewById(R.id.btnShowListing).performClick();
			assertNull(Next(activity));
		}
	}

	@Test
	public void nearbyListShowsDistancesAndDirections() {
		for (Class<? extends FragmentActivity> screen : new Class[] { NearByMapActivity.class, TabletNearByMapActivity.class }) {
			FragmentActivity activity = Open(screen, THREE);
			// Each nearby screen has its own header: btnHeading on the phone, btnMyHealthProfile
			// on the tablet.
			assertNotNull("its own header", activity.findViewById(screen == NearByMapActivity.class ? R.id.btnHeading : R.id.btnMyHealthProfile));
			ListView list = (ListView) activity.findViewById(R.id.lstNearByFacilities);
			// All three rows are laid out, so they count as children.
			assertEquals(3, list.getChildCount());
			View row = list.getChildAt(1);
			assertEquals("Latifa", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
			String distance = ((TextView) row.findViewById(R.id.tvDistance)).getText().toString();
			assertTrue(distance, distance.endsWith(" km"));
			// Latifa at 25.0, 55.1 lies 0.1 degree of longitude east of the fix at 25.0, 55.0. At
			// that latitude this is about 10.09 km, shown with a " km" suffix and checked to 0.01.
			assertEquals(10.09, Double.parseDouble(distance.replace(" km", "")), 0.01);
			row.findViewById(R.id.btnShowDirection).performClick();
			// Row 1's button leads to Latifa's own point, 25.0,55.1.
			assertEquals(DIRECTIONS + "25.0,55.1", Next(activity).getDataString());
			activity.findViewById(R.id.btnBack).performClick();
			// Back returns to the map list of the same size class, with the same JSON, and
			// finishes the nearby list.
			Intent back = Next(activity);
			assertEquals(screen == NearByMapActivity.class ? MapListActivity.class.getName() : TabletMapListActivity.class.getName(),
					back.getComponent().getClassName());
			assertEquals(THREE, back.getStringExtra("LOCATIONS_JSON"));
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void mapManagerMarksTheDeviceAndEachLocationWithItsDistance() throws Exception {
		// A null json leaves the screen without locations, so the only markers are the ones added
		// below.
		MapActivity activity = Open(MapActivity.class, null);
		MapManager manager = new MapManager(activity, R.id.map);
		manager.InitializeMap();
		ArrayList<HashMap<String, Object>> locations = new ArrayList<HashMap<String, Object>>();
		locations.add(manager.getHashMapJSONObject(new HashMap<String, Object>(), new JSONObject(Entry("Latifa", 25.0, 55.1))));
		// Given a list, GetCurrentLocation adds a "You are Here" marker at the fix and centres on
		// it. It then adds a marker per location whose snippet is the description followed by the
		// distance in km.
		manager.GetCurrentLocation(locations);

		GoogleMap map = MapOf(activity);
		assertEquals("You are Here", map.getMarkers().get(0).getTitle());
		assertEquals(55.0, map.getCameraPosition().target.longitude, 0);
		Marker latifa = map.getMarkers().get(1);
		assertEquals("Latifa", latifa.getTitle());
		// The regex keeps only the number from a snippet such as "Latifa clinic 10.09km".
		assertEquals(10.09, Double.parseDouble(latifa.getSnippet().replaceAll("^Latifa clinic ([0-9.]+)km$", "$1")), 0.01);
		assertEquals("Latifa", ((TextView) map.getInfoWindowAdapter().getInfoContents(latifa).findViewById(R.id.title)).getText().toString());
		// The marker click listener returns false, so the map keeps its default click handling. It
		// also shows a toast of title, snippet and marker id.
		assertFalse(map.getOnMarkerClickListener().onMarkerClick(latifa));
		assertEquals("Latifa - " + latifa.getSnippet() + " - " + latifa.getId(), ShadowToast.getTextOfLatestToast());
		map.getOnInfoWindowClickListener().onInfoWindowClick(latifa);
		assertEquals(DIRECTIONS + "25.0,55.1", Next(activity).getDataString());
	}

	@Test
	public void mapManagerOpensTheLocationSettingsWhenGpsIsOff() {
		MapActivity activity = Open(MapActivity.class, null);
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, GetCurrentLocation with no arguments opens the system location settings
		// instead of marking anything.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		new MapManager(activity).GetCurrentLocation();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Next(activity).getAction());
	}

	@Test
	public void mapManagerReadsAnEntryAsALocationMarkerOrAFacility() throws Exception {
		// getJSONObject reads an entry into a LocationMarker. The doctors variant reads the same
		// entry into a map that also carries FacilityId.
		LocationMarker hatta = new MapManager().getJSONObject(new JSONObject(Entry("Hatta", 24.8, 56.1)));
		assertEquals("Hatta", hatta.Title);
		assertEquals(56.1, hatta.Longitude, 0);
		assertEquals("Gate", hatta.DestinationTitle);
		assertTrue(hatta.HasDirection);
		HashMap<String, Object> facility = new MapManager().getHashMapJSONObjectForDoctorsInDubai(new HashMap<String, Object>(),
				new JSONObject(Entry("Hatta", 24.8, 56.1)).put("FacilityId", 7));
		assertEquals(7, facility.get("FacilityId"));
		assertEquals(24.8, facility.get("Latitude"));
	}

	@Test
	public void pagesOpenTheMapScreensThroughTheirBridge() throws Exception {
		// Static settings of both web view screens, set before either is opened.
		GeneralWebviewActivity.ApplicationCode = TabletGeneralWebviewWithHCNumberActivity.ApplicationCode = "Facilities";
		GeneralWebviewActivity.WebServiceUrl = TabletGeneralWebviewWithHCNumberActivity.WebServiceUrl = "https://pages.example/Route?";
		GeneralWebviewActivity.AuthorizationTypeEnum = TabletGeneralWebviewWithHCNumberActivity.AuthorizationTypeEnum = AuthorizationTypeEnum.Anonymous;
		Bridge(Open(GeneralWebviewActivity.class, null), MapActivity.class, MapListActivity.class);
		Bridge(Open(TabletGeneralWebviewWithHCNumberActivity.class, null), TabletMapActivity.class, TabletMapListActivity.class);
		Bridge(Open(FragmentPage.class, null), MapActivity.class, MapListActivity.class);
		// The two tablet bases are built through Base, which fills in the fields their subclasses
		// set.
		Bridge(Base(TabletDHAWebViewActivityBase.class), TabletMapActivity.class, TabletMapListActivity.class);
		Bridge(Base(TabletDHAWebViewActivityWithHCNumberBase.class), TabletMapActivity.class, TabletMapListActivity.class);
	}

	static void Bridge(Activity page, Class<?> map, Class<?> mapList) throws Exception {
		// One entry opens the map screen with the JSON passed on, three entries open the map list,
		// and NONE opens nothing.
		Intent intent = ShowMap(page, ONE);
		assertEquals(map.getName(), intent.getComponent().getClassName());
		assertEquals(ONE, intent.getStringExtra("LOCATIONS_JSON"));
		assertEquals(mapList.getName(), ShowMap(page, THREE).getComponent().getClassName());
		assertNull(ShowMap(page, NONE));
	}

	/** Calls showMap as a page does: through the web view's AndroidProxyClass, which offers only marked methods. */
	static Intent ShowMap(Activity page, String json) throws Exception {
		// The bridge object is read from the web view under the name page script uses.
		Object proxy = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("AndroidProxyClass");
		Method showMap = proxy.getClass().getMethod("showMap", String.class);
		// showMap must carry the annotation, since the web view offers pages only annotated
		// methods.
		assertTrue(page.getClass().getSimpleName(), showMap.isAnnotationPresent(JavascriptInterface.class));
		showMap.invoke(proxy, json);
		return Next(page);
	}

	/** One of the two tablet web view bases, given the fields its subclasses set. */
	static <T extends Activity> T Base(Class<T> type) throws Exception {
		Screen(type);
		ActivityController<T> controller = Robolectric.buildActivity(type);
		T page = controller.get();
		// Name and value pairs: even indexes hold field names, which must be declared on the class
		// itself for getDeclaredField to find them, and odd indexes hold their values.
		Object[] fields = { "layoutId", R.layout.activity_general_webview, "webViewId", R.id.webview, "currentActivity", page,
				"ApplicationCode", "Facilities" };
		for (int i = 0; i < fields.length; i += 2) {
			Field field = type.getDeclaredField((String) fields[i]);
			field.setAccessible(true);
			field.set(page, fields[i + 1]);
		}
		// setup creates, starts and resumes the page only after the fields are set.
		return controller.setup().get();
	}

	/** A page of the library's fragment web view, set up as its subclasses do. */
	public static class FragmentPage extends BaseWebFragmentView {
		@Override
		public void onCreate(android.os.Bundle savedInstanceState) {
			// Set before super.onCreate, which builds the page from them; CallProxyClass is true
			// so the page offers the bridge ShowMap uses.
			CurrentActivity = this;
			LayoutId = R.layout.activity_general_webview;
			WebViewId = R.id.webview;
			WebserviceUrl = "https://pages.example/Route?";
			authorizationTypeEnum = AuthorizationTypeEnum.Anonymous;
			CallProxyClass = true;
			// Instances whose classes Bridge expects as the targets of showMap: MapActivity for
			// one entry, MapListActivity for several.
			MapClassActivity = new MapActivity();
			MapListClassActivity = new MapListActivity();
			super.onCreate(savedInstanceState);
		}
	}
}
