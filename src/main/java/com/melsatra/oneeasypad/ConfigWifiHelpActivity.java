/*
 * Guides the user through setting up the current camera's Wi-Fi in three timed steps, each with
 * its own guide image and text, and hands the outcome back to the caller as an activity result. A
 * TimeThread runnable reposts itself on mHandler once a second and decrements totle. The handler
 * shows the count, polls the camera's online status every fifth tick once the status row is
 * visible, and moves to the next step when the count runs out. NEXT_BUTTON_FLAG holds the current
 * step and is shared by the timer, the click handler and the status task. The status task can jump
 * from step 2 to step 3 when the camera goes offline, and finish the page when it comes back
 * online.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.business.ClientCameraNode;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.net.common.NVClient;
import com.melsatra.misc.NVBusinessUtilA;
import com.melsatra.misc.ProfileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名：ConfigWifiHelpActivity.java
 * 功    能：通过图片以及文本的方式向用户介绍如何配置摄像机Wi-Fi
 */
public class ConfigWifiHelpActivity  extends Activity implements View.OnClickListener {

    private ArrayList<String> data;
    /**
     * Current step index: ZERO for step 1, FIRSTBYTIME for step 2, THIRDBYTIME for step 3; each
     * advance increments it by one.
     */
    private int NEXT_BUTTON_FLAG = 0;

    /**
     * Countdown lengths in seconds for steps 1 and 3; step 2 uses a literal 60 set in nextByFirst.
     */
    private final int NEXT_FROM_FIRST = 5;
    private final int NEXT_FROM_THIRD = 180;

    /**
     * Delay in milliseconds between ticks of the countdown.
     */
    private final int DELAYED_TIME = 1000;

    private final int ZERO = 0;
    /**
     * Also used as the msg.arg1 tag that marks a countdown message for mHandler.
     */
    private final int FIRSTBYTIME = 1;
    private final int THIRDBYTIME = 2;


    /**
     * Set when step 2 or 3 starts, and consumed by the first offline status result seen after
     * that.
     */
    private boolean step2Flag = false;
    private boolean step3Flag = false;
    /**
     * Set once the camera has been seen offline during setup; the next online result then ends the
     * page with type 1.
     */
    private boolean step2IsOffline = false;
    private boolean step3IsOffline = false;
    private boolean offlineFlag = false;
    private boolean isOnline;

    /**
     * Seconds left in the current step; it keeps going below zero, because ticks continue until a
     * step change or finish removes them.
     */
    private int totle;

