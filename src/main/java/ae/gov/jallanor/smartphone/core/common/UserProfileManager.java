/*
 * Keeps the app's user profiles in static memory, as a list plus an active and a master profile,
 * and mirrors changes into secure preferences as Gson JSON under "ActiveUserProfile" and
 * "MasterUserProfile". Each method that writes calls
 * UserProfileSettings.InitializeSettings(activity) before editing UserProfileSettings.DHASettings,
 * so it needs an Activity. The static state is shared by every caller, and none of these methods
 * rebuild the list from preferences.
 */
package ae.gov.jallanor.smartphone.core.common;

import ae.gov.jallanor.smartphone.core.settings.UserProfileSettings;

import android.app.Activity;

import com.google.gson.Gson;
import com.securepreferences.SecurePreferences;

import java.util.ArrayList;
import java.util.List;

public class UserProfileManager {

	public static String NAME_KEY = "name";
	public static String DOB_KEY = "dob";
	public static String HC_NUMBER_KEY = "hcnumber";
	public static String EMIRATES_ID_KEY = "emiratedid";
	public static String AUTH_TOKEN_KEY = "authtoken";

	public static String IS_AUTHENTICATED_KEY = "isauthenticated";
	public static String IS_HEALTH_KEY = "ishis";
	public static String IS_FACILITY_KEY = "isfacility";
	public static String IS_PROFESSIONAL_KEY = "isprofessional";
	public static String IS_SUPPLIER_KEY = "issupplier";

	public static String AUTH_MESSAGE_KEY = "authmessage";
	public static String ERROR_DESCRIPTION_KEY = "errordescription";
	public static String IS_MASTER_PROFILE_KEY = "ismasterprofile";

	/**
	 * AddUserProfile appends to this list, the removals drop entries, and RemoveMasterUserProfile
	 * swaps in a new empty list; GetAllUserProfiles hands out this same list object, so callers
	 * can change it directly.
	 */
	static List<UserProfile> userProfileCollection = new ArrayList<UserProfile>();
	UserProfile userProfile = null;

	/**
	 * Both stay null until a setter runs; RemoveMasterUserProfile resets them to blank profiles,
	 * not to null.
	 */
	static UserProfile activeUserProfile;
	static UserProfile masterUserProfile;

	public static boolean AddUserProfile(Activity activity,UserProfile userProfile) throws Exception {
		if (userProfile == null)
			throw new Exception("User Profile is empty.");

		if (userProfile.GetIsAuthenticated() == false)
			throw new Exception("User Profile is not authenticated.");

		// Removing before adding moves an instance that is already listed to the end rather than
		// duplicating it; a different object with equal data is added as a second entry.
		userProfileCollection.remove(userProfile);
		userProfileCollection.add(userProfile);

		Gson gson = new Gson();
		String userProfileJson = gson.toJson(userProfile);
		UserProfileSettings.InitializeSettings(activity);
		SecurePreferences.Editor prefEditor = UserProfileSettings.DHASettings.edit();
		// The added profile becomes the stored active profile, but the in-memory activeUserProfile
		// field keeps its value.
		prefEditor.putString("ActiveUserProfile", userProfileJson);
		return prefEditor.commit();// Save the updated user profile in shared preference

	}

	public static boolean RemoveUserProfile(Activity activity,UserProfile userProfile) throws Exception {
		boolean hasRemoved = false;
		if (userProfile == null)
			return true;

		// Only a master flag of "N" in any case passes; null, or "Y" as written by
		// SetMasterUserProfile, throws.
		if (userProfile.GetIsMasterProfile() == null || userProfile.GetIsMasterProfile().equalsIgnoreCase("N") == false)
			throw new Exception("Cannot remove Master Profile.");

		hasRemoved = userProfileCollection.remove(userProfile);

		if (hasRemoved) {

			UserProfileSettings.InitializeSettings(activity);
			SecurePreferences.Editor prefEditor = UserProfileSettings.DHASettings.edit();
			// The stored active entry is cleared only when the removed name matches, ignoring
			// case, the name of UserProfileSettings.ActiveUserProfile(); the static
			// activeUserProfile field is untouched, and the result becomes the commit's result.
			if (userProfile.GetName() != null && userProfile.GetName().equalsIgnoreCase(UserProfileSettings.ActiveUserProfile().GetName()))
				prefEditor.remove("ActiveUserProfile");
			hasRemoved = prefEditor.commit();// Save the updated user profile in
												// shared preference

		}

		return hasRemoved;
	}

