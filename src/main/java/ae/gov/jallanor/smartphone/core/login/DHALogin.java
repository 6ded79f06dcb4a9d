/*
 * Concrete login that posts the user's credentials as a form to an authentication URL on a
 * background task and hands the raw response text to a callback. Each constructor sets one
 * callback, and the add-account constructor's flag makes Login start DHALoginAddAccountTask
 * instead of DHALoginTask; both tasks run the same IsAuthenticated request and differ only in the
 * callback type. Login stores its arguments in inherited fields that the task reads later, so
 * those fields must not change until the task finishes.
 */
package ae.gov.jallanor.smartphone.core.login;

import ae.gov.jallanor.pocdhacommonlibrary.R;
import ae.gov.jallanor.smartphone.core.common.CommonFunctions;
import ae.gov.jallanor.smartphone.core.common.EnumManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class DHALogin extends BaseLogin {

	ProgressDialog m_progressDialog;

	/**
	 * With this constructor no login callback is set, so the response from Login's task is
	 * dropped.
	 */
	public DHALogin(String isUserProfileLinking, String appId) {
		IsUserProfileLinking = isUserProfileLinking;
		AppId = appId;
	}

	public DHALogin(String isUserProfileLinking, String appId,
			LogoutCallback logoutCallback) {
		IsUserProfileLinking = isUserProfileLinking;
		AppId = appId;
		mLogoutCallback = logoutCallback;

	}

	public DHALogin(String isUserProfileLinking, String appId,
			DHALoginCallback dhaLoginCallback) {
		IsUserProfileLinking = isUserProfileLinking;
		AppId = appId;
		mDHALoginCallback = dhaLoginCallback;

	}

	boolean IsAddAccountCall = false;

	/**
	 * Passing false makes Login use DHALoginTask, whose callback is null for this instance.
	 */
	public DHALogin(String isUserProfileLinking, String appId,
			DHALoginAddAccountCallback dhaLoginAddAccountCallback,
			boolean isAddAccountcall) {
		IsUserProfileLinking = isUserProfileLinking;
		AppId = appId;
		mDHALoginAddAccountCallback = dhaLoginAddAccountCallback;
		IsAddAccountCall = isAddAccountcall;

	}

	public DHALogin(String isUserProfileLinking, String appId,
			ProgressDialog progressDialog) {
		IsUserProfileLinking = isUserProfileLinking;
		AppId = appId;
		m_progressDialog = progressDialog;

	}
	/**
	 * Calls authentication service to login user in.
	 * 
	 * @param activity
	 * @param url
	 * @param args
	 *            (0 = User Id, 1 = Password, 2 = ApiKey)
	 * @return empty string when the login task was started, null on error.
	 */

	@Override
	public String Login(Activity activity, String url, String... args) {

		// args needs at least three entries; fewer throw inside the try, which is caught, so null
		// is returned and no task starts.
		try {
			context = activity;
			Url = url;
			UserId = args[0];
			Password = args[1];
			APIKey = args[2];
			String json = "";
			if (IsAddAccountCall) {
				DHALoginAddAccountTask task = new DHALoginAddAccountTask(
						mDHALoginAddAccountCallback);
				// Execute the task
				task.execute();
			} else {
				DHALoginTask task = new DHALoginTask(mDHALoginCallback);
				// Execute the task
				task.execute();

			}

			// The empty string only signals that a task started; the login response arrives later
			// through the callback.
			return json;
		} catch (Exception ex) {
		}
		return null;
	}

	public interface DHALoginCallback {
		void OnSuccessfullResult(String userProfile);

		void OnFailureResult(String userProfile);

	}

	DHALoginCallback mDHALoginCallback;

	private class DHALoginTask extends AsyncTask<Void, String, Object> {
		ProgressDialog progressDialog;
		DHALoginCallback mDHALoginCallback;

		public DHALoginTask() {

		}

		DHALoginTask(DHALoginCallback dhaLoginCallback) {
			mDHALoginCallback = dhaLoginCallback;

		}

		/**
		 * onPreExecute always creates a new dialog, overwriting the one passed here, and a task
		 * built this way has no callback.
		 */
		DHALoginTask(ProgressDialog progress) {
			progressDialog = progress;
		}

		@Override
		protected void onPreExecute() {

			// Display a wait cursor
			progressDialog = ProgressDialog
					.show(context,
							"",
							CommonFunctions.LoadLocalizedResource(context,
									R.string.loading_message), true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs on a worker thread; the result is null when offline or when the request throws.
			String isLoginJson = IsAuthenticated(Url, UserId, Password);
			return isLoginJson;
		}

		@Override
		protected void onPostExecute(Object result) {
			String LoginResponse = (String) result;
			try {

				// A null response throws NullPointerException here and the catch reports failure
				// with null; an empty body also reports failure, and any other body, error text
				// included, reports success unparsed.
				if (!LoginResponse.isEmpty()) {
					mDHALoginCallback.OnSuccessfullResult(LoginResponse);
				} else {
					mDHALoginCallback.OnFailureResult(LoginResponse);
				}

			} catch (Exception ex) {
				// This also catches the exception from calling a null callback in the try, so a
				// missing callback means nothing is reported.
				if (mDHALoginCallback != null)
					mDHALoginCallback.OnFailureResult(LoginResponse);
			} finally {
				// Turn off the wait cursor
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

	public interface DHALoginAddAccountCallback {
		void OnSuccessfullResult(String userProfile);

		void OnFailureResult(String userProfile);

	}

	DHALoginAddAccountCallback mDHALoginAddAccountCallback;

	private class DHALoginAddAccountTask extends
			AsyncTask<Void, String, Object> {
		ProgressDialog progressDialog;
		DHALoginAddAccountCallback mDHALoginAddAccountCallback;

		public DHALoginAddAccountTask() {

		}

		DHALoginAddAccountTask(DHALoginAddAccountCallback dhaLoginAddAccountCallback) {
			mDHALoginAddAccountCallback = dhaLoginAddAccountCallback;

		}

		DHALoginAddAccountTask(ProgressDialog progress) {
			progressDialog = progress;
		}

		@Override
		protected void onPreExecute() {

			// Display a wait cursor
			progressDialog = ProgressDialog
					.show(context,
							"",
							CommonFunctions.LoadLocalizedResource(context,
									R.string.loading_message), true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			// The same request as DHALoginTask; only the callback type differs.
			String isLoginJson = IsAuthenticated(Url, UserId, Password);
			return isLoginJson;
		}

		@Override
		protected void onPostExecute(Object result) {
			String LoginResponse = (String) result;
			try {

				// The same outcomes as in DHALoginTask: null means failure via the catch, "" means
				// failure, and any other text means success.
				if (!LoginResponse.isEmpty()) {
					mDHALoginAddAccountCallback
							.OnSuccessfullResult(LoginResponse);
				} else {
					mDHALoginAddAccountCallback
							.OnFailureResult(LoginResponse);
				}

			} catch (Exception ex) {
				if (mDHALoginAddAccountCallback != null)
					mDHALoginAddAccountCallback.OnFailureResult(LoginResponse);
			} finally {
				// Turn off the wait cursor
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

	String IsAuthenticated(String SERVICE_URL, String uname, String pwd) {

		// The token is built fresh on each call from the context and AppId and sent as Basic
		// credentials.
		String base64 = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(
				context, AppId);
		String result = Authentication(SERVICE_URL, uname, pwd, base64);
		return result;
	}

	String Authentication(String SERVICE_URL, String uname, String pwd,
			String base64) {
		String result = null;

		if (CommonFunctions.IsConnectionAvailable(context)) {
			try {
				// The device id is the stored MODE_UID setting joined to AppId by a hyphen: a
				// setting of "abc" with AppId "7" gives "abc-7", sent as both the uid header and
				// the DeviceId field.
				String deviceId = CommonFunctions.GetSettings(context,
						EnumManager.MODE_UID) + "-" + AppId;
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(SERVICE_URL); // URL of the REST API

				post.addHeader("Authorization", "Basic " + base64);
				post.addHeader("uid", deviceId);
				post.addHeader("APIVERSION", "2.0");

				// add the request parameters
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("UserId", uname));
				nameValuePairs.add(new BasicNameValuePair("Password", pwd));

				nameValuePairs
						.add(new BasicNameValuePair("DeviceId", deviceId));
				nameValuePairs.add(new BasicNameValuePair("APIKey", APIKey));
				nameValuePairs.add(new BasicNameValuePair("AppId", AppId));

				// The field is added only when the flag is "Y" in any case; a null flag throws
				// inside the try, so result stays null.
				if (IsUserProfileLinking.equalsIgnoreCase("Y")) {
					nameValuePairs.add(new BasicNameValuePair(
							"IsUserProfileLinking", IsUserProfileLinking));
				}

				// DeviceType is "Tablet" or "Android", as CommonFunctions.IsTablet decides.
				if (CommonFunctions.IsTablet(context)) {
					nameValuePairs.add(new BasicNameValuePair("DeviceType",
							"Tablet"));
				} else {
					nameValuePairs.add(new BasicNameValuePair("DeviceType",
							"Android"));
				}

				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(
						nameValuePairs, "UTF-8");

				post.setEntity(ent);

				HttpResponse responsePOST = client.execute(post);

				HttpEntity resEntity = responsePOST.getEntity();

				// The body is returned as text whatever the HTTP status; parsing is left to the
				// callback.
				result = EntityUtils.toString(resEntity);

			} catch (Exception e) {
				// A failed request is only logged, so the caller gets null.
				Log.e("XXX", e.toString());
			}
		}
		return result;
	}

}
