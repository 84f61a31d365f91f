/*
 * Shows either the log-in form or the camera screen at start, then drives the camera screen. That
 * screen has two lists loaded in the background, a timeline of motion-event counts for the chosen
 * camera, and a play area that either plays a camera through the bound BackService or turns this
 * phone into the camera. Choosing a list item sets cameraNode, cameraType, cameraPosition and a
 * new MoveListDao, which the buttons, timeline and play paths read. player and phoneCamera being
 * non-null mark which play mode runs, and the stop paths clear them. The motion and broadcast
 * tasks snapshot the fields they use and check on return that the snapshot is still current.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.business.CameraMoveDetectInfo;
import com.belvenix.business.ClientCameraNode;
import com.belvenix.business.NVBusinessUtil;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.business.VideoTime;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.common.RequestMaker;
import com.belvenix.util.common.NetviewType;
import com.belvenix.net.common.NVClient;
import com.melsatra.android.media.CameraPlayer;
import com.melsatra.android.media.NetviewCodec.H264EncodeResult;
import com.melsatra.db.MoveListDao;
import com.melsatra.misc.FriendCameraList;
import com.melsatra.misc.MycamAdapter;
import com.melsatra.misc.MycamList;
import com.melsatra.misc.NVBusinessUtilA;
import com.melsatra.misc.ProfileManager;
import com.melsatra.misc.RemoveCameraDialog;
import com.melsatra.misc.TimelineView;
import com.melsatra.oneeasypad.android.service.BackService;
import com.melsatra.oneeasypad.android.service.BackServiceControlInterf;
import com.melsatra.phonelive.LiveCommandSocket;
import com.melsatra.phonelive.LiveRecorder;
import com.melsatra.phonelive.LiveStreamSocket;
import com.melsatra.phonelive.X264Encoder;
import com.melsatra.widget.VideoPlayView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's start: the log-in form, then the user's own cameras and the cameras friends share.
 */
public class MainActivity extends Activity implements OnClickListener, OnItemClickListener {

	/** Cleared when a screen is opened from here, set again by each screen it opens. */
	public static boolean isGoHome;
	/** The screen diagonal in inches. */
	public static int screenSize;
	/** Set by screens that change the camera list; the lists reload on resume. */
	public static boolean refresh;

	/**
	 * The chosen camera; null until a list item is tapped, when onItemClick sets it together with
	 * cameraType and cameraPosition.
	 */
	public ClientCameraNode cameraNode;
	/** 120 for one of the user's own cameras, 116 for a friend's. */
	public int cameraType;
	/**
	 * The first two children of the top-left bar, used as tabs and matched by identity in onClick.
	 */
	public View myCam;
	public View sharedCam;

	/**
	 * Opaque ARGB colours for the chosen tab and the other one.
	 */
	private static final int TAB_CHOSEN = 0xff1e88e5;
	private static final int TAB_OTHER = 0xff455a64;

	/**
	 * The saved credentials at start, replaced by the user who logs in; null when none were saved.
	 */
	private NVUserCredentials nvuc;
	private MycamList mycamList;
	private FriendCameraList friendCameraList;
	private ListView mycamListView;
	private ListView friendcamListView;

	/** The chosen camera's position in its list. */
	private int cameraPosition;

	/**
	 * TIME_UNITS and TIME_UNIT_LABELS are read with the same index, timeUnitIndex, so they must
	 * keep the same length and order.
	 */
	private static final int[] TIME_UNITS = { Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH,
			Calendar.MONTH };
	private static final int[] TIME_UNIT_LABELS = { R.string.main_timeunit_minute, R.string.main_timeunit_hour,
			R.string.main_timeunit_day, R.string.main_timeunit_month };
	private TimelineView timeline;
	private int timeUnitIndex;
	/** The chosen camera's motion events; one task at a time uses them. */
	private MoveListDao moveDao;
	/**
	 * A single thread, so motion tasks run one after another and never use a MoveListDao at the
	 * same time.
	 */
	private final Executor motionExecutor = Executors.newSingleThreadExecutor();
	/** Whether the phone's microphone goes to the camera, and whether the stream is recorded. */
	private boolean talking;
	private boolean recording;
	private String recordPath;
	/** Whether the play area replays the camera's recording instead of showing it live. */
	private boolean replay;
	private final java.text.SimpleDateFormat replayFormat = new java.text.SimpleDateFormat("MM.dd HH:mm:ss");
	/**
	 * touchX is the last x seen in a drag and gives each scroll step; touchStartX is where the
	 * press began and tells a tap from a drag.
	 */
	private float touchX;
	private float touchStartX;

