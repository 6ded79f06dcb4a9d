/*
 * Keeps one process-wide SecurePreferences store, plus the Context it was built from, in static
 * fields, and reads two UserProfile records from it as JSON through Gson. InitializeSettings must
 * run first, or the store must already exist; otherwise both readers throw. Each reader builds the
 * store on demand from the saved context and returns an empty UserProfile when nothing is stored
 * under its key.
 */
package ae.gov.jallanor.smartphone.core.settings;

import ae.gov.jallanor.smartphone.core.common.UserProfile;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.securepreferences.SecurePreferences;

public class UserProfileSettings {

	public static SecurePreferences DHASettings;
	static Context _activity;
	
	//to convert java object to JSON format,
	//and vice verse
	static Gson gson = new Gson();
	//User preference stored key
	public static final String masterUserProfileKey= "MasterUserProfile";
	public static final String activeUserProfileKey= "ActiveUserProfile";
	
	/**
	 * getString falls back to an empty string when the key is absent, and Gson turns empty input
	 * into null, so a missing profile comes back as a new UserProfile and never as null.
	 */
	public static UserProfile ActiveUserProfile() throws Exception
	{
		
		if(DHASettings == null)
		{
			if(_activity == null)
			{
				throw new Exception("Activity context is empty.");
			}
			DHASettings = new SecurePreferences(_activity); 
		}
		String activeProfile = UserProfileSettings.DHASettings.getString(UserProfileSettings.activeUserProfileKey, "");
		UserProfile up = gson.fromJson(activeProfile,UserProfile.class);
		if(up == null)
			up = new UserProfile();
		
		return up;
		
	}
	
	/**
	 * Same lookup as ActiveUserProfile under the master key, with the same empty-profile result
	 * when nothing is stored.
	 */
	public static UserProfile MasterUserProfile() throws Exception
	{
		if(DHASettings == null)
		{
			if(_activity == null)
			{
				throw new Exception("Activity context is empty.");
			}
			DHASettings = new SecurePreferences(_activity); 
		}
		String mUser = UserProfileSettings.DHASettings.getString(UserProfileSettings.masterUserProfileKey, "");
		UserProfile up = gson.fromJson(mUser,UserProfile.class);
		if(up == null)
			up = new UserProfile();
		
		return up;
	}
	
	
	public static void InitializeSettings(Activity activity)
	{
		_activity = activity;
		DHASettings = new SecurePreferences(_activity);
	}
	
	/**
	 * An Activity argument binds to the overload above; both build a new store each time they are
	 * called, replacing any earlier one.
	 */
	public static void InitializeSettings(Context activity)
	{
		_activity = activity;
		DHASettings = new SecurePreferences(_activity);
	}
}
