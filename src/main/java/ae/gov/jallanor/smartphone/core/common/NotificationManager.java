/*
 * Turns an incoming Bundle carrying eventId, title and msg into an action on the device: adding,
 * updating or removing a calendar event, opening a URL through a chooser, or showing a dialog.
 * Both handle methods split msg on '^' into "key;value" entries and pass the parsed fields to the
 * calendar helpers, openBrowser or showAlert. An event is linked to its message only by the
 * numeric id from the "i" entry, which is stored as the event description; removal and update
 * search for that description again. The last Context is kept in _context, which the cursor
 * helpers read, so a handle method or the Context constructor must run before them.
 */
package ae.gov.jallanor.smartphone.core.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Shares its simple name with android.app.NotificationManager, so code that imports both must
 * qualify one of them; the shown code posts no system notifications.
 */
public class NotificationManager {
	/**
	 * openBrowser uses these prefixes to decide whether a scheme must be prepended.
	 */
	private static final String HTTP = "http://";
	private static final String HTTPS = "https://";
	/**
	 * Static, so every instance and any reader see the same contents, and each readCalendarEvent
	 * call replaces what earlier calls stored.
	 */
	public static ArrayList<String> nameOfEvent = new ArrayList<String>();
	public static ArrayList<String> startDates = new ArrayList<String>();
	public static ArrayList<String> endDates = new ArrayList<String>();
	public static ArrayList<String> descriptions = new ArrayList<String>();
	
	private Activity _activity;
	/**
	 * Pattern for incoming start and end strings: two-digit day, month, four-digit year and
	 * 24-hour time, parsed in the default time zone.
	 */
	SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	/**
	 * Set by the Context constructor and overwritten by each handle call; getCalendarManagedCursor
	 * and ListAllCalendarEntries read it.
	 */
	private Context _context;
	
	public NotificationManager(Context context) {
		super();
		_context=context;
	}
	
	/**
	 * Leaves _context null, so a handle method must run before any helper that reads _context.
	 */
	public NotificationManager()
	{
		
	}
	
	// Messages are '^'-separated entries of the form "key;value"
	private String getValue(String msg,String compareKey) 
	{
		// Each entry is split on ';', and any token equal to compareKey, ignoring case, takes the
		// entry's second token. The break leaves only the inner loop, so a later matching entry
		// overwrites an earlier one. Example: "t;Hello^i;7" with key "t" gives "Hello"; with no
		// match the result stays "".
		String[] keyValues = msg.split("\\^");
		String value = "";
		

		for (String data : keyValues) {
			if (data == null)
				continue;
			String[] arr = data.split("\\;");
			for (String key : arr) {
				if (key == null)
					continue;
				if (key.equalsIgnoreCase(compareKey)) {
					value = arr[1];
					break;
				}
			}
		}
		return value;
	}

	/**
	 * Returns "" unless the two ids match. Exceptions from parsing, such as a null msg or an entry
	 * with no value after ';', are swallowed and also give "".
	 */
	private String getValue(int eventId,int compareEventId,String msg,String compareKey) 
	{
		String value = "";
		if(eventId==compareEventId) {
		
		try {
			  value=getValue(msg,compareKey);
		} catch (Exception e) {
			//Do nothing
		}
	  }
	  return value;
	}
	
