/*
 * Builds a confirm dialog that deletes the camera currently selected in MainActivity. The
 * constructor reads MainActivity's cameraNode and cameraType to decide between an own camera and a
 * shared one. setDialog must then be called with the list adapter, the row position and the
 * matching list object before the dialog is created. Confirming runs the removal request off the
 * UI thread behind a progress dialog. On success, it removes the row, refreshes the adapter,
 * re-clicks the matching tab and calls set3BTEnabled(false).
 */
package com.melsatra.misc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.belvenix.business.ClientCameraNode;
import com.belvenix.net.common.NVClient;
import com.melsatra.oneeasypad.MainActivity;
import com.melsatra.oneeasypad.R;

public class RemoveCameraDialog extends AlertDialog.Builder{

	private MainActivity parentContext = null;
	private RemoveCameraDialog selfDialog = null;
	private BaseAdapter baseAdapter = null;
	private MycamList myCamList = null;
	private boolean isOwnCam = false;
	private FriendCameraList friendCamList = null;
	private ClientCameraNode cameraNode;
	private int position;
	
	public RemoveCameraDialog(MainActivity context) {
		super(context);
		parentContext = context;
		selfDialog = this;
		// cameraNode is captured at construction, so selecting another camera afterwards does not
		// change what this dialog deletes or shows.
		cameraNode = parentContext.cameraNode;
		// 120: camera owned by the current user
		if(parentContext.cameraType == 120){
			isOwnCam = true;
		}else{
			isOwnCam = false;
		}
		this.setTitle(R.string.remove_camera_str);
		setEvents();
	}
	
	/**
	 * camList is cast according to isOwnCam, to MycamList for own cameras and FriendCameraList
	 * otherwise; passing the other type throws ClassCastException. Returns this for chaining, e.g.
	 * new RemoveCameraDialog(act).setDialog(adapter, pos, list).show().
	 */
	public RemoveCameraDialog setDialog(BaseAdapter adapter, int pos, Object camList)
	{
		baseAdapter = adapter;
		position = pos;
		if(isOwnCam){
			myCamList = (MycamList) camList;
		}else{
			friendCamList = (FriendCameraList) camList;
		}
		this.setMessage(cameraNode.cameraName);
		return selfDialog;
	}
	
	public void setEvents()
	{
		this.setPositiveButton(R.string.delete_str, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AsyncTask<Void, Void, Boolean> asyncTask;
				try {
					// execute a thread
					asyncTask = new AsyncTask<Void, Void, Boolean>() {
						private ProgressDialog dialog;

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							
							// The spinner is shown before doInBackground starts.
							// setCancelable(false) is not called, so the back key can still
							// dismiss it.
							dialog = new ProgressDialog(parentContext);
							dialog.setMessage(parentContext.getString(R.string.pd_message_loading_str));
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}

						// UCID need get from account or other.
						@Override
						protected Boolean doInBackground(Void... params) {
							// Runs on a pool thread. The client uses the current ProfileManager
							// user, and the boolean from removeCamera decides what onPostExecute
							// does.
							NVClient client = new NVClient()
									.setCredentials(ProfileManager.getInstance().getCurrentUser()) // user account 
									.setUCID("YOUR_UCID")
									.build();
							return client.removeCamera(cameraNode.cameraId, isOwnCam);
						}

						//back to UI thread, so update UI here.
						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							// Only on success is the row at the position saved in setDialog
							// removed; the tab is then re-clicked and the adapter notified. On
							// false, only the progress dialog is dismissed and no message is
							// shown.
							if(result){
								if(isOwnCam){
									myCamList.removeCamera(position);
									parentContext.myCam.performClick();
								}else{
									friendCamList.removeCamera(position);
									parentContext.sharedCam.performClick();
								}
								baseAdapter.notifyDataSetChanged();
								parentContext.set3BTEnabled(false);
							}
							dialog.dismiss();
						}
					};
					
					// THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead
					// of queuing it on the default serial executor.
					asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
		// The empty listener means the button only closes the dialog.
		this.setNegativeButton(R.string.cancel_str, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	
	
	
	
}
