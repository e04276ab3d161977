/*
 * Checks four dialog widgets shown over a PageHost activity: the photo viewer, the date and time
 * picker, the progress bar and the anchored item box. Each test builds a dialog on the shared
 * host, shows it, runs queued main-looper work, and then checks view visibility, adapter counts or
 * what the listeners received. The two picker tests depend on the current clock and the default
 * time zone, so their expected strings are computed at run time instead of fixed.
 */
package lib.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import lib.frame.base.AppBase;
import lib.frame.view.dlg.DlgDateTimePicker;
import lib.frame.view.dlg.DlgPhotoView;
import lib.frame.view.dlg.DlgProcessBar;
import lib.frame.view.dlg.DlgRightTopBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppBase.class)
public class DialogsTest {

    /**
     * Rebuilt before each test, so no dialog or window state carries over between tests.
     */
    private PageHost host;

    @Before
    public void openHost() {
        // setup() takes the activity through create, start and resume, so it has a window that the
        // dialogs can attach to.
        host = Robolectric.buildActivity(PageHost.class).setup().get();
    }

    private static void idle() {
        // The Robolectric main looper does not run posted work on its own; tests call this after
        // showing a dialog so that work queued by show runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoViewShowsOnePhotoAndClosesFromTheBackButton() {
        DlgPhotoView dlg = new DlgPhotoView(host);
        // The single-URL call uses the lone image view, so the pager stays hidden.
        dlg.showPhoto("file:///nowhere/a.jpg");
        idle();
        assertTrue(dlg.isShowing());
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.dlg_photoview_img).getVisibility());
        assertEquals(View.GONE, dlg.findViewById(R.id.wg_photoview_pager).getVisibility());

        // The close control is the left view inside the dialog's own action bar; clicking it must
        // dismiss the dialog straight away, with no idle in between.
        dlg.findViewById(R.id.dlg_photoview_actionbar).findViewById(R.id.wg_action_bar_left).performClick();
        assertFalse(dlg.isShowing());
    }

    @Test
    public void photoViewPagesThroughAListFromTheGivenPosition() {
        DlgPhotoView dlg = new DlgPhotoView(host);
        // The empty middle entry still counts as a page (the adapter count below is 3), and
        // position 2 is the last index, so the pager opens on the third photo.
        dlg.showPhotos(Arrays.asList("file:///nowhere/a.jpg", "", "file:///nowhere/c.jpg"), 2);
        idle();
        assertTrue(dlg.isShowing());
        ViewPager pager = (ViewPager) dlg.findViewById(R.id.wg_photoview_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, dlg.findViewById(R.id.dlg_photoview_img).getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        // shown again with another list, the built pages are built anew for it
        View page = pager.getChildAt(0);
        // Same size and same position as before, so only rebuilding the pages, and not a change in
        // count, can make the first child a different view.
        dlg.showPhotos(Arrays.asList("file:///nowhere/d.jpg", "file:///nowhere/e.jpg", "file:///nowhere/f.jpg"), 2);
        idle();
        assertNotSame(page, pager.getChildAt(0));
    }

    @Test
    public void dateTimePickerReportsTheChosenTimeOrACancel() {
        DlgDateTimePicker picker = new DlgDateTimePicker(host, "");
        final List<Object> results = new ArrayList<>();
        // Each callback appends its which and data values as a pair, so the list records the
        // reports in click order.
        picker.setOnDateTimeSelectedListener((which, data) -> results.addAll(Arrays.asList(which, data)));
        android.app.Dialog dialog = picker.showDialog();
        assertTrue(dialog.isShowing());
        TextView shown = (TextView) dialog.findViewById(R.id.dlg_datetime_picker_time);
        // The text is passed as the message so a failure shows it; the hour may have one or two
        // digits, while every other field has a fixed width.
        assertTrue(shown.getText().toString(), shown.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{1,2}:\\d{2}"));

        // what the pickers report when the user turns them: tomorrow, 9 o'clock, the fourth 5-minute slot
        picker.onValueChange((NumberPicker) dialog.findViewById(R.id.dlg_datetime_picker_date), 0, 1);
        // The values are passed straight to onValueChange, as the pickers' listener would get
        // them; the old values do not affect the expected text.
        picker.onValueChange((NumberPicker) dialog.findViewById(R.id.dlg_datetime_picker_hour), 12, 9);
        // Minute picker value 3 at five minutes a slot gives 3 * 5 = 15, so the time reads 9:15,
        // with no leading zero on the hour.
        picker.onValueChange((NumberPicker) dialog.findViewById(R.id.dlg_datetime_picker_minute), 0, 3);
        // Date picker value 1 stands for tomorrow, so the expected date is now plus 24 hours in
        // the default zone.
        String expected = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000)) + " 9:15";
        assertEquals(expected, shown.getText().toString());

        // The right button reports 1 with the shown text, and the left button reports 0 with null;
        // the list order follows the click order.
        picker.getRightButton().performClick();
        picker.getLeftButton().performClick();
        assertEquals(Arrays.asList(1, expected, 0, null), results);
    }

    @Test
    public void dateTimePickerLateInTheEveningReportsRealTimes() {
        // The current default zone is kept so that the finally block can restore it for later
        // tests.
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // a zone where it is 23:32 now: two hours on is 1:35 tomorrow
        TimeZone.setDefault(new SimpleTimeZone((int) ((23 * 60 + 32) * 60000L - now % (24 * 3600000L)), "late"));
        try {
            DlgDateTimePicker picker = new DlgDateTimePicker(host, "");
            android.app.Dialog dialog = picker.showDialog();
            TextView shown = (TextView) dialog.findViewById(R.id.dlg_datetime_picker_time);
            NumberPicker hour = (NumberPicker) dialog.findViewById(R.id.dlg_datetime_picker_hour);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            // The picker opens on hour 1 of date index 1, which is tomorrow, matching the 1:35
            // text checked next.
            assertEquals(1, hour.getValue());
            assertEquals(1, ((NumberPicker) dialog.findViewById(R.id.dlg_datetime_picker_date)).getValue());
            assertEquals(day.format(new Date(now + 24 * 3600000L)) + " 1:35", shown.getText().toString());

            // hour 24 of tomorrow is 0 o'clock the day after
            picker.onValueChange(hour, 1, 24);
            assertEquals(day.format(new Date(now + 48 * 3600000L)) + " 0:35", shown.getText().toString());
        } finally {
            // Restored even when an assertion fails, so no other test runs in the made-up zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void processBarShowsAndHides() {
        DlgProcessBar bar = new DlgProcessBar(host);
        bar.show();
        // The progress bar is checked with isShown rather than isShowing.
        assertTrue(bar.isShown());
        bar.hide();
        assertFalse(bar.isShown());
    }

    @Test
    public void rightTopBoxShowsItsItemsAndReportsTheClickedOne() {
        // The anchor is a view in the host's layout; its id is the one the item callback reports
        // back.
        View anchor = host.findViewById(R.id.dlg_download_title);
        DlgRightTopBox box = new DlgRightTopBox(host, anchor);
        final List<Integer> clicks = new ArrayList<>();
        box.setItemClickListener((anchorId, index) -> clicks.addAll(Arrays.asList(anchorId, index)));
        // A mutable list holding the two labels is passed; with null as the second argument the
        // box still lists exactly two rows.
        box.setItems(new ArrayList<>(Arrays.asList("分享", "举报")), null);
        box.showAtAnchor();
        idle();
        assertTrue(box.isShowing());
        // getListView returns a container whose first child is the ListView that holds the rows.
        ListView list = (ListView) box.getListView().getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());

        // A click on row 1 must both close the box and report the anchor's id along with index 1.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertFalse(box.isShowing());
        assertEquals(Arrays.asList(R.id.dlg_download_title, 1), clicks);
    }
}