	/**
	 * Every listed event id reads the "t" entry the same way; any other id, or an exception while
	 * parsing, returns "".
	 */
	private String getTitle(int eventId,String msg)
	{
		String title="";
		try 
		{
			if (eventId == EventMessageKey.EventEnum.AddCalendar) 
			{
				title = getValue(msg,"t");
			} 
			else if (eventId == EventMessageKey.EventEnum.RemoveCalendar) 
			{
				title = getValue(msg,"t");
			} 
			else if (eventId == EventMessageKey.EventEnum.UpdateCalendar) 
			{
				title = getValue(msg,"t");
			} 
			else if (eventId == EventMessageKey.EventEnum.OpenURL) 
			{
				title = getValue(msg,"t");
			} 
			else if (eventId == EventMessageKey.EventEnum.Information) 
			{
				title = getValue(msg,"t");
			} 
			else if (eventId == EventMessageKey.EventEnum.OpenApp) 
			{
				title = getValue(msg,"t");
			} 
		} 
		catch (Exception e) 
		{
			// Do nothing
		}
		return title;
	}
	
	
	/**
	 * Stores the Activity as both _activity and _context, then dispatches on eventId. Each branch
	 * repeats one parse: split msg on '^', split each entry on ';', and copy arr[1] into the
	 * variable its key names. Any exception, including a null msg in the calendar branches or a
	 * key with no value, is swallowed, so a malformed message has no effect.
	 */
	public void handleNotificationMessage(Activity currentActivity,Bundle extras) 
	{
		try 
		{
			_activity=currentActivity;
			_context=currentActivity;
			if (extras != null) 
			{
				// An absent eventId reads as 0.
				int eventId=extras.getInt("eventId");
				// Calendar events take their title from this extra; the "t" entries parsed below
				// are read and discarded.
				String title=extras.getString("title");
				String msg=extras.getString("msg");
				extras.getInt("count");
				if(eventId==EventMessageKey.EventEnum.AddCalendar) 
				{
					String[] keyValues = msg.split("\\^");
					String location = null;
					String startDateTime = null;
					String endDateTime = null;
					String repeat = null;
					String allday = null;
					String detailMessageData = null;

					// Example: "i;abc~42^l;Room^s;X^e;Y" sets detailMessageData to "abc~42",
					// location to "Room", and start and end to X and Y. Because every token is
					// compared, a value equal to a key name, as in "l;s", also sets that key's
					// variable.
					for (String data : keyValues) {
						if (data == null)
							continue;
						String[] arr = data.split("\\;");
						for (String key : arr) {
							if (key == null)
								continue;
							if (key.equalsIgnoreCase("t")) {
								String value = arr[1];
							} else if (key.equalsIgnoreCase("l")) {
								location = arr[1];
							} else if (key.equalsIgnoreCase("s")) {
								startDateTime = arr[1];
							} else if (key.equalsIgnoreCase("e")) {
								endDateTime = arr[1];
							} else if (key.equalsIgnoreCase("r")) {
								repeat = arr[1];
							} else if (key.equalsIgnoreCase("a")) {
								allday = arr[1];
							} else if (key
									.equalsIgnoreCase("i")) {
								detailMessageData = arr[1];
							}
						}
					}
					addCalendarSilent(currentActivity,detailMessageData, title,
							location, startDateTime, endDateTime, repeat,
							allday);

					return;
				} 
				else if (eventId == EventMessageKey.EventEnum.RemoveCalendar) 
				{
					// Only the id in detailMessageData decides which event is deleted, though the
					// start and end strings must still parse in removeCalendarSilent.
					String[] keyValues = msg.split("\\^");
					String location = null;
					String startDateTime = null;
					String endDateTime = null;
					String repeat = null;
					String allday = null;
					String detailMessageData = null;

					for (String data : keyValues) {
						if (data == null)
							continue;
						String[] arr = data.split("\\;");
						for (String key : arr) {
							if (key == null)
								continue;
							if (key.equalsIgnoreCase("t")) {
								String value = arr[1];
							} else if (key.equalsIgnoreCase("l")) {
								location = arr[1];
							} else if (key.equalsIgnoreCase("s")) {
								startDateTime = arr[1];
							} else if (key.equalsIgnoreCase("e")) {
								endDateTime = arr[1];
							} else if (key.equalsIgnoreCase("r")) {
								repeat = arr[1];
							} else if (key.equalsIgnoreCase("a")) {
								allday = arr[1];
							} else if (key
									.equalsIgnoreCase("i")) {
								detailMessageData = arr[1];
							}
						}
					}
					removeCalendarSilent(currentActivity, detailMessageData,
							title, location, startDateTime, endDateTime,
							repeat, allday);

					return;
				} 
				else if (eventId == EventMessageKey.EventEnum.UpdateCalendar) 
				{
					// Adds "us" and "ue" for the new start and end; "s" and "e" are still parsed
					// as the original times.
					String[] keyValues = msg.split("\\^");
					String location = null;
					String startDateTime = null;
					String endDateTime = null;
					String updateStartDateTime = null;
					String updateEndDateTime = null;
					String repeat = null;
					String allday = null;
					String detailMessageData = null;

					for (String data : keyValues) {
						if (data == null)
							continue;
						String[] arr = data.split("\\;");
						for (String key : arr) {
							if (key == null)
								continue;
							if (key.equalsIgnoreCase("t")) {
								String value = arr[1];
							} else if (key.equalsIgnoreCase("l")) {
								location = arr[1];
							} else if (key.equalsIgnoreCase("s")) {
								startDateTime = arr[1];
							} else if (key.equalsIgnoreCase("e")) {
								endDateTime = arr[1];
							} else if (key.equalsIgnoreCase("us")) {
								updateStartDateTime = arr[1];
							} else if (key.equalsIgnoreCase("ue")) {
								updateEndDateTime = arr[1];
							} else if (key.equalsIgnoreCase("r")) {
								repeat = arr[1];
							} else if (key.equalsIgnoreCase("a")) {
								allday = arr[1];
							} else if (key
									.equalsIgnoreCase("i")) {
								detailMessageData = arr[1];
							}
						}
					}
					// Without "us" or "ue" the original times are reused, so the editor opens with
					// the start and end unchanged.
					if (updateStartDateTime == null)
						updateStartDateTime = startDateTime;
					if (updateEndDateTime == null)
						updateEndDateTime = endDateTime;
					updateCalendarSilent(currentActivity, detailMessageData,
							title, location, startDateTime, endDateTime,
							updateStartDateTime, updateEndDateTime, repeat,
							allday);

					return;
				}
				else if (eventId == EventMessageKey.EventEnum.OpenURL) 
				{
					// Only the OpenURL and Information branches check msg for null; the others
					// rely on the outer catch.
					if (msg != null) 
					{
						String[] keyValues = msg.split("\\^");
						String url = null;
						String external_browser = null;

						for (String data : keyValues) {
							if (data == null || data.length() < 1)
								continue;
							String[] arr = data.split("\\;");
							for (String key : arr) {
								if (key == null)
									continue;
								if (key.equalsIgnoreCase("t")) {
									String value = arr[1];
								} else if (key.equalsIgnoreCase("u")) {
									url = arr[1];
								} else if (key.equalsIgnoreCase("e")) {
									// Here "e" means external_browser, not an end time;
									// openBrowser receives it but does not read it.
									external_browser = arr[1];
								}
							}
						}

						openBrowser(currentActivity, url, external_browser);
						return;
					}
				} 
				else if (eventId == EventMessageKey.EventEnum.Information) 
				{
					if (msg != null) 
					{
						String[] keyValues = msg.split("\\^");
						// Both default to "", so a message missing "t" or "i" shows an empty title
						// or body instead of failing.
						String alertTitle = "";
						String information = "";

						for (String data : keyValues) 
						{
							if (data == null)
								continue;
							String[] arr = data.split("\\;");
							for (String key : arr) 
							{
								if (key == null)
									continue;
								if (key.equalsIgnoreCase("t")) {
									alertTitle = arr[1];
									break;
								} 
								else if (key.equalsIgnoreCase("i")) 
								{
									information = arr[1];
									break;
								}
							}
						}
						showAlert(currentActivity, alertTitle, information);
						return;
					}
				}
				else if (eventId == EventMessageKey.EventEnum.OpenApp) 
				{
					String[] keyValues = msg.split("\\^");

					for (String data : keyValues) 
					{
						if (data == null)
							continue;
						String[] arr = data.split("\\;");
						for (String key : arr) 
						{
							if (key == null)
								continue;
							if (key.equalsIgnoreCase("t")) {
								String value = arr[1];
							} 
							else if (key.equalsIgnoreCase("a")) 
							{
								String value = arr[1];
							}
						}
					}
				}
			}
		} 
		catch (Exception ex) 
		{
			// Do nothing
		}
	}
	
