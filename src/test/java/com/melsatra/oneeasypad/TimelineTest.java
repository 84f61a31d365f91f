/*
 * Exercises the timeline of motion events under Robolectric with native graphics, against the
 * rule's app server: once the Living room camera is chosen, the first test checks the event count
 * per pin, then a drag, the Now button and the switch to hour units, and the second checks that
 * tapping a pin opens a gallery of that pin's pictures. The helpers feed the view synthetic
 * touches and draw it into an off-screen bitmap. Each check of the time map comes after a draw.
 */
package com.melsatra.oneeasypad;

import static com.melsatra.oneeasypad.AppServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatra.misc.TimelineView;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelineTest {

    @Rule
    public AppServerRule app = new AppServerRule();

    /**
     * Both the down time and the event time are the current uptime, and y is fixed at 5. Going
     * through dispatchTouchEvent lets any touch listener see the event as well as onTouchEvent.
     */
    private static void touch(TimelineView timeline, int action, float x) {
        long now = SystemClock.uptimeMillis();
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 5, 0));
    }

    private static void draw(TimelineView timeline) {
        // The bitmap has the view's own size, so the view must already be laid out, since
        // Bitmap.createBitmap throws for a width or height of zero.
        timeline.draw(new Canvas(Bitmap.createBitmap(timeline.getWidth(), timeline.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Logs in and chooses Living room, whose events are 9, 5 and (three) 1 minutes old. */
    private static TimelineView chooseLivingRoom(MainActivity main) throws Exception {
        ListView own = (ListView) main.findViewById(R.id.main_mycam_listview);
        // Clicks the second row (position 1, id 1) of the own-camera list.
        own.performItemClick(own.getChildAt(1), 1, 1);
        TimelineView timeline = (TimelineView) main.findViewById(R.id.main_timeline_customview);
        // The counts load in the background, so this waits until countArray reports a size of 7.
        waitFor(() -> timeline.countArray.size() == 7);
        return timeline;
    }

    @Test
    public void pinsCountTheEventsPerSlotAndFollowTheUnitDragAndNow() throws Exception {
        MainActivity main = AppServerRule.logIn("demo", "demo1234");
        TimelineView timeline = chooseLivingRoom(main);
        // Eight entries let the index equal the slot number; index 0 is never filled and stays 0.
        int[] minuteSlots = new int[8];
        for (int slot = 1; slot <= 7; slot++) {
            minuteSlots[slot] = timeline.countArray.get(slot);
        }
        // This reads as one event in slot 2, one in slot 4 and three in slot 6.
        assertEquals("[0, 0, 1, 0, 1, 0, 3, 0]", java.util.Arrays.toString(minuteSlots));

        long slot1 = timeline.getTimeMap().get(1).getTime();
        // The drag is measured in fourteenths of the view's width.
        float gap = timeline.getWidth() / 14f;
        touch(timeline, MotionEvent.ACTION_DOWN, 10);
        touch(timeline, MotionEvent.ACTION_MOVE, 10 + 3 * gap);
        touch(timeline, MotionEvent.ACTION_UP, 10 + 3 * gap);
        draw(timeline);
        // A drag of three gaps to the right is expected to move slot 1 back by exactly two minutes
        // (120000 ms).
        assertEquals(slot1 - 2 * 60000, timeline.getTimeMap().get(1).getTime());

        main.findViewById(R.id.main_timeline_now_bt).performClick();
        draw(timeline);
        // The 1000 ms tolerance allows for time passing since slot1 was read.
        assertEquals(slot1, timeline.getTimeMap().get(1).getTime(), 1000);

        main.findViewById(R.id.main_timeunit_tv).performClick();
        assertEquals(Calendar.HOUR_OF_DAY, timeline.timeUnit);
        assertEquals(main.getString(R.string.main_timeunit_hour),
                ((TextView) main.findViewById(R.id.main_timeunit_tv)).getText().toString());
        // In hour units all five events are expected in slot 6, and the new counts arrive
        // asynchronously.
        waitFor(() -> timeline.countArray.get(6) == 5);
    }

    @Test
    public void tappingAPinShowsItsEventsPictures() throws Exception {
        MainActivity main = AppServerRule.logIn("demo", "demo1234");
        TimelineView timeline = chooseLivingRoom(main);
        draw(timeline);
        // Taps 5 px to the right of the eleventh fourteenth measured from the timeline's start x.
        float x = timeline.getStartX() + 11 * timeline.getWidth() / 14f + 5;
        touch(timeline, MotionEvent.ACTION_DOWN, x);
        touch(timeline, MotionEvent.ACTION_UP, x);
        // Builds the gallery from the intent that the tap started on the main activity.
        MoveGalleryActivity gallery = Robolectric.buildActivity(MoveGalleryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(3, gallery.totalImage);
        Gallery pictures = (Gallery) gallery.findViewById(R.id.movelist_gallery);
        // The pictures load asynchronously; a BitmapDrawable in the first child shows that its
        // picture has arrived.
        waitFor(() -> pictures.getAdapter().getCount() == 3 && pictures.getChildCount() > 0
                && ((ImageView) pictures.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        Bitmap picture = ((BitmapDrawable) ((ImageView) pictures.getChildAt(0)).getDrawable()).getBitmap();
        // The first picture is expected to be the camera's colour (d3, 2f, 2f) at pixel (80, 60).
        assertEquals(Color.rgb(0xd3, 0x2f, 0x2f), picture.getPixel(80, 60));
        assertTrue(((TextView) gallery.findViewById(R.id.movelist_gallery_timetext)).getText().length() > 0);
        gallery.findViewById(R.id.move_gallery_close_tv).performClick();
        assertTrue(gallery.isFinishing());
    }
}
