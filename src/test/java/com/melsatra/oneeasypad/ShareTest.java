/*
 * Covers camera sharing through RevokeActivity, opened from MainActivity's share button for Living
 * room. share adds a friend by name and waits for the list to grow, and the server from
 * AppServerRule answers sharedWith for the checks after revoking. The back button enters edit
 * mode, which shows tick boxes, and the next button revokes the ticked friends. The tests check
 * that only current ticks count, that a refused revoke leaves no ticks behind, that an unknown
 * name shows the server's error and that removing a camera updates the main list.
 */
package com.melsatra.oneeasypad;

import static com.melsatra.oneeasypad.AppServerRule.dialogMessage;
import static com.melsatra.oneeasypad.AppServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Rule
    public AppServerRule app = new AppServerRule();

    private static ListView list(android.app.Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** Chooses Living room and opens its share list from the share button. */
    private static RevokeActivity openShares(MainActivity main) throws Exception {
        ListView own = list(main, R.id.main_mycam_listview);
        // Sharing needs a selected camera: the button stays disabled until a row is clicked.
        assertFalse(main.findViewById(R.id.main_share_ll).isEnabled());
        own.performItemClick(own.getChildAt(1), 1, 1);
        assertTrue(main.findViewById(R.id.main_share_ll).isEnabled());
        main.findViewById(R.id.main_share_ll).performClick();
        // The share screen is built from the intent that main recorded, since Robolectric does not
        // start it.
        ActivityController<RevokeActivity> c = Robolectric.buildActivity(RevokeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        RevokeActivity revoke = c.get();
        // A null adapter means the share list has not loaded yet.
        waitFor(() -> list(revoke, R.id.revoke_listview_id).getAdapter() != null);
        return revoke;
    }

    private static void share(RevokeActivity revoke, String friend) throws Exception {
        ListView shares = list(revoke, R.id.revoke_listview_id);
        // The count is taken before the request, so the wait below needs exactly one new row.
        int before = shares.getAdapter().getCount();
        ((EditText) revoke.findViewById(R.id.share_fname_id)).setText(friend);
        revoke.findViewById(R.id.share_addshare_id).performClick();
        waitFor(() -> shares.getAdapter().getCount() == before + 1);
    }

    @Test
    public void sharedCameraShowsInTheFriendsList() throws Exception {
        RevokeActivity revoke = openShares(AppServerRule.logIn("demo", "demo1234"));
        // Living room starts out shared with nobody.
        assertEquals(0, list(revoke, R.id.revoke_listview_id).getAdapter().getCount());
        share(revoke, "friend");

        MainActivity friend = AppServerRule.logIn("friend", "friend1234");
        ListView friendShared = list(friend, R.id.main_friendcam_listview);
        // The friend's shared list is shown only after the shared-cameras tab is clicked.
        friend.sharedCam.performClick();
        waitFor(() -> friendShared.getChildCount() == 1);
        assertEquals("Living room", ((android.widget.TextView) friendShared.getChildAt(0)
                .findViewById(R.id.mycam_item_dname_id)).getText().toString());
    }

    @Test
    public void revokingTheTickedFriendsDropsThem() throws Exception {
        RevokeActivity revoke = openShares(AppServerRule.logIn("demo", "demo1234"));
        share(revoke, "friend");
        ListView shares = list(revoke, R.id.revoke_listview_id);
        // The rows' tick boxes are visible only in edit mode, so the wait below checks for that
        // before ticking.
        revoke.findViewById(R.id.navbar_back_button_tv).performClick(); // edit
        waitFor(() -> shares.getChildCount() == 1 && shares.getChildAt(0)
                .findViewById(R.id.revoke_item_friend_cb).getVisibility() == android.view.View.VISIBLE);
        shares.performItemClick(shares.getChildAt(0), 0, 0);
        revoke.findViewById(R.id.navbar_next_button_tv).performClick(); // delete
        // Both the server's shares and the shown list must lose the friend.
        waitFor(() -> !app.server.sharedWith("friend").contains("CAM0000000000001"));
        waitFor(() -> shares.getAdapter().getCount() == 0);
    }

    @Test
    public void onlyFriendsTickedNowAreRevoked() throws Exception {
        RevokeActivity revoke = openShares(AppServerRule.logIn("demo", "demo1234"));
        // a list that never loads: the server gives no share list for the friend's camera
        com.belvenix.business.ClientCameraNode current = com.melsatra.misc.ProfileManager.getInstance().getCurrentCamera();
        com.belvenix.business.ClientCameraNode frontDoor = new com.belvenix.business.ClientCameraNode();
        frontDoor.cameraId = "CAM0000000000003";
        com.melsatra.misc.ProfileManager.getInstance().setCurrentCamera(frontDoor);
        // Built from the same intent but with CAM0000000000003 current, whose share list the
        // server does not give, so an error dialog appears and the list stays unloaded.
        RevokeActivity early = Robolectric.buildActivity(RevokeActivity.class, revoke.getIntent()).setup().get();
        waitFor(() -> dialogMessage() != null);
        // Pressing done before the list has loaded must still close the screen.
        early.findViewById(R.id.navbar_next_button_tv).performClick(); // done before the list loads
        assertTrue(early.isFinishing());
        com.melsatra.misc.ProfileManager.getInstance().setCurrentCamera(current);

        share(revoke, "friend");
        ListView shares = list(revoke, R.id.revoke_listview_id);
        android.view.View edit = revoke.findViewById(R.id.navbar_back_button_tv);
        android.view.View delete = revoke.findViewById(R.id.navbar_next_button_tv);
        edit.performClick();
        waitFor(() -> shares.getChildCount() == 1 && shares.getChildAt(0)
                .findViewById(R.id.revoke_item_friend_cb).getVisibility() == android.view.View.VISIBLE);
        shares.performItemClick(shares.getChildAt(0), 0, 0);
        // Leaving edit mode drops the tick, so entering again and deleting must revoke nobody.
        edit.performClick(); // leaves edit mode
        edit.performClick();
        delete.performClick(); // nobody is ticked now
        // Runs queued work, waits a second of real time and runs queued work again, so any revoke
        // sent would have reached the server before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(app.server.sharedWith("friend").contains("CAM0000000000001"));

        // the server refuses a revoke whose share the friend has already dropped
        new com.belvenix.net.common.NVClient().setCredentials(new com.belvenix.business.NVUserCredentials("friend",
                "friend1234")).setUCID("YOUR_UCID").build().removeCamera("CAM0000000000001", false);
        // Still in edit mode, this click ticks the friend's row.
        shares.performItemClick(shares.getChildAt(0), 0, 0);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        delete.performClick();
        // A new dialog, compared by identity with the one from before, marks the refusal; the list
        // is then emptied.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        waitFor(() -> shares.getAdapter().getCount() == 0);
        share(revoke, "friend");
        edit.performClick();
        // The friend has been shared again, and a tick from before the refusal must not carry over
        // to the new row.
        delete.performClick(); // nobody is ticked after the refusal
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(app.server.sharedWith("friend").contains("CAM0000000000001"));
    }

    @Test
    public void unknownFriendShowsTheServersMessage() throws Exception {
        RevokeActivity revoke = openShares(AppServerRule.logIn("demo", "demo1234"));
        ((EditText) revoke.findViewById(R.id.share_fname_id)).setText("nobody");
        revoke.findViewById(R.id.share_addshare_id).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && revoke.getString(R.string.rr_err_target_not_exist).equals(
                        String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void removingACameraDropsItAndDisablesTheButtons() throws Exception {
        MainActivity main = AppServerRule.logIn("demo", "demo1234");
        ListView own = list(main, R.id.main_mycam_listview);
        // Row 0 is the camera that is removed; Living room, row 1, is the one left.
        own.performItemClick(own.getChildAt(0), 0, 0);
        main.findViewById(R.id.main_deletecam_ll).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog sends the removal.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> own.getChildCount() == 1);
        // With the selected camera gone, nothing is selected, so the delete button is disabled.
        assertFalse(main.findViewById(R.id.main_deletecam_ll).isEnabled());
        assertEquals("Living room", ((android.widget.TextView) own.getChildAt(0)
                .findViewById(R.id.mycam_item_dname_id)).getText().toString());
        assertFalse(app.server.sharedWith("demo").contains("CAM0000000000002"));
    }
}