	/**
	 * Same parsing as handleNotificationMessage, but without an Activity. It covers only ids 1 to
	 * 3, because the browser and dialog need a foreground screen. The calendar calls still receive
	 * this Context.
	 */
	public void handleSilentNotificationMessage(Context context,Bundle extras) 
	{
		try 
		{
			// Only _context is replaced; _activity keeps whatever an earlier
			// handleNotificationMessage call stored.
			_context=context;
			if (extras != null) 
			{
				int eventId=extras.getInt("eventId");
				String title=extras.getString("title");
				String msg=extras.getString("msg");
				extras.getInt("count");
				if(eventId==EventMessageKey.EventEnum.AddCalendar) 
				{
					String[] keyValues = msg.split("\\^");
					String location = null;
					String startDateTime = null;
					String endDateTime = null;
					String repeat = null;
					String allday = null;
					String detailMessageData = null;


					for (String data : keyValues) 
					{
						if (data == null)
							continue;
						String[] arr = data.split("\\;");
						for (String key : arr) 
						{
							if (key == null)
								continue;
							if (key.equalsIgnoreCase("t"))
							{
								String value = arr[1];
							} 
							else if (key.equalsIgnoreCase("l")) 
							{
								location = arr[1];
							} 
							else if (key.equalsIgnoreCase("s")) {
								startDateTime = arr[1];
							} else if (key.equalsIgnoreCase("e")) {
								endDateTime = arr[1];
							} else if (key.equalsIgnoreCase("r")) {
								repeat = arr[1];
							} else if (key.equalsIgnoreCase("a")) {
								allday = arr[1];
							} else if (key
									.equalsIgnoreCase("i")) {
								detailMessageData = arr[1];
							}
						}
					}
					addCalendarSilent(_context,detailMessageData, title,
							location, startDateTime, endDateTime, repeat,
							allday);

					return;
				} 
				else if (eventId == EventMessageKey.EventEnum.RemoveCalendar) 
				{
					String[] keyValues = msg.split("\\^");
					String location = null;
					String startDateTime = null;
					String endDateTime = null;
					String repeat = null;
					String allday = null;
					String detailMessageData = null;

					for (String data : keyValues) 
					{
						if (data == null)
							continue;
						String[] arr = data.split("\\;");
						for (String key : arr) 
						{
							if (key == null)
								continue;
							if (key.equalsIgnoreCase("t")) {
								String value = arr[1];
							} else if (key.equalsIgnoreCase("l")) {
								location = arr[1];
							} else if (key.equalsIgnoreCase("s")) {
								startDateTime = arr[1];
							} else if (key.equalsIgnoreCase("e")) {
								endDateTime = arr[1];
							} else if (key.equalsIgnoreCase("r")) {
								repeat = arr[1];
							} else if (key.equalsIgnoreCase("a")) {
								allday = arr[1];
							} else if (key
									.equalsIgnoreCase("i")) {
								detailMessageData = arr[1];
							}
						}
					}
					// The removal path reads and deletes through _context's ContentResolver and
					// never casts it to Activity, so a plain Context is enough.
					removeCalendarSilent(_context, detailMessageData,
							title, location, startDateTime, endDateTime,
							repeat, allday);

					return;
				} 
				else if (eventId == EventMessageKey.EventEnum.UpdateCalendar) 
				{
					String[] keyValues = msg.split("\\^");
					String location = null;
					String startDateTime = null;
					String endDateTime = null;
					String updateStartDateTime = null;
					String updateEndDateTime = null;
					String repeat = null;
					String allday = null;
					String detailMessageData = null;

					for (String data : keyValues) 
					{
						if (data == null)
							continue;
						String[] arr = data.split("\\;");
						for (String key : arr) 
						{
							if (key == null)
								continue;
							if (key.equalsIgnoreCase("t")) {
								String value = arr[1];
							} else if (key.equalsIgnoreCase("l")) {
								location = arr[1];
							} else if (key.equalsIgnoreCase("s")) {
								startDateTime = arr[1];
							} else if (key.equalsIgnoreCase("e")) {
								endDateTime = arr[1];
							} else if (key.equalsIgnoreCase("us")) {
								updateStartDateTime = arr[1];
							} else if (key.equalsIgnoreCase("ue")) {
								updateEndDateTime = arr[1];
							} else if (key.equalsIgnoreCase("r")) {
								repeat = arr[1];
							} else if (key.equalsIgnoreCase("a")) {
								allday = arr[1];
							} else if (key
									.equalsIgnoreCase("i")) {
								detailMessageData = arr[1];
							}
						}
					}
					if (updateStartDateTime == null)
						updateStartDateTime = startDateTime;
					if (updateEndDateTime == null)
						updateEndDateTime = endDateTime;
					// On API 14 and above this starts the editor with FLAG_ACTIVITY_NEW_TASK set,
					// which is what allows a non-Activity Context to start it.
					updateCalendarSilent(_context, detailMessageData,
							title, location, startDateTime, endDateTime,
							updateStartDateTime, updateEndDateTime, repeat,
							allday);

					return;
				}
			}
		}
		catch(Exception ex)
		{
			//Do nothing
		}
	}
		