    private ConfigWifiHelpActivity mainActivity = null;
    /**组件**/
    private LinearLayout wifihelp_online_layout;
    private TextView wifihelp_back_button_id;
    private TextView wifihelp_next_button_id;
    private TextView wifihelp_msg;
    private TextView wifihelp_msg_bytime;
    private ImageView wifihelp_msg_image;
    private ImageView wifihelp_isonline_image;
    private TextView wifihelp_isonline_msg;
    private TextView wifihelp_navbar_label_id;
    /**对象**/
    private TimeThread timeThread;
    private CheckCameraOnlineTask checkCameraOnlineTask;
    private ClientCameraNode cameraNode;
    private String cameraId;
    /**
     * Filled from the API when a status query fails, cleared by any non-null result, and returned
     * with a type 1 result.
     */
    private String errorMsg = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainActivity = this;
        NVBusinessUtilA.initDialogActivity(mainActivity);
        setContentView(R.layout.wifihelp_main_layout);
        cameraNode = ProfileManager.getInstance().getCurrentCamera();
        // Without a current camera there is nothing to check, so the page closes before any timer
        // starts.
        if ( cameraNode == null ) {
            finish();
            return;
        }
        initview();
        configWifiBytime();
    }

    private void initview() {
        wifihelp_msg = (TextView) findViewById(R.id.wifihelp_msg);
        wifihelp_msg_bytime = (TextView) findViewById(R.id.wifihelp_msg_bytime);
        // Shows 5 until the first tick replaces it with 4.
        wifihelp_msg_bytime.setText(String.valueOf(NEXT_FROM_FIRST));
        wifihelp_back_button_id = (TextView) findViewById(R.id.navbar_back_button_tv);
        wifihelp_back_button_id.setOnClickListener(this);
        wifihelp_next_button_id = (TextView) findViewById(R.id.navbar_next_button_tv);
        // The next button starts hidden and not clickable; steps advance through the countdown or
        // the status task.
        wifihelp_next_button_id.setVisibility(View.INVISIBLE);
        wifihelp_next_button_id.setClickable( false );
        wifihelp_navbar_label_id = (TextView) findViewById(R.id.navbar_label_tv);
        wifihelp_navbar_label_id.setText( R.string.navbar_label_wifi_help );
        wifihelp_msg_image = (ImageView) findViewById(R.id.wifihelp_msg_image);
        wifihelp_isonline_image = (ImageView) findViewById(R.id.wifihelp_isonline_image);
        wifihelp_isonline_msg = (TextView) findViewById(R.id.wifihelp_isonline_msg);
        wifihelp_online_layout = (LinearLayout) findViewById(R.id.wifihelp_online_layout);
    }

    private void configWifiBytime() {
        // Step 1 trace: ticks send 4, 3, 2, 1, 0, and the tick with 0 calls nextByFirst, about 4
        // seconds after the first post.
        totle = NEXT_FROM_FIRST;
        timeThread = new TimeThread();
        mHandler.post(timeThread);
    }

    @Override
    public void onClick(View v) {
        switch( v.getId()) {
            case R.id.navbar_back_button_tv:
                // The navigation back button returns type 2, with no status or error extras.
                configWifiSuccess( 2 );
                break;
            case R.id.navbar_next_button_tv:
                if(NEXT_BUTTON_FLAG == ZERO) {
                    nextByFirst();
                    NEXT_BUTTON_FLAG++;
                }else if(NEXT_BUTTON_FLAG == FIRSTBYTIME) {
                    nextBySecond();
                    NEXT_BUTTON_FLAG++;
                    // Polls at once on entering step 3 rather than waiting for the next fifth
                    // tick.
                    startCheckCameraOnlineTask();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 标签：显示第二步的提示信息
     * 参数：无
     * 返回参数：无
     */
    protected void toastNotice() {
        Toast.makeText(mainActivity, R.string.wifihelp_step2_toast, Toast.LENGTH_LONG).show();
    }

    /**
     * 标签：配置wifi完成后，update状态，点击下一步，展示第二页
     * 参数：无
     * 返回参数：无
     */
    private void nextByFirst() {
        step2Flag = true;
        // timeThread refers to the tick queued by the last run, so removing it stops the old
        // chain; without this, two chains would each decrement totle.
        mHandler.removeCallbacks(timeThread);
        wifihelp_msg_image.setBackgroundResource(R.drawable.guide_image_2);
        wifihelp_msg.setText("");
        SpannableStringBuilder ss = new SpannableStringBuilder(getResources().getString(R.string.wifihelp_step2_title));
        // Offsets 6–10 or 6–33 into the step 2 title are drawn red; setSpan throws if the string
        // for the current locale is shorter than the end offset.
        if (mainActivity.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("cn")) {
            ss.setSpan(new ForegroundColorSpan(Color.RED), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new ForegroundColorSpan(Color.RED), 6, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        wifihelp_msg.append(ss);
        wifihelp_msg.setMovementMethod(LinkMovementMethod.getInstance());
        wifihelp_msg_bytime.setVisibility(View.GONE);
        // Making the status row visible is what makes the handler start polling.
        wifihelp_online_layout.setVisibility(View.VISIBLE);
        totle = 60;
        timeThread = new TimeThread();
        mHandler.post(timeThread);
    }

    private void nextBySecond() {
        step3Flag = true;
        mHandler.removeCallbacks(timeThread);
        wifihelp_msg_image.setBackgroundResource(R.drawable.guide_image_3);
        wifihelp_msg.setText(getResources().getString(R.string.wifihelp_step3_title));
        wifihelp_msg_bytime.setVisibility(View.VISIBLE);
        // The countdown text comes back for step 3, and the next button is removed from the
        // layout.
        wifihelp_next_button_id.setVisibility(View.GONE);
        wifihelp_msg_bytime.setText(String.valueOf(NEXT_FROM_THIRD));
        totle = NEXT_FROM_THIRD;
        timeThread = new TimeThread();
        mHandler.post(timeThread);
    }

    /**
     * 标签：返回配置结果并关闭页面
     * 参数：type 结果类型
     * 返回参数：无
     */
    private void configWifiSuccess( int type ) {
        // Removing the pending tick stops the countdown, so no further step changes fire after the
        // result is set.
        NEXT_BUTTON_FLAG = 0;
        mHandler.removeCallbacks( timeThread );
        Intent intent = new Intent();
        intent.putExtra("type", type);
        // Only type 1 carries the last known online status and error message.
        if (type == 1) {
            intent.putExtra("status", isOnline);
            intent.putExtra("errorMsg", errorMsg);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 检测设备状态
     */
    Handler mHandler = new Handler() {
        // Counts ticks while the status row is visible and is never reset, so the first such tick
        // polls and then every fifth one, about every 5 seconds.
        int requesttime;
        public void handleMessage(Message msg) {
            if(msg.arg1 == FIRSTBYTIME) {
                // A local snapshot of the count carried in msg.what, shadowing the field.
                int totle = msg.what;
                if(totle > ZERO) {
                    wifihelp_msg_bytime.setText(String.valueOf(totle));
                    if(wifihelp_online_layout.getVisibility() == View.VISIBLE) {

                        if(requesttime % 5 == 0) {
                            startCheckCameraOnlineTask();
                        }
                        requesttime++;
                    }
                }else if(NEXT_BUTTON_FLAG == ZERO){
                    nextByFirst();
                    NEXT_BUTTON_FLAG++;
                }else if((NEXT_BUTTON_FLAG == THIRDBYTIME) && (wifihelp_online_layout.getVisibility() == View.VISIBLE)){
                    configWifiSuccess(1);
                }else if(NEXT_BUTTON_FLAG == FIRSTBYTIME){
                    nextBySecond();
                    NEXT_BUTTON_FLAG++;
                }
            }

            super.handleMessage(msg);
        }

    };

    class TimeThread extends Thread {
        @Override
        public void run() {
            // The decrement and the message send happen in run, so the handler sees the count
            // already lowered.
            totle--;
            Message msg = mHandler.obtainMessage();
            msg.arg1 = FIRSTBYTIME;
            msg.what = totle;
            mHandler.sendMessage(msg);
            // A fresh runnable is queued each second; removeCallbacks(timeThread) elsewhere
            // cancels this pending one.
            timeThread = new TimeThread();
            mHandler.postDelayed(timeThread, DELAYED_TIME);
            // TimeThread is never started as a thread; mHandler runs it on the thread that created
            // the handler. Thread.run without a target does nothing.
            super.run();
        }
    }

    /**
     * 标签：开启任务检测摄像机Wi-Fi是否配置成功
     * 参数：无
     * 返回参数：无
     */
    public void  startCheckCameraOnlineTask(){
        // 状态的网络请求数据
        if (checkCameraOnlineTask != null) {
            try {
                // Cancelling with true means an unfinished query never reaches onPostExecute, so
                // only the newest result updates the page.
                checkCameraOnlineTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkCameraOnlineTask = null;
        }
        checkCameraOnlineTask = new CheckCameraOnlineTask();
        checkCameraOnlineTask.execute();
    }

    // 获取设备在线状态的线程
    class CheckCameraOnlineTask extends AsyncTask<Void, Integer, List<String>> {
        NVClient nvClient;
        @Override
        protected List<String> doInBackground(Void... params) {
            Log.i("---", "execute");
            List<String> rlist = null;
            // Without credentials, rlist stays null and nvClient is never created, so
            // onPostExecute leaves the display unchanged.
            NVUserCredentials nvUserCredentials = NVBusinessUtilA
                    .getCurrentUserCredentials(mainActivity);
            if (nvUserCredentials != null) {
                nvClient = new NVClient();
                final String UCID = "YOUR_UCID";
                nvClient.setCredentials(nvUserCredentials).setUCID(UCID).build();
                List<String> list = new ArrayList<String>();
                list.add(cameraNode.cameraId);
                // The code reads element 1 of this list as the status: "1" for online, "0" for
                // offline, anything else for unknown.
                rlist = nvClient.getCameraIsOnline(list);
            }
            return rlist;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(List<String> result) {
            Log.i("onPostExecute", String.valueOf(result));
            if (result != null) {
                if (errorMsg != null) {
                    errorMsg = null;
                }

                // A list with fewer than two elements leaves the display and isOnline unchanged.
                if (result.size() >= 2) {
                    if (result.get(1).equals("1")) {
                        Log.i("---", "online");
                        wifihelp_isonline_image.setImageResource(R.drawable.green_dot);
                        wifihelp_isonline_msg.setText(getResources().getString(R.string.camera_status_online));
                        isOnline = true;
                        // Online after an offline result in step 2 or 3 means the camera has
                        // rejoined, so the page ends with status true.
                        if (step3IsOffline == true) {
                            configWifiSuccess(1);
                            Log.i("----", "do step3IsOffline...");
                            step3IsOffline = false;
                        }
                    } else if (result.get(1).equals("0")) {

                        // Going offline during step 2 skips the rest of its 60-second count and
                        // jumps straight to step 3.
                        if (step2Flag == true) {
                            Log.i("----", "do step2Flag...");
                            toastNotice();
                            nextBySecond();
                            NEXT_BUTTON_FLAG++;
                            step3IsOffline = true;
                            step2Flag = false;
                        }

                        // After the jump above, nextBySecond has just set step3Flag, so the same
                        // result also passes this branch.
                        if (step3Flag == true) {
                            step3IsOffline = true;
                            step3Flag = false;
                            Log.i("----", "do step3Flag...");
                        }
                        Log.i("---", "offline");
                        wifihelp_isonline_image.setImageResource(R.drawable.red_dot);
                        wifihelp_isonline_msg.setText(getResources()
                                .getString(R.string.camera_status_offline));
                        isOnline = false;
                    } else {
                        Log.i("---", "unknown");
                        wifihelp_isonline_image.setImageResource(R.drawable.gray_dot);
                        wifihelp_isonline_msg.setText(getResources().getString(
                                R.string.camera_status_unknown));
                        isOnline = false;
                    }
                }
            } else {
                // A non-null nvClient means a query was really sent and failed, so its error code
                // is turned into a message.
                if (nvClient != null) {
                    errorMsg = NVBusinessUtilA.getAPIReturnMessage(nvClient.getRetType(), nvClient.getErrCode(), mainActivity );
                    Log.e("MyLog", "ret----------------->" + errorMsg);
                    wifihelp_isonline_image.setImageResource(R.drawable.gray_dot);
                    wifihelp_isonline_msg.setText(getResources().getString(
                            R.string.camera_status_unknown));
                    isOnline = false;
                }
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Window window = getWindow();
        // Keeps the screen on while the page is visible so the countdown and polling keep running.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The countdown, and with it the status checks, goes on from the step it was on.
        mHandler.removeCallbacks(timeThread);
        // Removing the tick posted by onCreate before posting a new one keeps a single chain, so
        // the count still drops one per second.
        timeThread = new TimeThread();
        mHandler.post(timeThread);
        Log.e("MyLog", "-----------onResume--------------->");

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops a running query so its result can't update the page while it is paused.
        if (checkCameraOnlineTask != null) {
            try {
                checkCameraOnlineTask.cancel(true);
                checkCameraOnlineTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The countdown stops while the page is away; onResume starts it again.
        mHandler.removeCallbacks(timeThread);

        Log.e("MyLog", "-----------onPause--------------->");

    }

    @Override
    protected void onDestroy() {
        Log.e("MyLog", "-----------onDestroy--------------->");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware back key, so the page can be left only through the navigation back
        // button or by finishing with a result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
