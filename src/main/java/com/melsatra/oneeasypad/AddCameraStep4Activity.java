/*
 * Runs the last step of adding a camera. It shows the camera ID and name from the launching
 * intent, polls the camera's online state and firmware versions in the background, and submits the
 * camera when the submit button is pressed. While the activity is resumed, two repeating tasks
 * run: one queries the online state every five seconds and updates the status dot and hint text,
 * and the other fetches the firmware version pair about every thirty seconds into romVersions.
 * onResume cancels and restarts both tasks, and onPause cancels them. On success the add task
 * reads romVersions to choose between an update dialog and a toast before finishing.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.business.NVUserCredentials;
import com.belvenix.net.common.NVClient;
import com.melsatra.misc.NVBusinessUtilA;

import java.util.ArrayList;
import java.util.List;

public class AddCameraStep4Activity extends Activity implements
        View.OnClickListener {
    /**
     * Points back at this activity so inner tasks and dialog builders can use it as their Context.
     */
    AddCameraStep4Activity mainActivity = null;
    private TextView navbar_done_button_tv;
    private TextView camera_status_tv;
    private TextView camera_name_tv;
    private ImageView camera_status_im;
    private TextView camera_id_tv;
    private TextView bottomText;
    private Intent step2;
    private String cameraId;
    private String cameraName;
    private ProgressDialog pd;
    private TextView firmwareText;
    private View loadView;
    private final String TAG = "AddCamerastep4Activity";
    private TextView romVersion;
    /**
     * When true, the next onResume shows the click notice dialog once and clears the flag.
     */
    private boolean willNotice = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_camera_step4_layout);
        NVBusinessUtilA.initDialogActivity(this);
        mainActivity = this;
        init();
        // Logs the current credentials for diagnostics. The password line prints *** when a
        // password is set and null otherwise, rather than the password text.
        NVUserCredentials userCredentials = NVBusinessUtilA
                .getCurrentUserCredentials(this);
        Log.i(TAG, "userCredentials: " + userCredentials);
        Log.i(TAG, "Password(): "
                + (userCredentials.getPassword() != null ? "***" : null));
        Log.i(TAG, "Username(): " + userCredentials.getUsername());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the display on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Cancels a version task left from an earlier resume before starting a new one, so one
        // version poll loop runs at a time.
        if (getVersTask != null && !getVersTask.isCancelled()) {
            getVersTask.cancel(true);
            getVersTask = null;
        }
        getVersTask = new GetCamRomVerTask();
        getVersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        // Does the same for the status poll task and ignores any exception from cancelling it.
        try {
            if (getCameraStatus != null) {
                if (!getCameraStatus.isCancelled()) {
                    getCameraStatus.cancel(true);
                }
                getCameraStatus = null;
            }
        } catch (Exception e) {
        }
        if (willNotice) {
            willNotice = false;
            NVBusinessUtilA
                    .getNoticeAlertDialogWithMessage(
                            R.string.addcamstep4_notice_click, mainActivity)
                    .show();
        }
        // The first status update arrives about five seconds after this, because the loop sleeps
        // before its first query.
        getCameraStatus = new UpdateCameraStatusTask();
        getCameraStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    protected void onPause() {
        Log.d("step4", "onPause");
        super.onPause();
        // Stops both poll loops when the screen leaves the foreground. cancel(true) interrupts a
        // sleeping worker, which catches the interrupt, sees isCancelled and leaves its loop.
        try {
            if (!getCameraStatus.isCancelled()) {
                getCameraStatus.cancel(true);
                getCameraStatus = null;
            }
            if (!getVersTask.isCancelled()) {
                getVersTask.cancel(true);
                getVersTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void init() {
        // Both values come from the intent extras. StringBuilder.append turns a missing (null)
        // extra into the text "null" in the labels below.
        cameraId = getIntent().getStringExtra("cameraId");
        cameraName = getIntent().getStringExtra("cameraName");
        ((TextView) findViewById(R.id.navbar_label_tv))
                .setText(R.string.navbar_label_addcamera_str);
        TextView navbar_back_button_tv = (TextView) findViewById(R.id.navbar_back_button_tv);
        navbar_done_button_tv = (TextView) findViewById(R.id.navbar_next_button_tv);
        navbar_done_button_tv.setText(R.string.navbar_button_submit_str);
        navbar_back_button_tv.setOnClickListener(this);
        navbar_done_button_tv.setOnClickListener(this);
        firmwareText = (TextView) findViewById(R.id.addcamstep4_firmware_status);
        camera_status_im = (ImageView) findViewById(R.id.camera_status_im);
        camera_status_tv = (TextView) findViewById(R.id.camera_status_tv);
        camera_name_tv = (TextView) findViewById(R.id.camera_name_tv);
        camera_id_tv = (TextView) findViewById(R.id.camera_id_tv);
        // Returning false leaves long clicks on the status text unconsumed.
        camera_status_tv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        camera_id_tv.setText(new StringBuilder(getResources().getString(
                R.string.addCameraHelp_cameraid_pre_str)).append(" ")
                .append(cameraId).toString());
        camera_name_tv.setText(new StringBuilder(getResources().getString(
                R.string.addCameraHelp_cameraname_pre_str)).append(" ")
                .append(cameraName).toString());
        bottomText = (TextView) findViewById(R.id.addcamstep4_submit_wait_notice_tv);
        loadView = findViewById(R.id.addcamstep4_loading_ll);
        romVersion = (TextView) findViewById(R.id.addcamstep4_firmware_version_tv);
        // The label shows the "unknown" string until the first version result with a current
        // version arrives.
        romVersion.setText(new StringBuilder(
                getString(R.string.addCamstep4_firmware_version_pre))
                .append(" ")
                .append(getString(R.string.addCamstep4_firmware_version_unknown))
                .toString());
    }

    /**
     * Shows the loading view and schedules it to hide after 2000 ms. Each status update calls
     * this, so the view appears for about two of every five seconds.
     */
    private void delayHideLoadView() {
        loadView.setVisibility(View.VISIBLE);
        delayHide.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread. Any message hides loadView, whatever its contents.
     */
    private Handler delayHide = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadView.setVisibility(View.INVISIBLE);
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Opens the help screen with a right-to-left slide and keeps this activity on the stack.
        case R.id.help_rl:
            Intent needHelp = new Intent(this, AddCameraHelpActivity.class);
            startActivity(needHelp);
            overridePendingTransition(R.anim.in_right2left,
                    R.anim.out_right2left);

            break;
        case R.id.navbar_back_button_tv:
            // Goes back to step 3 with the ID and name so that screen can refill them, then
            // finishes this screen with a left-to-right slide.
            step2 = new Intent(this, AddCameraStep3Activity.class);
            step2.putExtra("cameraId", cameraId);
            step2.putExtra("cameraName", cameraName);
            startActivity(step2);
            overridePendingTransition(R.anim.in_left2right,
                    R.anim.out_left2right);
            finish();
            break;
        case R.id.navbar_next_button_tv:
            startAddCameraTask();
            break;
        default:
            break;
        }
    }

    /**
     * Holds the single submit request; starting a new one cancels the old one first.
     */
    private AsyncTask<Void, Void, Boolean> addCameraTask;
    private AsyncTask<Void, List<String>, Void> getCameraStatus;
    private GetCamRomVerTask getVersTask = null;

    /**
     * Cancels any earlier add task and dismisses its progress dialog before building a new one, so
     * only one submit is tracked at a time.
     */
    public void startAddCameraTask() {
        if (addCameraTask != null) {
            addCameraTask.cancel(true);
            addCameraTask = null;
        }

        try {
            if (pd != null && pd.isShowing()) {
                pd.cancel();
                pd = null;
            }
        } catch (Exception e1) {

        }
        addCameraTask = new AsyncTask<Void, Void, Boolean>() {
            NVClient clientAddCam = null;

            @Override
            protected void onPreExecute() {
                NVUserCredentials nvuc = NVBusinessUtilA
                        .getCurrentUserCredentials(AddCameraStep4Activity.this);
                // The client is built on the UI thread before the background call. onPostExecute
                // reads the same instance for its error codes.
                clientAddCam = new NVClient();
                clientAddCam.setCredentials(nvuc).setUCID("YOUR_UCID")
                        .build();
                // Disables submit and shows a spinner that can't be dismissed by the user, until a
                // result or a cancellation arrives.
                navbar_done_button_tv.setEnabled(false);
                pd = new ProgressDialog(AddCameraStep4Activity.this);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setMessage(getResources().getString(
                        R.string.pd_message_loading_str));
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                return clientAddCam.addCamera(cameraId, cameraName);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // Stores the name under key "cameraName" in the preferences file of the same
                    // name, and sets MainActivity.refresh to true.
                    SharedPreferences sp = getSharedPreferences("cameraName", 0);
                    sp.edit().putString("cameraName", cameraName).commit();
                    MainActivity.refresh = true;
                    // Example: romVersions ["1.2", "1.3"] differ, so a success dialog with the
                    // update notice appears and OK finishes the activity. ["1.3", "1.3"], fewer
                    // than two entries, or no fetch yet gives a toast and finishes at once.
                    if (romVersions != null && romVersions.size() >= 2
                            && !romVersions.get(0).equals(romVersions.get(1))) {
                        new AlertDialog.Builder(mainActivity)
                                .setTitle(R.string.succ_str)
                                .setMessage(
                                        getString(R.string.addcamstep4_update_notice))
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok_str,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                finish();
                                            }
                                        }).show();
                    } else {
                        Toast.makeText(AddCameraStep4Activity.this,
                                R.string.succ_str, Toast.LENGTH_LONG).show();

                        finish();
                    }
                } else {
                    // On failure, the return type and error code from the same client map to a
                    // message shown in an error dialog, and the activity stays open so the user
                    // can submit again.
                    int errCode = clientAddCam.getErrCode();
                    int retType = clientAddCam.getRetType();
                    Log.i(TAG, "errCode:" + errCode);
                    Log.i(TAG, "retType:" + retType);
                    String apiReturnMessage = NVBusinessUtilA
                            .getAPIReturnMessage(retType, errCode,
                                    AddCameraStep4Activity.this);
                    NVBusinessUtilA.getErrorAlertDialogWithMessage(
                            apiReturnMessage, AddCameraStep4Activity.this)
                            .show();
                }
                // Runs after both outcomes: re-enables submit and dismisses the spinner.
                navbar_done_button_tv.setEnabled(true);
                try {
                    if (pd != null && pd.isShowing()) {
                        pd.cancel();
                        pd = null;
                    }
                } catch (Exception e) {
                }
            };

            @Override
            protected void onCancelled() {
                navbar_done_button_tv.setEnabled(true);
                try {
                    if (pd != null && pd.isShowing()) {
                        pd.cancel();
                        pd = null;
                    }
                } catch (Exception e) {
                }
            }
        }
        ;
        addCameraTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class UpdateCameraStatusTask extends
            AsyncTask<Void, List<String>, Void> {
        NVClient nvclient = null;
        /**
         * Holds only this screen's camera ID, in the list form the online query takes.
         */
        List<String> cameraIDs = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            nvclient = new NVClient();
            nvclient.setCredentials(
                    NVBusinessUtilA
                            .getCurrentUserCredentials(AddCameraStep4Activity.this.mainActivity))
                    .setUCID("YOUR_UCID")
                    .build();
            cameraIDs = new ArrayList<String>();
            cameraIDs.add(cameraId);
            Log.e(TAG, "update onPreExecute");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Sleeps first, then queries, and checks cancellation again after the sleep, so a task
            // cancelled mid-sleep publishes nothing more.
            while (!isCancelled()) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!isCancelled()) {
                    publishProgress(nvclient.getCameraIsOnline(cameraIDs));
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(List<String>... values) {
            if (!isCancelled()) {
                delayHideLoadView();
                List<String> ret = null;
                if (values.length > 0) {
                    ret = values[0];
                }
                // The state is read from index 1: "1" gives a green dot, the online text and the
                // submit hint, "0" a red dot, the offline text and the wait hint, and anything
                // else a gray dot with the unknown text. A null list or one with fewer than two
                // entries also shows unknown. The hint text is left as it was in that case.
                if (ret != null && ret.size() >= 2) {
                    if (ret.get(1).toString().equals("1")) {// 1 mean true
                        camera_status_im.setImageResource(R.drawable.green_dot);
                        camera_status_tv
                                .setText(R.string.camera_status_online);
                        bottomText.setText(R.string.addcamstep3_submit_notice);
                    } else if (ret.get(1).toString().equals("0")) {
                        camera_status_im.setImageResource(R.drawable.red_dot);
                        camera_status_tv
                                .setText(R.string.camera_status_offline);
                        bottomText.setText(R.string.addcamstep4_wait_notice);
                    } else {
                        camera_status_im.setImageResource(R.drawable.gray_dot);
                        camera_status_tv
                                .setText(R.string.camera_status_unknown);
                    }
                } else {
                    camera_status_im.setImageResource(R.drawable.gray_dot);
                    camera_status_tv.setText(R.string.camera_status_unknown);
                }
            }
        }
    }

    /**
     * Latest result of the version task, shared with the add task. Index 0 is shown as the current
     * version and compared with index 1.
     */
    private List<String> romVersions = null;

    private final class GetCamRomVerTask extends
            AsyncTask<Void, List<String>, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e(TAG, "getCamRomVer onPreExecute");
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.e(TAG, "getCamRomVer inBack");
            NVClient client = new NVClient()
                    .setCredentials(
                            NVBusinessUtilA
                                    .getCurrentUserCredentials(mainActivity))
                    .setUCID("YOUR_UCID").build();
            // Fetches, publishes, then waits 30 seconds. An interrupt or other exception is
            // printed and the loop checks cancellation again.
            while (!isCancelled()) {
                try {

                    romVersions = client.getCameraRomVersion(cameraId);
                    publishProgress(romVersions);
                    Thread.sleep(1000 * 30);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // After cancellation, logs each entry of the last list fetched.
            if (romVersions != null) {
                for (int i = 0; i < romVersions.size(); i++) {
                    Log.e(TAG, "rom" + i + " : " + romVersions.get(i));
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(List<String>... values) {
            Log.e(TAG, "getCamRomVer onPro");
            List<String> ret = values[0];
            // Fewer than two entries, or no current version, leave the text as it is.
            if (ret != null && ret.size() >= 2 && ret.get(0) != null) {
                romVersion.setText(new StringBuilder(
                        getString(R.string.addCamstep4_firmware_version_pre))
                        .append(" ").append(ret.get(0)).toString());
                // Equal entries mean the firmware is current. For example, "2.0" against "2.1"
                // shows the not-latest text.
                if (ret.get(0).equals(ret.get(1))) {
                    firmwareText.setText(R.string.addCamstep3_firmware_latest);
                } else {
                    firmwareText
                            .setText(R.string.addCamstep3_firmware_not_latest);
                }
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.e(TAG, "getCamRomVer onPostExecute");
            super.onPostExecute(result);
        }

    }

}