	private void openBrowser(Context context,String url,String external_browser)
	{
		if (url != null)
		{
			try 
			{
				if (!url.startsWith(HTTP) && !url.startsWith(HTTPS))
					url = HTTP + url;
		
				Intent browserIntent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
				// The chooser lists the apps that handle ACTION_VIEW for this URI; if none does or
				// the Context cannot start activities, the exception is swallowed.
				context.startActivity(Intent.createChooser(browserIntent,"Choose browser"));
			} 
			catch (Exception ex) 
			{
				// Do nothing
			}
		}
	}
	
	
	/**
	 * Builds a modal dialog: setCancelable(false) blocks the back key and outside touches, so only
	 * "OK", placed in the negative-button slot, closes it. Showing needs an Activity context; a
	 * failure to show is swallowed.
	 */
	private void showAlert(Context context,String title,String message) 
	{
	  try 
	  {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder
		.setMessage(message)
		.setCancelable(false)
		.setNegativeButton("OK",new DialogInterface.OnClickListener() 
		{
		 public void onClick(DialogInterface dialog,int id) {
			 dialog.cancel();
		 }
		});
			
		//create dialog and display
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	  } 
	  catch (Exception ex) 
	  {
		 // Do nothing
	  }
	}
	
	/**
	 * Appends entryID to the events URI under whichever authority getCalendarUriBase finds and
	 * returns the number of rows deleted. context must be an Activity, since getCalendarUriBase
	 * casts it.
	 */
	private int DeleteCalendarEntry(Context context,long entryID) 
	{
		Uri EVENTS_URI = Uri.parse(getCalendarUriBase(context) + "events");
		  ContentResolver cr = context.getContentResolver();
		  Uri eventUri = ContentUris.withAppendedId(EVENTS_URI,entryID);
		  int rows = cr.delete(eventUri, null, null);
		  return rows;
	}

