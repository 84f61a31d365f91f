/*
 * Shows the add-camera help layout with no title bar, titles the navbar for adding a camera and
 * hides its next button. The activity is its own click listener, registered only on the back
 * button, and a back click finishes it with a left-to-right slide.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.melsatra.misc.NVBusinessUtilA;

public class AddCameraHelpActivity extends Activity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_camera_help_layout);
		NVBusinessUtilA.initDialogActivity(this);
		//set navbar
		TextView title_tv = (TextView) findViewById(R.id.navbar_label_tv);
		title_tv.setText(R.string.navbar_label_addcamera_str);
		TextView navbar_back_button_tv = (TextView) findViewById(R.id.navbar_back_button_tv);
		TextView navbar_next_button_tv = (TextView) findViewById(R.id.navbar_next_button_tv);
		navbar_next_button_tv.setVisibility(View.INVISIBLE);
		navbar_back_button_tv.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// The id check lets this one listener be attached to more views; clicks from any other
		// view are ignored.
		if(v.getId() == R.id.navbar_back_button_tv){
			finish();
			// Called right after finish so the closing transition uses these animations instead of
			// the default ones.
			overridePendingTransition(R.anim.in_left2right, R.anim.out_left2right);
		}	
	}

}
