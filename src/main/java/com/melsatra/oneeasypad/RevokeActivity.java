/*
 * Lists the friends the current camera is shared with, and lets the user share it with a typed
 * user name or revoke access from selected friends. onCreate closes the screen when ProfileManager
 * has no current camera; otherwise each onResume calls displayRevokeList, whose GetShareTask loads
 * the list from the server and only then builds the adapter and the row tap handler. The back
 * button toggles the adapter's checkBoxed edit mode, row taps collect names into toremove, and the
 * confirm button either finishes or hands toremove to DeleteShareTask. Each of the three tasks
 * builds its own NVClient for the current user and shows a progress dialog while it runs; their
 * results update cameraArrayList and the adapter on the UI thread.
 */
package com.melsatra.oneeasypad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvenix.business.ClientCameraNode;
import com.belvenix.net.common.NVClient;
import com.melsatra.misc.NVBusinessUtilA;
import com.melsatra.misc.ProfileManager;
import com.melsatra.misc.SharedCameraItem;
import com.melsatra.misc.SharedCameraList;
import com.melsatra.misc.SharedCameraNewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RevokeActivity extends Activity{
	
	/**
	 * Holds this, so the anonymous listeners and inner tasks can pass the activity as a Context.
	 */
	private RevokeActivity  mainActivity = null;
	private TextView 		confirmView = null;
	private TextView		backView = null;
	private ClientCameraNode	cameraNode = null;
	private Drawable		drawable = null;
	
	private SharedCameraNewAdapter cameraNewAdapter = null;
	private ListView cameraListView = null;
	
	/**
	 * Rows of the list, each a map holding a friend name under FNAME. GetShareTask replaces it
	 * with cameraList's data; the confirm click and AddShareTask edit it in place.
	 */
	private ArrayList<HashMap<String,Object>> cameraArrayList = null;
	private static final String FNAME = "fname";
	private SharedCameraList	cameraList = null;
	/**
	 * Names of the friends checked in edit mode. Row taps fill it; it is cleared when edit mode is
	 * left and after DeleteShareTask finishes.
	 */
	private List<String> toremove = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);																									

		mainActivity = this;
		// Window features must be requested before setContentView, which comes further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		cameraNode = ProfileManager.getInstance().getCurrentCamera();
		
	    // Calling finish() inside onCreate makes the framework skip onStart and onResume, so
	    // displayRevokeList never runs without a camera.
	    if (cameraNode == null) {
	    	finish();
	    	return;
	     }
	    
	    // displayRevokeList replaces this instance with a fresh one on each load.
	    cameraList = new SharedCameraList(mainActivity);
		setContentView(R.layout.revoke_main_layout);
		
        NVBusinessUtilA.initDialogActivity(this);
        setEvents();
	}

	
	/**
	 * Uses findViewById, so it must run after setContentView. The navbar back button acts as
	 * Edit/Done and the next button as Done/Delete.
	 */
	public void setEvents()
	{
		confirmView = (TextView)findViewById(R.id.navbar_next_button_tv);
		confirmView.setText(R.string.navbar_button_done_str);
		backView = (TextView)findViewById(R.id.navbar_back_button_tv);
		backView.setText(R.string.navbar_button_edit_str);
		backView.setBackgroundResource(R.drawable.button_background_view);
		TextView navbar_label = (TextView)findViewById(R.id.navbar_label_tv);
		navbar_label.setText(R.string.share_list_str);
		TextView addShareId = (TextView)findViewById(R.id.share_addshare_id);
		
		confirmView.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				// cameraNewAdapter is created only after GetShareTask succeeds; a tap before the
				// list loads acts as Done.
				if(cameraNewAdapter == null || !cameraNewAdapter.checkBoxed)
				{
					mainActivity.finish();
				}else
				{
					// With nothing checked, Delete does nothing and the screen stays in edit mode.
					if(toremove!=null&&toremove.size()>0)
					{
					
					// drop the selected friends from the displayed list before revoking on the server
					for(int i=0;i<toremove.size();i++)
					{
						String s = toremove.get(i);
						
						for(int j=0;j<cameraArrayList.size();j++)
						{
							HashMap<String,Object> tempMap = cameraArrayList.get(j);
							if(toremove.get(i).equals(tempMap.get(FNAME)))
								cameraArrayList.remove(j);
						}
					}
					
					// Packs the camera id at index 0 and the toremove list itself at index 1.
					// DeleteShareTask casts them back in that order.
					List<Object> deleteList = new ArrayList<Object>();
					deleteList.add(cameraNode.cameraId);
					deleteList.add(toremove);
					DeleteShareTask dst = new DeleteShareTask();
					dst.execute(deleteList);
					}
					
				}
					
			}
		} );

	    backView.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Nothing can be edited before the list loads. Leaving edit mode resets the
				// adapter's selection state and toremove.
				if(cameraNewAdapter == null)
					return;
				if(cameraNewAdapter.checkBoxed)
				{
					toremove.clear();
					confirmView.setText(R.string.navbar_button_done_str);
					backView.setText(R.string.navbar_button_edit_str);
					cameraNewAdapter.checkBoxed=false;
					cameraNewAdapter.notifyDataSetChanged();
					cameraNewAdapter.init();
				}else
				{
					// Entering edit mode: the confirm button now reads Delete and the back button
					// reads Done.
					cameraNewAdapter.checkBoxed=true;
					cameraNewAdapter.notifyDataSetChanged();
					confirmView.setText(R.string.navbar_button_delete_str);
					backView.setText(R.string.navbar_button_done_str);
				}
					
			}
		} );
		addShareId.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The name is trimmed before validation, so surrounding spaces are ignored. A
				// nonzero code from validateUsername is turned into an error dialog, and no
				// request is sent.
				TextView nmText = (TextView)mainActivity.findViewById(R.id.share_fname_id);
				String nm = nmText.getText().toString().trim();
				int validateUsernameCode = NVBusinessUtilA.validateUsername(nm);

				if(validateUsernameCode!=0) {
					AlertDialog dlg = NVBusinessUtilA.getErrorAlertDialogWithMessage(
							NVBusinessUtilA.getMessageByUtilCode(validateUsernameCode, mainActivity), mainActivity);
					dlg.show();
				}
				else
				{
					// Order matters: camera id at index 0 and user name at index 1, as
					// AddShareTask reads them.
					List<String> params = new ArrayList<String>();
					params.add(cameraNode.cameraId);
					params.add(nm);
					AddShareTask addShareTask = new AddShareTask();
					addShareTask.execute(params);
				}

			}
		});
		
	}

	
	/**
	 * Runs on every onResume, so the list is fetched again each time the screen returns.
	 * GetShareTask's onPostExecute reads the cameraList field, so the new instance must be
	 * assigned before the task starts.
	 */
	public void displayRevokeList()
	{
		try
		{
			cameraListView = (ListView)findViewById(R.id.revoke_listview_id);
			cameraList = new SharedCameraList(mainActivity);
			GetShareTask getShareTask = new GetShareTask();
			getShareTask.execute(cameraNode.cameraId);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
			
	}
	
	class AddShareTask extends AsyncTask<List<String>, Void, Boolean> 
	{
        ProgressDialog pd;
        NVClient nvClient;
        String userName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = NVBusinessUtilA.getProgressDialogWithMessage(null, mainActivity);
            pd.show();
            // Built on the UI thread before the request. onPostExecute later reads its getRetType
            // and getErrCode to pick the error message.
            nvClient = new NVClient().setCredentials(ProfileManager.getInstance().getCurrentUser()).setUCID("YOUR_UCID").build();
        }

        @Override
        protected Boolean doInBackground(List<String>... arg0) 
        {
			// Kept for onPostExecute, which adds this name as a new row.
			userName = arg0[0].get(1);

            // Calls shareCameraToUser(cameraId, userName) and only when at least two parameters
            // were passed.
            return (arg0 == null || arg0.length <= 0 || arg0[0].size() <= 1) ? false : nvClient.shareCameraToUser(arg0[0].get(0), arg0[0].get(1));
        }

        @Override
        protected void onPostExecute(Boolean result) 
        {
            super.onPostExecute(result);
            if(pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            if(result) 
            {		
            	HashMap<String, Object> hashMap =  new HashMap<String, Object>();
                hashMap.put(FNAME, userName);
                // The new friend is appended locally instead of reloading from the server. The
                // adapter is pointed at the same list and redrawn.
                cameraArrayList.add(hashMap);
                cameraNewAdapter.mapArrayList = cameraArrayList;
                cameraNewAdapter.notifyDataSetChanged();

            }
            else {
                if(nvClient != null) {
                    AlertDialog dlg = NVBusinessUtilA.getErrorAlertDialogWithMessage(
                            NVBusinessUtilA.getAPIReturnMessage(nvClient.getRetType(), nvClient.getErrCode(), mainActivity),
                            mainActivity);
                    dlg.show();
                }
                return;
            }

        }
    }

	
	class GetShareTask extends AsyncTask<String, Void, Boolean> 
	{
        ProgressDialog pd;
        NVClient nvClient;
        SharedCameraList list = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = NVBusinessUtilA.getProgressDialogWithMessage(null, mainActivity);
            pd.show();
            nvClient = new NVClient().setCredentials(ProfileManager.getInstance().getCurrentUser()).setUCID("YOUR_UCID").build();
            // Captures the instance that displayRevokeList just assigned, so the background work
            // refreshes that object.
            list = cameraList;
        }

        @Override
        protected Boolean doInBackground(String... arg0) 
        {

            // refreshCameraList fetches the shares for this camera id into list. The UI thread
            // then reads them through cameraList.
            return (arg0 == null || arg0.length <= 0 || list == null) ? null : list.refreshCameraList(arg0[0], nvClient);
        }

        @Override
        protected void onPostExecute(Boolean result) 
        {
            super.onPostExecute(result);
            if(pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            if(result) 
            {
              
                try {
                	// The adapter binds FNAME to the friend TextView. The second view id is the
                	// row's checkbox.
                	cameraArrayList = cameraList.getCameraList();		
                 
        			cameraNewAdapter = new SharedCameraNewAdapter(mainActivity, cameraArrayList, R.layout.revoke_item_layout,  
                		    new String[] {FNAME},  
                		    new int[] {R.id.revoke_item_friend_id,R.id.revoke_item_friend_cb });  
        		    cameraListView.setAdapter(cameraNewAdapter);
        			
        			cameraListView.setOnItemClickListener(new OnItemClickListener(){

    					@Override
    					public void onItemClick(AdapterView<?> arg0, View view,
    							int position, long arg3) {

    						// The row's tag holds its views. Taps only count while the checkbox is
    						// not INVISIBLE. A tap toggles the box, records the state in the
    						// adapter's static isSelected map by position, and adds or removes the
    						// name in toremove. For example, tapping the row of "bob" twice adds
    						// "bob" and then removes its first occurrence, leaving toremove as it
    						// was.
    						SharedCameraItem item = (SharedCameraItem) view.getTag(); 
    						if(item.checkBox.getVisibility()!=View.INVISIBLE)
    						{
    							item.checkBox.toggle();
    							SharedCameraNewAdapter.isSelected.put(position, item.checkBox.isChecked());
    							String uaerCam = item.userName_tv.getText().toString().trim();
    							if(item.checkBox.isChecked())
    								toremove.add(uaerCam);
    							else
    								toremove.remove(uaerCam);
    						}
        						
    					}
        				
        			});
        			// Rows are kept from passing focus to their children, so a tap on a row
        			// reaches onItemClick.
        			cameraListView.setFocusable(true);
        			cameraListView.setItemsCanFocus(false);
        			cameraListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                	
                }catch(Exception e)
                {}
                
                

            }
            else {
                if(nvClient != null) {
                	 // A failed load is only logged. No dialog is shown and the list stays empty.
                	 Log.d("sharedlist",NVBusinessUtilA.getAPIReturnMessage(nvClient.getRetType(), nvClient.getErrCode(), mainActivity));
                }
                return;
            }

        }
    }
	
	class DeleteShareTask extends AsyncTask<List<Object>, Void, Boolean> 
	{
        ProgressDialog pd;
        NVClient nvClient;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = NVBusinessUtilA.getProgressDialogWithMessage(null, mainActivity);
            pd.show();
            nvClient = new NVClient().setCredentials(ProfileManager.getInstance().getCurrentUser()).setUCID("YOUR_UCID").build();
        }

        @Override
        protected Boolean doInBackground(List<Object>... arg0) 
        {
        	// Starts true, so an empty list of names counts as success.
        	boolean ret = true;
        	if(arg0!=null)
        	{
        		// Undoes the packing done by the confirm click: camera id first, then the list of
        		// names.
        		String camId = (String)arg0[0].get(0);
        		List<String> removeCam = (List<String>)arg0[0].get(1);
        		// stop at the first friend whose access could not be revoked
        		for(int i=0;i<removeCam.size();i++)
        		{
        			ret = nvClient.revokeCameraFromUser(camId, removeCam.get(i));
        			if(!ret)
        				return ret;
        		}
        	}
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean result) 
        {
            super.onPostExecute(result);
            if(pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            if(result) 
            {		
				// The rows were already removed before the request, so a redraw of cameraArrayList
				// is enough. The checkBoxed flag and the button labels are left as they are, so
				// the screen stays in edit mode.
				Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.error_ok_str), 1).show();
				toremove.clear();
				
				cameraNewAdapter.init();
				cameraNewAdapter.mapArrayList = cameraArrayList;
				cameraNewAdapter.notifyDataSetChanged();

				
            }
            else {
                if(nvClient != null) {
                    AlertDialog dlg = NVBusinessUtilA.getErrorAlertDialogWithMessage(
                            NVBusinessUtilA.getAPIReturnMessage(nvClient.getRetType(), nvClient.getErrCode(), mainActivity),
                            mainActivity);
                    dlg.show();
                }
                // The rows were dropped before the request: the list is fetched again, out of edit
                // mode, to show who still has access, and nothing stays queued.
                toremove.clear();
                confirmView.setText(R.string.navbar_button_done_str);
                backView.setText(R.string.navbar_button_edit_str);
                displayRevokeList();
                return;
            }

        }
    }	
	
	/**
	 * Also runs right after onCreate, so this call performs the first load as well.
	 */
	@Override  
    protected void onResume() {  
		Log.d("MyLOG","onResume " + this);
        displayRevokeList();
        super.onResume();  
    }  
      
    @Override  
    protected void onPause() 
    {  
    	Log.d("MyLOG","onPause " + this);
        super.onPause();  
    }  
	
}