	private String getCalendarUriBase(Context context)
	{
		  String calendarUriBase = null;
		  Uri calendarURI = null;
		  Cursor managedCursor = null;
		  try
		  {
			  calendarURI = Uri.parse("content://calendar/calendars");
		  
			  managedCursor = ((Activity) context).managedQuery(calendarURI, null,null, null, null);
		  }
		  catch(Exception e)
		  {
			  
	      }
		  if ( managedCursor!=null)
	      {
	         calendarUriBase = "content://calendar/";
	      }
		  else
	      {
	         calendarURI = Uri.parse("content://com.android.calendar/calendars");
	      
	         try
			  {
				  managedCursor = ((Activity) context).managedQuery(calendarURI, null,null, null, null);
			  }
			  catch(Exception e)
			  {
				  
		      }
	
			  if ( managedCursor != null )
			  {
				  calendarUriBase = "content://com.android.calendar/";
		      }
		   }
	
		   return calendarUriBase;
	}
	
	/**
	 * Walks every calendar and, for each whose name contains "My calendar" (case-sensitive),
	 * searches its events for eventID and deletes a match. Returns the id of the last such
	 * calendar, or 0 if none matched. Example: calendars named "My calendar" and "My calendar
	 * (work)" are both searched.
	 */
	private int ListSelectedCalendars(long eventID)	
	{
		int calID = 0;
		String[] l_projection = new String[] { "_id", "name" };
		String calenderRequestURL = "calendars";
		
		Cursor managedCursor = getCalendarManagedCursor(
			   l_projection, null, calenderRequestURL);

			if (managedCursor!=null && managedCursor.moveToFirst())
			{
			   String calName;
			   String calIDText;
			   int nameCol = managedCursor.getColumnIndex("name");
			   int idCol = managedCursor.getColumnIndex("_id");
			   do
			   {
			      calName = managedCursor.getString(nameCol);
			      calIDText = managedCursor.getString(idCol);
			      if (calName != null && calName.contains("My calendar"))
			      {
			    	 calID = Integer.parseInt(calIDText);
			         ListAllCalendarEntries(calID,eventID);
			         
			      }            
			   } while (managedCursor.moveToNext());
			}
			return calID;
	}
	
