package ae.gov.jallanor.dha.dha.common;

import ae.gov.jallanor.dha.dha.GeneralWebviewActivity;
import ae.gov.jallanor.dha.dha.LoginWithHCNumberActivity;
import ae.gov.jallanor.dha.dha.MainWithHCNumberActivity;
import ae.gov.jallanor.dha.dha.MapActivity;
import ae.gov.jallanor.dha.dha.NearByMapActivity;
import ae.gov.jallanor.dha.dha.R;
import ae.gov.jallanor.smartphone.core.login.DHALogin;
import ae.gov.jallanor.smartphone.core.login.ILogin;
import ae.gov.jallanor.smartphone.core.settings.UserProfileSettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Locale;

/**
 * File Name: HeaderManagerWithHCNumber.java <br>
 * Description: This class is used to manage the header functionality
 * throughout the application <br>
 */

public class HeaderManagerWithHCNumber {

	/**
	 * Public and static so other screens can read or change the switcher label; it holds whatever
	 * button the most recent InitilizationHeader call found, or null if that layout has none.
	 */
	public static Button btnLanguageSwitcher;

	/**
	 * Every header click and the logout task act on this activity, so it must be the screen
	 * currently shown; calling InitilizationHeader again from another screen redirects them all.
	 */
	static Activity _activity;

	static Activity _previousActivity;

	static Button btnMenu;
	static Button btnHighlights;
	static Button btnHeading;
	static LinearLayout profileLayout;
	static TextView lblProfileName;
	static ImageView btnProfileImage;
	static ImageView imgLogo;
	/**
	 * Filled on every header initialisation and used by the highlights button to look up the
	 * authorization rule for the "Highlights" code.
	 */
	static Hashtable<String, ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum> allRulesHashtable;

	static ILogin iLogin;