	/**
	 * Takes the first profile whose name matches ignoring case and whose master flag is "N"; a
	 * matching profile with another flag is skipped, not rejected, and the search goes on.
	 */
	public static boolean RemoveUserProfile(Activity activity,String userProfileName) throws Exception {
		boolean hasRemoved = false;
		if (userProfileName == null || userProfileName.isEmpty())
			return true;

		for (UserProfile userProfile : userProfileCollection) {
			if (userProfileName.equalsIgnoreCase(userProfile.GetName())) {
				if (userProfile.GetIsMasterProfile() != null
						&& userProfile.GetIsMasterProfile().equalsIgnoreCase("N")) {
					hasRemoved = userProfileCollection.remove(userProfile);

					if (hasRemoved) {
						UserProfileSettings.InitializeSettings(activity);
						SecurePreferences.Editor prefEditor = UserProfileSettings.DHASettings
								.edit();
						if (userProfileName.equalsIgnoreCase(UserProfileSettings.ActiveUserProfile().GetName()))
							prefEditor
									.remove("ActiveUserProfile");
						hasRemoved = prefEditor.commit();// Save the updated
															// user profile in
															// shared
															// preference

					}
					// The list was changed inside a for-each loop, so going on with the iteration
					// would throw ConcurrentModificationException.
					break;
				}
			}
		}

		// False when no eligible profile matched; a null or empty name returns true earlier.
		return hasRemoved;
	}

	public static boolean RemoveMasterUserProfile(Activity activity) {
		// The getters return empty profiles afterwards rather than null.
		userProfileCollection = new ArrayList<UserProfile>();
		activeUserProfile = new UserProfile();
		masterUserProfile = new UserProfile();

		UserProfileSettings.InitializeSettings(activity);
		SecurePreferences.Editor prefEditor = UserProfileSettings.DHASettings.edit();
		// clear() drops every key in these preferences, including the stored active profile, not
		// only the master entry.
		prefEditor.clear();
		prefEditor.remove("MasterUserProfile");
		return prefEditor.commit();

	}

	public static List<UserProfile> GetAllUserProfiles() {

		return userProfileCollection;

	}

	public static UserProfile GetActiveUserProfile() {

		return activeUserProfile;

	}
	
	/**
	 * Set the Active User Profile and store it in Shared Preference.
	 * 
	 * @param activity
	 * @param userProfile
	 */
	public static void SetActiveUserProfile(Activity activity,UserProfile userProfile) {

		activeUserProfile = userProfile;
		Gson gson = new Gson();
		String userProfileJson = gson.toJson(activeUserProfile);
		UserProfileSettings.InitializeSettings(activity);
		SecurePreferences.Editor prefEditor = UserProfileSettings.DHASettings.edit();
		prefEditor.putString("ActiveUserProfile", userProfileJson);

		prefEditor.commit();// Save the active user profile in shared preference

	}

	public static UserProfile GetMasterUserProfile() {

		return masterUserProfile;

	}

	public static void SetMasterUserProfile(Activity activity,UserProfile userProfile) {

		masterUserProfile = userProfile;
		// Changes the caller's own object to "Y", so RemoveUserProfile refuses it afterwards; a
		// null argument throws NullPointerException here before anything is saved.
		masterUserProfile.SetIsMasterProfile("Y");
		Gson gson = new Gson();
		String userProfileJson = gson.toJson(masterUserProfile);
		UserProfileSettings.InitializeSettings(activity);
		SecurePreferences.Editor prefEditor = UserProfileSettings.DHASettings.edit();
		prefEditor.putString("MasterUserProfile", userProfileJson);
		// The same JSON goes under both keys, so the master also becomes the stored active profile
		// while the in-memory activeUserProfile field stays as it was.
		prefEditor.putString("ActiveUserProfile", userProfileJson);
		prefEditor.commit();// Save the master user profile in shared
							// preference

	}

	public static void InitializeUserProfile() {
	}
}
