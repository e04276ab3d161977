/*
 * Robolectric tests of the album picker. A fake MediaStore provider serves three temporary image
 * files plus one entry whose file has no name, and a host page opens the picker through
 * ImageCaptureManager. The tests then drive taps, checkboxes, the count label and the commit
 * button on the started WkAlbumBaseActivity. The committed paths are checked both in the event
 * captured by EventLog and in the lists the host received. A last test checks that ImageWorker
 * replaces the drawable of a view that is reused for another image.
 */
package lib.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.frame.base.AppBase;
import lib.frame.bean.EventBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import wk.img.album.ImageWorker;
import wk.img.album.activity.WkAlbumBaseActivity;
import wk.img.capture.ImageCaptureManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppBase.class)
public class AlbumPickerTest {

    /** MediaStore as the album helper reads it: the images query gets ROWS, any other query nothing. */
    public static class FakeMedia extends ContentProvider {
        /**
         * Static and shared, each entry is {id, file path}. setUp clears and refills it before the
         * provider is registered, so each test sees only its own rows.
         */
        public static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any other URI gets an empty cursor with the requested columns.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (Object[] row : ROWS) {
                    // every asked column: _id, bucket_id, picasa_id, _data, _display_name, title, _size, bucket_display_name
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // Only _ID and DATA come from the row. Every column starting with "bucket"
                        // gets "camera", so all images fall in one bucket, and any other column
                        // gets "x".
                        values[i] = projection[i].equals(MediaStore.Images.Media._ID) ? row[0]
                                : projection[i].equals(MediaStore.Images.Media.DATA) ? row[1]
                                : projection[i].startsWith("bucket") ? "camera" : "x";
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> paths = new ArrayList<>();
    private PageHost host;
    private EventLog log;

    @Before
    public void setUp() throws Exception {
        FakeMedia.ROWS.clear();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.png"}) {
            File file = folder.newFile(name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
            paths.add(file.getPath());
            // The id is the file's 1-based position, so a.jpg, b.jpg and c.png get ids 1 to 3.
            FakeMedia.ROWS.add(new Object[]{String.valueOf(paths.size()), file.getPath()});
        }
        // a file with no name before its extension is left out of the album
        FakeMedia.ROWS.add(1, new Object[]{"9", folder.getRoot() + "/ .jpg"});
        // Registers FakeMedia under the "media" authority that MediaStore URIs use, so image
        // queries reach it.
        Robolectric.setupContentProvider(FakeMedia.class, "media");
        // Drops any ImageCaptureManager kept from an earlier test, so getInstance(host) below
        // works against this test's host.
        Singletons.clear(ImageCaptureManager.class);
        host = Robolectric.buildActivity(PageHost.class).setup().get();
        // The log records events from here on; tearDown unregisters it so one test's events do not
        // reach the next.
        log = EventLog.register();
    }

    @After
    public void tearDown() {
        log.unregister();
    }

    /** Opens the picker the way the app does, and waits until it lists the images. */
    private WkAlbumBaseActivity openAlbum(int maxSelect, int crop) {
        ImageCaptureManager.getInstance(host).openAlbum(maxSelect, crop, crop);
        // openAlbum only starts an activity from the host. The intent is taken from the shadow and
        // the picker is built from it by hand.
        Intent intent = shadowOf(host).getNextStartedActivity();
        WkAlbumBaseActivity album = Robolectric.buildActivity(WkAlbumBaseActivity.class, intent).setup().get();
        RecyclerView list = album.findViewById(R.id.a_wk_album_body);
        // With the nameless entry left out, the three images sit at positions 1 to 3 behind one
        // other item at 0. Waiting for the holder at 3 to exist makes every position tappable.
        Idle.until(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(3) != null);
        return album;
    }

    private static void tap(WkAlbumBaseActivity album, int position) {
        RecyclerView list = album.findViewById(R.id.a_wk_album_body);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static boolean checked(WkAlbumBaseActivity album, int position) {
        RecyclerView list = album.findViewById(R.id.a_wk_album_body);
        return ((CheckBox) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_album_child_cb)).isChecked();
    }

    private static void commit(WkAlbumBaseActivity album) {
        // The right button of the picker's action bar commits the selection, and idling the main
        // looper runs the work it posts.
        album.findViewById(R.id.a_wk_album_actionbar).findViewById(R.id.wg_action_bar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectedImagesGoBackToThePages() {
        // a crop size is dropped when more than one image may be picked, so photos are selected
        WkAlbumBaseActivity album = openAlbum(2, 1);
        // Positions 1 and 3 are a.jpg and c.png, which are paths 0 and 2.
        tap(album, 1);
        tap(album, 3);
        assertTrue(checked(album, 1));
        assertFalse(checked(album, 2));
        // The label reads the number selected over the number allowed.
        assertEquals("2/2", ((TextView) album.findViewById(R.id.a_wk_album_index)).getText().toString());

        commit(album);
        assertTrue(album.isFinishing());
        // The first(5) event must carry the chosen paths, in list order, as its first object, and
        // the host must have received that same list once.
        EventBase event = log.first(5);
        List<String> expected = Arrays.asList(paths.get(0), paths.get(2));
        assertEquals(expected, event.getObjs()[0]);
        assertEquals(Arrays.asList(expected), host.lists);
    }

    @Test
    public void selectingBeyondTheMaximumIsRefused() {
        WkAlbumBaseActivity album = openAlbum(1, 0);
        // Tapping b.jpg first fills the single slot, so the tap on a.jpg is refused with a toast
        // and its box stays unchecked.
        tap(album, 2);
        tap(album, 1);
        assertFalse(checked(album, 1));
        assertEquals("已经选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("1/1", ((TextView) album.findViewById(R.id.a_wk_album_index)).getText().toString());

        commit(album);
        // Only b.jpg, the first pick, is delivered.
        assertEquals(Arrays.asList(paths.get(1)), log.first(5).getObjs()[0]);
    }

    @Test
    public void aRecycledThumbnailViewStartsLoadingItsNewImage() {
        ImageWorker worker = new ImageWorker(host);
        // Pausing work keeps image 1 from finishing, so the view still shows its pending drawable
        // when it is reused.
        worker.setPauseWork(true);
        ImageView view = new ImageView(host);
        worker.loadImage(1, view);
        Drawable loading = view.getDrawable();
        // the row is reused for image 2 while image 1 is still waiting
        worker.loadImage(2, view);
        // A different drawable shows the view was given a new load for image 2 instead of keeping
        // image 1's.
        assertNotSame(loading, view.getDrawable());
        worker.setExitTasksEarly(true);
    }
}
