/*
 * Drives ImageCaptureManager through the TuSdk TuFragmentActivity. The manager starts that page,
 * and the test builds it from the started intent as the system would. A finished picture's path is
 * posted as EventBase type 5, which EventLog records, and the same list must also reach the host's
 * lists. The tests then check the saved file's folder and its pixel size, and that the page
 * finishes.
 */
package lib.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import lib.frame.base.AppBase;
import lib.frame.base.AppConstants;
import lib.frame.bean.EventBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.lasque.tusdk.impl.activity.TuFragmentActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import wk.img.capture.ImageCaptureManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppBase.class)
public class ImageCaptureTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PageHost host;
    /**
     * Registered before each test and unregistered after, so events from one test are not recorded
     * in another.
     */
    private EventLog log;

    @Before
    public void setUp() throws Exception {
        // the manager is a singleton that keeps the first context; each test starts without one
        Singletons.clear(ImageCaptureManager.class);
        // Built after the clear, so the first getInstance(host) in a test binds to this host.
        host = Robolectric.buildActivity(PageHost.class).setup().get();
        log = EventLog.register();
    }

    @After
    public void tearDown() {
        log.unregister();
    }

    /** Starts the TuSdk page the manager asked for, as the system would. */
    private TuFragmentActivity startTuPage() {
        // Takes the intent the manager started, and checks it targets TuFragmentActivity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TuFragmentActivity.class.getName(), intent.getComponent().getClassName());
        // Built with that intent, so the page sees the manager's extras.
        return Robolectric.buildActivity(TuFragmentActivity.class, intent).setup().get();
    }

    /** The path the manager posted with event 5, after checking the page got the same list. */
    private String postedPath() {
        // Idling first delivers the event before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        EventBase event = log.first(5);
        List<?> paths = (List<?>) event.getObjs()[0];
        assertEquals(1, paths.size());
        // The host must have received one list equal to the posted paths list.
        assertEquals(Arrays.asList(paths), host.lists);
        return (String) paths.get(0);
    }

    @Test
    public void capturedPictureLandsInTheAvatarFolder() {
        ImageCaptureManager.getInstance(host).setCropSize(0, 0);
        TuFragmentActivity camera = startTuPage();
        // The camera page asks for the system capture action.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // The result carries a 48 by 32 bitmap in the "data" extra, as a capture intent returns
        // its picture.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888));
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, data);

        File file = new File(postedPath());
        // Both sides are made absolute, so a relative avatarDir still compares equal.
        assertEquals(new File(AppConstants.avatarDir).getAbsoluteFile(), file.getParentFile().getAbsoluteFile());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), size);
        // The saved picture keeps the 48 by 32 size of the bitmap returned.
        assertEquals(48, size.outWidth);
        assertEquals(32, size.outHeight);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void editingCutsASquareAndPostsItsPath() throws Exception {
        File source = folder.newFile("wide.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // A 300 by 100 source, so a square cut differs in shape from the input.
            Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Ratio 1 by 1 asks the editor for a square.
        ImageCaptureManager.getInstance(host).startEdit(source.getPath(), 1, 1);
        TuFragmentActivity editor = startTuPage();

        File file = new File(postedPath());
        // The edited result is stored under storageDir.
        assertTrue(file.getPath().startsWith(AppConstants.storageDir));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), size);
        // the editor's cut is 640 wide and as high as the 1:1 ratio asks
        assertEquals(640, size.outWidth);
        assertEquals(640, size.outHeight);
        // The source file is left in place after editing.
        assertTrue(source.exists());
        assertTrue(editor.isFinishing());
    }
}