	/**
	 * 
	 * Name:InitilizationHeader() <br>
	 * 
	 * @param activity
	 * @param previousActivity
	 * 
	 * Description: This method is used to initialize the header <br>
	 */
	public static void InitilizationHeader(Activity activity, Activity previousActivity) {

		// Any exception here, including a layout without profileLayout, is caught and shown as a
		// toast, and the views not yet looked up keep the values from the previous screen.
		try {
			allRulesHashtable = AppDetailManager.GetRulesWithCodeNames();

			_activity = activity;
			_previousActivity = previousActivity;
			btnMenu = (Button) activity.findViewById(R.id.btnMenu);
			btnHighlights = (Button) activity.findViewById(R.id.btnHighlights);

			btnHeading = (Button) activity.findViewById(R.id.btnHeading);
			profileLayout = (LinearLayout) activity.findViewById(R.id.profileLayout);

			imgLogo = (ImageView) activity.findViewById(R.id.imgLogo);

			// Getting language switcher
			btnLanguageSwitcher = (Button) activity.findViewById(R.id.btnLanguageSwitcher);

			if (btnMenu != null)
				btnMenu.setOnClickListener(startListener);

			if (btnHighlights != null)
				btnHighlights.setOnClickListener(startListener);

			if (btnHeading != null)
				btnHeading.setOnClickListener(startListener);

			if (profileLayout != null)
				profileLayout.setOnClickListener(startListener);

			if (imgLogo != null)
				imgLogo.setOnClickListener(startListener);

			// Assigning listener to lng swicher
			if (btnLanguageSwitcher != null) {
				btnLanguageSwitcher.setOnClickListener(startListener);

				// The saved language flag is read only when this screen has a language switcher,
				// so EnumManager.CULTURE_ARABIC is refreshed from preferences only on such
				// screens.
				SharedPreferences pref = _activity.getSharedPreferences("DHA",
						_activity.MODE_PRIVATE);
				if (pref != null)
					EnumManager.CULTURE_ARABIC = pref.getBoolean(EnumManager.CULTURE_ARABIC_KEY, false);
				// The button shows the language the user can switch to, not the current one: when
				// Arabic is active it reads English, and the reverse.
				btnLanguageSwitcher.setText(
						EnumManager.CULTURE_ARABIC ? CommonFunctions.LoadLocalizedResource(_activity, R.string.title_english)
								: CommonFunctions.LoadLocalizedResource(_activity, R.string.title_arabic));

			}

			// profileLayout is not null-checked here, so a layout without it throws and the rest
			// of the setup, including the first-login clearing below, is skipped.
			lblProfileName = (TextView) profileLayout.findViewById(R.id.lblProfileName);
			btnProfileImage = (ImageView) profileLayout.findViewById(R.id.btnProfileImage);

			// Clearing auth token and other data if it is the first time to
			// login.
			CommonFunctions.ClearAllSettingVariablesAtFirstTime(_activity);

		} catch (Exception ex) {
			// Showing popup with toast message
			if (EnumManager.FOR_TESTING)
				Toast.makeText(_activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(_activity,
						CommonFunctions.LoadLocalizedResource(_activity, R.string.exit_message),
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Name: SetLoginAreaVisiblity() <br>
	 * 
	 * @param activity
	 *            Activity instance
	 * @param visibility
	 *            integer value of visibility <br>
	 * 
	 * Description: Sets the visibilty of login area and returns the instance of
	 * linear layout <br>
	 */
	public static LinearLayout SetLoginAreaVisiblity(Activity activity, int visibility) {

		// The three visibility helpers assume the layout exists; a missing id makes findViewById
		// return null and setVisibility throw.
		LinearLayout control = (LinearLayout) activity.findViewById(R.id.profileLayout);
		control.setVisibility(visibility);
		return control;
	}

	/**
	 * Name: SetButtonsAreaVisiblity() <br>
	 * 
	 * @param activity
	 *            Activity instance
	 * @param visibility
	 *            integer value of visibility <br>
	 * 
	 * Description: Sets the visibilty of buttons area and returns the instance
	 * of linear layout <br>
	 */
	public static LinearLayout SetButtonsAreaVisiblity(Activity activity, int visibility) {

		LinearLayout control = (LinearLayout) activity.findViewById(R.id.buttonsLayout);
		control.setVisibility(visibility);
		return control;
	}

	/**
	 * Name: SetHeadingButtonAreaVisibility() <br>
	 * 
	 * @param activity
	 *            Activity instance
	 * @param visibility
	 *            integer value of visibility <br>
	 * 
	 * Description: Sets the visibilty of heading button area and returns the
	 * instance of linear layout <br>
	 */
	public static LinearLayout SetHeadingButtonAreaVisibility(Activity activity, int visibility) {

		LinearLayout control = (LinearLayout) activity.findViewById(R.id.headingLayout);
		control.setVisibility(visibility);
		return control;
	}

	/**
	 * Name: SetHeadingButtonText() <br>
	 * 
	 * @param activity
	 *            Activity instance
	 * @param title
	 *            value of title.
	 * 
	 * Description: Sets the title of the heading and clears its compound
	 * drawables <br>
	 */
	public static void SetHeadingButtonText(Activity activity, String title) {

		LinearLayout control = (LinearLayout) activity.findViewById(R.id.headingLayout);
		if (control != null) {
			Button btnHeading = (Button) control.findViewById(R.id.btnHeading);
			if (btnHeading != null) {
				// The title is concatenated into HTML unescaped, so markup characters in it are
				// rendered rather than shown as text.
				btnHeading.setText(
						Html.fromHtml("<font color='#313131'><a href='#'>" + title + "</a></font>"));
				Drawable arrowImageIcon = null;

				arrowImageIcon = activity.getResources().getDrawable(R.drawable.back_arrow);
				if (arrowImageIcon != null) {
					// Whenever the back arrow resource loads, all compound drawables are removed,
					// so the heading never shows an arrow after this call.
					btnHeading.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

				}

			}

		}
	}

	/**
	 * Name: TheLogoutTask <br>
	 * 
	 * Description: This is a background task to logout from the application
	 * <br>
	 */
	public static class TheLogoutTask extends AsyncTask<Void, String, Object> {
		@Override
		protected void onPreExecute() {
			// The dialog is not cancelable, so it stays until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(_activity, "", "Please wait...", true, false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// No network call happens here; the result is whatever responseFlag holds when the
			// task runs, false unless something else sets it.
			Boolean result = responseFlag;

			return result;

		}

		@Override
		protected void onPostExecute(Object result) {

			SharedPreferences pref = _activity.getSharedPreferences("DHA",
					_activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			// The current auth token is written back to preferences before the result is checked,
			// on success and on failure alike.
			editor.putString(AppDetailManager.AUTH_TOKEN_KEY, AppDetailManager.AUTH_TOKEN);
			editor.commit();

			// Unboxing requires a non-null result; doInBackground returns a Boolean, so the cast
			// holds.
			if (((Boolean) result) == true) {
				// Clearing all user details
				if (CommonFunctions.ClearAllUserDetails(_activity)) {
					btnProfileImage.setBackgroundResource(R.drawable.no_image);

					// Showing log out successfully message
					Toast.makeText(_activity,
							CommonFunctions.LoadLocalizedResource(_activity, R.string.title_logout_succefully),
									Toast.LENGTH_SHORT).show();
				}

				// Redirecting to main screen
				_activity.startActivity(new Intent(_activity, MainWithHCNumberActivity.class));
				_activity.finish();
			} else {

				Toast.makeText(_activity,
						CommonFunctions.LoadLocalizedResource(_activity, R.string.title_logout_error),
							Toast.LENGTH_SHORT).show();
			}

			// The dialog is dismissed last; any exception above, such as a null btnProfileImage,
			// would leave it on screen.
			progressDialog.dismiss();
		}
	}

	/**
	 * Name: startListener <br>
	 * 
	 * Description: Specifies the clickListener event. <br>
	 */
	private static View.OnClickListener startListener = new View.OnClickListener() {
		public void onClick(View v) {

			try {

				Intent intent = null;

				// This check is not part of the else-if chain below, so the language branch only
				// builds the intent and the shared block at the end starts it.
				if (R.id.btnLanguageSwitcher == v.getId()) {

					if (btnLanguageSwitcher != null) {

						// The flag and the language code are flipped together so the saved boolean
						// and the locale string always agree.
						if (EnumManager.CULTURE_ARABIC) {
							EnumManager.CULTURE_ARABIC = false;
							EnumManager.LOCALIZE_ARABIC = "en";
						}

						else {
							EnumManager.CULTURE_ARABIC = true;
							EnumManager.LOCALIZE_ARABIC = "ar";
						}

					} // End of btnLanguageSwicher null

					// Storing language shared preference
					SharedPreferences pref = _activity.getSharedPreferences("DHA",
							_activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					if (editor != null) {
						editor.putBoolean(EnumManager.CULTURE_ARABIC_KEY, EnumManager.CULTURE_ARABIC);
						editor.putString(EnumManager.LOCALIZE_ARABIC_KEY, EnumManager.LOCALIZE_ARABIC);
						editor.commit();
					}

					String languageToLoad = EnumManager.LOCALIZE_ARABIC;

					// Changing the default locale and the resource configuration affects only
					// resources loaded afterwards, which is why the main screen is restarted
					// below.
					Locale locale = new Locale(languageToLoad);
					Locale.setDefault(locale);
					Configuration config = new Configuration();
					config.locale = locale;
					_activity.getResources().updateConfiguration(config,
							_activity.getResources().getDisplayMetrics());

					// Reloading the screen
					intent = new Intent(_activity, MainWithHCNumberActivity.class);

				}

				// Main button
				if (R.id.btnMenu == v.getId()) {
					// Pressing the menu button on the main screen itself does nothing, avoiding a
					// needless restart.
					if (!(_activity instanceof MainWithHCNumberActivity))
						intent = new Intent(_activity, MainWithHCNumberActivity.class);
				} else if (R.id.btnHighlights == v.getId()) {

					if (!CommonFunctions.IsInternetAvailable(_activity)) {
						// showing toast message of no internet if network not
						// available
						Toast.makeText(_activity,
								CommonFunctions.LoadLocalizedResource(_activity, R.string.no_internet),
								Toast.LENGTH_SHORT).show();
					} else {
						// GeneralWebviewActivity is configured through static fields, so they must
						// all be set before the intent is started.
						GeneralWebviewActivity.ApplicationCode = "Highlights";
						GeneralWebviewActivity.TitleName = CommonFunctions.LoadLocalizedResource(_activity,
								R.string.title_home);

						GeneralWebviewActivity.PreviousActivity = _activity;

						// The web service URL follows the language active at click time.
						GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC
								? EnumManager.WEBSERVICE_ADDRESS_AR
								: EnumManager.WEBSERVICE_ADDRESS;

						GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions.GetRuleByCodeName(
								GeneralWebviewActivity.ApplicationCode, allRulesHashtable);

						intent = new Intent(_activity, GeneralWebviewActivity.class);
					}
					// Heading Button
				} else if (R.id.btnHeading == v.getId()) {

					// Map screens always return to the main screen rather than to the stored
					// previous activity.
					if ((_activity instanceof NearByMapActivity) || (_activity instanceof MapActivity)) {
						intent = new Intent(_activity, MainWithHCNumberActivity.class);
					} else if (!(_activity instanceof MainWithHCNumberActivity) && (_previousActivity != null))
						intent = new Intent(_activity, _previousActivity.getClass());

				} else if (R.id.profileLayout == v.getId()) {
					// Unauthenticated users are sent to login; authenticated users are asked to
					// confirm logout.
					if (!CommonFunctions.IsLoggedIn(_activity))
						intent = new Intent(_activity, LoginWithHCNumberActivity.class);
					else {
						AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
						builder.setMessage(CommonFunctions.LoadLocalizedResource(_activity,
								R.string.title_logout_confirmation_msg))
						.setCancelable(false)
						.setPositiveButton(CommonFunctions.LoadLocalizedResource(_activity, R.string.exit_yes),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								if (!CommonFunctions.IsInternetAvailable(_activity)) {
									// showing toast message of no
									// internet if network not available
									Toast.makeText(_activity,
											CommonFunctions.LoadLocalizedResource(_activity,
													R.string.no_internet),
											Toast.LENGTH_SHORT).show();
								} else {

									// Logout runs synchronously in the dialog callback, on the UI
									// thread, using the static userId and the stored device id.
									iLogin = new DHALogin("N", "DHAAPP");

									String uuId = CommonFunctions.GetSettings(_activity,
											EnumManager.MODE_UID);
									String URL = EnumManager.WEBAPI_LOGOUT_ADDRESS;

									Boolean isLogout = iLogin.Logout(_activity, URL, userId, uuId);

									if (isLogout) {

										// Clearing all user details
										if (CommonFunctions.ClearAllUserDetails(_activity)) {
											btnProfileImage.setBackgroundResource(R.drawable.no_image);

											// Showing log out successfully
											// message
											Toast.makeText(_activity,
													CommonFunctions.LoadLocalizedResource(_activity,
															R.string.title_logout_succefully),
															Toast.LENGTH_SHORT).show();
										}

										// Redirecting to main screen
										Intent intent = new Intent(_activity,
												MainWithHCNumberActivity.class);
										// This local intent shadows the outer one, so the
										// navigation block at the end of onClick does not run
										// again for logout.
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										_activity.startActivity(intent);
										_activity.finish();
									} else {
										Toast.makeText(_activity,
												CommonFunctions.LoadLocalizedResource(_activity,
														R.string.title_logout_error),
														Toast.LENGTH_SHORT).show();
									}

								}
							}
						})
						.setNegativeButton(CommonFunctions.LoadLocalizedResource(_activity, R.string.exit_no),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						AlertDialog alert = builder.create();
								alert.show();
					}
				} // Logo button
				else if (R.id.imgLogo == v.getId() && !(_activity instanceof MainWithHCNumberActivity)) {
					intent = new Intent(_activity, MainWithHCNumberActivity.class);
				}

				if (intent != null) {
					// setFlags replaces any flags already on the intent with CLEAR_TOP alone.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					_activity.startActivity(intent);
					_activity.finish();

					// After leaving a map screen, the activity recorded as the map's previous
					// screen is also finished, so back does not return to it.
					if (_activity instanceof MapActivity
							&& ae.gov.jallanor.smartphone.core.common.EnumManager.MapPreviousActivity != null) {
						ae.gov.jallanor.smartphone.core.common.EnumManager.MapPreviousActivity.finish();
					}
				}
			} catch (Exception ex) {
				// Errors while handling a header click are ignored
			}

		}
	};

	
	static String userId;
	static ProgressDialog progressDialog;
	/**
	 * Read by TheLogoutTask as its result; it stays false unless set elsewhere, so that task
	 * reports a logout error by default.
	 */
	static boolean responseFlag = false;
}
