/*
 * Opens a command-only connection to the current camera in the background and lists the networks
 * it reports. Tapping a row asks for that network's password, and configure sends both over the
 * same connection. The stream field is shared by these steps: opened in onCreate's task, used in
 * configure, and closed by closeStream once configuring ends or the activity is destroyed. After a
 * successful send, ConfigWifiHelpActivity is started with request code 1, and its result and data
 * are passed back to this activity's caller.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenix.business.ClientCameraNode;
import com.belvenix.business.NVBusinessUtil;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.business.VideoTime;
import com.belvenix.business.WifiInfo;
import com.belvenix.net.common.NVStreamInterf;
import com.belvenix.net.common.NetViewStream;
import com.belvenix.net.common.NetViewStream2;
import com.melsatra.misc.NVBusinessUtilA;
import com.melsatra.misc.ProfileManager;
import com.melsatra.misc.WifiListAdapter;

import java.io.IOException;
import java.util.List;

/**
 * The Wi-Fi networks the chosen camera sees, through a connection to it: the user picks one,
 * types its password, the camera is told, and ConfigWifiHelpActivity follows it back online. Its
 * result goes back to the caller.
 */
public class ConfigWifiWifiListActivity extends Activity {
	/** Task type of a connection that carries commands only. */
	private static final int TASK_COMMAND = 3;
	/**
	 * Rows line up with the networks list, which the click handler reads by position.
	 */
	private ListView wifiList;
	/**
	 * Open from the list fetch until configure finishes or onDestroy, then null.
	 */
	private NVStreamInterf stream;
	/**
	 * Reassigned by each task, so it always refers to the dialog now on screen.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wifilist_main_layout);
		NVBusinessUtilA.initDialogActivity(this);
		((TextView) findViewById(R.id.navbar_label_tv)).setText(R.string.navbar_label_selectwifi_str);
		// Only the back button is active; choosing a row starts the next step.
		findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
		findViewById(R.id.navbar_back_button_tv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back finishes with no result set, and onDestroy then closes any open stream.
				finish();
			}
		});
		wifiList = (ListView) findViewById(R.id.wifilist_listview_id);
		final ClientCameraNode camera = ProfileManager.getInstance().getCurrentCamera();
		final NVUserCredentials user = ProfileManager.getInstance().getCurrentUser();
		pd = NVBusinessUtilA.getProgressDialogWithMessage(R.string.getting_wifi_list_str, this);
		pd.show();
		new AsyncTask<Void, Void, List<WifiInfo>>() {
			@Override
			protected List<WifiInfo> doInBackground(Void... params) {
				try {
					// Build numbers above 801 use NetViewStream2 and the rest NetViewStream, so
					// build 802 takes NetViewStream2 and build 801 takes NetViewStream; both open
					// with TASK_COMMAND.
					stream = NVBusinessUtil.getCameraRomBuildNum(camera.romVersion) > 801
							? new NetViewStream2(camera.cameraId, user.getUsername(), user.getPassword(), TASK_COMMAND,
									new VideoTime(), new VideoTime(), null, camera)
							: new NetViewStream(camera.cameraId, user.getUsername(), user.getPassword(), TASK_COMMAND,
									new VideoTime(), new VideoTime(), null, camera);
					// Any exception while connecting or reading becomes null, which onPostExecute
					// shows as the not-online error.
					return stream.getWifiInfoList();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(final List<WifiInfo> networks) {
				pd.dismiss();
				if (networks == null) {
					NVBusinessUtilA.getErrorAlertDialogWithMessage(R.string.error_notonline_str,
							ConfigWifiWifiListActivity.this).show();
					return;
				}
				// The click listener is set only here, after a successful fetch, so configure can
				// only run once stream is open.
				wifiList.setAdapter(new WifiListAdapter(ConfigWifiWifiListActivity.this, networks, R.layout.wifi_item_layout));
				wifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						askPassword(networks.get(position).getSsid());
					}
				});
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void askPassword(final String ssid) {
		final EditText password = new EditText(this);
		// The password variation masks the typed text.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(this).setTitle(ssid).setMessage(R.string.input_wifi_password_str).setView(password)
				.setPositiveButton(R.string.ok_str, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The text is read when OK is pressed; cancel dismisses the dialog without
						// touching the stream.
						configure(ssid, password.getText().toString());
					}
				}).setNegativeButton(R.string.cancel_str, null).show();
	}

	private void configure(final String ssid, final String password) {
		pd = NVBusinessUtilA.getProgressDialogWithMessage(R.string.configing_wifi_str, this);
		pd.show();
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Runs on the same stream that listed the networks.
				return stream.configWifiInfo(ssid, password);
			}

			@Override
			protected void onPostExecute(Boolean sent) {
				pd.dismiss();
				// The stream is closed before either branch, whether or not the camera took the
				// settings.
				closeStream();
				if (sent) {
					// Request code 1 is the one onActivityResult matches.
					startActivityForResult(new Intent(ConfigWifiWifiListActivity.this, ConfigWifiHelpActivity.class), 1);
				} else {
					NVBusinessUtilA.getErrorAlertDialogWithMessage(R.string.setting_config_wifi_err,
							ConfigWifiWifiListActivity.this).show();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the help activity's reply is handled; its result code and data go to the caller
		// unchanged.
		if (requestCode == 1) {
			setResult(resultCode, data);
			finish();
		}
	}

	private void closeStream() {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Setting stream to null makes a later call, such as from onDestroy after configure,
			// do nothing.
			stream = null;
		}
	}

	@Override
	protected void onDestroy() {
		closeStream();
		super.onDestroy();
	}
}
