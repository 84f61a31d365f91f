/*
 * Second step of a Wi-Fi setup guide: a plain screen whose forward button goes to
 * MusicConfigWifiGuide3Activity and whose back button returns to QRCodeConfigWifiGuideActivity.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melsatra.misc.NVBusinessUtilA;

public class MusicConfigWifiGuide2Activity extends Activity {
	
	private final String TAG = "MusicConfigWifiGuide2Activity";
	private MusicConfigWifiGuide2Activity mainActivity = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.music_configwifi_guide2_layout);
        mainActivity = this;
		NVBusinessUtilA.initDialogActivity(this);
		
		TextView next = (TextView)findViewById(R.id.navbar_next_button_tv);
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each button finishes this screen before starting the next one, so guide steps do
				// not pile up on the back stack. The slide runs right to left going forward and
				// left to right going back.
				finish();
				Intent intent = new Intent(mainActivity, MusicConfigWifiGuide3Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_right2left, R.anim.out_right2left);
			}
		});
		
		View back = findViewById(R.id.navbar_back_button_tv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(mainActivity, QRCodeConfigWifiGuideActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_left2right, R.anim.out_left2right);
			}
		});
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
	protected void onStop() {
		super.onStop();
	}
	
}
