/*
 * Serves as the home screen after an HC number sign-in. It builds a grid of large and small box
 * buttons whose taps open a web page, offer an external application or start another screen. It
 * also runs a two-step sign-in: a popup takes the HC number and a birth date from three spinners,
 * TheHCNumberLoginTask checks them in the background, and on success an access-code popup lets
 * TheHCNumberAccessCodeTask finish the check. The two steps share state through fields such as
 * hcNumber, birthDate, firstName and the two dialogs, and through static fields in
 * AppDetailManager, so the login step must succeed before the access-code step has a user id to
 * check. A valid access code restarts this activity, closes both popups and stores the auth token
 * in preferences.
 */
package ae.gov.jallanor.dha.dha;

import ae.gov.jallanor.dha.dha.common.AppDetailManager;
import ae.gov.jallanor.dha.dha.common.BoxButtonManager;
import ae.gov.jallanor.dha.dha.common.CommonFunctions;
import ae.gov.jallanor.dha.dha.common.EnumManager;
import ae.gov.jallanor.smartphone.core.common.NotificationManager;
import ae.gov.jallanor.smartphone.core.common.UserProfileManager;
import ae.gov.jallanor.smartphone.core.settings.UserProfileSettings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Extends BaseWithHCNumberActivity, which is handed this screen's title, layout and previous
 * activity through its fields in onCreate.
 */
public class MainWithHCNumberActivity extends BaseWithHCNumberActivity {
	/**
	 * Used as the log tag by the four lifecycle overrides near the end of the class.
	 */
	private static String logtag = "MainWithHCNumberActivity";

	RelativeLayout btnTwitter, btnFacebook, btnYoutube, btnFeedback;
	LinearLayout btnDHAFacilities, btnHealthProfile,
			btnFacilitiesAndDoctors, btnServices, btnMedia;
	Button btnLogout;

	/**
	 * Both popups are kept as fields so later steps (the login task, the Resend button and
	 * showActivity) can reach and dismiss them; each stays null until its popup is first shown.
	 */
	Dialog dialogHCNumber = null;
	Dialog dialogAccessCode = null;
	EditText txtHCNumber = null;
	TextView lblErrorMessage = null;
	EditText txtAccessCode = null;
	/**
	 * Filled from the access-code field when OK is pressed, and read from that field again inside
	 * TheHCNumberAccessCodeTask.
	 */
	String hcAccessCode = null;

	/**
	 * Maps code names to authorization types and is loaded once in onCreate; it stays null if that
	 * load throws, and each web button passes it to GetRuleByCodeName.
	 */
	Hashtable<String, ae.gov.jallanor.smartphone.core.common.EnumManager.AuthorizationTypeEnum> allRulesHashtable;

	/**
	 * Filled by populateDateData; the selected entries are joined into the day/month/year string
	 * that becomes birthDate.
	 */
	Spinner cbDate, cbMonth, cbYear;
	Button btnSubmitHCNumber = null;
	Button btnRegisterHCNumber = null;

	/**
	 * Set by the sign-in and Resend handlers and read by both background tasks; firstName is
	 * always set to an empty string before a login task starts.
	 */
	String hcNumber, apiKey, firstName, birthDate;
	/**
	 * Holds the raw login reply returned by doInBackground, then is overwritten in onPostExecute
	 * with the message extracted from that reply.
	 */
	String jsonMessage;

	/**
	 * isMyId and isLinking start as "N" and are written to preferences unchanged when remember-me
	 * is on; myIdUserId, myIdPassword, userId and password are filled only in the access-code OK
	 * handler.
	 */
	String isMyId = "N", isLinking = "N", myIdUserId = null, myIdPassword = null, userId = null, password = null;

	boolean isFacility, isHealthProfile, isSupplier, isProfessional;