	/** The broadcast of this phone serving as its camera: its viewers, encoder, command link, microphone and camera. */
	private Vector<LiveStreamSocket> audience;
	private X264Encoder encoder;
	/**
	 * Volatile because the broadcast thread sets it while the main thread reads and clears it in
	 * stopBroadcast.
	 */
	private volatile LiveCommandSocket command;
	private LiveRecorder liveRecorder;
	private Camera phoneCamera;
	/**
	 * elapsedRealtime when the preview started; frame times are milliseconds since then.
	 */
	private long broadcastStart;

	private BackServiceControlInterf backService;
	/** The player of the camera that plays now, or null. */
	private CameraPlayer player;
	/**
	 * backService stays null until the bind made in onCreate connects, and becomes null again on a
	 * disconnect; the play and replay paths check it first.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			backService = (BackServiceControlInterf) binder;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			backService = null;
		}
	};

	/** Shows one player's statuses; those of a player that was stopped meanwhile are ignored. */
	private class PlayerStatusHandler extends Handler {
		private final CameraPlayer source;

		PlayerStatusHandler(CameraPlayer source) {
			super(Looper.getMainLooper());
			this.source = source;
		}

		@Override
		public void handleMessage(Message msg) {
			// Without this check, a status from a player that was replaced or stopped meanwhile
			// would hide the progress bar or clear the new player.
			if (source != player) {
				return;
			}
			View progress = findViewById(R.id.main_play_pb);
			switch (msg.what) {
			case CameraPlayer.STATUS_CONNECT_START:
				progress.setVisibility(View.VISIBLE);
				break;
			case CameraPlayer.STATUS_DIMENSION_GOT:
				progress.setVisibility(View.GONE);
				break;
			// recordPath was set when recording started, so the share screen gets the file that
			// was just finished.
			case CameraPlayer.STATUS_RECORDING_COMPRESS_END:
				Intent share = new Intent(MainActivity.this, RecordShareActivity.class);
				share.putExtra("videoPath", recordPath);
				share.putExtra("videoName", new java.io.File(recordPath).getName());
				NVBusinessUtilA.startActivityWithZoomIn(MainActivity.this, share);
				break;
			case CameraPlayer.STATUS_CONNECT_FAIL:
				progress.setVisibility(View.GONE);
				setTalkRecordEnabled(false);
				// Clearing player makes the next play tap start a new player instead of trying to
				// stop this one.
				player = null;
				findViewById(R.id.main_playbutton_iv).setAlpha(1f);
				Toast.makeText(MainActivity.this, R.string.alert_connection_failed, Toast.LENGTH_SHORT).show();
				break;
			case CameraPlayer.STATUS_REPLAY_STARTTIME_FIX:
				// The corrected start time arrives as a Long in msg.obj; anything else leaves the
				// label as it is.
				if (msg.obj instanceof Long) {
					((TextView) findViewById(R.id.main_live_replay_tv)).setText(getString(R.string.main_replay_from_pre)
							+ replayFormat.format(new java.util.Date((Long) msg.obj)));
				}
				break;
			case CameraPlayer.STATUS_SDCARD_STATE:
				progress.setVisibility(View.GONE);
				setTalkRecordEnabled(false);
				player = null;
				findViewById(R.id.main_playbutton_iv).setAlpha(1f);
				Toast.makeText(MainActivity.this, R.string.notice_camsd_unavail, Toast.LENGTH_SHORT).show();
				break;
			case CameraPlayer.STATUS_VIDEO_DECODED:
				// the thumbnail is written right after this status; the lists then show it
				postDelayed(new Runnable() {
					public void run() {
						((MycamAdapter) mycamListView.getAdapter()).notifyDataSetChanged();
						((MycamAdapter) friendcamListView.getAdapter()).notifyDataSetChanged();
					}
				}, 500);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Diagonal in inches from each axis's pixels over its density: 1080x1920 at 480 dpi both
		// ways is 2.25 by 4 inches, sqrt(21.06) ≈ 4.59, cut to 4.
		screenSize = (int) Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));

