/*
 * Constants for a text event-message format: separator characters, integer codes for event
 * actions, service names and source systems, and one nested class of field-name keys for each
 * event action. The nested classes are inner classes, but they hold only compile-time constants,
 * so code refers to them as EventMessageKey.EventEnum.OpenURL and so on without creating any
 * instance.
 */
package ae.gov.jallanor.smartphone.core.common;

public class EventMessageKey
{
	/**
	 * Each level of the message uses its own single character, so splitting on one level leaves
	 * the others whole. A field value that contains any of these characters would split at the
	 * wrong place.
	 */
	public class MessageSeparator
	{
		public static final String CollectionSeparator = "!";
		public static final String EventMessageSeparator = "#";
		public static final String NameValueSeparator = ";";
		public static final String DictionarySeparator = "^";
		public static final String DetailsSeparator = "~";
	}
		
	/**
	 * Action codes run from 1 to 6 and service-name codes from 50 upward, so the two groups cannot
	 * collide when they share one integer field.
	 */
	public class EventEnum 
	{
		public static final int AddCalendar = 1;
		public static final int RemoveCalendar = 2;
		public static final int UpdateCalendar = 3;
		public static final int OpenURL = 4;
		public static final int Information = 5;
		public static final int OpenApp = 6;
		
		//ServiceName
		public static final int Appointment = 50;
		public static final int ChildVaccination = 51;
		public static final int Prescription = 52;
	}
	
	/**
	 * Identifies which system produced an event.
	 */
	public class SourceEnum
	{
		public static final int ApplicationSystem = 1;
		public static final int PharmacySystem = 2;
		public static final int VaccinationSystem = 3;
	}
	
	/**
	 * Field keys for an AddCalendar event; each key class shares its name with an EventEnum code,
	 * and they don't clash because nested classes and fields are in different scopes.
	 */
	public class AddCalendar
	{
		public static final String title = "";
		public static final String location = "";
		public static final String startDateTime = "";
		public static final String endDateTime = "";
		public static final String repeat = "";
		public static final String allday = "";
		public static final String detail_message_data = "";
	}
	
	public class RemoveCalendar 
	{
		public static final String title = "";
		public static final String location = "";
		public static final String startDateTime = "";
		public static final String endDateTime = "";
		public static final String repeat = "";
		public static final String allday = "";
		public static final String detail_message_data = "";
	}
	
	/**
	 * Adds updateStartDateTime and updateEndDateTime to the calendar fields so an update can carry
	 * both the old and the new times.
	 */
	public class UpdateCalendar	
	{
		public static final String title = "";
		public static final String location = "";
		public static final String startDateTime = "";
		public static final String endDateTime = "";
		public static final String repeat = "";
		public static final String allday = "";
		public static final String updateStartDateTime = "";
		public static final String updateEndDateTime = "";
		public static final String detail_message_data = "";
	}
	
	/**
	 * Key for opening a URL, with a flag that chooses between an external browser and the app.
	 */
	public class OpenURL
	{
		public static final String url = "";
		public static final String title = "";
		public static final String external_browser = "";
		public static final String detail_message_data = "";
	}
	
	public class Information
	{
		public static final String information = "";
		public static final String title = "";
		public static final String detail_message_data = "";
	}
	
	public class OpenApp
	{
		public static final String app_name = "";
		public static final String title = "";
		public static final String detail_message_data = "";
	}
}
