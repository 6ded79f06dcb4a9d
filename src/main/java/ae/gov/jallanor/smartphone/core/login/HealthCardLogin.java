/*
 * Sends a health-card login or an access-code verification to a server as a form-encoded HTTP POST
 * and hands the JSON reply to a caller-supplied callback. The constructor fixes the callback and
 * the add-account flag, and Login then copies its arguments into fields and starts one of four
 * AsyncTasks. A task shows a blocking progress dialog on the UI thread, calls IsAuthenticated or
 * IsAuthenticatedAccessCode in the background, and picks the success or failure callback on the UI
 * thread. The tasks read the fields Login set, so Login must run before any request and one
 * instance serves one request at a time.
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
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HealthCardLogin extends BaseLogin {

    /**
     * Filled by Login and read later by the background tasks; IsHCCalled selects the health-card
     * request or the access-code request, and Code is used only by the access-code request.
     */
    String IsHCCalled,HCNumber,Code,BirthDate,FirstName;
    ProgressDialog m_progressDialog;
    /**
     * Stays false unless one of the two constructors taking a boolean sets it; when true, Login
     * starts the add-account variant of the chosen task.
     */
    boolean IsAddAccountCall =false;
    /**
     * At most one of these four callbacks is set by the constructor used; a task started with a
     * null callback reaches the failure path and reports nothing.
     */
    AccessCodeVerificationAddAccountTaskCallback mAccessCodeVerificationAddAccountTaskCallback;
    HealthCardLoginAddAccountTaskCallback mHealthCardLoginAddAccountTaskCallback;
    AccessCodeVerificationTaskCallback mAccessCodeVerificationTaskCallback;
    HealthCardLoginTaskCallback mHealthCardLoginTaskCallback;

    /**
     * Every constructor stores the linking flag and app id; each of the others also stores at most
     * one callback. A task started with no callback set reports its result to no one.
     */
    public HealthCardLogin(String isUserProfileLinking, String appId)
    {
        IsUserProfileLinking = isUserProfileLinking;
        AppId = appId;
    }
    public HealthCardLogin(String isUserProfileLinking, String appId, AccessCodeVerificationAddAccountTaskCallback accessCodeVerificationAddAccountTaskCallback, boolean isAddAccountCall)
    {
        IsUserProfileLinking = isUserProfileLinking;
        AppId = appId;
        this.mAccessCodeVerificationAddAccountTaskCallback = accessCodeVerificationAddAccountTaskCallback;
        this.IsAddAccountCall = isAddAccountCall;
    }
    public HealthCardLogin(String isUserProfileLinking, String appId, HealthCardLoginAddAccountTaskCallback healthCardLoginAddAccountTaskCallback, boolean isAddAccountCall)
    {
        IsUserProfileLinking = isUserProfileLinking;
        AppId = appId;
        this.mHealthCardLoginAddAccountTaskCallback = healthCardLoginAddAccountTaskCallback;
        this.IsAddAccountCall = isAddAccountCall;
    }
    public HealthCardLogin(String isUserProfileLinking, String appId, AccessCodeVerificationTaskCallback accessCodeVerificationTaskCallback)
    {
        IsUserProfileLinking = isUserProfileLinking;
        AppId = appId;
        this.mAccessCodeVerificationTaskCallback = accessCodeVerificationTaskCallback;
    }
    public HealthCardLogin(String isUserProfileLinking, String appId, HealthCardLoginTaskCallback healthCardLoginTaskCallback)
    {
        IsUserProfileLinking = isUserProfileLinking;
        AppId = appId;
        this.mHealthCardLoginTaskCallback = healthCardLoginTaskCallback;
    }

    public HealthCardLogin(String isUserProfileLinking, String appId,ProgressDialog progressDialog)
    {
        IsUserProfileLinking = isUserProfileLinking;
        AppId = appId;
        this.m_progressDialog = progressDialog;
    }

    // Returns "" when a background task was started, null when linking arguments were given, false on error.
    @Override
    public Object Login(Activity contextActivity, String url, String... arguments) {
        try {
            context=contextActivity;
            Url=url;
            // Health-card layout: {"Y", hcNumber, apiKey, birthDate, firstName} has five elements
            // and starts a task; a sixth element switches to linking instead.
            IsHCCalled=arguments[0];
            HCNumber=arguments[1];
            APIKey=arguments[2];
            BirthDate=arguments[3];
            FirstName=arguments[4];
            // The test ignores case, so "y" and "Y" both take the health-card path and every other
            // value takes the access-code path; a null value throws and Login returns false.
            if(IsHCCalled.equalsIgnoreCase("y"))
            {
                // When more than five elements are given, no request is sent: only the linking
                // fields are stored and the method falls through to return null.
                if(arguments.length > 5) {
                    IsLinking = arguments[5];
                    // A non-null linking value must be followed by a user id at index 6; a
                    // six-element array throws here, which is caught and yields false.
                    if (IsLinking != null)
                        UserId = arguments[6];
                }
                else{
                    if(IsAddAccountCall) {
                        new HealthCardLoginAddAccountTask(mHealthCardLoginAddAccountTaskCallback).execute();
                    }
                    else
                    {
                        new HealthCardLoginTask(mHealthCardLoginTaskCallback).execute();
                    }
                    return "";
                }
            }
            else {
                // Access-code layout puts Code at index 5, so exactly six elements start a task,
                // and seven or more store linking fields with the user id at index 7.
                Code=arguments[5];
                if(arguments.length > 6) {
                    IsLinking = arguments[6];
                    if (IsLinking != null)
                        UserId = arguments[7];
                }
                else{
                    if(IsAddAccountCall) {
                        new AccessCodeVerificationAddAccountTask(mAccessCodeVerificationAddAccountTaskCallback).execute();
                    }
                    else
                    {
                        new AccessCodeVerificationTask(mAccessCodeVerificationTaskCallback).execute();
                    }
                    return "";
                }
            }
        } catch (Exception ex) {
            // Catches index errors from short argument arrays and null values, so a malformed call
            // returns false and starts no task.
            return false;
        }
        return null;
    }

    String IsAuthenticated(String url,String HCNumber,String APIKey,String BirthDate,String FirstName) {
        // Relies on context and AppId already being set, which Login and the constructor do; the
        // token goes into the Basic Authorization header.
        String  EncodedAuthToken= CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(context, AppId);
        String result=Authentication(url,EncodedAuthToken,HCNumber,APIKey,BirthDate,FirstName);
        return result;

    }
    String Authentication(String url,String EncodedAuthToken, String HCNumber,String APIKey,String BirthDate,String FirstName)
    {
        String result = null;
        // Without a connection no request is made and null is returned, which the tasks treat as a
        // failure.
        if(CommonFunctions.IsConnectionAvailable(context))
        {
            try
            {

                // Device id is the stored setting plus a dash plus the app id, e.g. setting
                // "abc123" and app id "7" give "abc123-7"; it is sent both as the uid header and
                // as the DeviceId form field.
                String deviceId =CommonFunctions.GetSettings(context, EnumManager.MODE_UID) + "-" + AppId;
                // A new client is built for every call, so no connection or cookie state carries
                // over between requests.
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                httppost.addHeader("Authorization","Basic "+EncodedAuthToken);
                httppost.addHeader("uid",deviceId);
                httppost.addHeader("APIVERSION","2.0");

                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("HCNumber", HCNumber));
                nameValuePairs.add(new BasicNameValuePair("APIKey", APIKey));
                nameValuePairs.add(new BasicNameValuePair("DOB", BirthDate));
                nameValuePairs.add(new BasicNameValuePair("FirstName", FirstName));
                nameValuePairs.add(new BasicNameValuePair("DeviceId", deviceId));
                nameValuePairs.add(new BasicNameValuePair("AppId", AppId));

                // The linking flag is sent only when it is "Y" in any case; a null
                // IsUserProfileLinking throws here, is caught below, and the method returns null.
                if(IsUserProfileLinking.equalsIgnoreCase("Y"))
                    nameValuePairs.add(new BasicNameValuePair("IsUserProfileLinking", IsUserProfileLinking));
                if(CommonFunctions.IsTablet(context))
                    nameValuePairs.add(new BasicNameValuePair("DeviceType", "Tablet"));
                else
                    nameValuePairs.add(new BasicNameValuePair("DeviceType", "Android"));

                // Pairs are URL-encoded as UTF-8 so non-ASCII first names reach the server intact.
                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs,	"UTF-8");
                httppost.setEntity(ent);
                // Execute HTTP Post Request
                HttpResponse responsePOST = httpclient.execute(httppost);
                HttpEntity resEntity = responsePOST.getEntity();
                // The HTTP status code is not checked, so any response body, including an error
                // page, becomes the result.
                result = EntityUtils.toString(resEntity);
                return result;
            }
            catch (Exception e)
            {
                // Any failure in building, sending or reading the request leaves result null,
                // which the tasks report through the failure callback.
                Log.e("XXX",e.toString());
            }
        }
        return result;
    }
    String IsAuthenticatedAccessCode(String url,String HCNumber,String APIKey,String BirthDate,String FirstName,String Code) {
        String  EncodedAuthToken= CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(context, AppId);
        String result=AuthenticationAccessCode(url,EncodedAuthToken,HCNumber,APIKey,BirthDate,FirstName,Code);
        return result;

    }
    /**
     * Matches Authentication except that Code is sent as the first form field; changes to headers
     * or fields need to be made in both methods.
     */
    String AuthenticationAccessCode(String url,String EncodedAuthToken, String HCNumber,String APIKey,String BirthDate,String FirstName,String Code)
    {
        String result = null;
        if(CommonFunctions.IsConnectionAvailable(context))
        {
            try
            {

                String deviceId =CommonFunctions.GetSettings(context, EnumManager.MODE_UID) + "-" + AppId;
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                httppost.addHeader("Authorization","Basic "+EncodedAuthToken);
                httppost.addHeader("uid",deviceId);
                httppost.addHeader("APIVERSION","2.0");

                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("Code", Code));
                nameValuePairs.add(new BasicNameValuePair("HCNumber", HCNumber));
                nameValuePairs.add(new BasicNameValuePair("APIKey", APIKey));
                nameValuePairs.add(new BasicNameValuePair("DOB", BirthDate));
                nameValuePairs.add(new BasicNameValuePair("FirstName", FirstName));
                nameValuePairs.add(new BasicNameValuePair("DeviceId", deviceId));
                nameValuePairs.add(new BasicNameValuePair("AppId", AppId));
                if(IsUserProfileLinking.equalsIgnoreCase("Y"))
                    nameValuePairs.add(new BasicNameValuePair("IsUserProfileLinking", IsUserProfileLinking));
                if(CommonFunctions.IsTablet(context))
                    nameValuePairs.add(new BasicNameValuePair("DeviceType", "Tablet"));
                else
                    nameValuePairs.add(new BasicNameValuePair("DeviceType", "Android"));
                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs,	"UTF-8");
                httppost.setEntity(ent);
                // Execute HTTP Post Request
                HttpResponse responsePOST = httpclient.execute(httppost);
                HttpEntity resEntity = responsePOST.getEntity();
                result = EntityUtils.toString(resEntity);
                return result;
            }
            catch (Exception e)
            {
                Log.e("XXX",e.toString());
            }
        }
        return result;
    }

    /**
     * Runs the access-code request for the add-account flow; success means only that a non-empty
     * reply came back, since the JSON is not inspected.
     */
    private class AccessCodeVerificationAddAccountTask extends AsyncTask<Void, String, Object> {
        AccessCodeVerificationAddAccountTaskCallback mAccessCodeVerificationAddAccountTaskCallback;
        ProgressDialog progressDialog;

        public AccessCodeVerificationAddAccountTask(AccessCodeVerificationAddAccountTaskCallback accessCodeVerificationAddAccountTaskCallback) {
            this.mAccessCodeVerificationAddAccountTaskCallback = accessCodeVerificationAddAccountTaskCallback;
        }
        @SuppressWarnings("unused")
        public AccessCodeVerificationAddAccountTask(ProgressDialog progress) {
            this.progressDialog = progress;
        }

        @Override
        protected void onPreExecute() {
            // This replaces any dialog given to the second constructor; the dialog is
            // indeterminate and not cancelable, so the user waits until onPostExecute dismisses
            // it.
            progressDialog = ProgressDialog.show(context, "", CommonFunctions.LoadLocalizedResource(context, R.string.loading_message), true, false);
        }
        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread and reads the fields Login stored before calling execute.
            String isLoginJson=IsAuthenticatedAccessCode(Url, HCNumber, APIKey, BirthDate,FirstName,Code);
            return isLoginJson;
        }
        @Override
        protected void onPostExecute(Object result) {
            String json = (String)result;
            try {
                // A null reply makes isEmpty throw, which sends null to the failure callback
                // through the catch; an empty string goes to failure directly.
                if (!json.isEmpty())
                    mAccessCodeVerificationAddAccountTaskCallback.OnSuccessfullResult(json);
                else
                    mAccessCodeVerificationAddAccountTaskCallback.OnFailureResult(json);
            } catch (Exception ex) {
                // With no callback set, the first call above throws and this check keeps the catch
                // from throwing again, so nothing is reported.
                if (mAccessCodeVerificationAddAccountTaskCallback != null)
                    mAccessCodeVerificationAddAccountTaskCallback.OnFailureResult(json);
            } finally {
                // Runs on every outcome, so the dialog is closed whether the callback succeeds,
                // fails or throws.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    }

    /**
     * OnFailureResult may receive null (no connection or request error) or an empty string;
     * OnSuccessfullResult receives any non-empty reply.
     */
    public interface AccessCodeVerificationAddAccountTaskCallback {
        void OnSuccessfullResult(String jsonString);
        void OnFailureResult(String jsonString);
    }

    /**
     * Runs the health-card request for the add-account flow and, unlike the access-code tasks,
     * also checks the status field of the reply.
     */
    private class HealthCardLoginAddAccountTask extends AsyncTask<Void, String, Object> {
        HealthCardLoginAddAccountTaskCallback mHealthCardLoginAddAccountTaskCallback;
        ProgressDialog progressDialog;
        public HealthCardLoginAddAccountTask(HealthCardLoginAddAccountTaskCallback healthCardLoginAddAccountTaskCallback) {
            this.mHealthCardLoginAddAccountTaskCallback = healthCardLoginAddAccountTaskCallback;
        }
        @SuppressWarnings("unused")
        public HealthCardLoginAddAccountTask(ProgressDialog progress) {
            this.progressDialog = progress;
        }

        @Override
        protected void onPreExecute() {

            progressDialog = ProgressDialog.show(context, "", CommonFunctions.LoadLocalizedResource(context, R.string.loading_message), true, false);
        }
        @Override
        protected String doInBackground(Void... params) {
            String isLogin=IsAuthenticated(Url, HCNumber, APIKey, BirthDate,FirstName);
            return isLogin;
        }
        @Override
        protected void onPostExecute(Object result) {
            String json = (String)result;
            try {
                if (!json.isEmpty()) {
                    // A non-empty reply still counts as failure unless GetStatusFromJSON reports
                    // true; if that call throws, the catch sends the reply to the failure
                    // callback.
                    boolean isValidHealthCardNumber = CommonFunctions.GetStatusFromJSON(json);
                    if (isValidHealthCardNumber)
                        mHealthCardLoginAddAccountTaskCallback.OnSuccessfullResult(json);
                    else
                        mHealthCardLoginAddAccountTaskCallback.OnFailureResult(json);
                } else
                    mHealthCardLoginAddAccountTaskCallback.OnFailureResult(json);
            } catch (Exception ex) {
                if (mHealthCardLoginAddAccountTaskCallback != null)
                    mHealthCardLoginAddAccountTaskCallback.OnFailureResult(json);
            } finally {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    }

    /**
     * OnFailureResult receives null, an empty string, or a reply whose status is not true;
     * OnSuccessfullResult receives only replies whose status is true.
     */
    public interface HealthCardLoginAddAccountTaskCallback {
        void OnSuccessfullResult(String jsonString);
        void OnFailureResult(String jsonString);
    }

    /**
     * Same flow as the add-account access-code task but reports through the plain access-code
     * callback set by the constructor.
     */
    private class AccessCodeVerificationTask extends AsyncTask<Void, String, Object> {
        AccessCodeVerificationTaskCallback mAccessCodeVerificationTaskCallback;
        ProgressDialog progressDialog;

        public AccessCodeVerificationTask(AccessCodeVerificationTaskCallback accessCodeVerificationTaskCallback) {
            this.mAccessCodeVerificationTaskCallback = accessCodeVerificationTaskCallback;
        }
        @SuppressWarnings("unused")
        public AccessCodeVerificationTask(ProgressDialog progress) {
            this.progressDialog = progress;
        }

        @Override
        protected void onPreExecute() {
            // Requires context to be an Activity able to show a dialog, which Login ensures by
            // storing its Activity argument.
            progressDialog = ProgressDialog.show(context, "", CommonFunctions.LoadLocalizedResource(context, R.string.loading_message), true, false);
        }
        @Override
        protected String doInBackground(Void... params) {
            String isLoginJson=IsAuthenticatedAccessCode(Url, HCNumber, APIKey, BirthDate,FirstName,Code);
            return isLoginJson;
        }
        @Override
        protected void onPostExecute(Object result) {
            String json = (String)result;
            try {
                // Any non-empty reply is passed to success without inspecting its contents.
                if (!json.isEmpty())
                    mAccessCodeVerificationTaskCallback.OnSuccessfullResult(json);
                else
                    mAccessCodeVerificationTaskCallback.OnFailureResult(json);
            } catch (Exception ex) {
                if (mAccessCodeVerificationTaskCallback != null)
                    mAccessCodeVerificationTaskCallback.OnFailureResult(json);
            } finally {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    }

    /**
     * Called on the UI thread from onPostExecute, so implementations may update views directly.
     */
    public interface AccessCodeVerificationTaskCallback {
        void OnSuccessfullResult(String jsonString);
        void OnFailureResult(String jsonString);
    }

    /**
     * Plain health-card login task; it shares the reply handling of HealthCardLoginAddAccountTask
     * but reports through HealthCardLoginTaskCallback.
     */
    private class HealthCardLoginTask extends AsyncTask<Void, String, Object> {
        HealthCardLoginTaskCallback mHealthCardLoginTaskCallback;
        ProgressDialog progressDialog;

        public HealthCardLoginTask(HealthCardLoginTaskCallback healthCardLoginTaskCallback) {
            this.mHealthCardLoginTaskCallback = healthCardLoginTaskCallback;
        }
        @SuppressWarnings("unused")
        public HealthCardLoginTask(ProgressDialog progress) {
            this.progressDialog = progress;
        }

        @Override
        protected void onPreExecute() {

            progressDialog = ProgressDialog.show(context, "", CommonFunctions.LoadLocalizedResource(context, R.string.loading_message), true, false);
        }
        @Override
        protected String doInBackground(Void... params) {
            String isLogin=IsAuthenticated(Url, HCNumber, APIKey, BirthDate,FirstName);
            return isLogin;
        }
        @Override
        protected void onPostExecute(Object result) {
            String json = (String)result;
            try {
                if (!json.isEmpty()) {
                    // The reply is parsed for its status, so a well-formed JSON error reply still
                    // ends in OnFailureResult.
                    boolean isValidHealthCardNumber = CommonFunctions.GetStatusFromJSON(json);
                    if (isValidHealthCardNumber)
                        mHealthCardLoginTaskCallback.OnSuccessfullResult(json);
                    else
                        mHealthCardLoginTaskCallback.OnFailureResult(json);
                } else
                    mHealthCardLoginTaskCallback.OnFailureResult(json);
            } catch (Exception ex) {
                if (mHealthCardLoginTaskCallback != null)
                    mHealthCardLoginTaskCallback.OnFailureResult(json);
            } finally {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    }

    /**
     * Both methods are called on the UI thread after the progress dialog has been dismissed.
     */
    public interface HealthCardLoginTaskCallback {
        void OnSuccessfullResult(String jsonString);
        void OnFailureResult(String jsonString);
    }

}
