/*
 * Runs a bound Android service that holds one current CameraPlayer and turns handler messages into
 * calls on that player's controller. A client binds, receives the single ServiceBinder, sets or
 * creates the player through it, and then posts MSG_* codes to the Handler from getServiceHandler.
 * The binder writes currentCameraPlayer and the handler reads it on every message. While it is
 * null, every message is only logged. The handler is built in onCreate, so getServiceHandler
 * returns null until onCreate has run.
 */
package com.melsatra.oneeasypad.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.melsatra.android.media.CameraPlayer;

public class BackService extends Service {
    private final static String TAG = BackService.class.getSimpleName();
    /**
     * Holds the fully qualified class name as a string, so callers can name this service without
     * referring to the class.
     */
    public final static String ServiceName = "com.melsatra.oneeasypad.android.service.BackService";
    /**
     * Start/end codes come in pairs, from 2 to 7. Any other code reaches the default branch and is
     * only logged.
     */
    public final static int MSG_START_PLAYER = 2;
    public final static int MSG_END_PLAYER = 3;
    public final static int MSG_START_TALK = 4;
    public final static int MSG_END_TALK = 5;
    public final static int MSG_START_RECORD = 6;
    public final static int MSG_END_RECORD = 7;

    /**
     * One binder for the service's whole life, so every bound client reads and replaces the same
     * currentCameraPlayer.
     */
    private ServiceBinder serviceBinder = new ServiceBinder();

    private Handler handler = null;
    /**
     * Written only through ServiceBinder and read by the handler each time a message arrives.
     */
    private CameraPlayer currentCameraPlayer = null;

    @Override
    public void onCreate() {
        // The no-argument Handler binds to the looper of the thread running onCreate, which for a
        // Service is the main thread. All controller calls below therefore run there.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, "bs handler message:" + msg.what);
                switch (msg.what) {
                case MSG_START_PLAYER:
                    // Each case repeats this null check, because a message can arrive before any
                    // player has been set, or after it has been set to null.
                    if (currentCameraPlayer != null)
                        currentCameraPlayer.getPlayerController().play();
                    break;

                case MSG_END_PLAYER:
                    if (currentCameraPlayer != null)
                        currentCameraPlayer.getPlayerController().stop();
                    break;

                case MSG_START_TALK:
                    if (currentCameraPlayer != null)
                        currentCameraPlayer.getPlayerController().startTalking();
                    break;

                case MSG_END_TALK:
                    if (currentCameraPlayer != null)
                        currentCameraPlayer.getPlayerController().stopTalking();
                    break;

                case MSG_START_RECORD:
                    if (currentCameraPlayer != null)
                        currentCameraPlayer.getPlayerController().startRecording();
                    break;

                case MSG_END_RECORD:
                    if (currentCameraPlayer != null)
                        currentCameraPlayer.getPlayerController().stopRecording();
                    break;

                default:
                    break;
                }
                super.handleMessage(msg);
            }

        };
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same binder instance, whatever the intent carries.
        return serviceBinder;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * As an inner class it reads and writes the enclosing service's fields directly, so all
     * clients see one shared state.
     */
    public class ServiceBinder extends Binder implements BackServiceControlInterf {

        @Override
        public CameraPlayer getCurrentCameraPlayer() {
            return currentCameraPlayer;
        }

        @Override
        public void setCurrentCameraPlayer(CameraPlayer player) {
            currentCameraPlayer = player;
        }

        @Override
        public CameraPlayer newCameraPlayer() {
            // Replaces the current player. Nothing is called on the previous one, which is simply
            // no longer referenced here.
            currentCameraPlayer = new CameraPlayer();
            return currentCameraPlayer;
        }

        @Override
        public Handler getServiceHandler() {
            return handler;
        }

    }

}
