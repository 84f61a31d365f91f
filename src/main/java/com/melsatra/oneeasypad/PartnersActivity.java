/*
 * Partners screen: a WebView shows an online partners page if that page answers, and a local page
 * otherwise, with a loading view visible until a page finishes. loadUrlTask checks the online URL
 * with a blocking HTTP GET on a background thread. A 200 status loads the online URL, and any
 * other status or any exception loads the local one. WebView timers are paused and resumed along
 * with the activity.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melsatra.misc.NVBusinessUtilA;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class PartnersActivity extends Activity 
{
	private View mLoading;
	private WebView mWebView;
	/**
	 * Both URLs are filled from string resources in onCreate, before loadUrlTask reads them.
	 */
	private String netWorkUrl = "";
	private String localUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.partners_main_layout);
		NVBusinessUtilA.initDialogActivity(this);
		
		View rightView = findViewById(R.id.navbar_next_button_tv);
		rightView.setVisibility(View.INVISIBLE);
		
		netWorkUrl = getString(R.string.partners_online_url);
		localUrl = getString(R.string.partners_local_url);
		
		mLoading = findViewById(R.id.loading);
		mWebView = (WebView)findViewById(R.id.partners_webview);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Swaps the loading view for the WebView once a page finishes, whichever URL was
				// chosen.
				mLoading.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
			}
		});
		
		findViewById(R.id.navbar_back_button_tv).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				PartnersActivity.this.finish();
			}
		});
		
		loadUrlTask();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// resumeTimers and pauseTimers act on every WebView in the process, not only this one.
		mWebView.resumeTimers();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.pauseTimers();
	}
	void loadUrlTask(){
		new AsyncTask<Void, Void, Boolean>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mLoading.setVisibility(View.VISIBLE);
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				// Runs off the main thread; the connection manager is shut down in finally,
				// whether the request succeeds or fails.
				HttpClient client = new DefaultHttpClient();
				HttpUriRequest request = new HttpGet(netWorkUrl);
				try {
					HttpResponse response = client.execute(request);
					// Only an exact 200 counts as reachable; for example, a redirect status or a
					// 404 falls through to the local page.
					return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK? true : false;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} finally {
					client.getConnectionManager().shutdown();
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// Both branches clear the view, load one URL and then clear the history; they
				// differ only in which URL is loaded.
				if(result){
					mWebView.clearView();
					mWebView.loadUrl(netWorkUrl);
					mWebView.clearHistory();
				}else{
					mWebView.clearView();
					mWebView.loadUrl(localUrl);
					mWebView.clearHistory();
				}
			}
			
		}.execute();
	}
}
