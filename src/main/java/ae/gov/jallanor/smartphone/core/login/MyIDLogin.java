/*
 * Sends a login request, optionally carrying a second set of MyID credentials, as a form POST, and
 * hands the raw response body to a caller-supplied callback. Login copies seven positional strings
 * into fields and starts one of two background tasks, chosen by IsAddAccountCall. Each task calls
 * IsAuthenticated, which builds an authorization token and passes it to Authentication to perform
 * the HTTP exchange. The task's onPostExecute then calls the success or failure method of its own
 * callback interface and dismisses the spinner. The fields are read on the worker thread, so they
 * keep the values of the latest Login call.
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class MyIDLogin extends BaseLogin {

	 /**
	  * These hold the MyID credentials and the MyID flag from the most recent Login call, for use
	  * by the background task.
	  */
	 String MyIdUserId;
	 String MyIdPassword;

	 String IsMyId;
	 
	 /**
	  * The normal login task reports through this interface and the add-account task through the
	  * one below; success receives a non-empty body, and failure receives an empty or null one.
	  */
	 public interface MyIDLoginCallback {
		    public void OnSuccessfullResult(String result);

			public void OnFailureResult(String result);
		}
	 public interface MyIDLoginAddAccountCallback {
		    public void OnSuccessfullResult(String result);

			public void OnFailureResult(String result);
		}
	 MyIDLoginCallback mMyIDLoginCallback;
	 MyIDLoginAddAccountCallback mMyIDLoginAddAccountCallback;
	 /**
	  * Login uses this flag to pick the task; only the four-argument constructor sets it, so every
	  * other constructor leads to the normal login task.
	  */
	 boolean IsAddAccountCall = false;
	 
	 /**
	  * This constructor sets no callback, so a login run through it reports its result to no one.
	  */
	 public MyIDLogin(String IsUserProfileLinking, String AppId) {
			this.IsUserProfileLinking = IsUserProfileLinking;
			this.AppId = AppId;	
	}
	 
	 public MyIDLogin(String IsUserProfileLinking, String AppId, MyIDLoginCallback myIDLoginCallback) {
			this.IsUserProfileLinking = IsUserProfileLinking;
			this.AppId = AppId;	
			mMyIDLoginCallback = myIDLoginCallback;	
	}
	 
	public MyIDLogin(String IsUserProfileLinking, String AppId, ProgressDialog m_progressDialog) {
			this.IsUserProfileLinking = IsUserProfileLinking;
			this.AppId = AppId;	
			this.m_progressDialog = m_progressDialog;	
	}
	
	public MyIDLogin(String IsUserProfileLinking, String AppId,MyIDLoginAddAccountCallback myIDLoginAddAccountCallback, boolean IsAddAccountCall) {
			this.IsUserProfileLinking = IsUserProfileLinking;
			this.AppId = AppId;	
			this.mMyIDLoginAddAccountCallback = myIDLoginAddAccountCallback;
			this.IsAddAccountCall = IsAddAccountCall;
	}
	ProgressDialog m_progressDialog;
	@Override
	public String Login(Activity activity, String url, String... p) {
		String val = "";

		try {
			context = activity;
			Url = url;
			UserId = p[0];
			Password = p[1];
			MyIdUserId = p[2];
			MyIdPassword = p[3];
			IsMyId = p[4];		

			IsLinking = p[5];	

			APIKey = p[6];
			if(IsAddAccountCall)
			{
			MyIDLoginAddAccountTask  loginTask = new MyIDLoginAddAccountTask(mMyIDLoginAddAccountCallback);
			loginTask.execute();
			}
			else
			{
			
			MyIDLoginTask  loginTask = new MyIDLoginTask(mMyIDLoginCallback);
			loginTask.execute();
			}
			
			
			return val;
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Builds the Basic token from the context and AppId, then passes it to Authentication with the
	 * other values unchanged.
	 */
	String IsAuthenticated(String url, String userId,
			String password, String myId_UserId, String myId_Password, String isMyId, String isLinking){
		String result = "";

		String base64Text = CommonFunctions.GetAuthTokenWithDateTimeNoWrapVersion2(context, AppId);
		
		result = Authentication(url, userId, password, base64Text,myId_UserId,myId_Password,isMyId,isLinking);
      
        return result;
	}
	
	/**
	 * Returns null when there is no connection and the response body when the exchange completes.
	 */
	String Authentication(String url, String userId,
			String password, String base64Text, String myId_UserId, String myId_Password, String isMyId, String isLinking){
		String serviceResponse = null;
		String strJson = null;
		
        try {        	
            if(!CommonFunctions.IsConnectionAvailable(context)) {
                return null;
            }
            else {
            	// The same device id is sent twice, as the uid header and as the DeviceId form
            	// field.
            	String deviceId = CommonFunctions.GetSettings(context, EnumManager.MODE_UID)+"-"+AppId;
            	
            	HttpClient myClient = new DefaultHttpClient();
                HttpPost myConnection = new HttpPost(url);
                myConnection.addHeader("Authorization", "Basic " + base64Text);
                myConnection.addHeader("uid", deviceId);
                myConnection.addHeader("APIVERSION", "2.0");
                
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("UserId", userId));
                params.add(new BasicNameValuePair("Password", password));
                params.add(new BasicNameValuePair("DeviceId", deviceId));
                params.add(new BasicNameValuePair("APIKey", APIKey));
                params.add(new BasicNameValuePair("AppId", AppId));
                
                // IsUserProfileLinking is compared ignoring case, but isMyId and isLinking must be
                // exactly uppercase Y; an isMyId of lowercase y sends none of the MyID fields.
                if(IsUserProfileLinking.equalsIgnoreCase("Y"))
                {
                	params.add(new BasicNameValuePair("IsUserProfileLinking", IsUserProfileLinking));
                }
                if(isMyId.equals("Y"))
                {                	
                	params.add(new BasicNameValuePair("IsMyID", isMyId));
                	params.add(new BasicNameValuePair("MyIdUserId", myId_UserId));
                    params.add(new BasicNameValuePair("MyIdPassword", myId_Password));

                    // Linking is added only inside the MyID branch, so an isLinking of Y is
                    // dropped whenever isMyId is not Y.
                    if(isLinking.equals("Y")) {
                    	params.add(new BasicNameValuePair("Linking", isLinking));                    	
                    }
                }
                // DeviceType is Tablet when CommonFunctions reports a tablet, and Android
                // otherwise.
                if(CommonFunctions.IsTablet(context))
                {
                	params.add(new BasicNameValuePair("DeviceType", "Tablet"));
                }
                else
                {
                	params.add(new BasicNameValuePair("DeviceType", "Android"));
                }

                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,HTTP.UTF_8);
				myConnection.setEntity(ent);				  
                HttpResponse responsePOST = myClient.execute(myConnection);  
                HttpEntity resEntity = responsePOST.getEntity();


                strJson = EntityUtils.toString(resEntity);
                serviceResponse = strJson;
            }
        }
        catch(Exception exp){
        	// serviceResponse is set only after the body is read, so every failure path returns
        	// null.
        	Log.e("XXX", exp.toString());
            return serviceResponse;
        }
        return serviceResponse;
	}
	
	
