/*
 * Links or unlinks a second user id to a user's profile by sending a form POST to a URL the caller
 * supplies, and reports the server's reply as a toast. The public entry points copy their
 * arguments into fields of this object and start a background task. The task's doInBackground
 * calls linkUserProfile or unLinkUserProfile, which read those fields and return the raw response
 * body. onPostExecute then compares that body against fixed status strings on the UI thread. When
 * the reply is a success, it dismisses the caller's dialog.
 */
package ae.gov.jallanor.smartphone.core.login;

import ae.gov.jallanor.pocdhacommonlibrary.R;
import ae.gov.jallanor.smartphone.core.common.CommonFunctions;
import ae.gov.jallanor.smartphone.core.common.EnumManager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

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

public class LinkedUserProfile extends BaseLogin {

	/**
	 * This override ignores its arguments and returns false; linking goes through the methods
	 * below instead of through Login.
	 */
	@Override
	public Object Login(Activity activity, String url, String... p) {
		boolean val = false;
		return val;
	}
	
	/**
	 * LinkedId, UserId and LoginDialog, together with the inherited context, Url and AppId, are
	 * written by the public entry points and read later by the tasks, so they always hold the
	 * values of the most recent call.
	 */
	String LinkedId;
	Dialog LoginDialog;	
	String UserId;

	public LinkedUserProfile() {
	}
	
	/**
	 * Stores only the activity, dialog, url and user id; it starts no request and leaves AppId and
	 * LinkedId as they were.
	 */
	public void GetLinkedProfile(Activity activity, Dialog dlg, String url, String appId, String userId)
	{
		context = activity;
		Url = url;
		UserId = userId;		
		LoginDialog = dlg;
	}
	
	/**
	 * Every field the request needs is set before the task starts, because doInBackground reads
	 * them from this object on a worker thread; calling this method or UnLinkUserProfile again
	 * before the task finishes changes what a pending request sends.
	 */
	public void LinkUserProfile(Activity activity, Dialog dlg, String url, String userId, String linkedId, String appId)
	{
		context = activity;
		Url = url;
		UserId = userId;
		LinkedId = linkedId;
		AppId = appId;		
		LoginDialog = dlg;
		new LinkUserProfileTask().execute();
	}
	
	public void UnLinkUserProfile(Activity activity, Dialog dlg, String url, String userId, String linkedId, String appId)
	{
		context = activity;
		Url = url;
		UserId = userId;
		LinkedId = linkedId;
		AppId = appId;		
		LoginDialog = dlg;
		new UnlinkUserProfileTask().execute();
	}

	
	/**
	 * Shows a spinner, runs linkUserProfile off the UI thread, and then turns the returned body
	 * into a localized toast on the UI thread.
	 */
	private class LinkUserProfileTask extends AsyncTask<Void, String, Object>{
		ProgressDialog progressDialog;

	    /**
	     * The spinner is indeterminate and cannot be cancelled, so it stays up until onPostExecute
	     * dismisses it.
	     */
	    @Override
	    protected void onPreExecute() {
	    	progressDialog = ProgressDialog.show(context, "", CommonFunctions.LoadLocalizedResource(context, R.string.loading_message), true, false);
	    }

	    @Override
	    protected String doInBackground(Void... v) {
	    	String result = null;
	    	result = linkUserProfile();
	        return result;
	    }

	    @Override
	    protected void onPostExecute(Object result) {
	    	try {
	    		if (progressDialog != null && progressDialog.isShowing()) {
		            progressDialog.dismiss();
		            progressDialog.hide();
		         }
	    		// A null result means no connection was available, and no message is shown. An
	    		// empty string means the request failed, and it is shown as a failure.
	    		if(result != null) {
	    			// The body is compared with its quotes included, as a JSON string would
	    			// arrive; "success" with quotes matches the first branch because case is
	    			// ignored, while a bare SUCCESS without quotes matches no branch and shows
	    			// nothing.
	    			String status = result.toString();
	    			if (status.equalsIgnoreCase("\"SUCCESS\""))
	    			{
		    			Toast.makeText(context, CommonFunctions.LoadLocalizedResource(context, R.string.successfully_linking), Toast.LENGTH_LONG).show();
		    			// Only a success reply closes the caller's dialog; every other reply
		    			// leaves it open.
		    			if (LoginDialog != null)
		    				LoginDialog.dismiss();		    			
		    		}
	    			else if (status.equalsIgnoreCase("\"FAILURE\"") || status.isEmpty()) 
	    			{
	        			Toast.makeText(context, CommonFunctions.LoadLocalizedResource(context, R.string.error_linking), Toast.LENGTH_LONG).show();
	    			}
	    			else if (status.equalsIgnoreCase("\"ALREADYLINKED\"")) 
	    			{
	    				Toast.makeText(context, CommonFunctions.LoadLocalizedResource(context, R.string.already_linked), Toast.LENGTH_LONG).show();
	    			}
	    			else if (status.equalsIgnoreCase("\"SAMEUSERLINKING\"")) 
	    			{
	        			Toast.makeText(context, CommonFunctions.LoadLocalizedResource(context, R.string.same_user_linking), Toast.LENGTH_LONG).show();
	    			}
	    		}
	    	}
	    	catch(Exception exp) {}
	    }
	}

