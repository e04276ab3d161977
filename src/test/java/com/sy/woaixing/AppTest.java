package com.sy.woaixing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sy.woaixing.base.App;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.frame.Idle;
import lib.frame.module.http.HttpHelper;

/**
 * Base of the app's tests: the backend stand-in on a free port, the app pointed at it, and a way
 * to follow the pages the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Singletons that keep the first Application they saw; each test gets a new one. */
    private static final String[] SINGLETONS = {"com.sy.woaixing.api.UserApi", "com.sy.woaixing.api.DemandOrderApi",
            "com.sy.woaixing.db.dao.UserDao", "com.sy.woaixing.db.dao.AppConfigDao", "com.sy.woaixing.db.dao.StartPageDao",
            "com.sy.woaixing.db.dao.MessageDao", "com.sy.woaixing.db.dao.NoticeDao", "com.sy.woaixing.db.DbManager",
            "com.sy.woaixing.db.DatabaseManager", "com.sy.woaixing.api.NotificationHelper", "com.sy.woaixing.api.MessageConverter",
            "wk.push.PushManager", "io.rong.imlib.RongIMClient", "wk.img.capture.ImageCaptureManager", "com.sy.woaixing.api.QiniuUploader",
            "com.sy.woaixing.api.ChatMessageManager", "lib.frame.module.player.PlayerManager",
            // pages of earlier tests stay subscribed to the default bus otherwise
            "org.greenrobot.eventbus.EventBus"};

    protected Backend backend;
    protected App app;

    @Before
    public void startBackend() throws Exception {
        // Each listed class gets its static object fields set to null, so the next getInstance
        // builds a new one on this test's Application. Primitive fields cannot hold null, and
        // static finals cannot be set through reflection, so both are left alone.
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive() && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Port 0 lets the system choose a free port, so tests never compete for one; url() reports
        // the address chosen.
        backend = Backend.start(0);
        app = (App) RuntimeEnvironment.getApplication();
        // Set before any page starts, so every request the app builds goes to this test's backend.
        app.getHttpConfig().host = backend.url();
    }

    @After
    public void stopBackend() throws Exception {
        // the app's requests and background work (AsyncTask: saving the user...) end within its own
        // test, else what they do at their end reaches the next test's app (the old backend's address, say)
        answered();
        // The serial executor runs its tasks one at a time in order, so this marker runs only
        // after every AsyncTask queued before it has ended. A task still running after ten seconds
        // does not block teardown.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        // Runs what those tasks posted back to the main thread while this test's backend is still
        // up.
        idle();
        backend.stop();
    }

    /** Starts the app the way Android does: the launcher activity of the manifest. */
    protected Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(launcherClass(launcher), launcher).setup().get();
    }

    private Class<? extends Activity> launcherClass(Intent intent) {
        try {
            // A launcher name not on the classpath fails the test here rather than later with a
            // null.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The page the app started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next() {
        // Robolectric's record of started intents gives each one up once, so a second call returns
        // a different intent or null.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no page was opened");
        }
        // Robolectric builds a new page from the intent; setup runs create, start and resume and
        // makes it visible.
        return (T) Robolectric.buildActivity(launcherClass(intent), intent).setup().get();
    }

    protected static void idle() {
        // Runs only work already due on the paused main looper; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void later(long millis) {
        // Moves the looper clock forward and runs posts that fall due, such as delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for answers from the backend. */
    protected static void until(Callable<Boolean> condition) {
        Idle.until(condition);
    }

    /** Runs the main looper until every request the app sent is answered and its answer handled. */
    protected static void answered() throws Exception {
        // HttpHelper keeps its OkHttpClient in the private static field "client"; its dispatcher
        // counts calls in flight and calls waiting.
        Field client = HttpHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        // The first idle lets the app send requests queued on the main thread before they are
        // counted. The last one runs what the answers posted back.
        idle();
        until(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        idle();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        // Runs what the click handler posted, so callers see its effect at once.
        root.findViewById(id).performClick();
        idle();
    }
}
