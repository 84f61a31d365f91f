/*
 * Reads three password fields and checks them in order: the old password must equal the current
 * user's stored one, the two new entries must match, and validatePassword must return 0. Only the
 * first failure is shown as an error dialog. When all checks pass, a background task asks the
 * server to change the password, logging in with the current credentials. Its result closes the
 * progress dialog and either shows the server's error or finishes with RESULT_OK.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.net.common.NVClient;
import com.melsatra.misc.NVBusinessUtilA;
import com.melsatra.misc.ProfileManager;

/**
 * Changes the current user's password: the old one, then the new one twice. Returns RESULT_OK once
 * the server has taken it.
 */
public class ChangePasswordActivity extends Activity implements OnClickListener {
	private EditText oldPassword;
	private EditText newPassword;
	private EditText newPassword2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.repassword_main_layout);
		NVBusinessUtilA.initDialogActivity(this);

		oldPassword = (EditText) findViewById(R.id.more_username_old);
		newPassword = (EditText) findViewById(R.id.more_username_new);
		newPassword2 = (EditText) findViewById(R.id.more_username_new2);
		((TextView) findViewById(R.id.navbar_label_tv)).setText(R.string.navbar_label_changepassword_str);
		TextView submit = (TextView) findViewById(R.id.navbar_next_button_tv);
		submit.setText(R.string.navbar_button_submit_str);
		submit.setOnClickListener(this);
		findViewById(R.id.navbar_back_button_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back finishes with no result set, so the caller gets RESULT_CANCELED.
		if (v.getId() == R.id.navbar_back_button_tv) {
			finish();
			return;
		}
		final NVUserCredentials user = ProfileManager.getInstance().getCurrentUser();
		final String password = newPassword.getText().toString();
		// Computed before the checks but used only when the first two pass; any nonzero code is
		// turned into a message by getMessageByUtilCode.
		int code = NVBusinessUtil.validatePassword(password);
		if (!user.getPassword().equals(oldPassword.getText().toString())) {
			NVBusinessUtilA.getErrorAlertDialogWithMessage(R.string.changepassword_error_old_password_incorrect, this).show();
		} else if (!password.equals(newPassword2.getText().toString())) {
			NVBusinessUtilA.getErrorAlertDialogWithMessage(R.string.changepassword_error_two_new_password_unmatch, this).show();
		} else if (code != 0) {
			NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getMessageByUtilCode(code, this), this).show();
		} else {
			// Shown before the task starts and dismissed first thing in onPostExecute, whichever
			// way the call ends.
			final ProgressDialog pd = NVBusinessUtilA.getProgressDialogWithMessage(null, this);
			pd.show();
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					// The client logs in with the current user's credentials, which still hold the
					// old password.
					NVClient client = new NVClient().setCredentials(user).setUCID("YOUR_UCID").build();
					// A null result means success; otherwise the message is built from the
					// client's return type and error code.
					return client.changeUserPassword(password) ? null
							: NVBusinessUtilA.getAPIReturnMessage(client.getRetType(), client.getErrCode(),
									ChangePasswordActivity.this);
				}

				@Override
				protected void onPostExecute(String error) {
					pd.dismiss();
					if (error != null) {
						NVBusinessUtilA.getErrorAlertDialogWithMessage(error, ChangePasswordActivity.this).show();
						return;
					}
					Toast.makeText(ChangePasswordActivity.this, R.string.changepassword_change_success_str,
							Toast.LENGTH_SHORT).show();
					// RESULT_OK is set only on this path, once the server has accepted the change.
					setResult(RESULT_OK);
					finish();
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
