/*
 * Third step of a camera-adding flow. It offers four setup choices, marks the chosen one with a
 * check image, and sends QR-code or music-playback setup to the Wi-Fi list screen once the
 * camera's firmware versions are known. onCreate starts a background task that polls those
 * versions, with a progress dialog that a Handler dismisses after the first query that returns.
 * The worker thread writes romVersions and the UI-thread click handlers read it. Back and next
 * pass cameraId and cameraName to step 2 or step 4 and finish this screen.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.net.Const;
import com.belvenix.net.common.NVClient;
import org.json.JSONException;
import com.melsatra.android.common.NVUtils;
import com.melsatra.misc.NVBusinessUtilA;
import com.melsatra.misc.ProfileManager;

import java.util.ArrayList;
import java.util.List;

public class AddCameraStep3Activity extends Activity {
	private final String TAG = AddCameraStep3Activity.class.getSimpleName();
	private String cameraId;
	private String cameraName;
	private Activity mainActivity = null;
	private ImageView first,second,third,fourth;
	private List<ImageView> iList;
	/**
	 * Null until the first poll returns, then replaced by each later poll; only element 0 is used
	 * for the firmware checks.
	 */
	private List<String> romVersions = null;
	private GetCamRomVerTask getRomVerTask = null;
	private ProgressDialog pd = null;
	/**
	 * These two flags make the dialog show once and the hide message go out once for each activity
	 * instance.
	 */
	private boolean hidePdflag = true;
	private boolean showPdflag = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_camera_step3_layout);
		NVBusinessUtilA.initDialogActivity(this);
		cameraId = getIntent().getStringExtra("cameraId");
		cameraName = getIntent().getStringExtra("cameraName");
		NVBusinessUtilA.getCurrentUserCredentials(this);
		initView();
		
		getRomVerTask = new GetCamRomVerTask();
		// The polling loop runs until it is cancelled, so it uses the thread pool rather than the
		// default serial executor, which it would otherwise hold.
		getRomVerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void initView(){
		TextView tv = (TextView) findViewById(R.id.navbar_label_tv);
		tv.setText(R.string.navbar_label_addcamera_str);
		
		View v = findViewById(R.id.navbar_back_button_tv);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		v = findViewById(R.id.navbar_next_button_tv);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
		
		v = findViewById(R.id.addcamstep3_cable_rl);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setImageStatus(first);
				NVBusinessUtilA.getNoticeAlertDialogWithMessage(
						R.string.addCamstep3_connect_cable_notice,mainActivity).show();
			}
		});
		
		v = findViewById(R.id.addcamstep3_qrcode_rl);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setImageStatus(third);
				if(null == romVersions){
					NVBusinessUtilA.getNoticeAlertDialogWithMessage(
							R.string.addCamstep3_check_firmware_notice,mainActivity).show();
				}else{
					Log.e(TAG, romVersions.get(0));
					final Intent i = new Intent(mainActivity, GetLocalWiFiListActivity.class);
					try {
						// The choice is stored before the firmware check, so "qrcode" stays
						// recorded even when the check then refuses to launch.
						ProfileManager.getInstance().getsKVDB().put("configtype", "qrcode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					final String romVer = romVersions.get(0);
					// QR code configuration needs a minimum firmware build per ROM line
					if(romVer.startsWith(Const.PREROM_CAMERA_1_VIDEO)){
						if(NVBusinessUtil.getCameraRomBuildNum(romVer) < NVBusinessUtil.getCameraRomBuildNum("0000050525")){
							NVBusinessUtilA.getErrorAlertDialogWithMessage(
									R.string.addcamstep3_unsupport_qrconfig, mainActivity).show();
						}else{
							startActivity(i);
						}
					}else if(romVer.startsWith(Const.PREROM_CAMERA_2_AV_IR)){
						if(NVBusinessUtil.getCameraRomBuildNum(romVer) < NVBusinessUtil.getCameraRomBuildNum("0100060617")){
							NVBusinessUtilA.getErrorAlertDialogWithMessage(
									R.string.addcamstep3_unsupport_qrconfig, mainActivity).show();
						}else{
							startActivity(i);
						}
					}else{
						startActivity(i);
					}					
				}
			}
		});
		
		v = findViewById(R.id.addcamstep3_configed_rl);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setImageStatus(second);
				NVBusinessUtilA.getNoticeAlertDialogWithMessage(
						R.string.addCamstep3_config_already_notice,mainActivity).show();
			}
		});
		
		v = findViewById(R.id.addcamstep3_musicplayback_rl);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setImageStatus(fourth);
				try {
					// Unlike the QR path, this stores "musicplay" even while romVersions is still
					// null.
					ProfileManager.getInstance().getsKVDB().put("configtype", "musicplay");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(null == romVersions){
					NVBusinessUtilA.getNoticeAlertDialogWithMessage(
							R.string.addCamstep3_check_firmware_notice,mainActivity).show();
				}else{
					final boolean supportMusicConfig = NVUtils.supportMusicConfig(romVersions.get(0),mainActivity);
					// When this is false, this handler opens no screen.
					if(supportMusicConfig){
						Intent intent = new Intent(mainActivity, GetLocalWiFiListActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		
		first = (ImageView) findViewById(R.id.addcamstep3_firstc_iv);
		second = (ImageView) findViewById(R.id.addcamstep3_secondc_iv);
		third = (ImageView) findViewById(R.id.addcamstep3_thirdc_iv);
		fourth = (ImageView) findViewById(R.id.addcamstep3_fourthc_iv);
		
		iList = new ArrayList<ImageView>();
		iList.add(first);
		iList.add(second);
		iList.add(third);
		iList.add(fourth);
	}
	
	/**
	 * Shows the given check image and hides the other three. It depends on iList, which is filled
	 * at the end of initView before any click can arrive.
	 */
	private void setImageStatus(ImageView i){
		i.setVisibility(View.VISIBLE);
		for(ImageView iv : iList){
			Log.e(TAG, new StringBuilder().append(iv.getId()).append(" : ").append(i.getId()).toString());
			if(!i.equals(iv)){
				iv.setVisibility(View.INVISIBLE);
			}
		}
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The dialog is dismissed here so it is not left attached to a destroyed window.
    	if(null != pd && pd.isShowing()){
    		pd.dismiss();
    		pd = null;
    	}
    	if(null != getRomVerTask){
    		try{
    		// cancel(true) interrupts the worker thread, so its pending Thread.sleep throws. The
    		// catch logs the exception and the loop then sees isCancelled and exits.
    		getRomVerTask.cancel(true);
    		getRomVerTask = null;
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    }
	
	private void back(){
		Intent i = new Intent(this,AddCameraStep2Activity.class);
		i.putExtra("cameraId", cameraId);
		i.putExtra("cameraName", cameraName);
		startActivity(i);
		overridePendingTransition(R.anim.in_left2right, R.anim.out_left2right);
		this.finish();
	}
	
	private void next(){
		Intent i = new Intent(this,AddCameraStep4Activity.class);
		i.putExtra("cameraId", cameraId);
		i.putExtra("cameraName", cameraName);
		startActivity(i);
		overridePendingTransition(R.anim.in_right2left, R.anim.out_right2left);
		this.finish();
	}
	
	private final class GetCamRomVerTask extends AsyncTask<Void, List<String>, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog already showing is dismissed before a new one is made, so only one
			// instance is held in pd.
			if(showPdflag){
				showPdflag = false;
				if(null != pd && pd.isShowing()){
					pd.dismiss();
					pd = null;
				}
				pd = new ProgressDialog(mainActivity);
				pd.setMessage(getString(R.string.pd_message_loading_str));
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
			}
			Log.e(TAG, "getCamRomVer onPreExecute");
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.e(TAG, "getCamRomVer inBack");
			final NVClient client = new NVClient()
					.setCredentials(NVBusinessUtilA.getCurrentUserCredentials(mainActivity))
					.setUCID("YOUR_UCID")
					.build();
			// Poll the camera's ROM versions every 30 seconds until cancelled;
			// the loading dialog is hidden after the first successful query
			while(!isCancelled()){
				try{
					romVersions = client.getCameraRomVersion(cameraId);
					// The hide is sent through the Handler because the dialog must be touched on
					// the main thread, not on this worker thread.
					if(hidePdflag){
						hidePdflag = false;
						hideDialogHandler.sendEmptyMessage(0);
					}
					Thread.sleep(30000);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			// This logging runs only after cancellation ends the loop, and it shows the last
			// versions fetched.
			if(null != romVersions){
				for(int i = 0 ; i < romVersions.size() ; i++){
					Log.e(TAG, new StringBuilder().append("rom").append(i).append(" : ").append(romVersions.get(i)).toString());
				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(List<String>... values) {
			Log.e(TAG, "getCamRomVer onPro");
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			Log.e(TAG, "getCamRomVer onPostExecute");
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there. Any message,
	 * whatever its 'what' value, dismisses the dialog and clears pd.
	 */
	private Handler hideDialogHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(null != pd && pd.isShowing()){
				pd.dismiss();
				pd = null;
			}
		}
	};
}
