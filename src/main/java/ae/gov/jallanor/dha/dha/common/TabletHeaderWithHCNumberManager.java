/*
 * Runs a tablet header and a two-step health-card sign-in, with a logout task alongside.
 * InitilizationHeader must run first: it stores the activity in a static field that every dialog,
 * toast and task reads, and binds the header buttons. showHCNumberModalPopup collects a card
 * number and a birth date from three spinners and starts TheHCNumberLoginTask. On a valid card, an
 * alert opens the access-code dialog, whose OK button writes preferences and starts
 * TheHCNumberAccessCodeTask; on success that task opens the main activity. Static fields carry the
 * card number, birth date and key from the first step to the second, while instance fields hold
 * the access-code dialog state of one manager instance.
 */
package ae.gov.jallanor.dha.dha.common;

import ae.gov.jallanor.dha.dha.R;
import ae.gov.jallanor.dha.dha.TabletMainWithHCNumberActivity;
import ae.gov.jallanor.smartphone.core.settings.UserProfileSettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TabletHeaderWithHCNumberManager {
	/**
	 * Set by InitilizationHeader and null until then; every dialog, adapter, preference lookup and
	 * task below uses it as its context.
	 */
	static Activity _activity;
	static Activity _previousActivity;
	/**
	 * Written on the background thread by TheLogoutTask with the result of the logout call.
	 */
	static boolean responseFlag = false;
	/**
	 * Used only by TheLogoutTask; the two sign-in tasks declare their own progressDialog field,
	 * which hides this one inside them.
	 */
	static ProgressDialog progressDialog;

	static TextView lblProfileName;
	static Button btnProfileImage;

	static LinearLayout profileLayout;
	static LinearLayout myProfileLayout;

	static Button btnMyHealthProfile;
	static Button btnMyFacilityProfile;
	static Button btnMyDoctorProfile;
	static Button btnMySupplierProfile;

	/**
	 * Static so that the tasks, which run on a manager instance, can dismiss it; each call to
	 * showHCNumberModalPopup replaces it with a new dialog.
	 */
	static Dialog dialogHCNumber = null;
	static EditText txtHCNumber = null;

	static TextView lblErrorMessage = null;
	static Button btnSubmitHCNumber = null;
	static Button btnRegisterHCNumber = null;

	/**
	 * Written by the submit and resend handlers just before a login task starts, then read by both
	 * tasks on their background threads; birthDate always holds the strict dd/MM/yyyy form.
	 */
	static String hcNumber;
	static String apiKey;
	static String birthDate;
	static String firstName;

	/**
	 * Filled by populateDateData; the handlers turn the month spinner's position into the month
	 * number by adding one.
	 */
	static Spinner cbDate;
	static Spinner cbMonth;
	static Spinner cbYear;

	/**
	 * Loaded lazily on the first OK click in the access-code dialog and then reused by that
	 * instance.
	 */
	SharedPreferences pref;

	/**
	 * Holds the raw login response from doInBackground, then in onPostExecute it is overwritten
	 * with the message taken from that response.
	 */
	String jsonMessage;

	Dialog dialogAccessCode = null;
	EditText txtAccessCode = null;
	String hcAccessCode = null;

	/**
	 * Default "N" and null; the OK handler sets the two user fields to empty strings and writes
	 * all four to preferences when remember-me is on.
	 */
	String isMyId = "N";
	String isLinking = "N";
	String myIdUserId = null;
	String myIdPassword = null;

	/**
	 * Copied from AppDetailManager in the OK handler; userId must be non-empty or the handler
	 * stops.
	 */
	String userId = null;
	String password = null;

	/**
	 * Stores both activities, finds the two header layouts, puts one shared listener on five
	 * buttons and localizes four labels. If a layout or button id is missing, findViewById gives
	 * null and the resulting exception lands in the catch, so fields assigned before the failure
	 * stay set and later ones stay unset.
	 */
	public static void InitilizationHeader(Activity activity, Activity previousActivity) {
		try {
			_activity = activity;
			_previousActivity = previousActivity;

			profileLayout = (LinearLayout) activity.findViewById(R.id.profileLayout);
			myProfileLayout = (LinearLayout) activity.findViewById(R.id.myProfileLayout);

			lblProfileName = (TextView) profileLayout.findViewById(R.id.lblProfileName);
			btnProfileImage = (Button) profileLayout.findViewById(R.id.btnProfileImage);

			btnMyHealthProfile = (Button) myProfileLayout.findViewById(R.id.btnMyHealthProfile);
			btnMyFacilityProfile = (Button) myProfileLayout.findViewById(R.id.btnMyFacilityProfile);
			btnMyDoctorProfile = (Button) myProfileLayout.findViewById(R.id.btnMyDoctorProfile);
			btnMySupplierProfile = (Button) myProfileLayout.findViewById(R.id.btnMySupplierProfile);

			btnProfileImage.setOnClickListener(startListener);

			btnMyHealthProfile.setOnClickListener(startListener);
			btnMyFacilityProfile.setOnClickListener(startListener);
			btnMyDoctorProfile.setOnClickListener(startListener);
			btnMySupplierProfile.setOnClickListener(startListener);

			btnMyHealthProfile.setText(CommonFunctions.LoadLocalizedResource(_activity, R.string.title_heart_profile));
			btnMyFacilityProfile.setText(CommonFunctions.LoadLocalizedResource(_activity, R.string.title_facility_profile));
			btnMyDoctorProfile.setText(CommonFunctions.LoadLocalizedResource(_activity, R.string.title_professional_profile));
			btnMySupplierProfile.setText(CommonFunctions.LoadLocalizedResource(_activity, R.string.title_supplier_profile));

			// Runs last, so it only happens when every view above was found and wired.
			CommonFunctions.ClearAllSettingVariablesAtFirstTime(_activity);
		}
		catch (Exception ex) {
			// In testing mode the raw exception text is shown; otherwise the user sees only the
			// localized exit message.
			if (EnumManager.FOR_TESTING) {
				Toast.makeText(_activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.exit_message), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static View.OnClickListener startListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The header buttons currently have no action assigned
						if (R.id.btnMyHealthProfile != v.getId() && R.id.btnMyFacilityProfile != v.getId()
								&& R.id.btnMySupplierProfile != v.getId() && R.id.btnMyDoctorProfile != v.getId()) {
							v.getId();
						}
					}
					catch (Exception ex) {
						if (EnumManager.FOR_TESTING) {
							Toast.makeText(_activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.exit_message), Toast.LENGTH_SHORT).show();
						}
					}
				}
			};

	/**
	 * Sets the text colour, makes the background transparent and places the drawable above the
	 * text at its intrinsic size; it reads resources through _activity, so InitilizationHeader
	 * must have run.
	 */
	private static void setTopImageWithTextButton(Button btn, int topImageId, int textColorId) {
		btn.setTextColor(_activity.getResources().getColor(textColorId));
		btn.setBackgroundColor(_activity.getResources().getColor(R.color.transparent_color));

		Drawable topImageDrawable = _activity.getResources().getDrawable(topImageId);
		btn.setCompoundDrawablesWithIntrinsicBounds(null, topImageDrawable, null, null);
	}

	/**
	 * Fills a spinner from calendarType: "date" gives "1" to "31", "month" gives twelve localized
	 * names, and "year" counts down from the current year to 1900, so a current year Y gives Y −
	 * 1900 + 1 entries with Y at position 0. Any other type leaves the list empty and the spinner
	 * gets an empty adapter.
	 */
	private static void populateDateData(Spinner combobox, String calendarType) {
		Calendar c = Calendar.getInstance();
		int startYear = c.get(Calendar.YEAR);
		int endYear = 1900;
		int maxDays = 31;
		List<String> list = new ArrayList<String>();

		// Always 31 days whatever month is picked; impossible combinations such as day 31 of month
		// 2 are rejected later by strict date parsing.
		if (calendarType.equals("date")) {
			for (int day = 1; day <= maxDays; day++) {
				list.add("" + day);
			}
		} else if (calendarType.equals("month")) {

			// Order matters: the submit and resend handlers treat position 0 as month 1, so the
			// names must stay January to December.
			final String[] MONTHS = {
					CommonFunctions.LoadLocalizedResource(_activity, R.string.month_jan),
					CommonFunctions.LoadLocalizedResource(_activity, R.string.month_feb),
					CommonFunctions.LoadLocalizedResource(_activity, R.string.month_mar),
					CommonFunctions.LoadLocalizedResource(_activity, R.string.month_apr),
					CommonFunctions.LoadLocalizedResource(_activity, R.string.month_may),
					CommonFunctions.LoadLocalizedResource(_activity, R.string.month_jun),
					CommonFunctions.LoadLocalizedResource(_activity, R.string.month_jul),
					CommonFunctions.LoadLocalizedResource(_activity, R.string.month_aug),
					CommonFunctions.LoadLocalizedResource(_activity, R.string.month_sep),
					CommonFunctions.LoadLocalizedResource(_activity, R.string.month_oct),
					CommonFunctions.LoadLocalizedResource(_activity, R.string.month_nov),
					CommonFunctions.LoadLocalizedResource(_activity, R.string.month_dec)
			};

			for (int month = 0; month < MONTHS.length; month++) {
				list.add("" + MONTHS[month]);
			}
		} else if (calendarType.equals("year")) {
			int indexYear = 0;
			for (int year = startYear; year >= endYear; year--) {
				list.add("" + year);
				indexYear += 1;
			}
		}

		// The spinner_item layout draws the closed spinner, while the drop-down uses the platform
		// layout set next.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(_activity, R.layout.spinner_item, list);

		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		combobox.setAdapter(dataAdapter);
	}

	/**
	 * Builds a new full-screen dialog on each call. The spinner lookups are nested, so if the
	 * date, month or year spinner is missing, the later spinners and all button handlers are
	 * skipped and the dialog has no handlers.
	 */
	public static void showHCNumberModalPopup() {
		dialogHCNumber = new Dialog(_activity, R.style.NoTitle);
		dialogHCNumber.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogHCNumber.setContentView(R.layout.popup_hcnumber_signin);

		// A dim amount of zero keeps the screen behind the dialog undimmed.
		WindowManager.LayoutParams lp = dialogHCNumber.getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		dialogHCNumber.getWindow().setAttributes(lp);
		dialogHCNumber.setCancelable(true);
		dialogHCNumber.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The final setting makes the dialog non-cancellable, so only the Cancel button or a
		// task's dismiss closes it.
		dialogHCNumber.setCancelable(false);
		dialogHCNumber.show();
		final LinearLayout layout_hcnumber_sigin = (LinearLayout) dialogHCNumber.findViewById(R.id.layout_hcnumber_sigin);

		{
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

						// Checks connectivity before anything else, then builds the birth date
						// from the spinners and starts a login task; any exception, including a
						// rejected date, shows the card-number error and reveals lblErrorMessage.
						btnSubmitHCNumber.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!CommonFunctions.IsInternetAvailable(_activity)) {
									Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.no_internet), Toast.LENGTH_SHORT).show();
									return;
								}
								try {
									txtHCNumber = (EditText) layout_hcnumber_sigin.findViewById(R.id.txtHCNumber);

									if (txtHCNumber != null) {
										// Example: day "5", month position 2 and year text Y make
										// "5/3/Y", which parses and is formatted back as
										// "05/03/Y".
										String date = cbDate.getItemAtPosition(cbDate.getSelectedItemPosition()).toString();
										String month = String.valueOf(cbMonth.getSelectedItemPosition() + 1);
										String year = cbYear.getItemAtPosition(cbYear.getSelectedItemPosition()).toString();

										SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
										// Non-lenient parsing makes "31/2/Y" throw instead of
										// rolling over into the next month, which sends control to
										// the catch below.
										sdf.setLenient(false);
										String dat = date + "/" + month + "/" + year;
										Date dateData = sdf.parse(dat);
										birthDate = sdf.format(dateData);

										hcNumber = txtHCNumber.getText().toString();

										// Only a zero-length number is rejected; a number made of
										// spaces passes and goes to the server.
										if (!hcNumber.isEmpty()) {
											apiKey = CommonFunctions.GetAPIKey(_activity);
											firstName = "";

											// A fresh manager per submit: the login task is an
											// inner class of this instance, and the access-code
											// dialog it opens later uses this same instance's
											// fields.
											TabletHeaderWithHCNumberManager _hcNumberManager = new TabletHeaderWithHCNumberManager();
											_hcNumberManager.new TheHCNumberLoginTask().execute();
										} else {
											Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.title_hcnumber_error), Toast.LENGTH_SHORT).show();

											lblErrorMessage.setVisibility(View.VISIBLE);
										}
									} else {
										Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.title_hcnumber_error), Toast.LENGTH_SHORT).show();

										lblErrorMessage.setVisibility(View.VISIBLE);
									}
								} catch (Exception ex) {
									Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.title_hcnumber_error), Toast.LENGTH_SHORT).show();

									lblErrorMessage.setVisibility(View.VISIBLE);
								}
							}
						});

						btnRegisterHCNumber = (Button) layout_hcnumber_sigin.findViewById(R.id.btnRegisterHCNumber);

						btnRegisterHCNumber.setTypeface(Typeface.DEFAULT_BOLD);

						// Opens the registration URL in a browser after the connectivity check;
						// any failure there is swallowed with no message.
						btnRegisterHCNumber.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!CommonFunctions.IsInternetAvailable(_activity)) {
									Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.no_internet), Toast.LENGTH_SHORT).show();
									return;
								}

								try {
									String url = EnumManager.HC_REGISTRATION_URL;

									CommonFunctions.OpenBrowser(_activity, url);
								} catch (Exception ex) {
								}
							}
						});

						// Closes only the sign-in dialog; the static input fields keep their last
						// values.
						Button btnCancel = (Button) layout_hcnumber_sigin.findViewById(R.id.btnCancel);
						btnCancel.setTypeface(Typeface.DEFAULT_BOLD);
						btnCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (dialogHCNumber != null) {
									dialogHCNumber.dismiss();
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Instance method, reached only from the login task's alert, so its dialog and fields belong
	 * to the manager that ran that task. Its layout reuses the id layout_hcnumber_sigin as the
	 * root of a different layout.
	 */
	private void showHCNumberAccessCodeModalPopup() {
		dialogAccessCode = new Dialog(_activity, R.style.NoTitle);
		dialogAccessCode.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogAccessCode.setContentView(R.layout.popup_hcnumber_access_code_signin);

		WindowManager.LayoutParams lp = dialogAccessCode.getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		dialogAccessCode.getWindow().setAttributes(lp);
		dialogAccessCode.setCancelable(true);
		dialogAccessCode.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialogAccessCode.setCancelable(false);
		dialogAccessCode.show();
		final LinearLayout layout_hcnumber_sigin = (LinearLayout) dialogAccessCode.findViewById(R.id.layout_hcnumber_sigin);

		{
			Button btnOK = (Button) layout_hcnumber_sigin.findViewById(R.id.btnOK);

			btnOK.setTypeface(Typeface.DEFAULT_BOLD);

			// Takes the entered code and the user id that the login task stored in
			// AppDetailManager.HCNUMBER_USERID. It stops with an error if either is empty;
			// otherwise it resets the static MYID values, writes preferences and starts the
			// verification task.
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonFunctions.IsInternetAvailable(_activity)) {
						Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.no_internet), Toast.LENGTH_SHORT).show();
						return;
					}

					try {
						txtAccessCode = (EditText) layout_hcnumber_sigin.findViewById(R.id.txtAccessCode);

						if (txtAccessCode != null) {
							hcAccessCode = txtAccessCode.getText().toString();

							myIdUserId = "";
							myIdPassword = "";

							userId = AppDetailManager.HCNUMBER_USERID;
							password = AppDetailManager.HCNUMBER_PASSWORD;

							// userId is empty unless a login task has accepted the card, so this
							// also blocks a code entered before the first step succeeded.
							if (hcAccessCode.isEmpty() || userId.isEmpty()) {
								Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.title_hcnumber_access_code_error), Toast.LENGTH_SHORT).show();
								return;
							}

							//** Shared Preference
							AppDetailManager.MYID_IS_MYID = "N";
							AppDetailManager.MYID_LINKING = "N";
							AppDetailManager.MYID_USERID = "";
							AppDetailManager.MYID_PASSWORD = "";

							// Loaded once per manager and kept for later clicks.
							if (pref == null) {
								pref = _activity.getSharedPreferences("DHA", Context.MODE_PRIVATE);
							}
							SharedPreferences.Editor editor = pref.edit();

							// With remember-me on, the stored MYID values come from the instance
							// fields, which at this point hold "N", "N" and the two empty strings
							// set above; with it off, every value is blanked. The password is
							// blank in both branches.
							if (AppDetailManager.REMEMBER_ME) {
								editor.putString(AppDetailManager.USERID_KEY, AppDetailManager.USERID);
								editor.putString(AppDetailManager.PASSWORD_KEY, "");

								editor.putString(AppDetailManager.MYID_IS_MYID_KEY, isMyId);
								editor.putString(AppDetailManager.MYID_LINKING_KEY, isLinking);
								editor.putString(AppDetailManager.MYID_USERID_KEY, myIdUserId);
								editor.putString(AppDetailManager.MYID_PASSWORD_KEY, myIdPassword);
							} else {
								editor.putString(AppDetailManager.USERID_KEY, "");
								editor.putString(AppDetailManager.PASSWORD_KEY, "");

								editor.putString(AppDetailManager.MYID_IS_MYID_KEY, "N");
								editor.putString(AppDetailManager.MYID_LINKING_KEY, "N");
								editor.putString(AppDetailManager.MYID_USERID_KEY, "");
								editor.putString(AppDetailManager.MYID_PASSWORD_KEY, "");
							}
							// commit writes synchronously, so the preferences are saved before the
							// verification task starts.
							editor.commit();
							//**Shared Preference

							TheHCNumberAccessCodeTask theACDTask = new TheHCNumberAccessCodeTask();
							theACDTask.execute();
						} else {
							Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.title_hcnumber_access_code_error), Toast.LENGTH_SHORT).show();
						}
					}
					catch (Exception ex) {
						Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.title_hcnumber_access_code_error), Toast.LENGTH_SHORT).show();
					}
				}
			});

			Button btnResendAccessCode = (Button) layout_hcnumber_sigin.findViewById(R.id.btnResendAccessCode);

			btnResendAccessCode.setTypeface(Typeface.DEFAULT_BOLD);

			// Repeats the first step: it reads the card number from the still-open sign-in dialog
			// and the birth date from the static spinners, then runs a login task on this
			// instance. If the card is valid again, the alert opens another access-code dialog,
			// which replaces dialogAccessCode.
			btnResendAccessCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonFunctions.IsInternetAvailable(_activity)) {
						Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.no_internet), Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						// Depends on dialogHCNumber and the three spinners from
						// showHCNumberModalPopup.
						txtHCNumber = (EditText) dialogHCNumber.findViewById(R.id.txtHCNumber);

						if (txtHCNumber != null) {
							String date = cbDate.getItemAtPosition(cbDate.getSelectedItemPosition()).toString();
							String month = String.valueOf(cbMonth.getSelectedItemPosition() + 1);
							String year = cbYear.getItemAtPosition(cbYear.getSelectedItemPosition()).toString();

							SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
							sdf.setLenient(false);
							String dat = date + "/" + month + "/" + year;
							Date dateData = sdf.parse(dat);
							birthDate = sdf.format(dateData);

							hcNumber = txtHCNumber.getText().toString();

							if (!hcNumber.isEmpty()) {
								apiKey = CommonFunctions.GetAPIKey(_activity);
								firstName = "";

								TheHCNumberLoginTask theHCNumberLoginTask = new TheHCNumberLoginTask();
								theHCNumberLoginTask.execute();
							} else {
								Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.title_hcnumber_error), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.title_hcnumber_error), Toast.LENGTH_SHORT).show();
						}
					}
					catch (Exception ex) {
						Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.title_hcnumber_error), Toast.LENGTH_SHORT).show();
					}
				}
			});

			// Dismisses only the access-code dialog, leaving the sign-in dialog open underneath.
			Button btnCancel = (Button) layout_hcnumber_sigin.findViewById(R.id.btnCancel);
			btnCancel.setTypeface(Typeface.DEFAULT_BOLD);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialogAccessCode != null) {
						dialogAccessCode.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Works on the given activity, not the stored one, and returns the layout so the caller can
	 * change it further; a missing profileLayout makes setVisibility throw to the caller.
	 */
	public static LinearLayout SetLoginAreaVisiblity(Activity activity, int visibility) {
		LinearLayout control = (LinearLayout) activity.findViewById(R.id.profileLayout);
		control.setVisibility(visibility);
		return control;
	}

	//region ' LOGOUT TASK '
	public static class TheLogoutTask extends AsyncTask<Void, String, Object> {

		/**
		 * Static nested task, so it can run without a manager instance; it shows a
		 * non-cancellable, indeterminate progress dialog in the shared static field.
		 */
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(_activity, "", "Please wait...", true, false);
		}

		/**
		 * Returns a Boolean through the Object result type, and onPostExecute casts it back.
		 */
		protected Boolean doInBackground(final Void... args) {
			responseFlag = CommonFunctions.IsLogout(_activity);
			return responseFlag;
		}

		// can use UI thread here
		protected void onPostExecute(final Object result) {
			// Saves the current AUTH_TOKEN before looking at the result, so it is written whether
			// the logout succeeded or not.
			SharedPreferences pref = _activity.getSharedPreferences("DHA", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();

			editor.putString(AppDetailManager.AUTH_TOKEN_KEY, AppDetailManager.AUTH_TOKEN);
			editor.commit();

			// The header is reset and the main activity started only if both the logout call and
			// ClearAllUserDetails succeed. If clearing fails, no message is shown and only the
			// progress dialog closes.
			if ((Boolean) result) {
				boolean isLogout = CommonFunctions.ClearAllUserDetails(_activity);

				if (isLogout) {
					lblProfileName.setText("");
					btnProfileImage.setBackgroundResource(R.drawable.ipad_profile_image);

					Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.title_logout_succefully), Toast.LENGTH_SHORT).show();

					_activity.startActivity(new Intent(_activity, TabletMainWithHCNumberActivity.class));
				}
			} else {
				Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.title_logout_error), Toast.LENGTH_SHORT).show();
			}

			progressDialog.dismiss();
		}
	}
	//endregion

	//region ' LOGIN HCNUMBER TASK '
	private class TheHCNumberLoginTask extends AsyncTask<Void, String, Object> {

		/**
		 * Local progress dialog, separate from the static one that TheLogoutTask uses.
		 */
		ProgressDialog progressDialog;

		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(_activity, "", "Please wait...", true, false);
		}

		/**
		 * Loads profile settings and sends the active profile's name as the user id with the
		 * static card data. If that throws, the stack trace is printed and the method returns
		 * whatever jsonMessage already held, which may be null or an earlier response.
		 */
		protected String doInBackground(final Void... args) {
			String apiKey = CommonFunctions.GetAPIKey(_activity);

			//** Instantiate Settings
			UserProfileSettings.InitializeSettings(_activity);
			//**

			try {
				String userId = UserProfileSettings.ActiveUserProfile().GetName();
				jsonMessage = CommonFunctions.IsAuthenticatedWithHCNumberWithLinking(_activity, userId, hcNumber, apiKey, birthDate, firstName);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return jsonMessage;
		}


		// can use UI thread here
		protected void onPostExecute(final Object result) {
			if (progressDialog != null && progressDialog.isShowing()) {

				progressDialog.dismiss();
				progressDialog.hide();
			}

			try {
				_activity.getSharedPreferences("DHA", Context.MODE_PRIVATE);

				// A null result, from a failed call or from an exception in doInBackground, is
				// shown as a card-number error.
				if (result != null) {
					try {
						boolean isValidHealthCardNumber = CommonFunctions.GetHCNumberLoginStatusFromJSON(result.toString());
						jsonMessage = CommonFunctions.GetHCNumberLoginMessageFromJSON(result.toString());

						if (isValidHealthCardNumber) {
							// Storing the card number here is what allows the access-code OK
							// handler and task to proceed, since both require HCNUMBER_USERID to
							// be non-empty.
							AppDetailManager.HCNUMBER_USERID = hcNumber;
							android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(_activity);
							builder.setTitle(CommonFunctions.LoadLocalizedResource(_activity, R.string.app_name));
							// The alert cannot be cancelled; its only button opens the access-code
							// dialog and hides the error label left from the sign-in dialog.
							builder.setMessage(CommonFunctions.LoadLocalizedResource(_activity, R.string.title_access_code_sms_send_message)).setCancelable(false).setPositiveButton(CommonFunctions.LoadLocalizedResource(_activity, R.string.title_ok_hcnumber), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									showHCNumberAccessCodeModalPopup();

									lblErrorMessage.setVisibility(View.GONE);
								}
							});

							//Creating dialog box
							AlertDialog alert = builder.create();
							alert.show();
						} else {
							// The health card is already linked to another user
							String loginStatusString = CommonFunctions.GetHCNumberLoginStatusStringFromJSON(result.toString());
							// Compared without regard to case. This status closes the sign-in
							// dialog and shows a linking error box; any other failing status keeps
							// the dialog open with the error label shown.
							if (loginStatusString.equalsIgnoreCase("HEALTHCARDEXIST")) {
								if (dialogHCNumber != null) {
									dialogHCNumber.dismiss();
								}

								CommonFunctions.ShowMessageBoxModalPopup(_activity, R.string.title_hcnumber_linking_error_message);
							} else {
								Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.title_hcnumber_error), Toast.LENGTH_SHORT).show();

								lblErrorMessage.setVisibility(View.VISIBLE);
							}
						}
					}
					catch (Exception ex) {
						Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.title_hcnumber_error), Toast.LENGTH_SHORT).show();

						lblErrorMessage.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.title_hcnumber_error), Toast.LENGTH_SHORT).show();

					lblErrorMessage.setVisibility(View.VISIBLE);
				}
			} catch (Exception ex) {
				Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.title_hcnumber_error), Toast.LENGTH_SHORT).show();

				lblErrorMessage.setVisibility(View.VISIBLE);
			}
		}
	}
	//endregion

	//region ' LOGIN HC NUMBER ACCESS CODE VERIFICATION TASK '
	private class TheHCNumberAccessCodeTask extends AsyncTask<Void, String, Object> {

		/**
		 * Local progress dialog, separate from the static one that TheLogoutTask uses.
		 */
		ProgressDialog progressDialog;

		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(_activity, "", "Please wait...", true, false);
		}

		/**
		 * Returns false without calling the server unless both the entered code and
		 * HCNUMBER_USERID are non-empty; otherwise it returns the verification result, which sends
		 * the code with the static card number, birth date and name.
		 */
		protected Boolean doInBackground(final Void... args) {
			String apiKey = CommonFunctions.GetAPIKey(_activity);

			hcAccessCode = txtAccessCode.getText().toString();

			boolean isHCNumberAuthenticated = false;
			if (!hcAccessCode.isEmpty()) {
				if (!AppDetailManager.HCNUMBER_USERID.isEmpty()) {
					String userId = AppDetailManager.HCNUMBER_USERID;

					isHCNumberAuthenticated = CommonFunctions.IsAuthenticatedWithHCNumberAccessCodeWithLinking(_activity, hcAccessCode, hcNumber, apiKey, birthDate, firstName, userId);
				}
			}

			return isHCNumberAuthenticated;
		}

		// can use UI thread here
		protected void onPostExecute(final Object result) {
			if (progressDialog != null && progressDialog.isShowing()) {

				progressDialog.dismiss();
				progressDialog.hide();
			}

			SharedPreferences pref = null;

			try {
				pref = _activity.getSharedPreferences("DHA", Context.MODE_PRIVATE);

				// On success it sets the active code name to "Home", closes both dialogs and opens
				// the main activity. A false result shows an error and returns; an exception, for
				// example a null dialog, returns silently. Both exits skip the preference block
				// below.
				if ((Boolean) result) {
					AppDetailManager.ACTIVE_CODE_NAME = "Home";
					dialogAccessCode.dismiss();
					dialogHCNumber.dismiss();
					Intent myIntent = new Intent(_activity, TabletMainWithHCNumberActivity.class);
					_activity.startActivity(myIntent);
				} else {
					Toast.makeText(_activity, CommonFunctions.LoadLocalizedResource(_activity, R.string.title_hcnumber_access_code_error), Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception ex) {
				return;
			}

			//region ' Shared Preference '
			try {
				// Runs only after a successful verification. It saves the auth token and, with
				// remember-me on, the user id; the password is always stored blank, and any error
				// here is ignored.
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(AppDetailManager.AUTH_TOKEN_KEY, AppDetailManager.AUTH_TOKEN);

				if (AppDetailManager.REMEMBER_ME) {
					editor.putString(AppDetailManager.USERID_KEY, AppDetailManager.USERID);
					editor.putString(AppDetailManager.PASSWORD_KEY, "");
				} else {
					editor.putString(AppDetailManager.USERID_KEY, "");
					editor.putString(AppDetailManager.PASSWORD_KEY, "");
				}
				editor.commit();
			}
			catch (Exception ex) {
			}
			//endregion
		}
	}
	//endregion
}
