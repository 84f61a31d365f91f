/*
 * Second add-camera screen, where the user types or scans a camera ID. An incoming cameraId extra
 * pre-fills the field, so returning from the name screen keeps the ID. The Enter key and the
 * navbar next button both call nextStep. nextStep trims and validates the ID, then either hides
 * the keyboard and replaces this activity with AddCameraStep2Activity carrying the ID, or shows
 * the validation error. The scan button starts an activity with request code 12, and
 * onActivityResult copies a non-empty SCAN_RESULT into the field.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melsatra.misc.NVBusinessUtilA;

/**
 * add camera process step 2.
 */
public class AddCameraStep1Activity extends Activity implements
        OnClickListener {
    private EditText camera_id_et;

    /**
     * step2 holds the intent built in nextStep.
     */
    private Intent step0, step2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_camera_step1_layout);
        NVBusinessUtilA.initDialogActivity(this);
        //find widget
        camera_id_et = (EditText) findViewById(R.id.camera_id_et);
        camera_id_et.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean process = false;
                // Matching only ACTION_DOWN keeps a single Enter press from advancing twice, once
                // on key down and again on key up.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    nextStep();
                    process = true;
                }
                // Returning true consumes Enter so the EditText does not also handle it; other
                // keys pass through untouched.
                return process;
            }
        });
        //set navbar
        TextView title_tv = (TextView) findViewById(R.id.navbar_label_tv);
        title_tv.setText(R.string.navbar_label_addcamera_str);
        TextView navbar_back_button_tv = (TextView) findViewById(R.id.navbar_back_button_tv);
        TextView navbar_next_button_tv = (TextView) findViewById(R.id.navbar_next_button_tv);
        View scan_id = findViewById(R.id.scan_id);
        navbar_back_button_tv.setOnClickListener(this);
        navbar_next_button_tv.setOnClickListener(this);
        scan_id.setOnClickListener(this);
        
        // init camera id
        String cameraId = getIntent().getStringExtra("cameraId");
        // isEmpty covers both a missing extra (null) and an empty string, leaving the field blank
        // in either case.
        if (!TextUtils.isEmpty(cameraId)) {
            camera_id_et.setText(cameraId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_id:
                startScanCode();
                break;
            case R.id.navbar_back_button_tv:
                finish();
                break;
            case R.id.navbar_next_button_tv:
                nextStep();
                break;
            default:
                break;
        }
    }
    
    private void nextStep(){
        // validate the camera id
        String camera_id = camera_id_et.getText().toString().trim();
        int ret = NVBusinessUtilA.validateCameraID(camera_id);
        if (ret == NVBusinessUtilA.OK) {
            // hide imm
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before leaving so it does not stay up over the next screen.
            imm.hideSoftInputFromWindow(
                    camera_id_et.getApplicationWindowToken(), 0);
            // go to next step
            step2 = new Intent(this, AddCameraStep2Activity.class);
            step2.putExtra("cameraId", camera_id);
            startActivity(step2);
            overridePendingTransition(R.anim.in_right2left,
                    R.anim.out_right2left);
            // finish drops this step from the back stack; step 2's back button starts a new copy
            // instead.
            finish();
        } else {
            String msg = NVBusinessUtilA.getMessageByUtilCode(ret, this);
            NVBusinessUtilA.getErrorAlertDialogWithMessage(msg, this).show();
        }
    }

    public void startScanCode(){
        //调用zxing解码界面
        Intent intent = new Intent(getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("SCAN_FORMATS", "QR_CODE");
        // 12 identifies this request and must match the case in onActivityResult.
        startActivityForResult(intent, 12);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
        case 12:
            //处理返回的结果
            if(resultCode == Activity.RESULT_OK){
                //获取返回的扫描结果
                String contents = data.getStringExtra("SCAN_RESULT");
                // A null or empty scan leaves whatever was typed untouched. Scanned text is not
                // validated until nextStep.
                if(contents != null && contents.length() > 0){
                    camera_id_et.setText(contents);
                }
            }
            break;
        default:
            // Any other request code is only logged.
            Log.e("Add","recv unexpected result code, request code="+requestCode);
        }
    }
}
