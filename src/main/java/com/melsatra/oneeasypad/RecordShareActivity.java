/*
 * Plays a recorded video whose path arrives as the "videoPath" intent extra and offers several
 * ways to pass it on: a generic share chooser, a direct hand-off to a named upload activity, an
 * email chooser, a copy into the device's video media store, and an upload to the Facebook
 * "me/videos" endpoint. onCreate restores any saved Facebook token and expiry from this activity's
 * private preferences, then sets up the player and calls buildMainView to wire each button to its
 * handler. Every handler reads the shared videoFilepath field at click time. The Facebook route
 * runs authorize, saves the new token, then calls shareToFacebook, whose outcome arrives in
 * PhotoUploadListener; onActivityResult forwards the login result to the SDK so authorize can
 * complete.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.BaseRequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.belvenix.util.common.IOUtils;
import com.melsatra.misc.NVBusinessUtilA;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class RecordShareActivity extends Activity{
	public static final String TAG = "RecordShare";
	
	/**
	 * Created in onCreate and used by the Facebook click handler, shareToFacebook,
	 * onActivityResult and onResume, so all of those rely on onCreate having got past its
	 * creation.
	 */
	Facebook facebook;
	
	private AsyncFacebookRunner mFBRunner;
	/**
	 * Preferences private to this activity, holding "fb_access_token" and "fb_access_expires" so a
	 * login outlives the activity; written after authorize completes and read back in onCreate.
	 */
	private SharedPreferences mPrefs;
	
	/**
	 * Self-reference for the anonymous listeners below, where this would mean the listener rather
	 * than the activity.
	 */
	private RecordShareActivity mainActivity = null;
	
	/**
	 * Set from the intent in onCreate; a null value finishes the activity before any handler is
	 * installed, so the handlers can expect it to be set.
	 */
	private String videoFilepath;
	private String videoName;
	private VideoView recordVideo;
	private MediaController mc;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		mainActivity =this;
		
		// Window features must be requested before setContentView further down, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		mFBRunner = new AsyncFacebookRunner(facebook);
		mPrefs = getPreferences(MODE_PRIVATE);
		// A null token and a zero expiry are the "nothing saved" defaults; each is applied only
		// when present, so on a first run the session stays invalid and the Facebook button goes
		// through authorize.
		String access_token = mPrefs.getString("fb_access_token", null);
		long expires = mPrefs.getLong("fb_access_expires", 0);
		if(access_token != null) {
			facebook.setAccessToken(access_token);
		}
		if(expires != 0) {
			facebook.setAccessExpires(expires);
		}
		
		setContentView(R.layout.record_main_layout);
		
		NVBusinessUtilA.initDialogActivity(this);
		

		videoFilepath = getIntent().getStringExtra("videoPath");
		videoName = getIntent().getStringExtra("videoName");
		
		// Finishing here skips all view setup; the return keeps onCreate from touching views on an
		// activity that is already finishing.
		if(videoFilepath == null){
			finish();
			return;
		}
		
		recordVideo = (VideoView)findViewById(R.id.record_video_id);
		// The false argument hides the fast-forward and rewind buttons; the controller and view
		// are then linked both ways and anchored to the video so the controls show over it.
		mc = new MediaController(this,false);
		recordVideo.setVideoPath(videoFilepath);
		recordVideo.setMediaController(mc);
		mc.setMediaPlayer(recordVideo);
		mc.setAnchorView(recordVideo);
		// Letting the view take focus lets it receive touch and key input for the controller.
		recordVideo.setFocusable(true);
		recordVideo.setFocusableInTouchMode(true);

		buildMainView();
		recordVideo.start();
		
	}
	
	/**
	 * Requires record_main_layout to be loaded already, since every view is looked up by id; each
	 * listener reads videoFilepath when clicked rather than capturing it here.
	 */
	public void buildMainView(){
		TextView backView = (TextView) findViewById(R.id.navbar_back_button_tv);
		TextView nextView = (TextView) findViewById(R.id.navbar_next_button_tv);
		
		nextView.setText(R.string.capture_main_shareto_str);
		nextView.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// ACTION_SEND with a file URI in EXTRA_STREAM and type video/mp4 lets the chooser
				// list every app that accepts a single video.
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM,
				 Uri.fromFile(new File(videoFilepath)));
			 	shareIntent.setType("video/mp4");				
				startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.capture_main_share_chooser_str)));

			}
			
		});
		
		backView.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				mainActivity.finish();
			}			
		});

		ImageView youtubeView = (ImageView)findViewById(R.id.record_opt_youtube_id);
		youtubeView.setImageDrawable(NVBusinessUtilA.getImageStateListDrawable(R.drawable.shareicon_06_active, mainActivity));
		youtubeView.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "youtube clicked..");
				Intent intent = new Intent(Intent.ACTION_SEND);
				// An explicit component targets one upload activity; when it is not installed
				// startActivity throws ActivityNotFoundException, which is caught below and shown
				// as a toast.
				intent.setComponent(new ComponentName("com.google.android.youtube", "com.google.android.youtube.UploadIntentHandlingActivity") );
				intent.setType("video/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoFilepath)));
				try{
					startActivity(intent);
				}catch(ActivityNotFoundException e){
					Toast.makeText(getApplicationContext(), "no activity found..", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		ImageView emailView = (ImageView)findViewById(R.id.record_opt_mail_id);
		emailView.setImageDrawable(NVBusinessUtilA.getImageStateListDrawable(R.drawable.shareicon_03_active, mainActivity));
		emailView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("plain/text");
				email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {""});
				email.putExtra(android.content.Intent.EXTRA_SUBJECT, mainActivity.getResources().getString(R.string.email_default_subject));
				// The body begins with two blank lines before the fixed tail text, leaving room
				// for the user to type above it.
				email.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n"+mainActivity.getResources().getString(R.string.email_default_texttail));
				email.putExtra(android.content.Intent.EXTRA_STREAM,
				Uri.fromFile(new File(
						videoFilepath)));
				mainActivity.startActivity(Intent.createChooser(email,  mainActivity.getResources().getString(R.string.email_chooser_str)));
			}
		});
		
		ImageView saveView = (ImageView)findViewById(R.id.record_opt_save_id);
		saveView.setImageDrawable(NVBusinessUtilA.getImageStateListDrawable(R.drawable.shareicon_05_active, mainActivity));
		saveView.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Stays false unless the whole copy loop completes and the stream is flushed; the
				// toast at the end reports it.
				boolean succ = false;
			    try {
					// Sized for the four columns put below; DATE_ADDED is stored in seconds, so
					// 5,250 ms becomes 5.
					ContentValues values = new ContentValues(4);
			        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
			        values.put(MediaStore.Video.Media.TITLE, "MyCamShare");
			        values.put(MediaStore.Video.Media.DESCRIPTION, "cool!");
			        values.put(MediaStore.Video.Media.DATE_ADDED,
			                System.currentTimeMillis() / 1000);
			         // Inserting creates an empty media row and returns its URI; the file's bytes
			         // are then written into that row through openOutputStream.
			         Uri url = getContentResolver().insert(
			                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
			         System.out.println(url);
			         
			         File f = new File(videoFilepath);
			         // Both streams are closed on every path; only a whole copy is a success.
			         try (InputStream is = new FileInputStream(f);
			              OutputStream os = getContentResolver().
			                     openOutputStream(url)) {
			             // Copies in 4096-byte chunks; a 10,000-byte file reads 4096, 4096 and
			             // 1808 bytes, then -1 ends the loop.
			             byte[] buffer = new byte[4096];
			             int len;
			             while ((len = is.read(buffer)) != -1) {
			             System.out.println(len);
			             os.write(buffer, 0, len);
			             }
			             os.flush();
			             succ = true;
			         } catch (Exception e) {
			             e.printStackTrace();
			         }
			         
			        // Asks the media scanner to pick up the new entry so gallery apps see it.
			        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, url));
			    } catch (Resources.NotFoundException e) {
			        e.printStackTrace();
			    }
			    
				if(succ){
					Toast.makeText(mainActivity, R.string.succ_str, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mainActivity, R.string.failed_str, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		ImageView facebookView = (ImageView)findViewById(R.id.record_opt_facebook_id);
		facebookView.setImageDrawable(NVBusinessUtilA.getImageStateListDrawable(R.drawable.shareicon_02_active, mainActivity));
		facebookView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// With a valid session the upload starts at once; otherwise authorize opens the
				// login with the listed permissions, and only onComplete goes on to upload, while
				// error and cancel just print.
				if(!facebook.isSessionValid()){
					try{
						facebook.authorize(mainActivity, new String[]{ "offline_access", "publish_stream" ,"read_stream" }, new Facebook.DialogListener() {

							@Override
							public void onComplete(Bundle values) {
								System.out.println("fb comp");

								// Persisting both values lets onCreate restore the session on the
								// next launch without logging in again.
								SharedPreferences.Editor editor = mPrefs.edit();
								editor.putString("fb_access_token", facebook.getAccessToken());
								editor.putLong("fb_access_expires", facebook.getAccessExpires());
								editor.commit();
								shareToFacebook();
							}

							@Override
							public void onFacebookError(FacebookError e) {
								System.out.println("fb fberror");

							}

							@Override
							public void onError(DialogError e) {
								System.out.println("fb error");

							}

							@Override
							public void onCancel() {
								System.out.println("fb cancel");

							}
						});
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					shareToFacebook();
				}
			}
		});
	}

	/**
	 * Reads the whole video into memory and posts it as a byte array under the key "video.mp4"
	 * with content type, title and description, through AsyncFacebookRunner to "me/videos"; if the
	 * read throws, the exception is dropped and imgByte stays null but is still put in the bundle.
	 */
	public void shareToFacebook(){
		byte[] imgByte = null;
		try{
			imgByte = IOUtils.getBytesFromFile(new File(videoFilepath));
		}catch(Exception e){
			
		}
		Bundle params = new Bundle();
		params.putByteArray("video.mp4", imgByte);
		
		params.putString("contentType", "video/mp4");
		params.putString("title", "Video Test");
		params.putString("description", "see: http://www.camshare.example");

		// Routed through runOnUiThread so the toast is shown on the main thread whichever thread
		// called this method.
		mainActivity.runOnUiThread(new Runnable(){
			public void run(){
				Toast.makeText(mainActivity,
						"start uploading...", Toast.LENGTH_SHORT)
						.show();
			}
		});
		
		// The request returns at once; its result is delivered later to PhotoUploadListener on the
		// runner's worker thread.
		mFBRunner.request("me/videos", params, "POST",new PhotoUploadListener(), null);

	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("captureactivity", "reqcode=" + requestCode + " resultCode = "
				+ resultCode);

		// Request code 15 is handled here; every other code goes to authorizeCallback, which
		// finishes the login begun by authorize.
		if(requestCode == 15){
			if (resultCode == 0) {
				Toast.makeText(mainActivity, R.string.succ_str,
						Toast.LENGTH_LONG).show();
			}
		}else{
			facebook.authorizeCallback(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Receives the upload result; onComplete posts its toast with runOnUiThread because the runner
	 * calls back off the main thread.
	 */
	public class PhotoUploadListener extends BaseRequestListener {

		@Override
		public void onComplete(final String response, final Object state) {
			mainActivity.runOnUiThread(new Runnable(){
				public void run(){
					Toast.makeText(mainActivity,
							"Share to Facebook succeed!", Toast.LENGTH_LONG)
							.show();
				}
			});
		}
	 
		public void onFacebookError(FacebookError e) {
			Toast.makeText(getApplicationContext(),"Facebook Error: " + e.getMessage(),Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the SDK refresh the stored token when it is close to expiry; the null listener
		// means the outcome is not reported back here.
		facebook.extendAccessTokenIfNeeded(this,
				null);
	}
}