		// BIND_AUTO_CREATE starts the service if needed; the binder arrives later, in
		// onServiceConnected.
		bindService(new Intent(this, BackService.class), serviceConnection, BIND_AUTO_CREATE);
		nvuc = NVBusinessUtilA.getCurrentUserCredentials(this);
		// Saved credentials are not enough on their own; without the auto-login flag the form is
		// shown with the saved name filled in.
		if (nvuc != null && NVBusinessUtilA.getCurrentUserIsAutoLogin(this)) {
			ProfileManager.getInstance().setCurrentUser(nvuc);
			showMain();
		} else {
			showLogin();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mycamList is non-null only while the camera screen shows; if the profile has lost its
		// current user, the log-in form replaces the screen, otherwise a pending refresh reloads
		// both lists once.
		if (mycamList != null && ProfileManager.getInstance().getCurrentUser() == null) {
			showLogin();
		} else if (mycamList != null && refresh) {
			refresh = false;
			loadLists();
		}
	}

	@Override
	protected void onDestroy() {
		stopBroadcast();
		// stopPlaying posts to the service's handler, so it must run before unbinding.
		stopPlaying();
		unbindService(serviceConnection);
		super.onDestroy();
	}

	private void showLogin() {
		// Both read views of the camera screen, so they run before the log-in layout replaces it;
		// called from onCreate they return at once, since nothing plays yet.
		stopBroadcast();
		stopPlaying();
		// A null mycamList marks the log-in form as showing, which onResume checks.
		mycamList = null;
		setContentView(R.layout.login_main_new_layout);
		if (nvuc != null) {
			((EditText) findViewById(R.id.username_et)).setText(nvuc.getUsername());
		}
		((CheckBox) findViewById(R.id.autologin_cb)).setChecked(NVBusinessUtilA.getCurrentUserIsAutoLogin(this));
		findViewById(R.id.login_bar_rl).setOnClickListener(this);
		findViewById(R.id.register_iv).setOnClickListener(this);
		findViewById(R.id.findpassword_iv).setOnClickListener(this);
	}

	private void showMain() {
		setContentView(R.layout.main_layout);
		mycamListView = (ListView) findViewById(R.id.main_mycam_listview);
		friendcamListView = (ListView) findViewById(R.id.main_friendcam_listview);
		mycamListView.setOnItemClickListener(this);
		friendcamListView.setOnItemClickListener(this);
		ViewGroup tabs = (ViewGroup) findViewById(R.id.main_lefttop_ll);
		myCam = tabs.getChildAt(0);
		sharedCam = tabs.getChildAt(1);
		findViewById(R.id.main_playbutton_iv).setOnClickListener(this);
		findViewById(R.id.main_live_replay_tv).setOnClickListener(this);
		findViewById(R.id.main_talk_ll).setOnClickListener(this);
		findViewById(R.id.main_record_ll).setOnClickListener(this);
		// Talk and record stay disabled until a camera plays, and delete, settings and share until
		// one is chosen.
		setTalkRecordEnabled(false);
		findViewById(R.id.main_deletecam_ll).setOnClickListener(this);
		findViewById(R.id.main_share_ll).setOnClickListener(this);
		findViewById(R.id.main_camsetting_ll).setOnClickListener(this);
		findViewById(R.id.main_account_ll).setOnClickListener(this);
		findViewById(R.id.main_addcam_ll).setOnClickListener(this);
		set3BTEnabled(false);
		initTimeline();
		myCam.setOnClickListener(this);
		sharedCam.setOnClickListener(this);
		// New lists on each showMain, so a second log-in starts from empty lists.
		mycamList = new MycamList(this);
		friendCameraList = new FriendCameraList(this);
		loadLists();
	}

	private MycamAdapter adapterFor(MycamList list) {
		// friendCameraList is passed here too, so FriendCameraList is a MycamList; each key fills
		// the view id at the same index.
		return new MycamAdapter(this, list.getCameraList(), R.layout.mycam_item_layout,
				new String[] { "icon", "online", "dname", "oname", "cinfo", "unread" },
				new int[] { R.id.mycam_item_camera_id, R.id.mycam_item_online_id, R.id.mycam_item_dname_id,
						R.id.mycam_item_oname_id, R.id.mycam_item_cinfo_id, R.id.mycam_item_alert_id });
	}