	/**
	 * For each event row in calendar calId, checks every column; when a column whose name contains
	 * "description" equals eventID as text, ignoring case, it shows a short Toast with
	 * calendar_id, _id, title and description, deletes that event by _id and stops. Example:
	 * eventID 42 matches "42" but not "42 " or "x42".
	 */
	@SuppressLint("NewApi")
	private void ListAllCalendarEntries(int calId,long eventID) {
		 Cursor managedCursor = getCalendarManagedCursor(
		       null, "calendar_id=" + calId, "events");
			if (managedCursor!=null && managedCursor.moveToFirst()) 
			{
		       boolean notDone=true;
		       do {
		          for (int i = 0; i < managedCursor.getColumnCount(); i++)
		          {
		             String colName = managedCursor
		                   .getColumnName(i);
		             managedCursor.getString(i);
		             
		             int idCol = managedCursor.getColumnIndex("_id");
		             int titleCol = managedCursor.getColumnIndex("title");
		             int descrCol = managedCursor.getColumnIndex("description");
		             int cal_idCol = managedCursor.getColumnIndex("calendar_id");
		             
		             // The event's description holds the id it was created with
		             if ( colName.toLowerCase().contains(
						"description")&&
						(managedCursor.getString(i)!=null&&managedCursor.getString(i).equalsIgnoreCase(String.valueOf(eventID))))
		             {
		            	 Toast.makeText(
		            			 _context,
		            			 managedCursor.getColumnName(cal_idCol)+"="
		            					 + managedCursor.getString(cal_idCol) + ","
		            					 + managedCursor.getColumnName(idCol)+"="
		            			 + managedCursor.getString(idCol) + ","
		            			 + managedCursor.getColumnName(titleCol)+"="
		            			 + managedCursor.getString(titleCol) + ","
		            			 + managedCursor.getColumnName(descrCol)+"="
		            			 + managedCursor.getString(descrCol),
		             Toast.LENGTH_SHORT).show();
		            	 
		            	 ContentResolver cr = _context.getContentResolver();
		                 String[] selectionArgs = { "( deleted != 1 )" };
		                 Uri deleteUri = ContentUris.withAppendedId(
		                       CalendarContract.Events.CONTENT_URI, Long.parseLong(managedCursor
		                             .getString(idCol)));
		                 // Deletes through CalendarContract's events URI whichever authority the
		                 // search used.
		                 cr.delete(deleteUri, null, selectionArgs);
		                 // notDone ends the outer loop after this row, while the break ends the
		                 // column loop, so at most one event is deleted per calendar.
		                 notDone=false;
		                 break;
		          }
		       }
		       
		       } while (managedCursor.moveToNext()&&notDone==true);
			}
	}
	
	
	/**
	 * Same two-authority fallback as getCalendarUriBase. Here only IllegalArgumentException is
	 * caught, so other failures reach the caller. where is inserted
	 * into the query as raw text with no arguments.
	 */
	private Cursor getCalendarManagedCursor(String[] l_projection, String where, String calenderType)
	{
		
		   Uri l_calendars;
		   l_calendars = Uri.parse("content://calendar/" + calenderType);
		   Cursor l_managedCursor = null;
		   try
		   {
		      l_managedCursor = _context.getContentResolver().query(l_calendars,l_projection, where, null,null);
		   }
		   catch(java.lang.IllegalArgumentException e)
		   {
			   
		   }
		 
		   // A null cursor, whether from the caught exception or from a provider that does not
		   // exist, triggers the second authority. The caller owns any returned cursor and must
		   // close it; the result may still be null.
		   if (l_managedCursor==null)
		   {
		      l_calendars = Uri.parse("content://com.android.calendar/" +calenderType);
		     
		      try
		      {
		      l_managedCursor = _context.getContentResolver().query(l_calendars,l_projection, where, null,null);
		      }
		      catch(java.lang.IllegalArgumentException e)
			   {
		    	  
			   }
		   
		   }
		   return l_managedCursor;
	}
	
	private int DeleteCalendarEntry(Context context, int entryID) 
	{
		Uri EVENTS_URI = Uri.parse(getCalendarUriBase(context) + "events");
		  ContentResolver cr = context.getContentResolver();
		  Uri eventUri = ContentUris.withAppendedId(EVENTS_URI,entryID);
		  int rows = cr.delete(eventUri, null, null);
		  return rows;
	}
	
