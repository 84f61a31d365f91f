/*
 * Third add-camera screen. It receives the camera ID and an optional name as extras, shows the ID
 * with a prefix and lets the user enter a name. Enter or the next button runs nextStep, which
 * trims and validates the name. On success it hides the keyboard and replaces this screen with
 * AddCameraStep3Activity, carrying both ID and name; otherwise it shows the validation error. Back
 * starts a new AddCameraStep1Activity with the ID so the ID is not lost, because step 1 finished
 * itself when moving here.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melsatra.misc.NVBusinessUtilA;

public class AddCameraStep2Activity extends Activity implements
        OnClickListener {
    private EditText camera_name_et;
    private TextView camera_id_tv;
    /**
     * These keep the last intents built by the back and next actions.
     */
    private Intent step1, step3;
    /**
     * Both are read once from the launching intent. cameraId is forwarded unchanged in both
     * directions.
     */
    private String cameraId, cameraName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_camera_step2_layout);
        NVBusinessUtilA.initDialogActivity(this);
        // Receive the param.
        cameraId = getIntent().getStringExtra("cameraId");
        // cameraName only pre-fills the field. The value sent onward is whatever the user leaves
        // in it.
        cameraName = getIntent().getStringExtra("cameraName");

        // find widgets.
        camera_name_et = (EditText) findViewById(R.id.camera_name_et);
        camera_id_tv = (TextView) findViewById(R.id.camera_id_tv);
        // Focus starts on the name field, since the ID is shown read-only.
        camera_name_et.requestFocus();
        camera_name_et.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean process = false;
                // Only ACTION_DOWN triggers nextStep, so one Enter press advances once and not
                // again on key up.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    nextStep();
                    process = true;
                }
                return process;
            }
        });
        // init widgets
        if (!TextUtils.isEmpty(cameraId)) {
            // The second setText overwrites the first, so the label ends up as the prefix string,
            // a space, then the ID.
            camera_id_tv.setText(cameraId);
            camera_id_tv.setText(getResources().getString(R.string.addCameraHelp_cameraid_pre_str)+" "+cameraId);
        }
        if (!TextUtils.isEmpty(cameraName)) {
            camera_name_et.setText(cameraName);
        }
        // init navbar
        TextView title_tv = (TextView) findViewById(R.id.navbar_label_tv);
        title_tv.setText(R.string.navbar_label_addcamera_str);
        TextView navbar_back_button_tv = (TextView) findViewById(R.id.navbar_back_button_tv);
        TextView navbar_next_button_tv = (TextView) findViewById(R.id.navbar_next_button_tv);
        navbar_back_button_tv.setOnClickListener(this);
        navbar_next_button_tv.setOnClickListener(this);
    }
    
    /**
     * Reached from both Enter and the next button. The trimmed name, not cameraName, is what gets
     * validated and passed on.
     */
    protected void nextStep() {
        String camName = camera_name_et.getText().toString().trim();
        int ret = NVBusinessUtilA
                .validateCameraName(camName);
        if (ret == NVBusinessUtilA.OK) {
            // hide imm
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    camera_name_et.getApplicationWindowToken(), 0);
            // go to step 3.
            step3 = new Intent(this, AddCameraStep3Activity.class);
            // cameraId is forwarded as received and is not revalidated here.
            step3.putExtra("cameraId", cameraId);
            step3.putExtra("cameraName", camName);
            startActivity(step3);
            overridePendingTransition(R.anim.in_right2left,
                    R.anim.out_right2left);
            finish();
        } else {
            String msg = NVBusinessUtilA.getMessageByUtilCode(ret, this);
            NVBusinessUtilA.getErrorAlertDialogWithMessage(msg,
                    this).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_back_button_tv:
                // Back moves forward in the stack. It starts a fresh step 1 with only the ID and
                // finishes this screen, so a name typed here is not carried back. The
                // left-to-right animation makes this look like a return.
                step1 = new Intent(this, AddCameraStep1Activity.class);
                step1.putExtra("cameraId", cameraId);
                startActivity(step1);
                overridePendingTransition(R.anim.in_left2right,
                        R.anim.out_left2right);
                finish();
                break;
            case R.id.navbar_next_button_tv:
                nextStep();
                break;
            default:
                break;
        }
    }
}