	private void loadLists() {
		// The credentials are copied so the task uses the user current when it was started.
		final NVUserCredentials user = nvuc;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Both network refreshes run off the main thread; the adapters are built
				// afterwards on the main thread.
				mycamList.refreshCameraList(user);
				friendCameraList.refreshCameraList(user);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mycamListView.setAdapter(adapterFor(mycamList));
				friendcamListView.setAdapter(adapterFor(friendCameraList));
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void login() {
		final TextView error = (TextView) findViewById(R.id.login_error_id);
		final NVUserCredentials user = new NVUserCredentials();
		user.setUsername(((EditText) findViewById(R.id.username_et)).getText().toString());
		user.setPassword(((EditText) findViewById(R.id.password_et)).getText().toString());
		final boolean autoLogin = ((CheckBox) findViewById(R.id.autologin_cb)).isChecked();
		// Code 0 means valid; the password is checked only when the name passes, so only the first
		// problem is shown.
		int code = NVBusinessUtil.validateUsername(user.getUsername());
		if (code == 0) {
			code = NVBusinessUtil.validatePassword(user.getPassword());
		}
		if (code != 0) {
			error.setText(NVBusinessUtilA.getMessageByUtilCode(code, this));
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				NVClient client = new NVClient().setCredentials(user).setUCID("YOUR_UCID").build();
				// null means success; otherwise the message for the server's return type and error
				// code goes back to the main thread.
				return client.login() ? null
						: NVBusinessUtilA.getAPIReturnMessage(client.getRetType(), client.getErrCode(), MainActivity.this);
			}

			@Override
			protected void onPostExecute(String message) {
				if (message != null) {
					error.setText(message);
					return;
				}
				// Credentials are saved and the profile set only after a successful log-in; a
				// failure leaves nvuc as it was.
				nvuc = user;
				NVBusinessUtilA.saveCurrentUserCredentials(user, MainActivity.this);
				NVBusinessUtilA.setCurrentUserIsAutoLogin(autoLogin, MainActivity.this);
				ProfileManager.getInstance().setCurrentUser(user);
				showMain();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Sets the timeline up once it is laid out; dragging moves it in time, a tap opens a pin. */
	private void initTimeline() {
		timeline = (TimelineView) findViewById(R.id.main_timeline_customview);
		timeUnitIndex = 0;
		timeline.timeUnit = TIME_UNITS[0];
		findViewById(R.id.main_timeunit_tv).setOnClickListener(this);
		findViewById(R.id.main_timeline_now_bt).setOnClickListener(this);
		timeline.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// Only for a non-zero width that differs from the last one, so params are rebuilt
				// on the first real layout and on a resize; the slot gap of width/14 matches
				// sliderTime.
				if (right - left > 0 && oldRight - oldLeft != right - left) {
					timeline.initParams(right - left, bottom - top, 0, 0, (right - left) / 14f, 0, MainActivity.this);
					timeline.invalidate();
				}
			}
		});
		timeline.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchX = touchStartX = event.getX();
					// Returning true on the press keeps the later move and release events coming
					// to this listener.
					return true;
				case MotionEvent.ACTION_MOVE:
					// Scrolls by the step since the last move event, not since the press, so each
					// pixel of drag is applied once.
					timeline.invalidate(event.getX() - touchX);
					touchX = event.getX();
					return true;
				case MotionEvent.ACTION_UP:
					// A release within 10 px of the press counts as a tap and goes to the
					// timeline's own pin handling; longer drags were already scrolled.
					if (Math.abs(event.getX() - touchStartX) < 10) {
						timeline.onTouch(event);
					}
					return true;
				default:
					return false;
				}
			}
		});
	}

	/** The time that the timeline shows under its slider. */
	private long sliderTime() {
		View slider = findViewById(R.id.main_timeline_slider_iv);
		// Example: width 1400 gives a gap of 100; with the slider centre at 700 and start 0,
		// 700/100 - 1 = 6, so the time is six units after the first slot's time.
		float gap = timeline.getWidth() / 14f;
		float x = slider.getLeft() + slider.getWidth() / 2f - timeline.getLeft();
		Calendar c = Calendar.getInstance();
		c.setTime(timeline.getTimeMap().get(1));
		long first = c.getTimeInMillis();
		// c is now one unit later, so the difference is that unit's length in ms as Calendar
		// counts it, which keeps a month at its real length.
		c.add(timeline.timeUnit, 1);
		return first + (long) (((x - timeline.getStartX()) / gap - 1) * (c.getTimeInMillis() - first));
	}

	/** Puts the timeline back at now, and counts the chosen camera's events per slot again. */
	private void resetTimeline() {
		Calendar c = Calendar.getInstance();
		// Clears the seconds, then goes back 11 units: at 14:37:25 with hours as the unit the
		// first slot starts at 03:37:00.
		c.add(Calendar.SECOND, -c.get(Calendar.SECOND));
		c.add(timeline.timeUnit, -11);
		timeline.cal.setTime(c.getTime());
		timeline.getTimeMap().put(1, c.getTime());
		timeline.timeMapChanged = true;
		timeline.setStartX(0);
		// Recounts from the stored events without a network fetch.
		loadMotion(false);
	}

	/** Counts the events in each slot of two time units, from the first slot's time. */
	private SparseArray<Integer> slotCounts(MoveListDao dao) {
		SparseArray<Integer> counts = new SparseArray<Integer>();
		Calendar c = Calendar.getInstance();
		c.setTime(timeline.getTimeMap().get(1));
		// Seven slots of two units cover fourteen units from the first slot's time: with minutes,
		// slot 1 is minutes 0–2 and slot 7 minutes 12–14; keys start at 1.
		for (int slot = 1; slot <= 7; slot++) {
			long start = c.getTimeInMillis();
			c.add(timeline.timeUnit, 2);
			counts.put(slot, dao.count(start, c.getTimeInMillis()));
		}
		return counts;
	}

	/** Fetches the chosen camera's new motion events (when fetch is set), stores them and shows the pins. */
	private void loadMotion(final boolean fetch) {
		// With no camera chosen the pins are cleared and nothing is counted.
		if (cameraNode == null) {
			timeline.cleanPins();
			return;
		}
		// The task works on these snapshots even if another camera is chosen while it runs.
		final ClientCameraNode node = cameraNode;
		final NVUserCredentials user = nvuc;
		final MoveListDao dao = moveDao;
		new AsyncTask<Void, Void, SparseArray<Integer>>() {
			@Override
			protected SparseArray<Integer> doInBackground(Void... params) {
				if (fetch) {
					List<CameraMoveDetectInfo> events = new NVClient().setCredentials(user).setUCID("YOUR_UCID").build()
							.getCameraMoveList(node.cameraId, dao.getMaxOnlineId(), CameraMoveDetectInfo.TYPE_GETNEWER_1);
					if (events != null && !events.isEmpty()) {
						dao.save(events);
					}
				}
				return slotCounts(dao);
			}

			@Override
			protected void onPostExecute(SparseArray<Integer> counts) {
				// Results for a camera that is no longer chosen are dropped, since onItemClick
				// replaces moveDao.
				if (dao == moveDao) {
					timeline.invalidate(counts, dao);
				}
			}
		}.executeOnExecutor(motionExecutor);
	}

	/** Opens the pictures of the pin's slot. */
	public void showMoveList(TimelineView.Pin pin) {
		Intent intent = new Intent(this, MoveGalleryActivity.class);
		// Needs a chosen camera; these are the extras MoveGalleryActivity reads.
		intent.putExtra("cameraId", cameraNode.cameraId);
		intent.putExtra("fromTime", pin.pinTime);
		intent.putExtra("amount", pin.amount);
		NVBusinessUtilA.startActivityWithZoomIn(this, intent);
	}

	/** Enables the delete, settings and share buttons, which act on the chosen camera. */
	public void set3BTEnabled(boolean enabled) {
		findViewById(R.id.main_deletecam_ll).setEnabled(enabled);
		findViewById(R.id.main_camsetting_ll).setEnabled(enabled);
		findViewById(R.id.main_share_ll).setEnabled(enabled);
		((ImageView) findViewById(R.id.main_deletecam_iv))
				.setImageResource(enabled ? R.drawable.icon_delete : R.drawable.icon_delete_disabled);
		((ImageView) findViewById(R.id.main_camsetting_iv))
				.setImageResource(enabled ? R.drawable.icon_settings : R.drawable.icon_settings_disabled);
		((ImageView) findViewById(R.id.main_share_iv))
				.setImageResource(enabled ? R.drawable.icon_share : R.drawable.icon_share_disabled);
	}

	/** The talk and record buttons act on the camera that plays. */
	private void setTalkRecordEnabled(boolean enabled) {
		// Both flags go back to false, so the next tap on talk or record sends a start message.
		talking = false;
		recording = false;
		findViewById(R.id.main_talk_ll).setEnabled(enabled);
		findViewById(R.id.main_record_ll).setEnabled(enabled);
		findViewById(R.id.main_talk_iv).setAlpha(1f);
		findViewById(R.id.main_record_iv).setAlpha(1f);
		((ImageView) findViewById(R.id.main_talk_iv))
				.setImageResource(enabled ? R.drawable.icon_talk : R.drawable.icon_talk_disabled);
		((ImageView) findViewById(R.id.main_record_iv))
				.setImageResource(enabled ? R.drawable.icon_record : R.drawable.icon_record_disabled);
	}

	/** Plays the chosen camera: live (task type 1) or its recording from start (task type 2). */
	private void startPlaying(int taskType, VideoTime start, VideoTime end) {
		ViewGroup area = (ViewGroup) findViewById(R.id.main_playview_ll);
		area.removeAllViews();
		// The view takes the play area's present size; both file names are built from the camera
		// id.
		VideoPlayView view = new VideoPlayView(this, area.getWidth(), area.getHeight(), 73,
				cameraNode.cameraId + ".png", cameraNode.cameraId + "_screenshot.png");
		area.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Needs backService connected and cameraNode set; the handler is tied to this player, so
		// statuses of an older one are dropped.
		player = backService.newCameraPlayer();
		player.bind(view, new PlayerStatusHandler(player));
		player.init(cameraNode, nvuc, taskType, start, end);
		backService.getServiceHandler().sendEmptyMessage(BackService.MSG_START_PLAYER);
		findViewById(R.id.main_playbutton_iv).setAlpha(0.5f);
		setTalkRecordEnabled(true);
	}

	private void stopPlaying() {
		if (player != null) {
			// player is cleared before the end message, so statuses still queued from this player
			// are ignored by its handler.
			player = null;
			backService.getServiceHandler().sendEmptyMessage(BackService.MSG_END_PLAYER);
			findViewById(R.id.main_playbutton_iv).setAlpha(1f);
			setTalkRecordEnabled(false);
			findViewById(R.id.main_play_pb).setVisibility(View.GONE);
		}
	}

	/**
	 * This phone serves as the chosen camera: it logs in to the camera's hosting server, and
	 * sends its microphone and each preview frame, encoded, to every viewer.
	 */
	private void startBroadcast() {
		ViewGroup area = (ViewGroup) findViewById(R.id.main_playview_ll);
		area.removeAllViews();
		getLayoutInflater().inflate(R.layout.phone_live_cam_main, area, true);
		// A fresh viewer list and encoder per broadcast; the host thread and stopBroadcast tell
		// broadcasts apart by the list instance.
		audience = new Vector<LiveStreamSocket>();
		encoder = new X264Encoder();
		final ClientCameraNode node = cameraNode;
		final Vector<LiveStreamSocket> viewers = audience;
		final X264Encoder videoEncoder = encoder;
		final Handler ended = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				// The host query runs off the main thread; if the broadcast was stopped or
				// restarted before it answers, audience is no longer viewers and no command link
				// is made.
				NetviewAddrPair host = new RequestMaker(null, false).doQueryHostingServer(node.cameraId);
				if (host != null && viewers == audience) {
					command = new LiveCommandSocket(ended, viewers, videoEncoder, host.addr, host.port, node.cameraId,
							NetviewType.hex2oct(node.desKey), node.md5sum);
					command.start();
				}
			}
		}, "phone-camera").start();
		// The recorder is handed the same viewer list as the video frames.
		liveRecorder = new LiveRecorder(audience);
		liveRecorder.startRecording();
		phoneCamera = Camera.open();
		Camera.Parameters parameters = phoneCamera.getParameters();
		// Preview frames arrive as 320x240 NV21, the data sendPreviewFrame hands to the encoder.
		parameters.setPreviewSize(320, 240);
		parameters.setPreviewFormat(ImageFormat.NV21);
		phoneCamera.setParameters(parameters);
		try {
			SurfaceView preview = (SurfaceView) ((ViewGroup) area.findViewById(R.id.phonecamlive_rl)).getChildAt(0);
			phoneCamera.setPreviewDisplay(preview.getHolder());
		} catch (IOException e) {
			// A failed display setup is only printed; the preview is still started.
			e.printStackTrace();
		}
		phoneCamera.setPreviewCallback(new Camera.PreviewCallback() {
			public void onPreviewFrame(byte[] data, Camera camera) {
				sendPreviewFrame(data);
			}
		});
		phoneCamera.startPreview();
		broadcastStart = SystemClock.elapsedRealtime();
		findViewById(R.id.main_playbutton_iv).setAlpha(0.5f);
	}

	/** Encodes a preview frame once a viewer has chosen the channel, and sends it to every viewer. */
	private void sendPreviewFrame(byte[] data) {
		// Frames that come before the encoder is ready are dropped.
		if (!encoder.getInit()) {
			return;
		}
		H264EncodeResult picture = encoder.encode(data);
		int frame = (int) (SystemClock.elapsedRealtime() - broadcastStart);
		// Loops over a copy, so removing a viewer whose send failed cannot disturb the loop; a
		// viewer added meanwhile gets the next frame.
		for (LiveStreamSocket viewer : new ArrayList<LiveStreamSocket>(audience)) {
			try {
				viewer.sendDataFromSocket(picture, frame);
			} catch (IOException e) {
				audience.remove(viewer);
			}
		}
	}

	private void stopBroadcast() {
		// phoneCamera being non-null marks a running broadcast; otherwise there is nothing to
		// stop.
		if (phoneCamera == null) {
			return;
		}
		// The callback is removed first, so no frame reaches sendPreviewFrame after audience is
		// cleared and the encoder closed.
		phoneCamera.setPreviewCallback(null);
		phoneCamera.stopPreview();
		phoneCamera.release();
		phoneCamera = null;
		liveRecorder.stopRecording();
		if (command != null) {
			command.finalize();
			command = null;
		}
		audience = null;
		encoder.close();
		findViewById(R.id.main_playbutton_iv).setAlpha(1f);
	}

	@Override
	public void onClick(View v) {
		// The tabs have no case below; they are matched by identity and switch which list shows.
		if (v == myCam || v == sharedCam) {
			mycamListView.setVisibility(v == myCam ? View.VISIBLE : View.GONE);
			friendcamListView.setVisibility(v == myCam ? View.GONE : View.VISIBLE);
			myCam.setBackgroundColor(v == myCam ? TAB_CHOSEN : TAB_OTHER);
			sharedCam.setBackgroundColor(v == myCam ? TAB_OTHER : TAB_CHOSEN);
			return;
		}
		switch (v.getId()) {
		case R.id.main_playbutton_iv:
			// One button with checks in order: stop a player, stop a broadcast, broadcast as the
			// user's own offline phone camera, or play, with replay as type 2 from the slider's
			// time to now, else type 1 live.
			if (player != null) {
				stopPlaying();
			} else if (phoneCamera != null) {
				stopBroadcast();
			} else if (cameraNode != null && cameraType == 120 && NVBusinessUtil.isPhoneCamera(cameraNode.cameraId)
					&& !cameraNode.online) {
				// the user's phone camera that no phone serves yet: this phone becomes it
				startBroadcast();
			} else if (cameraNode != null && backService != null) {
				startPlaying(replay ? 2 : 1, replay ? new VideoTime(sliderTime()) : new VideoTime(),
						replay ? new VideoTime(System.currentTimeMillis()) : new VideoTime());
			}
			break;
		case R.id.main_talk_ll:
			// The flag flips after the message, so the message is chosen by the state before the
			// tap.
			backService.getServiceHandler().sendEmptyMessage(talking ? BackService.MSG_END_TALK : BackService.MSG_START_TALK);
			talking = !talking;
			findViewById(R.id.main_talk_iv).setAlpha(talking ? 0.5f : 1f);
			break;
		case R.id.main_record_ll:
			if (!recording) {
				// A new name per start, record_<camera id>_<ms>; the .mp4 path is kept for the
				// share screen, and all three paths are set before the start message.
				String base = new java.io.File(getFilesDir(), "record_" + cameraNode.cameraId + "_"
						+ System.currentTimeMillis()).getPath();
				recordPath = base + ".mp4";
				player.getPlayerController().setRecordPath(recordPath, base + ".h264", base + ".aac");
			}
			backService.getServiceHandler().sendEmptyMessage(recording ? BackService.MSG_END_RECORD : BackService.MSG_START_RECORD);
			recording = !recording;
			findViewById(R.id.main_record_iv).setAlpha(recording ? 0.5f : 1f);
			break;
		case R.id.main_live_replay_tv:
			if (cameraNode != null && backService != null) {
				stopPlaying();
				// Playback stops and replay flips; the label first says live and is replaced by
				// the start time when replay turns on.
				replay = !replay;
				((TextView) v).setText(R.string.main_live_label);
				if (replay) {
					long from = sliderTime();
					((TextView) v).setText(getString(R.string.main_replay_from_pre) + replayFormat.format(new java.util.Date(from)));
					startPlaying(2, new VideoTime(from), new VideoTime(System.currentTimeMillis()));
				} else {
					startPlaying(1, new VideoTime(), new VideoTime());
				}
			}
			break;
		case R.id.main_timeunit_tv:
			// Cycles minute, hour, day, month, then back to minute, and resets the timeline for
			// the new unit.
			timeUnitIndex = (timeUnitIndex + 1) % TIME_UNITS.length;
			timeline.timeUnit = TIME_UNITS[timeUnitIndex];
			((TextView) v).setText(TIME_UNIT_LABELS[timeUnitIndex]);
			resetTimeline();
			break;
		case R.id.main_timeline_now_bt:
			resetTimeline();
			break;
		case R.id.main_addcam_ll:
			NVBusinessUtilA.startActivityWithZoomIn(this, AddCameraStep0Activity.class);
			break;
		case R.id.main_account_ll:
			NVBusinessUtilA.startActivityWithZoomIn(this, MoreActivity.class);
			break;
		case R.id.main_camsetting_ll:
			NVBusinessUtilA.startActivityWithZoomIn(this, MycamSettingNewActivity.class);
			break;
		case R.id.main_share_ll:
			// Only the user's own cameras open the revoke screen.
			if (cameraType == 120) {
				NVBusinessUtilA.startActivityWithZoomIn(this, RevokeActivity.class);
			}
			break;
		case R.id.main_deletecam_ll:
			// The dialog gets the adapter, position and list of the kind that is currently chosen.
			boolean own = cameraType == 120;
			new RemoveCameraDialog(this).setDialog((MycamAdapter) (own ? mycamListView : friendcamListView).getAdapter(),
					cameraPosition, own ? mycamList : friendCameraList).show();
			break;
		case R.id.login_bar_rl:
			login();
			break;
		case R.id.register_iv:
			NVBusinessUtilA.startActivityWithZoomIn(this, RegisterNewActivity.class);
			break;
		case R.id.findpassword_iv:
			NVBusinessUtilA.startActivityWithZoomIn(this, RecoverPasswordActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both play modes stop and replay goes back to live before another camera is chosen.
		stopPlaying();
		stopBroadcast();
		replay = false;
		((TextView) findViewById(R.id.main_live_replay_tv)).setText(R.string.main_live_label);
		boolean own = parent == mycamListView;
		cameraNode = (own ? mycamList : friendCameraList).getCameraNode(position);
		cameraType = own ? 120 : 116;
		cameraPosition = position;
		set3BTEnabled(true);
		// A store per camera; replacing it makes loadMotion drop results of the camera chosen
		// before, then new events are fetched.
		moveDao = new MoveListDao(this, cameraNode.cameraId);
		loadMotion(true);
		ProfileManager.getInstance().setCurrentCamera(cameraNode);
	}
}
