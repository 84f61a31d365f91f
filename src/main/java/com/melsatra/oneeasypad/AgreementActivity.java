/*
 * Shows the agreement screen: a static layout whose nav bar title is the agreement string, with
 * the next button hidden and the back button finishing the activity. The lifecycle callbacks only
 * log the instance under the tag "MyLOG".
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melsatra.misc.NVBusinessUtilA;

public class AgreementActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first because initDialogActivity and the back listener both use this field.
        mainActivity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.agreement_main_layout);
        NVBusinessUtilA.initDialogActivity(mainActivity);
        setEvents();
    }

    public void setEvents() {
        TextView back = (TextView) findViewById(R.id.navbar_back_button_tv);
        TextView next = (TextView) findViewById(R.id.navbar_next_button_tv);
        // INVISIBLE keeps the button's layout space, unlike GONE.
        next.setVisibility(View.INVISIBLE);
        TextView label = (TextView) findViewById(R.id.navbar_label_tv);
        label.setText(getString(R.string.more_agreement_str));
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mainActivity.finish();
            }
        });

    }

    /**
     * Set in onCreate before any listener can fire.
     */
    private AgreementActivity mainActivity = null;

    @Override
    protected void onStart() {
        Log.d("MyLOG", "onStart " + this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.d("MyLOG", "onResume " + this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d("MyLOG", "onPause " + this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d("MyLOG", "onStop " + this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("MyLOG", "onDestroy " + this);
        super.onDestroy();
    }
}
