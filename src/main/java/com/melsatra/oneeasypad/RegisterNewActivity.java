/*
 * Collects a username, password and email, checks each with the NVBusinessUtil validators, and
 * registers a new account through NVClient. onClick handles the navbar back and submit buttons;
 * submit stops at the first failed check with an error dialog and otherwise passes the three
 * values in order to startSubmitNewpasswordTask. That task builds the client and shows a spinner
 * in onPreExecute, calls register in doInBackground, and in onPostExecute either confirms and
 * finishes with RESULT_OK or shows the server's error. The pd and submitRegisterTask fields are
 * shared so a repeated submit cancels the earlier request and closes its spinner first.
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

public class RegisterNewActivity extends Activity implements OnClickListener {
	private Activity mainActivity;
	private TextView backButton;
	private TextView regButton;
	private EditText reg_username;
	private EditText reg_password;
	private EditText reg_email;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_main_layout);

		NVBusinessUtilA.initDialogActivity(this);

		// Must run after setContentView, since it looks up views from reg_main_layout.
		initiew();
	}

	public void initiew() {
		// The username and password inputs use the login_* ids within reg_main_layout.
		reg_username = (EditText) findViewById(R.id.login_user_id);
		reg_password = (EditText) findViewById(R.id.login_password_id);
		reg_email = (EditText) findViewById(R.id.reg_email);
		
		TextView label = (TextView) findViewById(R.id.navbar_label_tv);
		label.setText(R.string.navbar_label_register_str);

		regButton = (TextView) findViewById(R.id.navbar_next_button_tv);
		regButton.setText(R.string.navbar_button_submit_str);
		regButton.setOnClickListener(this);

		backButton = (TextView) findViewById(R.id.navbar_back_button_tv);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navbar_back_button_tv:
			// Back also returns RESULT_OK, so the caller gets the same result code whether or not
			// an account was created.
			mainActivity.setResult(RESULT_OK);
			mainActivity.finish();
			break;
		case R.id.navbar_next_button_tv:
			String reg_username_msg = reg_username.getText().toString();
			String reg_password_msg = reg_password.getText().toString();
			String reg_email_msg = reg_email.getText().toString();

			// All three checks run before any result is tested; errors are reported in the order
			// username, password, email, one at a time.
			int validateUsernamecode = NVBusinessUtil.validateUsername(reg_username_msg);
			int validatePasswordcode = NVBusinessUtil.validatePassword(reg_password_msg);
			int validateEmailcode = NVBusinessUtil.validateEmail(reg_email_msg);

			if (validateUsernamecode != NVBusinessUtil.OK) {
				NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getMessageByUtilCode(validateUsernamecode, mainActivity),
						mainActivity).show();
				break;
			}

			if (validatePasswordcode != NVBusinessUtil.OK) {
				NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getMessageByUtilCode(validatePasswordcode, mainActivity),
						mainActivity).show();
				break;
			}

			if (validateEmailcode != NVBusinessUtil.OK) {
				NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getMessageByUtilCode(validateEmailcode, mainActivity), mainActivity)
						.show();
				break;
			}
			// The list order must match the arguments that doInBackground passes to register:
			// username, password, email.
			List<String> data = new ArrayList<String>();
			data.add(reg_username_msg);
			data.add(reg_password_msg);
			data.add(reg_email_msg);
			startSubmitNewpasswordTask(data);

			break;
		default:
			break;
		}
	}

	/**
	 * Held so that a new submit can cancel a request still in flight.
	 */
	private AsyncTask<List<String>, Void, Boolean> submitRegisterTask;

	public void startSubmitNewpasswordTask(List<String> data) {
		// cancel(true) may interrupt a running call; since a cancelled AsyncTask skips
		// onPostExecute, any spinner it left showing is dismissed here.
		if (submitRegisterTask != null) {
			try {
				submitRegisterTask.cancel(true);
				submitRegisterTask = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		submitRegisterTask = new AsyncTask<List<String>, Void, Boolean>() {
			NVUserCredentials nvUserCredentials;
			NVClient nvClient;
			@Override
			protected void onPreExecute() {
			    // Client setup happens on the main thread before the spinner appears, leaving only
			    // the network call to the background thread.
			    nvUserCredentials = NVBusinessUtilA.getDummyUserCredential();
			    nvClient = new NVClient().setCredentials(nvUserCredentials).setUCID("YOUR_UCID").build();
				// The helper builds the progress dialog with a null message argument.
				pd = NVBusinessUtilA.getProgressDialogWithMessage(null, mainActivity);
				pd.show();
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(List<String>... params) {
				List<String> data = params[0];
				// Runs off the main thread; the Boolean result goes to onPostExecute.
				return nvClient.register(data.get(0), data.get(1), data.get(2));
			}

			@Override
			protected void onPostExecute(final Boolean result) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// On success the activity finishes with RESULT_OK only after the user presses OK
				// in the dialog.
				if (result) {
						new AlertDialog.Builder(mainActivity).setTitle(R.string.util_info_alert_title_str).setMessage(R.string.succ_str)
								.setPositiveButton(R.string.util_info_alert_button_ok_str, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										setResult(RESULT_OK);
										mainActivity.finish();
									}
								}).show();					
				} else {
						// On failure the client's return type and error code are turned into a
						// readable message for the error dialog.
						if (nvClient != null) {
							String errorMsg = NVBusinessUtilA.getAPIReturnMessage(nvClient.getRetType(), nvClient.getErrCode(),mainActivity);
							Log.e("MyLog", "ret----------------->" + errorMsg);
							NVBusinessUtilA.getErrorAlertDialogWithMessage(errorMsg, mainActivity).show();
						}		
				}
				super.onPostExecute(result);
			}
		};
		submitRegisterTask.execute(data);
	}
}