	/**
	 * detailMessageData has the form "x~id" or "id". The second chunk wins when present: "abc~42"
	 * gives 42, and "42" gives 42. A null detailMessageData or a non-numeric id throws, and the
	 * catch drops the update. A missing allday counts as not all day.
	 */
	private void updateCalendarSilent(Context context, String detailMessageData,
			String title, String location, String startDateTime,
			String endDateTime, String updateStartDateTime, String updateEndDateTime, String repeat,
			String allday)
    {
        try
        {           
        	String[] chunks = detailMessageData.split("~");
        	if(chunks.length>=1)
        	{
        		long calID=0;
        		if(chunks.length>1)
        		{
        			calID=Long.parseLong(chunks[1]);
        		}
        		else
        		{
        			calID=Long.parseLong(chunks[0]);
        		}

				// Uses the "us"/"ue" values, which the callers default to the original start and
				// end.
				Calendar beginTime=dateString2Calendar(updateStartDateTime);
				long startMillis=beginTime.getTimeInMillis();
				Calendar endTime=dateString2Calendar(updateEndDateTime);
				long endMillis=endTime.getTimeInMillis();
				
			  	TimeZone timeZone = TimeZone.getDefault();
			  	
			  	// The event that the add message stored with this id in its description
			  	Uri updateUri = null;
			  	long calendarID = 0;
			  	// Finds the event whose description equals the id as text, e.g. "42"; only the
			  	// first match is used. With no match, updateUri stays null and calendarID stays 0.
			  	Cursor event = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[] { "_id", "calendar_id" },
			  			CalendarContract.Events.DESCRIPTION + " = ?", new String[] { String.valueOf(calID) }, null);
			  	if (event != null && event.moveToFirst()) {
			  		updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.getLong(0));
			  		calendarID = event.getLong(1);
			  	}
			  	if (event != null)
			  		event.close();
			  	
			  	// On API 14 and above, nothing is written directly. The calendar editor opens on
			  	// that event with the new start and end in milliseconds, and the user must save.
			  	// location is not used by either branch.
			  	if (Build.VERSION.SDK_INT >= 14)
			  	{
				  	Intent intent = new Intent(Intent.ACTION_EDIT);
				    intent.setDataAndType(updateUri, "vnd.android.cursor.item/event");
				    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  	intent.getData();

		            
				    // The id is put back as the description, matching the key the lookup above
				    // used.
				    intent.putExtra(CalendarContract.Events.DESCRIPTION, String.valueOf(calID));
				    intent.putExtra(CalendarContract.Events.TITLE, title);

				    // These literal keys equal CalendarContract.EXTRA_EVENT_BEGIN_TIME and
				    // EXTRA_EVENT_END_TIME.
				    intent.putExtra("beginTime",startMillis);
				    intent.putExtra("endTime",endMillis);
				    intent.putExtra(CalendarContract.Events.ALL_DAY,"true".equalsIgnoreCase(allday)|| "yes".equalsIgnoreCase(allday));
				    intent.putExtra(CalendarContract.Events.RRULE,repeat);
				    context.startActivity(intent);  
				   
			   }
			else
			   {
				    // Below API 14 the values are written straight into the found event, with no
				    // user step.
				    ContentResolver resolver = context.getContentResolver();
		            ContentValues eventValues = new ContentValues();
		            
		                    eventValues.put(CalendarContract.Events.DTSTART, startMillis);
		                    eventValues.put(CalendarContract.Events.DTEND, endMillis);
		                    eventValues.put(CalendarContract.Events.TITLE, title);
		                    eventValues.put(CalendarContract.Events.DESCRIPTION, String.valueOf(calID));
		                    eventValues.put(CalendarContract.Events.CALENDAR_ID, calendarID);
		                    eventValues.put(CalendarContract.Events.ALL_DAY,"true".equalsIgnoreCase(allday)|| "yes".equalsIgnoreCase(allday));
		                    // Records the device's default zone ID, matching the zone df parsed
		                    // the times in.
		                    eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());

		                    resolver.update(updateUri, eventValues, null, null);
			   }
        	}
        }
        catch(Exception ex)
        {
        }
    }
    
    
    
    /**
     * Parses s with df in the default time zone and returns a Calendar set to that instant. A
     * string that does not match logs a stack trace and leaves d null, so setTime throws
     * NullPointerException; a null s also throws. Parsing is lenient by default, so day 32 of
     * month 1 rolls into the next month.
     */
    public Calendar dateString2Calendar(String s) throws ParseException {
        
        Calendar cal = Calendar.getInstance();
        
        Date d = null;
        
        try {
			    d = df.parse(s);
        } catch (java.text.ParseException e) {
        			e.printStackTrace();
        }
        		cal.setTime(d);
        		return cal;
        }
    
    
    
    /**
     * Inserts a new event directly, with no editor shown, into the last calendar named "My calendar"
     * (calendar 1 if none is), which is where removal searches. Start and end go through
     * dateString2Calendar, so both must match "dd/MM/yyyy HH:mm" or nothing is inserted. The id
     * taken from detailMessageData is stored only in the description, where removal later looks
     * for it. location, repeat and allday are accepted but not written.
     */
    private void addCalendarSilent(Context context, String detailMessageData,
			String title, String location, String startDateTime,
			String endDateTime, String repeat, String allday)
    {
        try
        {           
        	String[] chunks = detailMessageData.split("~");
        	if(chunks.length>=1)
        	{
        		long calID=0;
        		if(chunks.length>1)
        		{
        			calID=Long.parseLong(chunks[1]);
        		}
        		else
        		{
        			calID=Long.parseLong(chunks[0]);
        		}
    		
    		Calendar beginTime=dateString2Calendar(startDateTime);
			long startMillis=beginTime.getTimeInMillis();
			Calendar endTime=dateString2Calendar(endDateTime);
			long endMillis=endTime.getTimeInMillis();
						  	
		    TimeZone timeZone = TimeZone.getDefault();
		    
		    long calendarID = 1;
		    // The projection puts _id at column 0 and name at column 1, which the reads below
		    // depend on.
		    Cursor calendars = getCalendarManagedCursor(new String[] { "_id", "name" }, null, "calendars");
		    while (calendars != null && calendars.moveToNext())
		    	if (calendars.getString(1) != null && calendars.getString(1).contains("My calendar"))
		    		calendarID = calendars.getLong(0);
		    if (calendars != null)
		    	calendars.close();
		    
			ContentResolver cr = context.getContentResolver();
			
			ContentValues event = new ContentValues();
			
				event.put(CalendarContract.Events.DTSTART, startMillis); // The value must be UTC milliseconds since the epoch
				event.put(CalendarContract.Events.DTEND, endMillis); // The value must be UTC milliseconds since the epoch
				event.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
				event.put(CalendarContract.Events.TITLE, title);
				event.put(CalendarContract.Events.DESCRIPTION, calID+"");
				event.put(CalendarContract.Events.CALENDAR_ID, calendarID);
				
				// Inserts through CalendarContract's events URI whichever authority served the
				// calendar lookup. The returned event URI is discarded, so the description id is
				// the only link back to this event.
				cr.insert(CalendarContract.Events.CONTENT_URI, event);
        	}
        }
        catch(Exception ex)
        {
        }
    }
    
    
    /**
     * Takes the id as addCalendarSilent does, then deletes through ListSelectedCalendars. The
     * start and end strings are parsed only as a check and their millis are discarded; an
     * unparseable or missing date throws and cancels the removal before any deletion. title,
     * location, repeat and allday play no part.
     */
    private void removeCalendarSilent(Context context, String detailMessageData,
			String title, String location, String startDateTime,
			String endDateTime, String repeat, String allday)
    {
        try
        {           
        	String[] chunks = detailMessageData.split("~");
        	if(chunks.length>=1)
        	{
        		long calID=0;
        		if(chunks.length>1)
        		{
        			calID=Long.parseLong(chunks[1]);
        		}
        		else
        		{
        			calID=Long.parseLong(chunks[0]);
        		}
        		
        		
        		Calendar beginTime=dateString2Calendar(startDateTime);
				beginTime.getTimeInMillis();
				Calendar endTime=dateString2Calendar(endDateTime);
				endTime.getTimeInMillis();

			  	TimeZone.getDefault();

			    ListSelectedCalendars(calID); // REQUIRES android.permission.READ_CALENDAR
            }
        }
        catch(Exception ex)
        {
        }
    }
    
    /**
     * Chooses the events URI by API level: 7 and below use the "calendar" authority, 8 and above
     * "com.android.calendar".
     */
    private Uri getCalendarUri()
    {
        Uri calendars;       
        if (Build.VERSION.SDK_INT <= 7) {                          // Below API 8
            calendars = Uri.parse("content://calendar/events");
        } else {                                                        // API 8 and above
            calendars = Uri.parse("content://com.android.calendar/events");
        }
        return calendars;
    }
    
    /**
     * Refills the four static lists from every event. Index i refers to the same event in each
     * list. The lists are cleared first, so repeated calls never accumulate entries. dtstart and
     * dtend are read as epoch milliseconds; a null dtend, common for recurring events, lists "".
     */
    public  ArrayList<String> readCalendarEvent(Activity myActivity, Context context) {
    	 
    	  // Queries only the com.android.calendar authority with no selection, so events from
    	  // every calendar appear, in the provider's order; myActivity only supplies the
    	  // application context.
    	  Cursor cursor = myActivity.getApplicationContext().getContentResolver()
    	      .query(
    	     Uri.parse("content://com.android.calendar/events"),
    	     new String[]{ "calendar_id", "title", "description", "dtstart", "dtend"}, null, null, null);
    	   
    	  // On an empty result the count is 0, so the loop below never reads a row.
    	  cursor.moveToFirst();
    	   
    	  		String[] CNames = new String[cursor.getCount()];
    	  		nameOfEvent.clear();
    			startDates.clear();
    			endDates.clear();
    			descriptions.clear();
    	 
    			for (int i = 0; i < CNames.length; i++) {
    				nameOfEvent.add(cursor.getString(1));
    				// dtstart is parsed as a long; a null dtstart throws NumberFormatException out
    				// of this method.
    				startDates.add(getDate(Long.parseLong(cursor.getString(3))));
    				endDates.add(cursor.getString(4) == null ? "" : getDate(Long.parseLong(cursor.getString(4))));
    				descriptions.add(cursor.getString(2));
    				CNames[i] = cursor.getString(1);
    				cursor.moveToNext();
    			}
    	  cursor.close();
    	  // Returns the static list itself, so a later call changes what the caller holds.
    	  return nameOfEvent;
    }
    	
    public static String getDate(long milliSeconds)
    {
    	// Formats in the default time zone as 12-hour time with seconds and an AM/PM marker, e.g.
    	// 13:05:09 prints as "01:05:09 PM".
    	SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(milliSeconds);
    	return formatter.format(calendar.getTime());
    }

}
