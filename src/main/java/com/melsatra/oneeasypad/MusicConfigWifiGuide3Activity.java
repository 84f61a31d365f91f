/*
 * Final step of the guide: it reads the ssid and password saved in the "qrcodeconfig" preferences
 * and, on a tap, passes them to RSEncodePlayer on a background task. A progress dialog that cannot
 * be cancelled blocks the screen while the task runs. Only one PlayMusicTask is kept: a new tap
 * cancels the previous one, and onDestroy dismisses the task's dialog and cancels the task.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melsatra.android.common.RSEncodePlayer;
import com.melsatra.misc.NVBusinessUtilA;

public class MusicConfigWifiGuide3Activity extends Activity {
	private final String TAG = "MusicConfigWifiGuide2Activity";
	
	private MusicConfigWifiGuide3Activity mainActivity = null;
	private PlayMusicTask playMusicTask;
	private String ssid;
	private String password;
	private View playView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.music_configwifi_guide3_layout);
		mainActivity = this;
		
		// init the data for this activity
		NVBusinessUtilA.initDialogActivity(this);
		SharedPreferences sp = getSharedPreferences("qrcodeconfig", 0);
    	// Missing keys fall back to the text "null", so both fields always hold a non-null string.
    	ssid = sp.getString("ssid", "null");
        password = sp.getString("password", "null");
        
		// set the back button listener to MusicConfigWifiGuide2Activity
        View back = findViewById(R.id.navbar_back_button_tv);
		back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
				Intent i = new Intent(mainActivity, MusicConfigWifiGuide2Activity.class);
				i.putExtra("type", "musicplay");
				startActivity(i);
				overridePendingTransition(R.anim.in_left2right, R.anim.out_left2right);
			}
		});
        
		TextView doneView = (TextView)findViewById(R.id.navbar_next_button_tv);
		doneView.setText(R.string.navbar_button_done_str);
		doneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Done just closes the guide; a playback that is still running is dealt with by
				// onDestroy.
				finish();
			}
		});
		
		playView = findViewById(R.id.textView1);
		playView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// A new tap replaces any earlier task, and cancel(true) interrupts that task's
				// thread. The new task runs on the thread-pool executor, so it does not queue
				// behind the old one on the serial executor.
				if(playMusicTask != null){
					playMusicTask.cancel(true);
					playMusicTask = null;
				}
				playMusicTask = new PlayMusicTask();
				playMusicTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}
	
	private final class PlayMusicTask extends AsyncTask<Void, Void, Void>{
		/**
		 * The task's own progress dialog; onDestroy reaches into this field to dismiss it and set
		 * it to null.
		 */
		ProgressDialog pd = null;
		@Override
		protected void onPreExecute() {
			// Blocks further taps on the play view until the task finishes or is cancelled.
			playView.setClickable(false);
			pd = new ProgressDialog(mainActivity);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setTitle(R.string.ok_alert_title);
			pd.setMessage(getString(R.string.musicplay_play_notice));
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Builds the payload from the ssid and the password, each followed by a newline; for
			// example, "home" and "pw" give "home\npw\n".
			String str = ssid+"\n"+password+"\n";
	    	Log.e(TAG, ssid);
			RSEncodePlayer.getPlayer().play(str);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Makes the play view tappable again after onPreExecute blocked it.
			playView.setClickable(true);
			pd.dismiss();
			pd = null;
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() {
			playView.setClickable(true);
			// Both the finish path and the cancel path restore the button and close the dialog,
			// unless onDestroy has closed it already.
			if(pd != null){
				pd.dismiss();
				pd = null;
			}
			super.onCancelled();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(playMusicTask != null){
			if(playMusicTask.pd != null){
				playMusicTask.pd.dismiss();
				playMusicTask.pd = null;
			}
			playMusicTask.cancel(true);
			playMusicTask = null;
		}
		super.onDestroy();
	}
	
}