/**
 * Shows a spinner, authenticates off the UI thread using the outer fields, and reports the body to
 * the login callback.
 */
private class MyIDLoginTask extends AsyncTask<Void, String, Object>{
		ProgressDialog progressDialog;
		MyIDLoginCallback mMyIDLoginCallback;
		 public MyIDLoginTask (MyIDLoginCallback myIDLoginCallback)
		 {
			 this.mMyIDLoginCallback = myIDLoginCallback;
		 }
		public MyIDLoginTask () {}
		public MyIDLoginTask (ProgressDialog progress) {
			this.progressDialog =progress;
		}
		
	    @Override
	    protected void onPreExecute() {
	    	progressDialog = ProgressDialog.show(context, "", CommonFunctions.LoadLocalizedResource(context, R.string.loading_message), true, false);
	    }

	    @Override
	    protected String doInBackground(Void... v) {
	    	
	    	String isLoginJson = IsAuthenticated(Url, UserId, Password, MyIdUserId, MyIdPassword, IsMyId, IsLinking);
			        
	        return isLoginJson;
	    }

	    

	    /**
	     * A null result, from no connection or a failed request, makes isEmpty throw; the catch
	     * then calls OnFailureResult with null when a callback exists. An empty body goes to
	     * OnFailureResult directly.
	     */
	    @Override
		protected void onPostExecute(Object result) {
	    	String isLoginJson = (String) result;
			try {
				if(!isLoginJson.isEmpty()){
					mMyIDLoginCallback.OnSuccessfullResult(isLoginJson);
				}else{
					mMyIDLoginCallback.OnFailureResult(isLoginJson);
				}
			} catch (Exception e) {
				if(mMyIDLoginCallback!=null)
					mMyIDLoginCallback.OnFailureResult(isLoginJson);
			}finally{
				// The finally block dismisses the spinner on every path, including after the
				// callback throws.
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				
			}
		}
	}
	/**
	 * Mirrors the login task step for step, but reports to the add-account callback that Login
	 * passes in when IsAddAccountCall is true.
	 */
	private class MyIDLoginAddAccountTask extends AsyncTask<Void, String, Object>{
		ProgressDialog progressDialog;
		MyIDLoginAddAccountCallback mMyIDLoginAddAccountCallback;
		 public MyIDLoginAddAccountTask (MyIDLoginAddAccountCallback myIDLoginAddAccountCallback)
		 {
			 this.mMyIDLoginAddAccountCallback = myIDLoginAddAccountCallback;
		 }
		public MyIDLoginAddAccountTask () {
			
		}
		public MyIDLoginAddAccountTask (ProgressDialog progress) {
			this.progressDialog =progress;
		}
		
	    @Override
	    protected void onPreExecute() {
	    	progressDialog = ProgressDialog.show(context, "", CommonFunctions.LoadLocalizedResource(context, R.string.loading_message), true, false);
	    }

	    @Override
	    protected String doInBackground(Void... v) {
	    	
	    	String isLoginJson = IsAuthenticated(Url, UserId, Password, MyIdUserId, MyIdPassword, IsMyId, IsLinking);
			        
	        return isLoginJson;
	    }

	    

	    /**
	     * The outcomes follow the login task: a non-empty body means success, an empty body means
	     * direct failure, and null throws and is reported as failure when a callback exists.
	     */
	    @Override
		protected void onPostExecute(Object result) {
	    	String isLoginJson = (String) result;
			try {
				if(!isLoginJson.isEmpty()){
					mMyIDLoginAddAccountCallback.OnSuccessfullResult(isLoginJson);
				}else{
					mMyIDLoginAddAccountCallback.OnFailureResult(isLoginJson);
				}
			} catch (Exception e) {
				if(mMyIDLoginAddAccountCallback!=null)
					mMyIDLoginAddAccountCallback.OnFailureResult(isLoginJson);
			}finally{
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				
			}
		}
	}
		
}
