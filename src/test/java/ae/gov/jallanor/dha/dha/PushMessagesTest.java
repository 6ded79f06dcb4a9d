/*
 * Covers push registration done by the splash screens and the push messages that, as extras on the
 * home screen's intent or handed to NotificationManager directly, add, edit or remove calendar
 * events, open a browser chooser or show an alert. DeviceCalendar serves the calendar authority
 * from an in-memory SQLite database holding one calendar, and Device registers a fresh one before
 * each test, so every test starts with no events. Message builds a message whose eventId picks the
 * action and whose msg holds caret-separated key;value fields, and Home launches a home screen
 * with it; HOMES runs each message test on both the phone and tablet home screens. Events,
 * EventCount and Millis read back and compute what the calendar should hold.
 */
package ae.gov.jallanor.dha.dha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.jallanor.dha.dha.common.AppDetailManager;
import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.smartphone.core.common.NotificationManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.google.android.gcm.GCMRegistrar;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Push registration at start and the messages that open the home screen (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
	/**
	 * Start, end and info fields; start and end use the same day/month/year hour:minute pattern as
	 * Millis, and the info value becomes the event's description.
	 */
	static final String WHEN = "s;01/09/2026 10:00^e;01/09/2026 11:00^i;42";
	static final Class<?>[] HOMES = { MainWithHCNumberActivity.class, TabletMainWithHCNumberActivity.class };
	Application app;

	/** The device's calendar provider with its calendar "My calendar", as a device has one. */
	public static class DeviceCalendar extends ContentProvider {
		/**
		 * Created in onCreate, so each registered provider has its own empty database besides its
		 * one calendar.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A database created with no path lives in memory only; the first calendar row gets
			// _id 1, the calendar id added events are expected to use.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name TEXT)");
			db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT)");
			db.execSQL("INSERT INTO calendars (name) VALUES ('My calendar')");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The table is named by the URI's first path segment, so the calendar contract's
			// calendars and events URIs reach the matching tables.
			return db.query(uri.getPathSegments().get(0), projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The returned URI has the new row's id appended, which is how callers learn the added
			// event's id.
			return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			// The given selection is ignored and the row whose _id equals the URI's last segment
			// is removed, so only id-bearing URIs delete anything.
			return db.delete(uri.getPathSegments().get(0), "_id = ?", new String[] { uri.getLastPathSegment() });
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			// Updates change no row and report zero.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	@Before
	public void Device() {
		app = RuntimeEnvironment.getApplication();
		// Registering under the calendar contract's authority routes every content-resolver call
		// on calendar URIs to DeviceCalendar.
		Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
	}

	/**
	 * Builds the splash through setup and idles two seconds so its delayed work on the main looper
	 * runs before the test inspects results.
	 */
	static Activity Start(Class<? extends Activity> splash) {
		Activity activity = Robolectric.buildActivity(splash).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return activity;
	}

	@Test
	public void splashRegistersForPushMessagesAndClearsTheUserDetailsOnce() {
		SharedPreferences dha = app.getSharedPreferences("DHA", Context.MODE_PRIVATE);
		dha.edit().putString(AppDetailManager.USERID_KEY, "amal.test").commit();
		Start(SplashActivity.class);
		assertEquals("", dha.getString(AppDetailManager.USERID_KEY, null));
		String id = GCMRegistrar.getRegistrationId(app);
		assertTrue(id, id.startsWith("gcm-"));

		// The second splash leaves the user id alone and saves the registration id both in
		// preferences and in a static field.
		dha.edit().putString(AppDetailManager.USERID_KEY, "amal.test").commit();
		Activity splash = Start(SplashWithHCNumberActivity.class);
		assertEquals("amal.test", dha.getString(AppDetailManager.USERID_KEY, null));
		assertEquals(id, dha.getString(AppDetailManager.REGISTRATION_ID_KEY, null));
		assertEquals(id, AppDetailManager.REGISTRATION_ID);
		// With the static field emptied, GetAPIKey still returns the id, so it does not depend on
		// the static field alone.
		AppDetailManager.REGISTRATION_ID = "";
		assertEquals(id, CommonFunctions.GetAPIKey(splash));
	}

	@Test
	public void splashOfflineSaysSoAndDoesNotRegister() {
		// Removing the active, Wi-Fi and mobile network info leaves the device with no connection.
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		network.setActiveNetworkInfo(null);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Each splash is expected to show the no-internet toast and leave the registration id
		// empty.
		for (Class<?> splash : new Class[] { SplashActivity.class, SplashWithHCNumberActivity.class }) {
			Start((Class<? extends Activity>) splash);
			assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
			assertEquals("", GCMRegistrar.getRegistrationId(app));
		}
	}

	/**
	 * eventId selects what the message does; title and msg carry its content.
	 */
	static Bundle Message(int eventId, String title, String msg) {
		Bundle extras = new Bundle();
		extras.putInt("eventId", eventId);
		extras.putString("title", title);
		extras.putString("msg", msg);
		return extras;
	}

	/** The home screen as a tapped message opens it, a tablet one on a large screen. */
	static Activity Home(Class<?> home, Bundle message) {
		MapsTest.Screen(home);
		// Extras are added only for a non-null message, so a null message tests a plain launch.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), home);
		if (message != null)
			intent.putExtras(message);
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) home, intent).setup().get();
		// The message is acted on through the main looper, so it is idled before the caller looks
		// at the calendar, dialogs or started activities.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	Cursor Events() {
		// The projection order fixes the column indexes the tests read: calendar, title,
		// description, start, end, id.
		return app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
				new String[] { "calendar_id", "title", "description", "dtstart", "dtend", "_id" }, null, null, null);
	}

	int EventCount() {
		// The cursor is closed by try-with-resources once the count is read.
		try (Cursor events = Events()) {
			return events.getCount();
		}
	}

	static long Millis(String date) throws Exception {
		// Parsed in the default time zone, matching how message dates are expected to turn into
		// event times.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(date).getTime();
	}

	@Test
	public void calendarMessagesAddAndRemoveTheEvent() throws Exception {
		for (Class<?> home : HOMES) {
			// A message with eventId 1 adds an event to calendar 1 with the title, the info value
			// as description, and the start and end in milliseconds.
			Home(home, Message(1, "Vaccination", WHEN));
			Cursor event = Events();
			assertTrue(event.moveToFirst());
			assertEquals(1, event.getInt(0));
			assertEquals("Vaccination", event.getString(1));
			assertEquals("42", event.getString(2));
			assertEquals(Millis("01/09/2026 10:00"), event.getLong(3));
			assertEquals(Millis("01/09/2026 11:00"), event.getLong(4));
			Uri added = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.getLong(5));
			event.close();

			// eventId 3 with the us and ue fields opens the editor on the event just added, with
			// the updated begin and end times.
			Intent editor = shadowOf(Home(home, Message(3, "Vaccination", WHEN + "^us;02/09/2026 10:00^ue;02/09/2026 11:30^a;no"))).getNextStartedActivity();
			assertEquals(added, editor.getData());
			assertEquals(Millis("02/09/2026 10:00"), editor.getLongExtra("beginTime", 0));
			assertEquals(Millis("02/09/2026 11:30"), editor.getLongExtra("endTime", 0));

			// eventId 2 removes the event, leaving the calendar empty, so the second home screen
			// in the loop starts from zero events.
			Home(home, Message(2, "Vaccination", WHEN));
			assertEquals(0, EventCount());
		}
	}

	@Test
	public void addedEventsGoToTheCalendarThatRemovalSearches() {
		Uri calendars = CalendarContract.Calendars.CONTENT_URI;
		// A second "My calendar" row gets id 2 and calendar 1 is deleted, so the only calendar
		// with that name is not id 1.
		ContentValues mine = new ContentValues();
		mine.put("name", "My calendar");
		app.getContentResolver().insert(calendars, mine);
		app.getContentResolver().delete(ContentUris.withAppendedId(calendars, 1), null, null);
		NotificationManager notifications = new NotificationManager(app);
		// Add and remove must both pick the same calendar: one event appears, then none remain.
		notifications.handleSilentNotificationMessage(app, Message(1, "Vaccination", WHEN));
		assertEquals(1, EventCount());
		notifications.handleSilentNotificationMessage(app, Message(2, "Vaccination", WHEN));
		assertEquals(0, EventCount());
	}

	@Test
	public void readCalendarEventListsARecurringEventWithNoEnd() throws Exception {
		// The event is inserted without an end time.
		ContentValues recurring = new ContentValues();
		recurring.put("calendar_id", 1);
		recurring.put("title", "Checkup");
		recurring.put("dtstart", Millis("01/09/2026 10:00"));
		app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, recurring);
		Activity reader = Robolectric.setupActivity(Activity.class);
		// readCalendarEvent lists the event's title and records an empty end date for it in the
		// static endDates list.
		assertEquals(Arrays.asList("Checkup"), new NotificationManager(app).readCalendarEvent(reader, reader));
		assertEquals("", NotificationManager.endDates.get(0));
	}

	@Test
	public void messagesOpenTheCalendarEditorABrowserOrAnAlert() throws Exception {
		for (Class<?> home : HOMES) {
			// Without update fields, eventId 3 opens the calendar editor prefilled with the
			// message's title and start time.
			Intent editor = shadowOf(Home(home, Message(3, "Vaccination", WHEN + "^a;no"))).getNextStartedActivity();
			assertEquals(Intent.ACTION_EDIT, editor.getAction());
			assertEquals("vnd.android.cursor.item/event", editor.getType());
			assertEquals("Vaccination", editor.getStringExtra(CalendarContract.Events.TITLE));
			assertEquals(Millis("01/09/2026 10:00"), editor.getLongExtra("beginTime", 0));

			// eventId 4 turns the u value, given without a scheme, into an http address and offers
			// it through a chooser.
			Intent chooser = shadowOf(Home(home, Message(4, "News", "u;www.care.example/news"))).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals("http://www.care.example/news", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

			// eventId 5 shows an alert whose title is the t value and whose message is the i
			// value.
			Home(home, Message(5, "Notice", "t;Clinic closed^i;Closed on Friday"));
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Clinic closed", shadowOf(alert).getTitle().toString());
			assertEquals("Closed on Friday", shadowOf(alert).getMessage().toString());
		}
	}

	@Test
	public void unknownMissingOrMalformedMessagesChangeNothing() {
		for (Class<?> home : HOMES) {
			// An unknown event id, no message, a start that does not parse, and a t field with no
			// value must each leave the home screen showing, with nothing started, no alert and no
			// event.
			for (Bundle message : Arrays.asList(Message(9, "Notice", "t;x^i;y"), null, Message(1, "Vaccination", "s;tomorrow^e;01/09/2026 11:00^i;42"),
					Message(5, "Notice", "t"))) {
				Activity activity = Home(home, message);
				assertNotNull(activity.findViewById(R.id.btnHealthProfile));
				assertNull(shadowOf(activity).getNextStartedActivity());
				assertNull(ShadowAlertDialog.getLatestAlertDialog());
				assertEquals(0, EventCount());
			}
		}
	}

	@Test
	public void silentMessagesFromAContextChangeTheCalendarThatReadCalendarEventLists() {
		NotificationManager notifications = new NotificationManager(app);
		// The message is handled with the application context rather than a home screen.
		notifications.handleSilentNotificationMessage(app, Message(1, "Vaccination", WHEN));
		Activity reader = Robolectric.setupActivity(Activity.class);
		assertEquals(Arrays.asList("Vaccination"), notifications.readCalendarEvent(reader, reader));
		// Dates are listed with seconds and an AM/PM marker, not in the pattern the message used.
		assertEquals("01/09/2026 10:00:00 AM", NotificationManager.startDates.get(0));
		assertEquals("01/09/2026 11:00:00 AM", NotificationManager.endDates.get(0));

		notifications.handleSilentNotificationMessage(app, Message(3, "Vaccination", WHEN + "^a;no"));
		// From the application context the editor is started on the application itself.
		assertEquals(Intent.ACTION_EDIT, shadowOf(app).getNextStartedActivity().getAction());
		notifications.handleSilentNotificationMessage(app, Message(2, "Vaccination", WHEN));
		assertEquals(0, notifications.readCalendarEvent(reader, reader).size());
	}
}
