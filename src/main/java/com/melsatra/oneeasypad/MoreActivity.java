/*
 * Settings screen that shows the signed-in user's name and the app version, and wires each row to
 * an action: partner, about and agreement screens, a switch between two request server groups,
 * sign-out, clearing a stored Weibo token, a password change and an update check. The Weibo label
 * is read from the token in the "nvpwd" preferences on create, after a successful token removal,
 * and on every resume, so it follows changes made elsewhere. The update check runs on an AsyncTask
 * that shares the pd dialog and the check row with the activity. Starting a check cancels any
 * earlier task and dialog first, and onDestroy dismisses a dialog still showing.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.business.ClientVersion;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.net.common.NVClient;
import com.belvenix.net.common.RequestMaker;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.misc.NVBusinessUtilA;
import com.melsatra.misc.ProfileManager;
import com.weibo.net.Weibo;

public class MoreActivity extends Activity
{
    /**
     * Holds this activity so the anonymous listeners and the task can use it as a Context; it is
     * set in onCreate before any listener is attached.
     */
    private MoreActivity mainActivity = null;
    /**
     * The version-check row, disabled while an update check runs and enabled again when the task
     * posts its result.
     */
    private View check;
    /**
     * Holds only the most recent update-check task; checkUpdateTask() cancels the previous one
     * before storing a new one.
     */
    private AsyncTask<Void, Void, Boolean> checkUpdateTask = null;
    /**
     * Progress dialog of the running update check, shared between the task and the activity so
     * that a new check or onDestroy can close it.
     */
    private ProgressDialog pd = null;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.more_main_new_layout);
        NVBusinessUtilA.initDialogActivity(mainActivity);
        TextView more_username = (TextView)findViewById(R.id.more_username_id);
        // If reading the current user throws, for example because no user is set, the error is
        // caught and the label keeps its layout text, so the screen still opens.
        try {
            more_username.setText(getResources().getString(R.string.more_username_pre_str) + 
            		ProfileManager.getInstance().getCurrentUser().getUsername());
        } catch (Exception e) {
			e.printStackTrace();
		}
        setEvents();
    }
    
    /**
     * Binds the navigation bar and every settings row by view id, so it must run after
     * setContentView; onCreate calls it once.
     */
    public void setEvents(){
    	
        TextView navbar_back_button_tv = (TextView) findViewById(R.id.navbar_back_button_tv);
        TextView navbar_next_button_tv = (TextView) findViewById(R.id.navbar_next_button_tv);

        TextView labelText = (TextView) findViewById(R.id.navbar_label_tv);
        labelText.setText(this.getString(R.string.navbar_label_setting));
        
        navbar_back_button_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            	NVBusinessUtilA.finishActWithZoomOut(mainActivity);  
            }
        });
        // This screen has no forward action, so the right-hand bar button is hidden while still
        // keeping its space in the layout.
        navbar_next_button_tv.setVisibility(View.INVISIBLE);
        View partners = findViewById(R.id.more_partners_rl);
        View logout = findViewById(R.id.more_logout_rl);
        View about = findViewById(R.id.more_about_rl);
        View agreement = findViewById(R.id.more_agreement_rl);
        View test = findViewById(R.id.more_testonly_rl);
        TextView testText = (TextView) findViewById(R.id.more_testmode_id);
        // The test row may be missing from the layout, so it is wired only when found; its label
        // names the active group, and a group value matching neither constant leaves the label
        // unchanged.
        if(test!=null){
        	if(RequestMaker.CURR_APP_GROUP == RequestMaker.APP_SERVER_GROUP1){
        		testText.setText(R.string.more_testonly_distmode_str);
        	}else if(RequestMaker.CURR_APP_GROUP == RequestMaker.APP_SERVER_GROUP2){
        		testText.setText(R.string.more_testonly_testmode_str);
        	}
        	
        	test.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Sets the shared MainActivity.refresh flag, then toggles the group: GROUP1
    				// becomes GROUP2 and GROUP2 becomes GROUP1, while any other value is left
    				// alone.
    				MainActivity.refresh = true;
    				// Looks the label up inside the clicked row rather than across the whole
    				// window.
    				TextView testText = (TextView)v.findViewById(R.id.more_testmode_id);
    				Log.d("test",testText.toString());
    				if(RequestMaker.CURR_APP_GROUP == RequestMaker.APP_SERVER_GROUP1){
                		RequestMaker.CURR_APP_GROUP = RequestMaker.APP_SERVER_GROUP2;
                		RequestMaker.setApp_Server_IP(null);
                		testText.setText(R.string.more_testonly_testmode_str);
                	}else if(RequestMaker.CURR_APP_GROUP == RequestMaker.APP_SERVER_GROUP2){
                		RequestMaker.CURR_APP_GROUP = RequestMaker.APP_SERVER_GROUP1;
                		RequestMaker.setApp_Server_IP(null);
                		testText.setText(R.string.more_testonly_distmode_str);
                	}
    				
    			}
        	});
        }
        
        partners.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mainActivity, PartnersActivity.class);
				startActivity(i);
			}
		});
        // Sign-out asks for confirmation first; only the positive button runs logout(), and Cancel
        // just closes the dialog.
        logout.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				new AlertDialog.Builder(mainActivity)
 				.setTitle(R.string.util_info_alert_title_str)
 				.setMessage(R.string.more_logout_warning_str)
 				.setPositiveButton(R.string.ok_str, new DialogInterface.OnClickListener() {
 					@Override
 					public void onClick(DialogInterface dialog, int which) {
 						logout();
 						dialog.dismiss();
 					}
				})
				.setNegativeButton(R.string.cancel_str, null)
				.show();
 			}
		});
        
        about.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				NVBusinessUtilA.startActivityWithZoomIn(mainActivity, AboutActivity.class);
 			}
		});
        
        agreement.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				NVBusinessUtilA.startActivityWithZoomIn(mainActivity, AgreementActivity.class);
 			}
		});
        changeWeiboStatus();
        View weiboRl = findViewById(R.id.weibo_logout_rl);
        weiboRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Weibo row acts only when a token is stored; with no token, a tap does
				// nothing.
				SharedPreferences sp = mainActivity.getSharedPreferences("nvpwd", Context.MODE_PRIVATE);
				String token = sp.getString("token",null);
				if(token != null){
					logoutWeibo();
				}
			}
		});
        
        View more_repassword = findViewById(R.id.more_repassword_rl);
        more_repassword.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				Intent intent = new Intent(mainActivity, ChangePasswordActivity.class);
 				// Request code 18 is matched in onActivityResult, where a successful password
 				// change signs the user out.
 				startActivityForResult(intent, 18);
 			}
		});
        TextView versionTextView = (TextView)findViewById(R.id.more_version_id);
        // The version label is the prefix string followed by the version name reported for this
        // package.
        versionTextView.setText(mainActivity.getString(R.string.more_version_str)+NVBusinessUtilA.getAppVersionName(mainActivity));
        
        View more_manual = findViewById(R.id.more_manual_rl);
        more_manual.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 			}
		});
        View more_faq = findViewById(R.id.more_faq_rl);
        more_faq.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 			}
		});
        check = findViewById(R.id.more_version_check_rl);
        check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkUpdateTask();
			}
		});
    }
    
    /**
     * Signs out by clearing the current profile and the saved credentials. It then builds an
     * AmazonClientManager over the "com.melsatra.aws" preferences, runs GCMIntentService.cleanGCM
     * and wipes the manager, and finally clears the Weibo token. The activity itself stays open.
     */
    private void logout() {
		ProfileManager.getInstance().setCurrentUser(null);

		NVBusinessUtilA.clearCurrentUserCredentials(mainActivity);
		
		AmazonClientManager clientManager = new AmazonClientManager(getSharedPreferences("com.melsatra.aws", MODE_PRIVATE));
		GCMIntentService.cleanGCM(mainActivity);
		clientManager.wipe();
		logoutWeibo();
    }
    
    /**
     * Removes the Weibo token and its expiry in one commit. The label is refreshed only if the
     * commit succeeds, but the in-memory Weibo access token is set to null either way.
     */
    private void logoutWeibo() {
		SharedPreferences sp = mainActivity.getSharedPreferences("nvpwd", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if(editor.remove("expires_in").remove("token").commit()){
			changeWeiboStatus();
		}
		Weibo weiboInstance = Weibo.getInstance();
		weiboInstance.setAccessToken(null);
    }
    
    /**
     * Starts a fresh update check. Any previous task is cancelled and its dialog closed first, so
     * at most one check and one dialog exist at a time; errors while closing the old dialog are
     * ignored.
     */
    public void checkUpdateTask(){
    	if(checkUpdateTask!= null){
    		checkUpdateTask.cancel(true);
    		checkUpdateTask = null;
    	}
    	try{
    		if(pd != null && pd.isShowing()){
        		pd.cancel();
        		pd = null;
        	}
    	}catch(Exception e){}
    	
    	checkUpdateTask = new AsyncTask<Void, Void, Boolean>() {
    		
    		// Kept on the task so that onPostExecute can read the return type and error code after
    		// a request that returned no version.
    		NVClient client = null;
    		
        	@Override
        	protected void onPreExecute() {
        		// Disabling the row blocks repeat taps. The dialog cannot be cancelled by Back or
        		// by an outside touch, so it closes only in onPostExecute, in a new check or in
        		// onDestroy.
        		check.setEnabled(false);
    			pd = new ProgressDialog(mainActivity);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage(mainActivity.getResources().getString(R.string.pd_message_loading_str));
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
        	}
			@Override
			protected Boolean doInBackground(Void... params) {
				// Runs off the main thread: builds a client from the current user's credentials,
				// fetches the latest version and compares version codes. It returns null when no
				// version comes back, true when the server code is higher and false otherwise; for
				// example, server 12 against local 12 gives false, and 13 gives true.
				NVUserCredentials nvuc = NVBusinessUtilA.getCurrentUserCredentials(mainActivity);
	            client = new NVClient();
	            client.setCredentials(nvuc).setUCID("YOUR_UCID").build();
	            ClientVersion cl = client.getClientUpdate();
	            Log.e("MoreActivity", ""+cl);
	            if (cl == null)
	                return null;
	            int latestCode = cl.versionCode;
	            int localCode = NVBusinessUtilA.getAppVersionCode(mainActivity);
	            return latestCode > localCode ? true : false;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				// The row and the dialog are reset before the finishing check, so a closing screen
				// still has its dialog closed.
				check.setEnabled(true);
				if(pd != null && pd.isShowing()){
		    		pd.cancel();
		    		pd = null;
		    	}
				// A screen that is gone shows no result.
				if(mainActivity.isFinishing() || mainActivity.isDestroyed())
					return;
				// A null result means the server gave no version; its error is shown.
				if(result == null){
					NVBusinessUtilA.getErrorAlertDialogWithMessage(NVBusinessUtilA.getAPIReturnMessage(
							client.getRetType(), client.getErrCode(), mainActivity), mainActivity).show();
				}else if(!result){
					NVBusinessUtilA.getNoticeAlertDialogWithMessage(R.string.more_version_latest, mainActivity).show();
				}else{
					// For a newer version, a dialog that cannot be cancelled offers three choices:
					// a browser download link from resources, the store page for this package, or
					// Cancel.
					new AlertDialog.Builder(mainActivity)
					.setCancelable(false)
					.setTitle(R.string.ok_alert_title)
					.setMessage(R.string.more_update_notice)
					.setPositiveButton(R.string.more_update_browser, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse(getString(R.string.more_app_down_url));
							Intent i = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(i);
						}
					})
					.setNeutralButton(R.string.more_update_googleplay, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Opening the market: URI throws when no app can handle it; the
								// exception is caught and a toast is shown instead.
								startActivity(new Intent(Intent.ACTION_VIEW, 
										Uri.parse("market://details?id=" + getPackageName())));
							} catch (Exception e) {
								Toast.makeText(mainActivity, R.string.more_gplay_available, Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}
					})
					.setNegativeButton(R.string.cancel_str, null)
					.show();
				}
				
			}
        };
        checkUpdateTask.execute();
    }
    /**
     * Sets the Weibo label from whether a token is stored in "nvpwd": with no token it reads as
     * not signed in, and with any token it shows the sign-out label.
     */
    private void changeWeiboStatus(){
    	TextView weiboInfo = (TextView)findViewById(R.id.weibo_logout_id);
        SharedPreferences sp = mainActivity.getSharedPreferences("nvpwd", Context.MODE_PRIVATE);
        
        String token = sp.getString("token",null);
        if(token == null){
        	weiboInfo.setText(getResources().getString(R.string.more_weibo_not_signin));
        }else{
        	weiboInfo.setText(getResources().getString(R.string.more_weibo_logout));
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	// A successful password change clears the current user and the saved credentials and
    	// closes this screen; other request codes and results pass straight to the superclass.
    	if(requestCode == 18 && resultCode == RESULT_OK){
    		ProfileManager.getInstance().setCurrentUser(null);
            NVBusinessUtilA.clearCurrentUserCredentials(mainActivity);
            mainActivity.finish();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onStart()
    {
        Log.d("MyLOG", "onStart " + this);
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        Log.d("MyLOG", "onResume " + this);
        super.onResume();
        // Refreshes the Weibo label each time the screen comes back, because the stored token may
        // have changed while it was hidden.
        changeWeiboStatus();
    }

    @Override
    protected void onPause()
    {
        Log.d("MyLOG", "onPause " + this);
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        Log.d("MyLOG", "onStop " + this);
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        Log.d("MyLOG", "onDestroy " + this);
        // Dismisses an update dialog that is still showing so that it does not outlive the
        // activity window.
        if(pd != null && pd.isShowing()){
            pd.dismiss();
            pd = null;
        }
        super.onDestroy();
    }
}
