/*
 * Shows the about layout without a title bar, hides the navbar next button and makes the back
 * button finish the activity. onCreate does this setup and then calls setEvents. Each of the five
 * later lifecycle callbacks logs its name and this instance under the MyLOG tag.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melsatra.misc.NVBusinessUtilA;

public class AboutActivity extends Activity {
	/**
	 * Holds this same instance, set in onCreate, so the anonymous click listener can reach the
	 * activity.
	 */
	private AboutActivity mainActivity = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_main_layout);
		NVBusinessUtilA.initDialogActivity(mainActivity);
		//find widgets
		TextView navbar_next_button_tv = (TextView) findViewById(R.id.navbar_next_button_tv);
		// INVISIBLE keeps the button's space in the navbar layout, unlike GONE.
		navbar_next_button_tv.setVisibility(View.INVISIBLE);
		setEvents();
	}
	
	/**
	 * Must run after setContentView, because findViewById returns null before the layout is
	 * inflated.
	 */
	public void setEvents(){
		TextView back = (TextView) findViewById(R.id.navbar_back_button_tv);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity) mainActivity).finish();
			}
		});
	}
	
	@Override
	protected void onStart() {
		Log.d("MyLOG", "onStart "+this);
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.d("MyLOG", "onResume "+this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d("MyLOG", "onPause "+this);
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

}