	/**
	 * Assigns the base-class title, previous activity and layout id before super.onCreate, so the
	 * base sees this screen's values. It then loads the rules table, binds every box button to
	 * startListener, and passes the intent extras to NotificationManager so a tapped notification
	 * can be acted on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		currentActivity = this;
		super.titleName = CommonFunctions.LoadLocalizedResource(this,
				R.string.title_home);
		super.previousActivity = this;
		super.layoutId = R.layout.activity_main_with_hcnumber;

		super.onCreate(savedInstanceState);

		// A failed load is only printed, so the screen still opens, but the web buttons then
		// receive a null table.
		try {
			allRulesHashtable = AppDetailManager.GetRulesWithCodeNames();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Initialize Buttons
		btnDHAFacilities = BoxButtonManager.SetBigBoxButton(this,
				R.id.btnDHAFacilities,
				CommonFunctions.LoadLocalizedResource(this,
						R.string.title_dha_facilities),
				R.color.new_home_green, R.drawable.new_dha_facilities, -1);
		btnHealthProfile = BoxButtonManager.SetBigBoxButton(this,
				R.id.btnHealthProfile,
				CommonFunctions.LoadLocalizedResource(this,
						R.string.title_heart_profile), R.color.new_home_cyan,
				R.drawable.new_my_profile, -1);
		btnFacilitiesAndDoctors = BoxButtonManager.SetBigBoxButton(this,
				R.id.btnFacilitiesAndDoctors,
				CommonFunctions.LoadLocalizedResource(this,
						R.string.title_facilities_n_doctors),
				R.color.new_home_purple,
				R.drawable.new_facilities_n_doctors_new, -1);
		btnServices = BoxButtonManager.SetBigBoxButton(this, R.id.btnServices,
				CommonFunctions.LoadLocalizedResource(this,
						R.string.title_services), R.color.new_home_wheat,
				R.drawable.new_services, -1);
		btnMedia = BoxButtonManager.SetBigBoxButton(this, R.id.btnMedia,
				CommonFunctions.LoadLocalizedResource(this,
						R.string.title_media), R.color.new_home_blue,
				R.drawable.new_media, -1);
		btnTwitter = BoxButtonManager.SetSmallBoxButton(this, R.id.btnTwitter,
				CommonFunctions.LoadLocalizedResource(this,
						R.string.title_twitter), R.color.new_home_twitter,
				R.drawable.twitter);
		btnFacebook = BoxButtonManager.SetSmallBoxButton(this,
				R.id.btnFacebook,
				CommonFunctions.LoadLocalizedResource(this,
						R.string.title_facebook), R.color.new_home_facebook,
				R.drawable.facebook);
		btnYoutube = BoxButtonManager.SetSmallBoxButton(this, R.id.btnYoutube,
				CommonFunctions.LoadLocalizedResource(this,
						R.string.title_youtube), R.color.new_home_youtube,
				R.drawable.youtube);
		btnFeedback = BoxButtonManager.SetSmallBoxButton(this,
				R.id.btnFeedback,
				CommonFunctions.LoadLocalizedResource(this,
						R.string.title_feedback), R.color.new_home_feedback,
				R.drawable.feedback);

		// All nine buttons share one listener, which tells them apart by view id.
		btnDHAFacilities.setOnClickListener(startListener);
		btnHealthProfile.setOnClickListener(startListener);
		btnFacilitiesAndDoctors.setOnClickListener(startListener);
		btnServices.setOnClickListener(startListener);
		btnMedia.setOnClickListener(startListener);
		btnTwitter.setOnClickListener(startListener);
		btnFacebook.setOnClickListener(startListener);
		btnYoutube.setOnClickListener(startListener);
		btnFeedback.setOnClickListener(startListener);

		// getExtras returns null when the launching intent carries no extras; anything
		// handleNotificationMessage throws is caught and ignored below.
		Bundle extras = getIntent().getExtras();

		try {
			// Handle any data passed in the intent extras by a tapped
			// notification message.
			NotificationManager ntm = new NotificationManager();
			ntm.handleNotificationMessage(this, extras);
		} catch (Exception ex) {

		}

	}

	/**
	 * Dispatches on the clicked view id. Web-based buttons need a connection and hand their
	 * settings to GeneralWebviewActivity through its static fields; the two app buttons check
	 * whether an external application is installed and show a popup; Services and Media start
	 * their screens directly. When no intent is built, for example offline, nothing is started and
	 * this activity stays open.
	 */
	private View.OnClickListener startListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent myIntent = null;
			try {
				if (R.id.btnDHAFacilities == v.getId()) {
					if (CommonFunctions.IsInternetAvailable(MainWithHCNumberActivity.this)) {
						// The static fields are the hand-over to GeneralWebviewActivity, so they
						// must be set before startActivity below. The URL switches to the Arabic
						// address when CULTURE_ARABIC is true, and the rule lookup uses the same
						// code name.
						GeneralWebviewActivity.ApplicationCode = "Facilities";
						GeneralWebviewActivity.TitleName = CommonFunctions
								.LoadLocalizedResource(MainWithHCNumberActivity.this,
										R.string.title_home);
						GeneralWebviewActivity.PreviousActivity = MainWithHCNumberActivity.this;
						GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC
								? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
						GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions
								.GetRuleByCodeName(
										GeneralWebviewActivity.ApplicationCode,
										allRulesHashtable);
						myIntent = new Intent(MainWithHCNumberActivity.this,
								GeneralWebviewActivity.class);
					} else {
						Toast.makeText(
								MainWithHCNumberActivity.this,
								CommonFunctions.LoadLocalizedResource(
										MainWithHCNumberActivity.this, R.string.no_internet),
								Toast.LENGTH_SHORT).show();
					}
				} else if (R.id.btnHealthProfile == v.getId()) {
					// This button and the facilities-and-doctors button differ only in the URI
					// constant and the boolean third argument, which is true here and false there.
					boolean sehhatyAppInstalled = CommonFunctions
							.CheckApplicationInstallation(MainWithHCNumberActivity.this,
									EnumManager.SehhatyApplicationURI);
					CommonFunctions.ShowInstalledApplicationModalPopup(
							MainWithHCNumberActivity.this,
							EnumManager.SehhatyApplicationURI, true,
							sehhatyAppInstalled);
				} else if (R.id.btnFacilitiesAndDoctors == v.getId()) {
					boolean doctorsInDubaiAppInstalled = CommonFunctions
							.CheckApplicationInstallation(MainWithHCNumberActivity.this,
									EnumManager.DoctorsInDubaiApplicationURI);
					CommonFunctions.ShowInstalledApplicationModalPopup(
							MainWithHCNumberActivity.this,
							EnumManager.DoctorsInDubaiApplicationURI, false,
							doctorsInDubaiAppInstalled);
				} else if (R.id.btnServices == v.getId()) {
					myIntent = new Intent(MainWithHCNumberActivity.this,
							ServicesActivity.class);
				} else if (R.id.btnMedia == v.getId()) {
					myIntent = new Intent(MainWithHCNumberActivity.this, MediaActivity.class);
				} else if (R.id.btnTwitter == v.getId()) {
					if (CommonFunctions.IsInternetAvailable(MainWithHCNumberActivity.this)) {
						// Twitter, Facebook and Youtube repeat the Facilities setup and differ
						// only in the code name.
						GeneralWebviewActivity.ApplicationCode = "Twitter";
						GeneralWebviewActivity.TitleName = CommonFunctions
								.LoadLocalizedResource(MainWithHCNumberActivity.this,
										R.string.title_home);
						GeneralWebviewActivity.PreviousActivity = MainWithHCNumberActivity.this;
						GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC
								? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
						GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions
								.GetRuleByCodeName(
										GeneralWebviewActivity.ApplicationCode,
										allRulesHashtable);
						myIntent = new Intent(MainWithHCNumberActivity.this,
								GeneralWebviewActivity.class);
					} else {
						Toast.makeText(
								MainWithHCNumberActivity.this,
								CommonFunctions.LoadLocalizedResource(
										MainWithHCNumberActivity.this, R.string.no_internet),
								Toast.LENGTH_SHORT).show();
					}
				} else if (R.id.btnFacebook == v.getId()) {
					if (CommonFunctions.IsInternetAvailable(MainWithHCNumberActivity.this)) {
						GeneralWebviewActivity.ApplicationCode = "Facebook";
						GeneralWebviewActivity.TitleName = CommonFunctions
								.LoadLocalizedResource(MainWithHCNumberActivity.this,
										R.string.title_home);
						GeneralWebviewActivity.PreviousActivity = MainWithHCNumberActivity.this;
						GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC
								? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
						GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions
								.GetRuleByCodeName(
										GeneralWebviewActivity.ApplicationCode,
										allRulesHashtable);
						myIntent = new Intent(MainWithHCNumberActivity.this,
								GeneralWebviewActivity.class);
					} else {
						Toast.makeText(
								MainWithHCNumberActivity.this,
								CommonFunctions.LoadLocalizedResource(
										MainWithHCNumberActivity.this, R.string.no_internet),
								Toast.LENGTH_SHORT).show();
					}
				} else if (R.id.btnYoutube == v.getId()) {
					if (CommonFunctions.IsInternetAvailable(MainWithHCNumberActivity.this)) {
						GeneralWebviewActivity.ApplicationCode = "Youtube";
						GeneralWebviewActivity.TitleName = CommonFunctions
								.LoadLocalizedResource(MainWithHCNumberActivity.this,
										R.string.title_home);
						GeneralWebviewActivity.PreviousActivity = MainWithHCNumberActivity.this;
						GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC
								? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
						GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions
								.GetRuleByCodeName(
										GeneralWebviewActivity.ApplicationCode,
										allRulesHashtable);
						myIntent = new Intent(MainWithHCNumberActivity.this,
								GeneralWebviewActivity.class);
					} else {
						Toast.makeText(
								MainWithHCNumberActivity.this,
								CommonFunctions.LoadLocalizedResource(
										MainWithHCNumberActivity.this, R.string.no_internet),
								Toast.LENGTH_SHORT).show();
					}
				} else if (R.id.btnFeedback == v.getId()) {
					if (CommonFunctions.IsInternetAvailable(MainWithHCNumberActivity.this)) {
						// Feedback is the only button whose code name depends on language, so its
						// rule lookup uses FeedbackAR or Feedback accordingly.
						if (EnumManager.CULTURE_ARABIC) {
							GeneralWebviewActivity.ApplicationCode = "FeedbackAR";
						} else {
							GeneralWebviewActivity.ApplicationCode = "Feedback";
						}

						GeneralWebviewActivity.TitleName = CommonFunctions
								.LoadLocalizedResource(MainWithHCNumberActivity.this,
										R.string.title_home);
						GeneralWebviewActivity.PreviousActivity = MainWithHCNumberActivity.this;
						GeneralWebviewActivity.WebServiceUrl = EnumManager.CULTURE_ARABIC
								? EnumManager.WEBSERVICE_ADDRESS_AR : EnumManager.WEBSERVICE_ADDRESS;
						GeneralWebviewActivity.AuthorizationTypeEnum = CommonFunctions
								.GetRuleByCodeName(
										GeneralWebviewActivity.ApplicationCode,
										allRulesHashtable);
						myIntent = new Intent(MainWithHCNumberActivity.this,
								GeneralWebviewActivity.class);
					} else {
						Toast.makeText(
								MainWithHCNumberActivity.this,
								CommonFunctions.LoadLocalizedResource(
										MainWithHCNumberActivity.this, R.string.no_internet),
								Toast.LENGTH_SHORT).show();
					}
				}

				// Every branch that built an intent starts it here. Every screen except Facilities
				// also finishes this one; Facilities leaves it on the back stack so Back returns
				// here.
				if (myIntent != null) {
					startActivity(myIntent);
					// Keep this page open when opening Facilities
					if (R.id.btnDHAFacilities != v.getId()) {
						finish();
					}
				}
			} catch (Exception ex) {

			}
		}
	};

	/**
	 * Fills a spinner according to the kind string. "date" gives 1 to 31 for every month, "month"
	 * gives the twelve localized month names in order so position 0 is January, and "year" counts
	 * down from the current year to 1900; any other kind leaves the list empty. Whether the chosen
	 * day exists in the chosen month is checked later by the strict parse on submit, not here.
	 */
	private void populateDateData(Spinner combobox, String calendarType) {
		Calendar c = Calendar.getInstance();

		List<String> list = new ArrayList<String>();

		if (calendarType.equals("date")) {
			for (int i = 1; i <= 31; i++) {
				list.add(i + "");
			}
		} else if (calendarType.equals("month")) {
			String[] MONTHS = {
					CommonFunctions.LoadLocalizedResource(this,
							R.string.month_jan),
					CommonFunctions.LoadLocalizedResource(this,
							R.string.month_feb),
					CommonFunctions.LoadLocalizedResource(this,
							R.string.month_mar),
					CommonFunctions.LoadLocalizedResource(this,
							R.string.month_apr),
					CommonFunctions.LoadLocalizedResource(this,
							R.string.month_may),
					CommonFunctions.LoadLocalizedResource(this,
							R.string.month_jun),
					CommonFunctions.LoadLocalizedResource(this,
							R.string.month_jul),
					CommonFunctions.LoadLocalizedResource(this,
							R.string.month_aug),
					CommonFunctions.LoadLocalizedResource(this,
							R.string.month_sep),
					CommonFunctions.LoadLocalizedResource(this,
							R.string.month_oct),
					CommonFunctions.LoadLocalizedResource(this,
							R.string.month_nov),
					CommonFunctions.LoadLocalizedResource(this,
							R.string.month_dec) };
			// The submit handlers use a name's position in this list, plus 1, as the month number.
			for (int i = 0; i < 12; i++) {
				list.add(MONTHS[i] + "");
			}
		} else if (calendarType.equals("year")) {
			// If the current year is Y, the list holds Y - 1899 entries, newest first, so position
			// 0 is the current year.
			for (int i = 0, j = c.get(Calendar.YEAR); j >= 1900; i++, j--) {
				list.add(j + "");
			}
		}

		// The closed spinner uses the app's spinner_item layout, and the open drop-down uses the
		// platform's simple dropdown layout.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		combobox.setAdapter(dataAdapter);
	}

	/**
	 * Shows the full-screen HC number sign-in popup and wires its buttons. The spinners, error
	 * label and buttons are looked up and bound only when the day, month and year spinners are all
	 * found; otherwise the popup appears with no handlers attached.
	 */
	void showHCNumberModalPopup() {
		dialogHCNumber = new Dialog(this, R.style.NoTitle);
		dialogHCNumber.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogHCNumber.setContentView(R.layout.popup_hcnumber_signin);

		WindowManager.LayoutParams params = dialogHCNumber.getWindow()
				.getAttributes();
		// A dimAmount of 0 leaves the activity behind the popup undimmed.
		params.dimAmount = 0;
		dialogHCNumber.getWindow().setAttributes(
				params);
		dialogHCNumber.setCancelable(true);

		dialogHCNumber.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		// This call overrides the earlier setCancelable(true), so the back key does not close the
		// popup and its Cancel button is the way out.
		dialogHCNumber.setCancelable(false);
		dialogHCNumber.show();

		final LinearLayout layout_hcnumber_sigin = (LinearLayout) dialogHCNumber.findViewById(R.id.layout_hcnumber_sigin);

		// The popup is only wired up when all three date spinners exist
		cbDate = (Spinner) layout_hcnumber_sigin.findViewById(R.id.cbDate);
		if (cbDate != null) {
			populateDateData(cbDate, "date");

			cbMonth = (Spinner) layout_hcnumber_sigin.findViewById(R.id.cbMonth);
			if (cbMonth != null) {
				populateDateData(cbMonth, "month");

				cbYear = (Spinner) layout_hcnumber_sigin.findViewById(R.id.cbYear);
				if (cbYear != null) {
					populateDateData(cbYear, "year");

					lblErrorMessage = (TextView) layout_hcnumber_sigin.findViewById(R.id.lblErrorMessage);

					btnSubmitHCNumber = (Button) layout_hcnumber_sigin.findViewById(R.id.btnSubmitHCNumber);
					btnSubmitHCNumber.setTypeface(Typeface.DEFAULT_BOLD);
					btnSubmitHCNumber.setOnClickListener(new View.OnClickListener() {
						// Builds the birth date from the spinners, checks that the HC number is
						// not empty and starts TheHCNumberLoginTask. Any failure, including a date
						// parse error, shows the HC number error toast and reveals the error
						// label.
						public void onClick(View view) {
							if (!CommonFunctions.IsInternetAvailable(MainWithHCNumberActivity.this)) {
								Toast.makeText(
										MainWithHCNumberActivity.this,
										CommonFunctions.LoadLocalizedResource(
												MainWithHCNumberActivity.this, R.string.no_internet),
										Toast.LENGTH_SHORT).show();
							} else {

								try {
									txtHCNumber = (EditText) layout_hcnumber_sigin.findViewById(R.id.txtHCNumber);
									if (txtHCNumber != null) {
										String date = cbDate.getItemAtPosition(cbDate.getSelectedItemPosition()).toString();
										// Month comes from the selected position, not the
										// localized label, so it is always a number from 1 to 12
										// whatever language the names are in.
										String month = String.valueOf(cbMonth.getSelectedItemPosition() + 1);
										String year = cbYear.getItemAtPosition(cbYear.getSelectedItemPosition()).toString();

										SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
										// Strict parsing rejects impossible days. Choosing 31 with
										// the second month gives a string like "31/2/<year>",
										// which throws ParseException and lands in the catch
										// below; choosing 5 with the third month parses and later
										// formats as "05/03/<year>".
										format.setLenient(false);
										String d = date+"/"+month+"/"+year;
										Date dob = format.parse(d);

										// birthDate is the reformatted string, so a single-digit
										// day or month comes out zero-padded to the dd/MM/yyyy
										// shape.
										birthDate = format.format(dob);
										hcNumber = txtHCNumber.getText().toString();

										if (!hcNumber.isEmpty()) {
											// apiKey and an empty firstName are stored before the
											// task starts, because the login task passes the
											// firstName field as it stands.
											apiKey = CommonFunctions
													.GetAPIKey(MainWithHCNumberActivity.this);
											firstName = "";
											new TheHCNumberLoginTask().execute();
										} else {
											Toast.makeText(
													MainWithHCNumberActivity.this,
													CommonFunctions
															.LoadLocalizedResource(
																	MainWithHCNumberActivity.this,
																	R.string.title_hcnumber_error),
													Toast.LENGTH_SHORT).show();
											// The label belongs to the sign-in popup and stays
											// visible until a valid login opens the access-code
											// popup, which hides it.
											lblErrorMessage.setVisibility(View.VISIBLE);
										}

									} else {
										Toast.makeText(
												MainWithHCNumberActivity.this,
												CommonFunctions.LoadLocalizedResource(
														MainWithHCNumberActivity.this,
														R.string.title_hcnumber_error),
												Toast.LENGTH_SHORT).show();
										lblErrorMessage.setVisibility(View.VISIBLE);
									}
								} catch (Exception ex) {
									Toast.makeText(
											MainWithHCNumberActivity.this,
											CommonFunctions.LoadLocalizedResource(
													MainWithHCNumberActivity.this,
													R.string.title_hcnumber_error),
											Toast.LENGTH_SHORT).show();
									lblErrorMessage.setVisibility(View.VISIBLE);
								}
							}
						}
					});

					// Opens the registration address in a browser; any error from opening it is
					// ignored.
					btnRegisterHCNumber = (Button) layout_hcnumber_sigin.findViewById(R.id.btnRegisterHCNumber);
					btnRegisterHCNumber.setTypeface(Typeface.DEFAULT_BOLD);
					btnRegisterHCNumber.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							if (!CommonFunctions.IsInternetAvailable(MainWithHCNumberActivity.this)) {
								Toast.makeText(
										MainWithHCNumberActivity.this,
										CommonFunctions.LoadLocalizedResource(
												MainWithHCNumberActivity.this, R.string.no_internet),
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									String url = EnumManager.HC_REGISTRATION_URL;
									CommonFunctions.OpenBrowser(MainWithHCNumberActivity.this, url);
								} catch (Exception e) {

								}
							}
						}
					});

					Button btnCancel = (Button) layout_hcnumber_sigin
							.findViewById(R.id.btnCancel);
					btnCancel.setTypeface(Typeface.DEFAULT_BOLD);
					// Cancel only dismisses the popup; hcNumber and birthDate from an earlier
					// submit stay in the fields.
					btnCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							if (dialogHCNumber != null) {
								dialogHCNumber.dismiss();
							}
						}
					});
				}
			}
		}

	}

	/**
	 * Shows the full-screen access-code popup that follows a successful HC number check. It is
	 * styled like the sign-in popup and has OK, Resend and Cancel buttons.
	 */
	private void showHCNumberAccessCodeModalPopup() {
		dialogAccessCode = new Dialog(this, R.style.NoTitle);
		dialogAccessCode.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogAccessCode
				.setContentView(R.layout.popup_hcnumber_access_code_signin);

		WindowManager.LayoutParams params = dialogAccessCode.getWindow()
				.getAttributes();
		params.dimAmount = 0;
		dialogAccessCode.getWindow().setAttributes(
				params);
		dialogAccessCode.setCancelable(true);

		dialogAccessCode.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);

		dialogAccessCode.setCancelable(false);
		dialogAccessCode.show();

		// Both popup layouts use the id layout_hcnumber_sigin, so the lookup is made through this
		// dialog to get this popup's container.
		final LinearLayout layout_hcnumber_sigin = (LinearLayout) dialogAccessCode.findViewById(R.id.layout_hcnumber_sigin);

		Button btnOK = (Button) layout_hcnumber_sigin.findViewById(R.id.btnOK);
		btnOK.setTypeface(Typeface.DEFAULT_BOLD);

		btnOK.setOnClickListener(new View.OnClickListener() {
			// Needs a non-empty code and the HCNUMBER_USERID set by a successful login. It then
			// resets the static MYID values, writes sign-in preferences and starts
			// TheHCNumberAccessCodeTask; any failure shows the access-code error toast.
			public void onClick(View view) {
				if (!CommonFunctions.IsInternetAvailable(MainWithHCNumberActivity.this)) {
					Toast.makeText(
							MainWithHCNumberActivity.this,
							CommonFunctions.LoadLocalizedResource(
									MainWithHCNumberActivity.this, R.string.no_internet),
							Toast.LENGTH_SHORT).show();
				} else {

					try {
						txtAccessCode = (EditText) layout_hcnumber_sigin.findViewById(R.id.txtAccessCode);
						if (txtAccessCode != null) {
							hcAccessCode = txtAccessCode.getText().toString();

							myIdUserId = "";
							myIdPassword = "";

							// userId and password copy the static HC number credentials, and only
							// userId is checked in the condition below.
							userId = AppDetailManager.HCNUMBER_USERID;
							password = AppDetailManager.HCNUMBER_PASSWORD;

							if (!hcAccessCode.isEmpty() && !userId.isEmpty()) {

								// The four static MYID values are reset to "N" and empty strings
								// before the preferences are written.
								AppDetailManager.MYID_IS_MYID = "N";
								AppDetailManager.MYID_LINKING = "N";
								AppDetailManager.MYID_USERID = "";
								AppDetailManager.MYID_PASSWORD = "";

								SharedPreferences.Editor editor = UserProfileSettings.DHASettings
										.edit();

								// With remember-me on, the user id, the two flag fields and the
								// empty MYID credentials are kept, and the password key is always
								// written empty. With it off, every key is blanked or set to "N".
								if (AppDetailManager.REMEMBER_ME) {
									editor.putString(
											AppDetailManager.USERID_KEY,
											AppDetailManager.USERID);
									editor.putString(
											AppDetailManager.PASSWORD_KEY, "");
									editor.putString(
											AppDetailManager.MYID_IS_MYID_KEY,
											isMyId);
									editor.putString(
											AppDetailManager.MYID_LINKING_KEY,
											isLinking);
									editor.putString(
											AppDetailManager.MYID_USERID_KEY,
											myIdUserId);
									editor.putString(
											AppDetailManager.MYID_PASSWORD_KEY,
											myIdPassword);
								} else {
									editor.putString(
											AppDetailManager.USERID_KEY, "");
									editor.putString(
											AppDetailManager.PASSWORD_KEY, "");
									editor.putString(
											AppDetailManager.MYID_IS_MYID_KEY,
											"N");
									editor.putString(
											AppDetailManager.MYID_LINKING_KEY,
											"N");
									editor.putString(
											AppDetailManager.MYID_USERID_KEY,
											"");
									editor.putString(
											AppDetailManager.MYID_PASSWORD_KEY,
											"");
								}

								// commit writes synchronously, so the preferences are saved before
								// the background task starts.
								editor.commit();
								new TheHCNumberAccessCodeTask().execute();
							} else {
								Toast.makeText(
										MainWithHCNumberActivity.this,
										CommonFunctions
												.LoadLocalizedResource(
														MainWithHCNumberActivity.this,
														R.string.title_hcnumber_access_code_error),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									MainWithHCNumberActivity.this,
									CommonFunctions
											.LoadLocalizedResource(
													MainWithHCNumberActivity.this,
													R.string.title_hcnumber_access_code_error),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception ex) {
						Toast.makeText(
								MainWithHCNumberActivity.this,
								CommonFunctions
										.LoadLocalizedResource(
												MainWithHCNumberActivity.this,
												R.string.title_hcnumber_access_code_error),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Re-runs the HC number check with the values still held by the sign-in popup, which stays
		// open underneath. This needs dialogHCNumber and the three spinners from that popup. On
		// success the login task shows the sent message again and opens another access-code popup.
		Button btnResendAccessCode = (Button) layout_hcnumber_sigin.findViewById(R.id.btnResendAccessCode);
		btnResendAccessCode.setTypeface(Typeface.DEFAULT_BOLD);
		btnResendAccessCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!CommonFunctions.IsInternetAvailable(MainWithHCNumberActivity.this)) {
					Toast.makeText(
							MainWithHCNumberActivity.this,
							CommonFunctions.LoadLocalizedResource(
									MainWithHCNumberActivity.this, R.string.no_internet),
							Toast.LENGTH_SHORT).show();
				} else {

					try {
						txtHCNumber = (EditText) dialogHCNumber.findViewById(R.id.txtHCNumber);
						if (txtHCNumber != null) {
							String date = cbDate.getItemAtPosition(cbDate.getSelectedItemPosition()).toString();
							String month = String.valueOf(cbMonth.getSelectedItemPosition() + 1);
							String year = cbYear.getItemAtPosition(cbYear.getSelectedItemPosition()).toString();

							SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
							format.setLenient(false);
							String d = date+"/"+month+"/"+year;
							Date dob = format.parse(d);

							birthDate = format.format(dob);
							hcNumber = txtHCNumber.getText().toString();

							if (!hcNumber.isEmpty()) {
								apiKey = CommonFunctions
										.GetAPIKey(MainWithHCNumberActivity.this);
								firstName = "";
								new TheHCNumberLoginTask().execute();
							} else {
								Toast.makeText(
										MainWithHCNumberActivity.this,
										CommonFunctions
												.LoadLocalizedResource(
														MainWithHCNumberActivity.this,
														R.string.title_hcnumber_error),
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(
									MainWithHCNumberActivity.this,
									CommonFunctions.LoadLocalizedResource(
											MainWithHCNumberActivity.this,
											R.string.title_hcnumber_error),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception ex) {
						Toast.makeText(
								MainWithHCNumberActivity.this,
								CommonFunctions.LoadLocalizedResource(
										MainWithHCNumberActivity.this,
										R.string.title_hcnumber_error),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Closing this popup leaves the sign-in popup beneath it.
		Button btnCancel = (Button) layout_hcnumber_sigin.findViewById(R.id.btnCancel);
		btnCancel.setTypeface(Typeface.DEFAULT_BOLD);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (dialogAccessCode != null) {
					dialogAccessCode.dismiss();
				}
			}
		});
	}

	/**
	 * Checks the access code in the background and, on success, restarts this screen and stores
	 * the auth token. The Boolean from doInBackground reaches onPostExecute typed as Object and is
	 * cast back there.
	 */
	private class TheHCNumberAccessCodeTask extends AsyncTask<Void, String, Object> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// The progress dialog is indeterminate and not cancelable, so the user waits until
			// onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(MainWithHCNumberActivity.this, "",
					"Please wait...", true, false);
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			String apiKey = CommonFunctions.GetAPIKey(MainWithHCNumberActivity.this);

			// The code is read from the text field again here, so the current text of the field is
			// what gets checked.
			hcAccessCode = txtAccessCode.getText().toString();

			Boolean result = false;
			// Returns false without any check when the code or the stored HC number user id is
			// empty.
			if (!hcAccessCode.isEmpty() && !AppDetailManager.HCNUMBER_USERID.isEmpty()) {

				String userIdTempo = null;
				try {
					// The active profile name is passed along for linking; it stays null if
					// reading the profile throws.
					userIdTempo = UserProfileSettings.ActiveUserProfile()
							.GetName();
				} catch (Exception e) {
					e.printStackTrace();
				}

				result = CommonFunctions.IsAuthenticatedWithHCNumberAccessCodeWithLinking(
						MainWithHCNumberActivity.this, hcAccessCode, hcNumber, apiKey,
						birthDate, firstName, userIdTempo);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog.hide();
			}

			SharedPreferences pref = null;

			try {
				pref = getSharedPreferences("DHA", MODE_PRIVATE);
				// A false result shows a toast and returns before any preference is written. A
				// true result restarts the screen through showActivity, and the token is still
				// saved below because this method keeps running after finish is requested.
				if (!(Boolean) result) {
					Toast.makeText(MainWithHCNumberActivity.this,
							"Invalid access code.", Toast.LENGTH_SHORT).show();
					return;
				} else {
					AppDetailManager.ACTIVE_CODE_NAME = "Home";
					showActivity(AppDetailManager.ACTIVE_CODE_NAME);
				}
			} catch (Exception e) {
				return;
			}

			try {
				SharedPreferences.Editor editor = pref.edit();
				// Saves AUTH_TOKEN as AppDetailManager holds it after the check. The user id is
				// kept only with remember-me on, and the password key is always written empty.
				editor.putString(AppDetailManager.AUTH_TOKEN_KEY,
						AppDetailManager.AUTH_TOKEN);

				// If remember me option is selected keep the details for the
				// next use of app
				if (AppDetailManager.REMEMBER_ME) {
					editor.putString(AppDetailManager.USERID_KEY,
							AppDetailManager.USERID);
					editor.putString(AppDetailManager.PASSWORD_KEY, "");
				} else {
					editor.putString(AppDetailManager.USERID_KEY, "");
					editor.putString(AppDetailManager.PASSWORD_KEY, "");
				}

				editor.commit();
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Sends the HC number, birth date, empty first name and saved profile name to the server, then
	 * turns the JSON reply into one of three outcomes. A valid number leads to the access-code
	 * step; status HEALTHCARDEXIST closes the sign-in popup and shows a linking message; anything
	 * else shows the error toast and label.
	 */
	private class TheHCNumberLoginTask extends
			AsyncTask<Void, String, Object> {
		ProgressDialog progressDialog;
		/**
		 * Read when the task is constructed on the UI thread, from the same "DHA" preferences file
		 * that the access-code task writes.
		 */
		SharedPreferences pref = getSharedPreferences("DHA", MODE_PRIVATE);

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(MainWithHCNumberActivity.this, "",
					"Please wait...", true, false);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String apiKey = CommonFunctions.GetAPIKey(MainWithHCNumberActivity.this);
			// Empty when no profile name has been saved under NAME_KEY.
			String userIdTempo = pref.getString(UserProfileManager.NAME_KEY, "");
			jsonMessage = CommonFunctions.IsAuthenticatedWithHCNumberWithLinking(MainWithHCNumberActivity.this, userIdTempo, hcNumber, apiKey, birthDate, firstName);
			return jsonMessage;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog.hide();
			}

			try {
				// A null reply counts as a failed login, and so does any exception while parsing
				// it.
				if (result != null) {
					try {
						boolean isValidHealthCardNumber = false;

						isValidHealthCardNumber = CommonFunctions
								.GetHCNumberLoginStatusFromJSON(result.toString());
						jsonMessage = CommonFunctions
								.GetHCNumberLoginMessageFromJSON(result.toString());

						if (isValidHealthCardNumber) {
							// Setting HCNUMBER_USERID here is what lets the access-code OK handler
							// pass its non-empty check.
							AppDetailManager.HCNUMBER_USERID = hcNumber;
							AlertDialog.Builder builder = new AlertDialog.Builder(
									MainWithHCNumberActivity.this);
							builder.setTitle(CommonFunctions
									.LoadLocalizedResource(MainWithHCNumberActivity.this,
											R.string.app_name));
							builder.setMessage(CommonFunctions
									.LoadLocalizedResource(
											MainWithHCNumberActivity.this,
											R.string.title_access_code_sms_send_message))
									.setCancelable(false)
									.setPositiveButton(
											CommonFunctions
													.LoadLocalizedResource(
															MainWithHCNumberActivity.this,
															R.string.title_ok_hcnumber),
											new DialogInterface.OnClickListener() {
												// The access-code popup opens only after the user
												// confirms the alert, and the sign-in error label is
												// hidden at the same time.
												public void onClick(
														DialogInterface dialog,
														int id) {
													showHCNumberAccessCodeModalPopup();
													lblErrorMessage
															.setVisibility(View.GONE);
												}
											});

							AlertDialog alert = builder.create();
							alert.show();

						} else {
							String status = CommonFunctions.GetHCNumberLoginStatusStringFromJSON(result
											.toString());
							// The status comparison ignores case.
							if (status.equalsIgnoreCase("HEALTHCARDEXIST")) {
								// Close the existing HC Number sign-in modal
								// popup
								if (dialogHCNumber != null) {
									dialogHCNumber.dismiss();
								}
								// Show Alert
								CommonFunctions
										.ShowMessageBoxModalPopup(
												MainWithHCNumberActivity.this,
												R.string.title_hcnumber_linking_error_message);
								
							} else {
								Toast.makeText(
										MainWithHCNumberActivity.this,
										CommonFunctions.LoadLocalizedResource(
												MainWithHCNumberActivity.this,
												R.string.title_hcnumber_error),
										Toast.LENGTH_SHORT).show();
								lblErrorMessage.setVisibility(View.VISIBLE);
							}							
						}

					} catch (Exception ex) {
						Toast.makeText(
								MainWithHCNumberActivity.this,
								CommonFunctions.LoadLocalizedResource(
										MainWithHCNumberActivity.this,
										R.string.title_hcnumber_error),
								Toast.LENGTH_SHORT).show();
						lblErrorMessage.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(
							MainWithHCNumberActivity.this,
							CommonFunctions.LoadLocalizedResource(
									MainWithHCNumberActivity.this,
									R.string.title_hcnumber_error),
							Toast.LENGTH_SHORT).show();
					lblErrorMessage.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				Toast.makeText(
						MainWithHCNumberActivity.this,
						CommonFunctions.LoadLocalizedResource(MainWithHCNumberActivity.this,R.string.title_hcnumber_error),
						Toast.LENGTH_SHORT).show();
				lblErrorMessage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Starts a fresh instance of this activity, closes both popups and finishes the current one,
	 * but only when online; offline it shows a toast and leaves the popups and activity as they
	 * are.
	 */
	private void showActivity(String activeCodeName) {
		Intent myIntent = null;

		try {
			myIntent = new Intent(this, MainWithHCNumberActivity.class);
		} catch (Exception ex) {
			return;
		}

		try {
			if (CommonFunctions.IsInternetAvailable(this)) {
				// startActivity comes before finish, so the new instance is launched before this
				// one goes away.
				startActivity(myIntent);
				if (dialogAccessCode != null)
					dialogAccessCode.dismiss();
				if (dialogHCNumber != null)
					dialogHCNumber.dismiss();
				finish();
			} else {
				Toast.makeText(
						this,
						CommonFunctions.LoadLocalizedResource(this,
								R.string.no_internet), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * The four lifecycle overrides call the base method first and then log their name under
	 * logtag.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(logtag, "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(logtag, "onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(logtag, "onStop");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(logtag, "onPause");
	}

	/**
	 * Asks for confirmation before leaving: Yes finishes this activity and No cancels the dialog.
	 * Because the dialog is not cancelable, the back key does not dismiss it.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainWithHCNumberActivity.this);
		builder.setMessage(
				CommonFunctions.LoadLocalizedResource(this,
						R.string.exit_message))
				.setCancelable(false)
				.setPositiveButton(
						CommonFunctions.LoadLocalizedResource(this,
								R.string.exit_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						})
				.setNegativeButton(
						CommonFunctions.LoadLocalizedResource(this,
								R.string.exit_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Intercepts the back key, shows its own exit dialog with an alert icon and returns true so
	 * the key counts as handled; every other key goes to the base class. The No button has no
	 * listener, so it only closes the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handle the back button
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Ask the user if they want to quit
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.title_activity_main)
					.setMessage(
							CommonFunctions.LoadLocalizedResource(
									this, R.string.exit_message))
					.setPositiveButton(
							CommonFunctions.LoadLocalizedResource(
									this, R.string.exit_yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									finish();

								}

							})
					.setNegativeButton(
							CommonFunctions.LoadLocalizedResource(
									this, R.string.exit_no),
							null).show();

			// Handled
			return (true);
		} else {
			// Not handled
			return (super.onKeyDown(keyCode, event));
		}
	}
}
