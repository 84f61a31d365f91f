/*
 * Collects a username and an email, checks each with the NVBusinessUtil validators, and asks the
 * server through NVClient to recover the password. onClick handles the navbar back and submit
 * buttons; submit stops at the first failed check with an error dialog, and otherwise passes the
 * two values in order to startSubmitGetpasswordTask. That task shows a spinner in onPreExecute,
 * makes the network call in doInBackground, and in onPostExecute either confirms and finishes with
 * RESULT_OK or shows the server's error. The pd and submitGetpasswordTask fields are shared so
 * that a new submit cancels the previous task and closes its dialog first.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.net.common.NVClient;
import com.melsatra.misc.NVBusinessUtilA;

import java.util.ArrayList;
import java.util.List;

public class RecoverPasswordActivity extends Activity implements OnClickListener {
	private Activity mainActivity;
	private TextView getpassword_back_button_id;
	private TextView getpassword_submit_button_id;
	private TextView getpassword_navbar_label_id;
	private EditText getpd_username;
	private EditText getpd_mail;
	private ProgressDialog pd;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getpassword_main_layout);
		
		NVBusinessUtilA.initDialogActivity(this);				
		
		// Must run after setContentView, because it looks up views from getpassword_main_layout.
		initiew();

	}
	
	/**
	 * Finds the navbar views and both inputs, relabels the navbar, and registers this activity as
	 * the click listener for both buttons so onClick can dispatch on the view id.
	 */
	public void initiew() {
		getpassword_back_button_id = (TextView) mainActivity
				.findViewById(R.id.navbar_back_button_tv);
		getpassword_submit_button_id=(TextView) mainActivity
				.findViewById(R.id.navbar_next_button_tv);
		getpassword_submit_button_id.setText(R.string.navbar_button_submit_str);
		getpassword_navbar_label_id=(TextView) mainActivity
				.findViewById(R.id.navbar_label_tv);
		getpassword_navbar_label_id.setText(R.string.navbar_label_recoverpassword_str);
		
		getpd_username=(EditText) mainActivity.findViewById(R.id.getpd_username);
		getpd_mail=(EditText) mainActivity.findViewById(R.id.getpd_mail);
				
		getpassword_back_button_id.setOnClickListener(this);
		getpassword_submit_button_id.setOnClickListener(this);
	}
	
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navbar_back_button_tv:
				mainActivity.finish();
				break;  

			case R.id.navbar_next_button_tv:
				String getpd_username_str=getpd_username.getText().toString();
				String getpd_mail_str=getpd_mail.getText().toString();
				
				// Both values are validated before either result is checked, so when both fail
				// only the username error is shown.
				int validateUsernamecode=NVBusinessUtil.validateUsername(getpd_username_str);
				int validateEmailcode=NVBusinessUtil.validateEmail(getpd_mail_str);
				
				if(validateUsernamecode != NVBusinessUtil.OK){
					NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getMessageByUtilCode(validateUsernamecode, mainActivity), mainActivity).show();
					break;
				}
				
				if(validateEmailcode !=NVBusinessUtil.OK){
					NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getMessageByUtilCode(validateEmailcode, mainActivity), mainActivity).show();
					break;
				}
				// Order matters: doInBackground reads index 0 as the username and index 1 as the
				// email.
				List<String> data = new ArrayList<String>();
				data.add(getpd_username_str);
				data.add(getpd_mail_str);
				startSubmitGetpasswordTask(data);

				break;
			default:
				break;
			}
		}
		
		/**
		 * Kept so that a later submit can cancel the earlier request before starting a new one.
		 */
		private AsyncTask<List<String>,Void,Boolean> submitGetpasswordTask;
		
		public void startSubmitGetpasswordTask(List<String> data) {
			// cancel(true) may interrupt a running call; a cancelled AsyncTask does not run
			// onPostExecute, so its spinner is dismissed here instead.
			if (submitGetpasswordTask != null) {
				try {
					submitGetpasswordTask.cancel(true);
					submitGetpasswordTask = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			submitGetpasswordTask = new AsyncTask<List<String>, Void, Boolean>() {
				NVUserCredentials nvUserCredentials;
				NVClient nvClient;
            	// Replaced in onPreExecute before doInBackground reads it; "en" is used only if
            	// that step is skipped.
            	String locale = "en";
				// Before running code in separate thread
				@Override
				protected void onPreExecute() {
					pd = new ProgressDialog(mainActivity);
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd.setMessage(mainActivity.getResources().getString(R.string.pull_to_refresh_refreshing_label));
					pd.show();
				    // The client and locale are built on the main thread here, so doInBackground
				    // only performs the network call.
				    nvUserCredentials = NVBusinessUtilA.getDummyUserCredential();
				    nvClient = new NVClient().setCredentials(nvUserCredentials).setUCID("YOUR_UCID").build();
				    // Joins the device country code and the lowercased app name with a colon;
				    // country "US" and app name "Pad" give "US:pad".
				    locale = mainActivity.getResources().getConfiguration().locale.getCountry().trim()+":"+mainActivity.getString(R.string.app_name).toLowerCase().trim();
					super.onPreExecute();
				}

				@Override
				protected Boolean doInBackground(List<String>... params) {
					List<String> data = params[0];
					// Runs off the main thread; the returned Boolean is handed to onPostExecute.
					return nvClient.recoverUserPassword(data.get(0),data.get(1),locale);
				}

				@Override
				protected void onPostExecute(final Boolean result) {
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					// On success the activity finishes with RESULT_OK only after the user presses
					// OK in the dialog.
					if (result) {
							new AlertDialog.Builder(mainActivity).setTitle(R.string.util_info_alert_title_str)
									.setMessage(R.string.recoverpassword_success_str)
									.setPositiveButton(R.string.util_info_alert_button_ok_str, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											setResult(RESULT_OK);
											mainActivity.finish();
										}
									}).show();					
					} else {
						// On failure the client's return type and error code are turned into a
						// readable message for the error dialog.
						if(nvClient!=null){
							String errorMsg = NVBusinessUtilA.getAPIReturnMessage(nvClient.getRetType(), nvClient.getErrCode(), mainActivity);
							Log.e("MyLog","ret----------------->"+errorMsg);
							NVBusinessUtilA.getErrorAlertDialogWithMessage(errorMsg, mainActivity).show();
						}		
					}
					super.onPostExecute(result);
				}
			};
			submitGetpasswordTask.execute(data);
		}
	
	

}