	/**
	 * Follows the same flow as the link task but calls unLinkUserProfile and uses the unlink
	 * messages; an ALREADYUNLINKED reply, like any unmatched reply, shows nothing and leaves the
	 * dialog open.
	 */
	private class UnlinkUserProfileTask extends AsyncTask<Void, String, Object>{
		ProgressDialog progressDialog;

	    @Override
	    protected void onPreExecute() {
	    	progressDialog = ProgressDialog.show(context, "", CommonFunctions.LoadLocalizedResource(context, R.string.loading_message), true, false);
	    }

	    @Override
	    protected String doInBackground(Void... v) {
	    	String result = null;
	    	result = unLinkUserProfile();
	        return result;
	    }

	    @Override
	    protected void onPostExecute(Object result) {
	    	try {
	    		if (progressDialog != null && progressDialog.isShowing()) {
		            progressDialog.dismiss();
		            progressDialog.hide();
		         }
	    		if(result != null) {
	    			String status = result.toString();
	    			if (status.equalsIgnoreCase("\"SUCCESS\"")) {
	        			Toast.makeText(context, CommonFunctions.LoadLocalizedResource(context, R.string.successfully_unlinked), Toast.LENGTH_LONG).show();
		    			if (LoginDialog != null)
		    				LoginDialog.dismiss();		    			
	    			}
	    			else if (status.equalsIgnoreCase("\"FAILURE\"") || status.isEmpty()) {
	        			Toast.makeText(context, CommonFunctions.LoadLocalizedResource(context, R.string.error_unlinking), Toast.LENGTH_LONG).show();
	    			}
	    			else if (status.equalsIgnoreCase("\"ALREADYUNLINKED\"")) {
	        			// nothing is shown for an already unlinked profile
	    			}
	    			
	    		}
	    	}
	    	catch(Exception exp) {}
	    }
	}


	/**
	 * Sends userId and linkedId as a UTF-8 form, with Basic authorization, uid and APIVERSION
	 * headers. Returns null when there is no connection, the response body when the request
	 * completes, and an empty string if anything in between throws.
	 */
	public String linkUserProfile() {
		String serviceResponse = "";
		String strJson = "";
		
        try {
            if(!CommonFunctions.IsConnectionAvailable(context)) {
                return null;
            }
            else {
            	// The device id is the stored UID setting, a hyphen, and AppId; for example, UID
            	// abc and AppId 12 give abc-12.
            	String deviceId = CommonFunctions.GetSettings(context, EnumManager.MODE_UID)+"-"+AppId;
            	String authentication = CommonFunctions.GetAuthTokenWithDateTimeNoWrapForAPIVersion2(context, AppId);
            	HttpClient myClient = new DefaultHttpClient();
                HttpPost myConnection = new HttpPost(Url);
                myConnection.addHeader("Authorization", "Basic " + authentication);
                myConnection.addHeader("uid", deviceId);
                myConnection.addHeader("APIVERSION", "2.0");
                
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userId", UserId));
                params.add(new BasicNameValuePair("linkedId", LinkedId));

                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,HTTP.UTF_8);
				myConnection.setEntity(ent);
				 
                HttpResponse responsePOST = myClient.execute(myConnection);  
                HttpEntity resEntity = responsePOST.getEntity();

                strJson = EntityUtils.toString(resEntity);
				serviceResponse = strJson;
            }
        }
        catch(Exception exceptionObj){
            // Nothing after the body is assigned can throw, so this path always returns the empty
            // string, which the task shows as a failure.
            return serviceResponse;
        }
        return serviceResponse;
	}

	/**
	 * Builds exactly the same headers and form fields as linkUserProfile; the two requests differ
	 * only in the Url the caller stored through UnLinkUserProfile.
	 */
	public String unLinkUserProfile() {

		String serviceResponse = "";
		String strJson = "";
		
        try {
            if(!CommonFunctions.IsConnectionAvailable(context)) {
                return null;
            }
            else {
            	String deviceId = CommonFunctions.GetSettings(context, EnumManager.MODE_UID)+"-"+AppId;
            	String authentication = CommonFunctions.GetAuthTokenWithDateTimeNoWrapForAPIVersion2(context, AppId);
            	HttpClient myClient = new DefaultHttpClient();
                HttpPost myConnection = new HttpPost(Url);
                myConnection.addHeader("Authorization", "Basic " + authentication);
                myConnection.addHeader("uid", deviceId);
                myConnection.addHeader("APIVERSION", "2.0");
                
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userId", UserId));
                params.add(new BasicNameValuePair("linkedId", LinkedId));

                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,HTTP.UTF_8);
				myConnection.setEntity(ent);
				 
                HttpResponse responsePOST = myClient.execute(myConnection);  
                HttpEntity resEntity = responsePOST.getEntity();

                strJson = EntityUtils.toString(resEntity);
				serviceResponse = strJson;
            }
        }
        catch(Exception exceptionObj){
            return serviceResponse;
        }
        return serviceResponse;
	}
	
	
}
