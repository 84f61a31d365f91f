/*
 * First add-camera screen, where the user picks a hardware camera, which leads on to
 * AddCameraStep1Activity, or the phone itself, which is registered at once through
 * AddPhoneCamTask. The task builds an NVClient from the current user credentials in onPreExecute.
 * It then calls addCamera off the UI thread with a generated phone camera ID and the app server
 * address. Back on the main thread, it shows a success dialog or an error message built from the
 * client's return type and error code. A progress dialog covers the request; showPD and hidePD
 * manage it, and onPause and onResume also dismiss it.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.belvenix.business.NVUserCredentials;
import com.belvenix.net.common.NVClient;
import com.belvenix.net.common.RequestMaker;
import com.melsatra.misc.NVBusinessUtilA;

/**The activity let user choose to add a NetViewCamera or Phone-Camera.
 * add camera process step 1.
 */
public class AddCameraStep0Activity extends Activity implements OnClickListener {
	/**
	 * Same instance as this, used by the inner task and the dialog listeners.
	 */
	private Activity mainActivity;
	private ProgressDialog pd;
	private AddPhoneCamTask addPhoneCamTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_camera_step0_layout);
		NVBusinessUtilA.initDialogActivity(mainActivity);
		// set navbar
		TextView navbar_next_button_tv = (TextView) findViewById(R.id.navbar_next_button_tv);
		navbar_next_button_tv.setVisibility(View.INVISIBLE);
		navbar_next_button_tv.setEnabled(false);
		TextView back_tv = (TextView)findViewById(R.id.navbar_back_button_tv);
		back_tv.setOnClickListener(this);
		// set navbar
		TextView title_tv = (TextView) findViewById(R.id.navbar_label_tv);
		title_tv.setText(R.string.navbar_label_addcamera_str);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_phone_camera:
			// Cancels any earlier task so only one add request is pending. An AsyncTask can run
			// only once, so a new one is made for every click.
			if (addPhoneCamTask != null) {
				addPhoneCamTask.cancel(true);
				addPhoneCamTask = null;
			}
			addPhoneCamTask = new AddPhoneCamTask();
			addPhoneCamTask.execute(null, null, null);
			break;
		case R.id.add_netvue_camera:
			// go to step1
			Intent netvueCamera = new Intent(this, AddCameraStep1Activity.class);
			startActivity(netvueCamera);
			overridePendingTransition(R.anim.in_right2left,
					R.anim.out_right2left);
			finish();
			break;
		case R.id.navbar_back_button_tv:
			mainActivity.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Dismisses any dialog still showing before the reference is replaced, so an older dialog is
	 * not left on screen with no handle to close it.
	 */
	private void showPD() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		pd = NVBusinessUtilA.getProgressDialogWithMessage(null, mainActivity);
		pd.show();
	}

	private void hidePD() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hidePD();
	}

	@Override
	protected void onResume() {
		super.onResume();
		hidePD();
	}

	class AddPhoneCamTask extends AsyncTask<Void, Void, Boolean> {
		NVUserCredentials nvuc;
		NVClient nvClient;
		String camID;

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hidePD();
			if (result) {
				// Static flag on MainActivity, set only after a successful add.
				MainActivity.refresh = true;
				AlertDialog ad = NVBusinessUtilA.getInfoAlertDialogWithMessage(
						R.string.succ_str, mainActivity);
				ad.setButton(DialogInterface.BUTTON_POSITIVE,
						mainActivity.getString(R.string.ok_str),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// OK closes this activity only after the user acknowledges the
								// success message.
								mainActivity.finish();
							}
						});
				ad.show();
			} else {
				// The return type and error code are the ones the client recorded during
				// addCamera.
				String msg = NVBusinessUtilA.getAPIReturnMessage(
						nvClient.getRetType(), nvClient.getErrCode(),
						mainActivity);
				NVBusinessUtilA.getErrorAlertDialogWithMessage(msg,
						mainActivity).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the credentials, client and camera
			// ID are ready before the request starts.
			nvuc = NVBusinessUtilA.getCurrentUserCredentials(mainActivity);
			nvClient = new NVClient();
			nvClient.setCredentials(nvuc).setUCID("YOUR_UCID")
					.build();
			camID = NVBusinessUtilA.makePhoneCameraID();
			showPD();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			// The server address is passed as host:port, joined from RequestMaker's constants.
			return nvClient.addCamera(camID, RequestMaker.APP_SERVER_IP + ":"
					+ RequestMaker.APP_SERVER_PORT);
		}
	}

}
