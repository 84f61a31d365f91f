/*
 * Shows and edits the settings of the camera that ProfileManager reports as current: its ID, name,
 * firmware version, online status and three switches for audio, motion alert and push
 * notifications. On every resume, DisPlaySettingTask fetches the camera's setting object and
 * online state in the background, keeps the setting in the field cs and sets the check boxes from
 * it. Renaming and each switch run their own AsyncTask that sends the change through an NVClient
 * and, on success, writes it back into cameraNode or cs, or on failure restores the box and shows
 * an error dialog. These tasks share the progress dialog field pd, so each dismisses any dialog
 * still showing before it creates its own. The Wi-Fi, QR-code and music-playback rows open other
 * activities, and the Wi-Fi result comes back through onActivityResult.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.belvenix.business.CameraLocalSetting;
import com.belvenix.business.CameraPNSSetting;
import com.belvenix.business.CameraSetting;
import com.belvenix.business.ClientCameraNode;
import com.belvenix.business.NVBusinessUtil;
import com.belvenix.business.setting.THExSetting;
import com.belvenix.net.Const;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.common.NVClient;
import org.json.JSONException;
import com.melsatra.android.common.NVUtils;
import com.melsatra.misc.NVBusinessUtilA;
import com.melsatra.misc.ProfileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MycamSettingNewActivity extends Activity {

	/**
	 * Holds this activity so that anonymous listeners and tasks can pass it as a Context. onCreate
	 * sets it before any of them can run.
	 */
	private MycamSettingNewActivity mainActivity = null;

	private TextView disname;

	private ProgressDialog pd;

	/**
	 * Current camera, taken from ProfileManager in onCreate. Its cameraId, romVersion and
	 * appServerAddr feed every task, and a successful rename writes the new cameraName into it.
	 */
	private ClientCameraNode cameraNode;

	private TextView romVersion;

	CheckBox audioBox;
	CheckBox motionBox;
	CheckBox pushBox;

	/**
	 * One reference per switch is kept so that a new tap cancels the previous task of that switch
	 * before it starts another.
	 */
	private AsyncTask<Void, Void, Boolean> changeAudioState;
	private AsyncTask<Void, Void, Boolean> changeAlertState;
	private AsyncTask<Void, Void, Boolean> changePushState;

	private View setting_localfunc_audio_tv;
	private View setting_localfunc_motion_tv;
	private TextView setting_push_tv;

	private View camera_status_rl;
	private TextView camera_status_tv;
	private ImageView camera_status_im;
	private AsyncTask<String, Void, Boolean> changeCamNameTask;
	/**
	 * The camera's full setting from the last DisPlaySettingTask, or an empty CameraSetting if
	 * that fetch returned null. The switch tasks build their request from it and store the new
	 * JSON in it after a success, so it matches what the server accepted.
	 */
	private CameraSetting cs = null;

	/**
	 * Set from outside through setSettingFlag. onResume uses it once to start GCM registration
	 * when no registration ID exists, and then clears it.
	 */
	private boolean settingFlag=false;
	
	private final String TAG = "MycamSettingNewActivity";
	// temperature & humidity thresholds: min temp, max temp, min humidity, max humidity
	private int[] data = new int[]{18, 25, 40, 60};
	/**
	 * On flag of the temperature and humidity setting. DisPlaySettingTask fills it together with
	 * data.
	 */
	private boolean th_isOn = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MyLog", "onCreate "+this);
		mainActivity = this;
		
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ocam_setting_main_layout);
        NVBusinessUtilA.initDialogActivity(this);
        cameraNode = ProfileManager.getInstance().getCurrentCamera();
        // With no current camera the activity finishes and returns at once, so setEvents never
        // runs. onResume checks cameraNode for null for this reason.
        if(cameraNode == null){//mainactivity is not ready..
        	finish();
        	return;
        }
		final TextView camid = (TextView) findViewById(R.id.setting_caminfo_textView2);
		// The ID and name labels are the localized prefix strings followed by the raw values from
		// cameraNode.
		camid.setText(getResources().getString(R.string.setting_caminfo_id_pre)+cameraNode.cameraId);
		disname = (TextView) findViewById(R.id.setting_caminfo_textView3);
		disname.setText(getResources().getString(R.string.setting_caminfo_name_pre)+cameraNode.cameraName);
		final View setting_caminfo_rl = findViewById(R.id.setting_caminfo_rl);
		setting_caminfo_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeCameraName();
			}
		});
		setEvents();
	}

	/**
	 * Opens a dialog with a single-line text field. On OK, the name is checked with
	 * NVBusinessUtil.validateCameraName: any code other than OK shows the matching error message,
	 * and OK starts the rename task. MainActivity.refresh is set in both cases, even after a
	 * failed check.
	 */
	public void changeCameraName() {
		final EditText cameditText = new EditText(mainActivity);
		cameditText.setSingleLine(true);
        cameditText.requestFocus();
        new AlertDialog.Builder(mainActivity).setMessage(R.string.changeCamName_title_str)
                .setView(cameditText)
                .setPositiveButton(R.string.ok_str, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String newCameraName = cameditText.getText().toString();
                        int validateCameraNamecode = NVBusinessUtil.validateCameraName(newCameraName);
                        if(validateCameraNamecode != NVBusinessUtil.OK){
                            NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getMessageByUtilCode(validateCameraNamecode, mainActivity), mainActivity).show();
                        }else{
                            startChangeCamNameTask(newCameraName);
                        }
                        MainActivity.refresh = true;
                    }
                }).setNegativeButton(R.string.cancel_str, null).show();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested right after show(), so the user can type without tapping the
        // field first.
        manager.showSoftInput(cameditText, 1);
	}

	/**
	 * Cancels any earlier rename task and dismisses whatever pd still shows, then runs a new task
	 * that sends the name to the server. A cancelled AsyncTask does not reach onPostExecute, so
	 * only the newest task updates the label.
	 */
	public void startChangeCamNameTask(final String newCameraName) {
		if (changeCamNameTask != null) {
			try {
				changeCamNameTask.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}

		changeCamNameTask = new AsyncTask<String, Void, Boolean>() {
			// Captured when the task object is built, so the request targets the camera that was
			// current when the user pressed OK.
			private String camID = cameraNode.cameraId;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(mainActivity);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage(mainActivity.getResources()
						.getString(R.string.pd_message_loading_str));
				pd.show();
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(String... params) {
				String newCameraName = params[0];
				// This client gets user credentials only, with no explicit server address, unlike
				// the audio and motion tasks.
				NVClient nvClient = new NVClient().setCredentials(ProfileManager.getInstance().getCurrentUser()).setUCID("YOUR_UCID").build();
				return nvClient.changeCameraName(camID, newCameraName);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (pd != null) {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				}
				// On success the new name goes into cameraNode and the label is rebuilt from it.
				// On failure only a toast is shown and cameraNode keeps the old name.
				if (result) {
					cameraNode.cameraName = newCameraName;
					Toast.makeText(
							mainActivity,
							getResources()
									.getString(R.string.succ_str),
							Toast.LENGTH_SHORT).show();
					disname.setText(getResources().getString(R.string.setting_caminfo_name_pre)+newCameraName);
				} else {
					Toast.makeText(
							mainActivity,
							getResources()
									.getString(R.string.fail_str),
							Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}

		};
		changeCamNameTask.execute(newCameraName);
	}

	/**
	 * Looks up views and wires click handlers. It runs once from onCreate, after cameraNode is
	 * known to be set. The status row starts as online with a green dot until DisPlaySettingTask
	 * or UpdateCameraStatusTask replaces it.
	 */
	public void setEvents() {
		camera_status_rl = findViewById(R.id.camera_status_rl);
		camera_status_im = (ImageView)findViewById(R.id.camera_status_im);
		camera_status_tv = (TextView)findViewById(R.id.camera_status_tv);
		
		camera_status_im.setImageResource(R.drawable.green_dot);
		camera_status_tv.setText(R.string.camera_status_online);
		final TextView doneView = (TextView) findViewById(R.id.navbar_next_button_tv);
		final TextView backView = (TextView) findViewById(R.id.navbar_back_button_tv);
		final TextView labelView = (TextView) findViewById(R.id.navbar_label_tv);
		doneView.setVisibility(View.INVISIBLE);
		doneView.setEnabled(false);
		labelView.setText(R.string.navbar_label_camera_setting_str);
		camera_status_rl.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Each tap starts a fresh status check. That task makes the row unclickable until
				// it finishes.
				new UpdateCameraStatusTask().execute();
			}
		});
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Sets RESULT_OK with an empty intent before finishing, which matches what the
				// hardware back key does in onKeyDown.
				setResult(RESULT_OK, intent);
				overridePendingTransition(0, R.anim.zoom_exit);
				mainActivity.finish();
			}
		});
		View configCameraWifi = findViewById(R.id.setting_camera_wifi_rl);
		configCameraWifi.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
				Intent intent = new Intent(mainActivity, ConfigWifiWifiListActivity.class);
				// Request code 2 is the code onActivityResult checks to read the Wi-Fi setup
				// result.
				mainActivity.startActivityForResult(intent, 2);
            }
		});
		View qrcodeConfig = findViewById(R.id.setting_qrcode_rl);
		qrcodeConfig.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
				Log.e("MycamSettingNewActivity", cameraNode.romVersion);
				String romVer = cameraNode.romVersion;
				Intent i = new Intent(mainActivity, GetLocalWiFiListActivity.class);
				try {
                    // The QR-code and music-playback rows both open GetLocalWiFiListActivity. The
                    // key "configtype" in the profile's KV store is written with a different value
                    // for each row before the launch.
                    ProfileManager.getInstance().getsKVDB().put("configtype", "qrcode");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
				// For ROM strings that begin with either of the two known prefixes, QR setup opens
				// only if the build number from getCameraRomBuildNum is at least the build number
				// of a fixed reference string. A lower build gets the unsupported-QR dialog
				// instead. Any other prefix opens the activity with no check.
				if (romVer.startsWith(Const.PREROM_CAMERA_1_VIDEO)) {
					if (NVBusinessUtil.getCameraRomBuildNum(romVer) < 
							NVBusinessUtil.getCameraRomBuildNum("0000050525")) {
						NVBusinessUtilA.getErrorAlertDialogWithMessage(R.string.addcamstep3_unsupport_qrconfig, mainActivity).show();
					} else {
						startActivity(i);
					}
				} else if (romVer.startsWith(Const.PREROM_CAMERA_2_AV_IR)) {
					if (NVBusinessUtil.getCameraRomBuildNum(romVer) < 
							NVBusinessUtil.getCameraRomBuildNum("0100060617")) {
						NVBusinessUtilA.getErrorAlertDialogWithMessage(R.string.addcamstep3_unsupport_qrconfig, mainActivity).show();
					} else {
						startActivity(i);
					}
				}
				else {
					startActivity(i);
				}
				
            }
		});
		
		View musicPlayConfig = findViewById(R.id.setting_musicplayback_rl);
		musicPlayConfig.setOnClickListener(new OnClickListener() {
			
			@Override
            public void onClick(View v) {
				try {
					ProfileManager.getInstance().getsKVDB().put("configtype", "musicplay");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String romVer = cameraNode.romVersion;
				// The Wi-Fi list opens only if NVUtils.supportMusicConfig accepts the ROM version.
				// "configtype" has already been written by then, even when the row does nothing.
				boolean supportMusicConfig = NVUtils.supportMusicConfig(romVer, mainActivity);
				if (supportMusicConfig) {
					Intent i = new Intent(mainActivity, GetLocalWiFiListActivity.class);
					startActivity(i);
				}
            }
		});

		setting_localfunc_audio_tv = findViewById(R.id.setting_localfunc_audio_tv);
		audioBox = (CheckBox) findViewById(R.id.setting_localfunc_audio_box0);
		setting_localfunc_audio_tv.setOnClickListener(new OnClickListener() {
			
			@Override
            public void onClick(View v) {
				changeAudioState();
            }
		});
		// A version number of 0 disables the audio switch and hides the music row. The QR row then
		// takes the bottom-row background, because it becomes the last visible row of its group.
		int cameraRomVerNum = NVBusinessUtilA.getCameraRomVerNum(cameraNode.romVersion);
		//camera ver-0, disable
		if(cameraRomVerNum == 0){
			audioBox.setEnabled(false);
			setting_localfunc_audio_tv.setEnabled(false);
			findViewById(R.id.setting_musicplayback_rl).setVisibility(View.GONE);
			findViewById(R.id.setting_qrcode_rl).setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_bottom_white_background));
		}
		
		setting_localfunc_motion_tv = findViewById(R.id.setting_localfunc_motion_tv);
		motionBox = (CheckBox) findViewById(R.id.setting_localfunc_motion_box1);
		setting_localfunc_motion_tv.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
				changeAlertState();
            }
		});
        setting_push_tv = (TextView) findViewById(R.id.setting_push_tv);
        pushBox = (CheckBox) findViewById(R.id.setting_push_box2);
        setting_push_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning push on, which is the case when the box is still unchecked, needs a GCM
                // registration ID. Without one, GCMIntentService's dialog is shown and no request
                // is sent. Turning push off never checks.
                if (pushBox.isChecked()) {
                    changePushState();
                } else {
                    if (GCMRegistrar.getRegistrationId(mainActivity) == null
                            || GCMRegistrar.getRegistrationId(mainActivity).equals("")) {
                        GCMIntentService.getAlertDialog(mainActivity).show();
                    } else {
                        changePushState();
                    }
                }
            }
        });
        
        romVersion=(TextView) findViewById(R.id.setting_caminfo_version);
        romVersion.setText(getString(R.string.addCamstep4_firmware_version_pre)+ " " +cameraNode.romVersion);
	}
	
	/**
	 * Flips the audio box before the request, so the screen shows the intended state at once. If
	 * the request fails, the box is flipped back. For example: the box is unchecked, a tap checks
	 * it and sends audio on = true, the server refuses, and the box is unchecked again.
	 */
	protected void changeAudioState() {
		if (changeAudioState != null) {
			try {
				changeAudioState.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
		changeAudioState = new AsyncTask<Void, Void, Boolean>() {
			private String camID;
			private NVClient client;
			private CameraLocalSetting cls;
			
			@Override
			protected void onPreExecute() {
				camID = cameraNode.cameraId;
				audioBox.setChecked(!audioBox.isChecked());
				// The new setting is a CameraLocalSetting parsed from cs's local setting string
				// with only the audio flag changed. This reads cs, which DisPlaySettingTask
				// assigns in onResume.
				cls = new CameraLocalSetting(cs.getLocalSetting());
				cls.setAudioOn(audioBox.isChecked());

				// This client targets the camera's own app server address. It is kept as a field
				// so that onPostExecute can read getRetType and getErrCode from the same request.
				client = new NVClient()
						.setCredentials(ProfileManager.getInstance().getCurrentUser())
						.setServerAddr(NetviewAddrPair.getInstance(cameraNode.appServerAddr))
                        .setUCID("YOUR_UCID").build();

				// Blocks repeat taps until onPostExecute turns clicking back on. The dialog below
				// cannot be cancelled, for the same reason.
				setting_localfunc_audio_tv.setClickable(false);

				pd = new ProgressDialog(mainActivity);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage(mainActivity.getResources()
						.getString(R.string.pd_message_loading_str));
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				return client.setCameraAudioOn(camID, cls.isAudioOn(), null);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				int retType = client.getRetType();
				int errCode = client.getErrCode();
				Log.i(TAG, "retType: " + retType + "errCode: " + errCode);
				setting_localfunc_audio_tv.setClickable(true);
				if(pd != null){
					if(pd.isShowing()){
						pd.dismiss();
					}
				}
				if(result){
					// cs changes only after the server accepts, so a failed request leaves it
					// unchanged.
					cs.setLocalSetting(cls.toJSONObject().toString());
					Toast.makeText(mainActivity, getResources().getString(R.string.succ_str), Toast.LENGTH_SHORT).show();
				} else {
					// The ternary is plain negation here. It returns the box to the state it had
					// before the tap.
					audioBox.setChecked(!audioBox.isChecked()?true:false);
					NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getAPIReturnMessage(retType, errCode, mainActivity), mainActivity).show();
				}
				super.onPostExecute(result);
			}

		};
		// doInBackground reads its inputs from the fields set in onPreExecute, so the null
		// arguments are ignored.
		changeAudioState.execute((Void) null,(Void) null);

	}

	/**
	 * Same flow as changeAudioState, but it flips the motion box and changes the alert flag of the
	 * local setting.
	 */
	protected void changeAlertState() {
		if (changeAlertState != null) {
			try {
				changeAlertState.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
		changeAlertState = new AsyncTask<Void, Void, Boolean>() {
			private String camID;
			private NVClient client;
			private CameraLocalSetting cls;
			
			@Override
			protected void onPreExecute() {
				camID = cameraNode.cameraId;
				motionBox.setChecked(!motionBox.isChecked());
				cls = new CameraLocalSetting(cs.getLocalSetting());
				cls.setAlertOn(motionBox.isChecked());
				
				client = new NVClient()
						.setCredentials(ProfileManager.getInstance().getCurrentUser())
						.setServerAddr(NetviewAddrPair.getInstance(cameraNode.appServerAddr))
                        .setUCID("YOUR_UCID").build();
				
				setting_localfunc_motion_tv.setClickable(false);
				
				pd = new ProgressDialog(mainActivity);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage(mainActivity.getResources()
						.getString(R.string.pd_message_loading_str));
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				super.onPreExecute();
			}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				return client.setCameraAlertOn(camID, cls.isAlertOn(), null);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				int retType = client.getRetType();
				int errCode = client.getErrCode();
				Log.i(TAG, "retType: " + retType + "errCode: " + errCode);
				setting_localfunc_motion_tv.setClickable(true);
				if(pd != null){
					if(pd.isShowing()){
						pd.dismiss();
					}
				}
				if(result){
					cs.setLocalSetting(cls.toJSONObject().toString());
					Toast.makeText(mainActivity, getResources().getString(R.string.succ_str), Toast.LENGTH_SHORT).show();
				} else {
					motionBox.setChecked(!motionBox.isChecked()?true:false);
					// Reads the result type and error code from the client again. These are the
					// same values that were logged above.
					NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getAPIReturnMessage(client.getRetType(),
                            client.getErrCode(), mainActivity), mainActivity).show();
				}
				super.onPostExecute(result);
			}
			
		};
		changeAlertState.execute((Void) null,(Void) null);
		
	}

	/**
	 * Same flip, send and restore flow for push notifications. It edits a CameraPNSSetting built
	 * from cs's PNS string and sends the whole JSON through setCameraPNSSetting, using a client
	 * with no explicit server address.
	 */
	protected void changePushState() {
		if (changePushState != null) {
			try {
				changePushState.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
		changePushState = new AsyncTask<Void, Void, Boolean>() {
			
			private String camID;
			private NVClient client;
			private CameraPNSSetting cpnss;

			@Override
			protected void onPreExecute() {
				camID = cameraNode.cameraId;
				client = new NVClient()
						.setCredentials(ProfileManager.getInstance().getCurrentUser())
                        .setUCID("YOUR_UCID").build();
				pushBox.setChecked(!pushBox.isChecked());
				
				cpnss = new CameraPNSSetting(cs.getPnsSetting());
				cpnss.setOn(pushBox.isChecked());
				
				
				setting_push_tv.setClickable(false);
				
				pd = new ProgressDialog(mainActivity);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage(mainActivity.getResources()
						.getString(R.string.pd_message_loading_str));
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				super.onPreExecute();
			}
			
			@Override
			protected Boolean doInBackground(Void... params) {
                return client.setCameraPNSSetting(camID, cpnss.toJSONObject().toString());
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				int retType = client.getRetType();
				int errCode = client.getErrCode();
                Log.i(TAG, "retType: " + retType + "errCode: " + errCode);
				setting_push_tv.setClickable(true);
				if(pd != null){
					if(pd.isShowing()){
						pd.dismiss();
					}
				}
				if(result){
					cs.setPnsSetting(cpnss.toJSONObject().toString());
					Toast.makeText(mainActivity, getResources().getString(R.string.succ_str), Toast.LENGTH_SHORT).show();
				} else {
					pushBox.setChecked(!pushBox.isChecked()?true:false);
                    NVBusinessUtilA.getErrorAlertDialogWithMessage(
                            NVBusinessUtilA.getAPIReturnMessage(retType, errCode, mainActivity),
                            mainActivity).show();
				}
				super.onPostExecute(result);
			}
			
		};
		changePushState.execute((Void) null,(Void) null);
		
	}
	

	@Override
	protected void onStart() {
		Log.d("MyLOG", "onStart "+this);
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Log.d("MyLOG", "onRestart "+this);
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.d("MyLOG", "onResume "+this);
		super.onResume();
		// GCMRegistrar returns an empty string when the device is not registered. GCM starts here
		// only if setSettingFlag asked for it, and the flag is cleared so it starts only once per
		// request.
		if (GCMRegistrar.getRegistrationId(mainActivity) == null
				|| GCMRegistrar.getRegistrationId(mainActivity).equals("")) {
			if(settingFlag){
				GCMIntentService.startGCM(mainActivity);
				settingFlag=false;
			}
		}
		// Settings and status are reloaded on every resume, including the return from the Wi-Fi or
		// QR screens. The reload is skipped when onCreate bailed out, or when no user is logged
		// in.
		if (cameraNode != null && ProfileManager.getInstance().getCurrentUser() != null) {
			new DisPlaySettingTask().execute((Void) null,(Void) null);

		}
	}
	
	/**
	 * Loads the camera setting and online state in the background behind a dialog the user cannot
	 * cancel. It then fills the three boxes, the temperature and humidity fields and the status
	 * row on the UI thread.
	 */
	private final class DisPlaySettingTask extends AsyncTask<Void, Void, Void> {

		String camID;
		ProgressDialog dialog;
		List<String> ret = null;
		List<String> cameraIDs = null;
		@Override
		protected void onPreExecute() {
			camID = cameraNode.cameraId;
			dialog = new ProgressDialog(mainActivity);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(mainActivity.getString(R.string.pd_message_loading_str));
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			cameraIDs = new ArrayList<String>();
			// getCameraIsOnline takes a list of IDs. Here the list holds only the current camera.
			cameraIDs.add(camID);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			NVClient nvClient = new NVClient().setCredentials(ProfileManager.getInstance().getCurrentUser())
					.setUCID("YOUR_UCID").build();
			// Assigns the shared field cs directly, so the switch tasks see the new setting from
			// now on.
			cs = nvClient.getCameraSetting(camID);
			ret = nvClient.getCameraIsOnline(cameraIDs);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// When the fetch returns null, cs becomes an empty CameraSetting so the switch tasks
			// can still build on it. The boxes then keep their previous states.
			if(cs != null){
				CameraLocalSetting cls = new CameraLocalSetting(cs.getLocalSetting());
				CameraPNSSetting cpnss = new CameraPNSSetting(cs.getPnsSetting());	
				THExSetting the = new THExSetting(cs.getThexSetting());
				if(cls != null){
					audioBox.setChecked(cls.isAudioOn());
					
					motionBox.setChecked(cls.isAlertOn());
					
					// temperature & humidity
					int ex_tempMax = the.getMaxTemperature();
					int ex_tempMin = the.getMinTemperature();
					int ex_humiMax = the.getMaxHumidity();
					int ex_humiMin = the.getMinHumidity();
					th_isOn = the.isOn();
					// These overwrite the defaults in data only when a setting was loaded.
					data[0] = ex_tempMin;
					data[1] = ex_tempMax;
					data[2] = ex_humiMin;
					data[3] = ex_humiMax;
					Log.e(TAG, cs.toJSONObject().toString());
				}
				if(cpnss != null){
					
					pushBox.setChecked(cpnss.isOn());
				}
			} else {
				Log.d("MyLOG", "cs null..");
				cs = new CameraSetting();
			}
			
			if(dialog != null){
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}		
			// Only the element at index 1 is read, and it is compared as a string: "1" gives green
			// and online, "0" gives red and offline, and anything else gives gray and unknown. A
			// null list, or one with fewer than two elements, also gives unknown. For example,
			// ["a", "0"] shows red.
			if(ret!=null && ret.size()>=2)
			{
				if(ret.get(1).toString().equals("1")){
					camera_status_im.setImageResource(R.drawable.green_dot);
					camera_status_tv.setText(R.string.camera_status_online);
				}else if(ret.get(1).toString().equals("0")){
					camera_status_im.setImageResource(R.drawable.red_dot);
					camera_status_tv.setText(R.string.camera_status_offline);
				}else{
					camera_status_im.setImageResource(R.drawable.gray_dot);
					camera_status_tv.setText(R.string.camera_status_unknown);
				}
			}
			else{
				camera_status_im.setImageResource(R.drawable.gray_dot);
				camera_status_tv.setText(R.string.camera_status_unknown);
			}
			
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.d("MyLOG", "onStop "+this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d("MyLOG", "onDestroy "+this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent intent)
	{
		// Handles only the Wi-Fi setup result: request code 2 with RESULT_OK and an extra "type"
		// of 1, where a missing extra counts as 0. status true marks the camera online. false
		// marks it offline and shows "errorMsg", or a fixed Wi-Fi error string when that extra is
		// absent.
		if(requestCode == 2 && resultCode == RESULT_OK && intent.getIntExtra("type", 0) == 1)
		{
			boolean status = intent.getBooleanExtra("status", false);
			String emsg = intent.getStringExtra("errorMsg");
			if(status)
			{
				camera_status_im.setImageResource(R.drawable.green_dot);
				camera_status_tv.setText(R.string.camera_status_online);
				Toast.makeText(mainActivity, getResources().getString(R.string.succ_str), Toast.LENGTH_SHORT).show();
			}
			else
			{
				camera_status_im.setImageResource(R.drawable.red_dot);
				camera_status_tv.setText(R.string.camera_status_offline);
				if(emsg != null) {
                    NVBusinessUtilA.getErrorAlertDialogWithMessage(emsg, mainActivity).show();
				} else {
                    NVBusinessUtilA.getErrorAlertDialogWithMessage(
                            getResources().getString(R.string.setting_config_wifi_err),
                            mainActivity).show();
				}
			}
		}
		 
		
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with RESULT_OK like the on-screen back button, but still passes the key event
		// on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			mainActivity.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获得焦点，弹出键盘
	 * **/
	Timer mTimer = new Timer();
	/**
	 * Pending keyboard toggle. showInput replaces it, so at most one toggle is waiting at a time.
	 */
	private MyTimerTask mTimerTask;

	/**
	 * Cancels any waiting toggle and schedules a new one 500 ms later on mTimer. Several calls
	 * within 500 ms therefore end in a single toggle.
	 */
	private void showInput() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		mTimerTask = new MyTimerTask();
		mTimer.schedule(mTimerTask, 500);
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, not the UI thread.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	
	/**
	 * Checks whether the current camera is online. The server result is passed through
	 * publishProgress, so onProgressUpdate sets the status row. onPostExecute then picks its toast
	 * by reading the label that was set.
	 */
	private class UpdateCameraStatusTask extends AsyncTask<Void, List<String>, Void>
	{

		NVClient nvclient = null;
		List<String> cameraIDs = null;
        
        
		@Override
		protected void onPreExecute()
		{
	        super.onPreExecute();
            if(pd != null)
            {
                if(pd.isShowing())
                {
                    pd.dismiss();
                }
            }
            camera_status_rl.setClickable(false);
            pd = new ProgressDialog(mainActivity);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage(mainActivity.getResources()
                    .getString(R.string.pd_message_loading_str));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            nvclient = new NVClient();
            // Credentials come from NVBusinessUtilA.getCurrentUserCredentials, not from
            // ProfileManager as in the other tasks.
            nvclient.setCredentials(NVBusinessUtilA.getCurrentUserCredentials(mainActivity)).setUCID("YOUR_UCID").build();
            cameraIDs = new ArrayList<String>();
            cameraIDs.add(cameraNode.cameraId);
					

		}

		@Override
		protected Void doInBackground(Void... par) 
		{
              publishProgress(nvclient.getCameraIsOnline(cameraIDs));
			return null;
		}

		@Override
		protected void onProgressUpdate(List<String>... value)
		{
			// Updates are dropped once the task is cancelled.
			if(!isCancelled())
			{
				
			List<String> ret = null;
			if(value.length>0)
			ret=value[0];
			// Same rule as in DisPlaySettingTask: index 1 equal to "1" means online, "0" means
			// offline, and anything else means unknown.
			if(ret!=null && ret.size()>=2)
			{
				if(ret.get(1).toString().equals("1")){
					camera_status_im.setImageResource(R.drawable.green_dot);
					camera_status_tv.setText(R.string.camera_status_online);
				}else if(ret.get(1).toString().equals("0")){
					camera_status_im.setImageResource(R.drawable.red_dot);
					camera_status_tv.setText(R.string.camera_status_offline);
				}else{
					camera_status_im.setImageResource(R.drawable.gray_dot);
					camera_status_tv.setText(R.string.camera_status_unknown);
				}
			}
			else{
				camera_status_im.setImageResource(R.drawable.gray_dot);
				camera_status_tv.setText(R.string.camera_status_unknown);
			}
		}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The success toast shows only when the label equals the online string. Offline and
			// unknown both give the not-online toast.
			String ret = camera_status_tv.getText().toString();
			if(ret.equals(getString(R.string.camera_status_online))) {
				Toast.makeText(mainActivity, R.string.succ_str, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mainActivity, R.string.error_notonline_str, Toast.LENGTH_SHORT).show();
			}
			// Clicking is turned back on here, after the result has been shown.
			camera_status_rl.setClickable(true);
            if(pd != null)
            {
                if(pd.isShowing())
                {
                    pd.dismiss();
                }
            }

		}
	}
	/**
	 * Lets other code ask onResume to start GCM registration on its next run, if the device still
	 * has no registration ID.
	 */
	public void setSettingFlag(boolean settingFlag) {
		this.settingFlag = settingFlag;
	}
}
