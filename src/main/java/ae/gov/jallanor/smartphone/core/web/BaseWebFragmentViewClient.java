package ae.gov.jallanor.smartphone.core.web;

import ae.gov.jallanor.smartphone.core.common.EnumManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Calendar;

/**
 * 
 * This is an extendable WebViewClient class where the developer can extend 
 * this class to provide some additional functionality like opening the webview url etc.
 * 
 *
 */
public class BaseWebFragmentViewClient extends WebViewClient {
	
    String startTime = "";
    String endTime = "";
	/**
	 * Field calendar - used to record the page load start and end times.
	 */
	Calendar calendar = Calendar.getInstance();
	/**
	 * Field mProgress - to display progress of loading webview content.
	 */
	ProgressDialog mProgress;
	/**
	 * Field currentActivity.
	 */
	Activity currentActivity;
	/**
	 * Field mPageLoadedFinishedCallback - to indicate whether content has been 
	 * loaded successfully or not.
	 */
	PageLoadedFinishedCallback mPageLoadedFinishedCallback;

	
	/**
	 * Constructor.
	 * @param progressDialog
	 * @param activity
	 * @param mPageLoadCallbackCaller
	 */
	public BaseWebFragmentViewClient(ProgressDialog progressDialog,
			Activity activity,
			PageLoadedFinishedCallback mPageLoadCallbackCaller) {
		mProgress = progressDialog;
		currentActivity = activity;
		mPageLoadedFinishedCallback = mPageLoadCallbackCaller;
	}
	

	/**
	 * invoked when page loading has started.
	 * Notify the host application that a page has started loading. 
	 * This method is called once for each main frame load so a frame redirect does not trigger this method.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		calendar = Calendar.getInstance();
		startTime = calendar.get(Calendar.MINUTE) + "" +  ":" +  calendar.get(Calendar.SECOND) + "" + ":" + calendar.get(Calendar.MILLISECOND) + "";
		
		if(mProgress != null){
			if(!mProgress.isShowing() && !currentActivity.isFinishing()){
				mProgress.show();
			}
		}
	}

	@Override
	public void onReceivedError(WebView view,
			int errorCode,	String description, String failingUrl) {
		
			if(mProgress != null){
				if(mProgress.isShowing()){
					mProgress.dismiss();
					view.setVisibility(View.VISIBLE);
				}
			}
			if(mPageLoadedFinishedCallback != null)
			{
				mPageLoadedFinishedCallback.OnFailureResult(true);
			}
			
			//If page load fails, then always load error page 
			if (EnumManager.CULTURE_ARABIC) {
				view.loadUrl(EnumManager.LOCAL_ERROR_ADDRESS_AR);
			}
			else
			{
				view.loadUrl(EnumManager.LOCAL_ERROR_ADDRESS);
			}
	}
		
	/**
	 * invoked when the web page has finished loading.
	 * Notify the host application that the current page has finished loading.
	 * It is guaranteed to be called before the image for the url has been shown to the user.
	 * This method is called only for main frame.
	 */
	@Override  
	public void onPageFinished(WebView view, String url) {
		if(mProgress != null){
			if(mProgress.isShowing()){
				mProgress.dismiss();
				view.setVisibility(View.VISIBLE);
			}
		}
		
		if(mPageLoadedFinishedCallback != null)
			mPageLoadedFinishedCallback.OnSuccessfullResult(view, url);

		calendar = Calendar.getInstance();
		//Get the current time
		endTime = calendar.get(Calendar.MINUTE) + "" + ":" + calendar.get(Calendar.SECOND) + "" + ":" + calendar.get(Calendar.MILLISECOND) + "";
	}
	
	
	/**
	 * Notify the host application that an SSL error occurred while loading a resource; the load is cancelled and the failure reported.
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel(); // Do not load content with an invalid certificate
	    if(mPageLoadedFinishedCallback != null)
	    	mPageLoadedFinishedCallback.OnFailureResult(true);
	}
	
	/**
	 * A Utility function to create an intent, for sending the emails.
	 * @param context
	 * @param address
	 * @param subject
	 * @param body
	 * @param cc
	 * @return the email intent
	 */
	public static Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
	    intent.putExtra(Intent.EXTRA_TEXT, body);
	    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[] { cc });
	    intent.setType("message/rfc822");
	    return intent;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		if (url.toLowerCase().startsWith("tel:")) {
			Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(url));
			currentActivity.startActivity(intent);
		}
		else if (url.toLowerCase().startsWith("mailto:")) {
			
			 MailTo mt = MailTo.parse(url);
			 Intent i = newEmailIntent(currentActivity, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
			 currentActivity.startActivity(i);
		}
		else
		{
			view.loadUrl(url);
		}
		return true;
	}
	
	/**
	 * Interface callback - An interface to provide callback on completion of weview load process.
	 *
	 */
	public interface PageLoadedFinishedCallback {
		void OnSuccessfullResult(WebView view, String url);
		void OnFailureResult(boolean result);
	}
	
}
