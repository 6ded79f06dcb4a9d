/*
 * Base for login classes: it holds the request fields shared with the subclass and carries out
 * logout as an asynchronous HTTP POST. Logout copies the activity, URL and arguments into fields
 * and starts DHALogoutTask, which shows a progress dialog, calls IsLogout off the UI thread, and
 * passes the outcome to mLogoutCallback. The task reads those fields after Logout returns, so a
 * second call on the same object before the first finishes overwrites them.
 */
package ae.gov.jallanor.smartphone.core.login;

import ae.gov.jallanor.pocdhacommonlibrary.R;
import ae.gov.jallanor.smartphone.core.common.CommonFunctions;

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

public abstract class BaseLogin implements ILogin {

	/**
	 * These package-access fields are set by subclass constructors or by Logout and Login; AppId
	 * and APIKey go into every request body.
	 */
	String IsUserProfileLinking = "";
	String AppId = "";
	Activity context;
	String UserId;
	String DeviceId;
	String Url;
	String Password;
	String APIKey = "";
	String IsLinking;

	@Override
	public boolean Logout(Activity activity, String url, String... args) {
		try {
			context = activity;
			Url = url;
			UserId = args[0];
			DeviceId = args[1];

			DHALogoutTask task = new DHALogoutTask(mLogoutCallback);
			// Execute the task
			task.execute();
		} catch (Exception ex) {
		}
		return false;
	}

	public interface LogoutCallback {
		public void OnSuccessfullResult(boolean isLogout);

		public void OnFailureResult(boolean isLogout);
	}

	/**
	 * Only a subclass constructor sets this; when it is null, the call in onPostExecute throws,
	 * the catch skips reporting, and the dialog is still dismissed.
	 */
	LogoutCallback mLogoutCallback;

	/**
	 * Common task to automatically apply logout.
	 * 
	 */
	private class DHALogoutTask extends AsyncTask<Void, String, Object> {
		ProgressDialog _progressDialog;
		LogoutCallback mLogoutCallback;

		DHALogoutTask(LogoutCallback logoutCallback) {
			mLogoutCallback = logoutCallback;
		}

		/**
		 * The dialog is indeterminate and not cancelable, and it needs context to be set before
		 * execute.
		 */
		@Override
		protected void onPreExecute() {
			// Display a wait cursor
			_progressDialog = ProgressDialog.show(
					context,
					"",
					CommonFunctions.LoadLocalizedResource(context,
							R.string.loading_message), true, false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean isLogout = IsLogout();
			return isLogout;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {

				// doInBackground always returns a non-null Boolean, so this unboxing does not
				// fail.
				if ((Boolean) result == true) {
					mLogoutCallback.OnSuccessfullResult((Boolean) result);
				} else {
					mLogoutCallback.OnFailureResult((Boolean) result);
				}

			} catch (Exception ex) {
				if (mLogoutCallback != null)
					mLogoutCallback.OnFailureResult((Boolean) result);
			} finally {
				// Turn off the wait cursor
				if (_progressDialog != null) {
					_progressDialog.dismiss();
				}
			}
		}
	}

	Boolean IsLogout() {
		Boolean isLogout = false;
		String base64 = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(
				context, AppId);

		String result = logout(Url, UserId, DeviceId, base64);
		// A result counts as failure when null (offline or request error), when it contains
		// "false" in any case, or when it contains "<", as any HTML or XML body does.
		if (result == null || result.toLowerCase().contains("false")
				|| result.toLowerCase().contains("<")) {
			isLogout = false;
		} else {
			isLogout = true;
		}
		return isLogout;
	}

	String logout(String serviceUrl, String userName, String deviceId,
			String base64) {
		String result = null;
		// With no connection, no request is sent and null comes back, which IsLogout treats as
		// failure.
		if (CommonFunctions.IsConnectionAvailable(context)) {
			try {

				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(serviceUrl); // URL of the REST API

				post.addHeader("Authorization", "Basic " + base64);
				// The device id is sent both as the uid header and, below, as the DeviceId form
				// field.
				post.addHeader("uid", deviceId);
				post.addHeader("APIVERSION", "2.0");

				// add the request parameters
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("UserId", userName));
				nameValuePairs
						.add(new BasicNameValuePair("DeviceId", deviceId));
				nameValuePairs.add(new BasicNameValuePair("APIKey", APIKey));
				nameValuePairs.add(new BasicNameValuePair("AppId", AppId));

				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(
						nameValuePairs, "UTF-8");

				post.setEntity(ent);

				HttpResponse responsePOST = client.execute(post);

				HttpEntity resEntity = responsePOST.getEntity();

				// The HTTP status is not checked; an error body is returned like any other and
				// judged by IsLogout's text tests.
				result = EntityUtils.toString(resEntity);

			} catch (Exception e) {
				// A failed request is only logged, so result stays null.
				Log.e("XXX", e.toString());
			}
		}
		return result;
	}

}
