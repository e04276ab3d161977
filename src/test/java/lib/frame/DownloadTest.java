/*
 * Runs downloads against a JDK HttpServer on a free local port that serves a fixed 50 KiB body at
 * /file.bin. Three paths are covered: DownloadDlg handing the work to EasyDownloadService, a
 * download record that outlives a service instance, and DownloadManager reporting to a listener.
 * Files land in a TemporaryFolder and are compared byte for byte with the served body. Transfers
 * finish on other threads, so tests wait with Idle.until, which keeps the main looper running
 * while polling.
 */
package lib.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lib.frame.base.AppBase;
import lib.frame.module.download.DownloadListener;
import lib.frame.module.download.DownloadManager;
import lib.frame.module.download.DownloadTask;
import lib.frame.module.downloadnew.EasyDownloadService;
import lib.frame.view.dlg.DownloadDlg;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppBase.class)
public class DownloadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 50 KiB of content, filled from a seeded Random in setup so every run serves the same bytes.
     */
    private final byte[] body = new byte[50 * 1024];
    private HttpServer server;
    private String host;

    @Before
    public void startServer() throws Exception {
        new Random(7).nextBytes(body);
        // Port 0 takes any free port, and backlog 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/file.bin");
            // Only /file.bin exists; any other path gets 404 with length -1, which sends no body,
            // and 200 declares the exact body length.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(body);
                }
            }
        });
        server.start();
        // Ends in a slash so that tests append bare file names.
        host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadDialogHasTheServiceFetchTheFileAndClosesWhenDone() throws Exception {
        PageHost page = Robolectric.buildActivity(PageHost.class).setup().get();
        // Robolectric does not run started services; the one the dialog starts is made here
        Robolectric.setupService(EasyDownloadService.class);
        new DownloadDlg(page).startDownload("更新", host + "file.bin", folder.getRoot().getPath(), "app.apk");
        // The latest dialog is the one DownloadDlg just showed.
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());

        // the request goes out half a second after the service is started
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The dialog closing is the test's signal that the file is written, so the contents are
        // compared only after it.
        Idle.until(() -> !dlg.isShowing());
        assertArrayEquals(body, Files.readAllBytes(new File(folder.getRoot(), "app.apk").toPath()));
    }

    @Test
    public void aDownloadRunningWhenTheServiceEndsIsPausedAtTheNextStart() throws Exception {
        // Holds back the rest of the slow body until the test releases it.
        CountDownLatch rest = new CountDownLatch(1);
        // This more specific context takes /slow.bin away from the root handler.
        server.createContext("/slow.bin", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, 0, 1024);
                // The first 1 KiB is flushed so the client is mid-transfer while the handler waits
                // up to 10 s on the latch.
                out.flush();
                rest.await(10, TimeUnit.SECONDS);
                out.write(body, 1024, body.length - 1024);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        PageHost page = Robolectric.buildActivity(PageHost.class).setup().get();
        ServiceController<EasyDownloadService> service = Robolectric.buildService(EasyDownloadService.class).create();
        new DownloadDlg(page).startDownload("更新", host + "slow.bin", folder.getRoot().getPath(), "slow.apk");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Waits until the first record reaches status 2 while the server is held at the latch.
        Idle.until(() -> service.get().getDownloadInfos().get(0).status == 2);

        // The service ends while the transfer is held; the latch is released only afterwards so
        // the server thread can finish.
        service.destroy();
        rest.countDown();
        // A fresh service instance reads the record back, and its first entry must now have status
        // 3.
        assertEquals(3, Robolectric.buildService(EasyDownloadService.class).create().get().getDownloadInfos().get(0).status);
    }

    /** Records what DownloadManager reports. */
    static class Recorder implements DownloadListener {
        /**
         * A copy-on-write list, so additions from any thread show up in the test thread's checks.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * Volatile so that the polling loop sees the write.
         */
        volatile DownloadTask done;

        public void onStart() {
            calls.add("start");
        }

        /**
         * Progress is ignored, so calls holds only start, complete and error entries.
         */
        public void onProgress(DownloadTask task) {
        }

        public void onComplete(DownloadTask task) {
            calls.add("complete");
            // Set by both completion and error, so a wait on done ends either way.
            done = task;
        }

        public void onError(DownloadTask task, int error) {
            calls.add("error");
            done = task;
        }
    }

    /**
     * The manager is a singleton and each call replaces its listener, so every download reports to
     * a new Recorder; it then waits for an end and checks it is the returned task.
     */
    private Recorder download(String url, String name) {
        Recorder recorder = new Recorder();
        DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setListener(recorder);
        DownloadTask task = manager.download(url, folder.getRoot().getPath(), name);
        Idle.until(() -> recorder.done != null);
        assertSame(task, recorder.done);
        return recorder;
    }

    @Test
    public void managerDownloadsToTheFileAndSaysSo() throws Exception {
        Recorder recorder = download(host + "file.bin", "a.bin");
        // Start must come first, with complete anywhere after it.
        assertTrue(recorder.calls.toString(), recorder.calls.get(0).equals("start") && recorder.calls.contains("complete"));
        assertArrayEquals(body, Files.readAllBytes(recorder.done.getFile().toPath()));
    }

    @Test
    public void missingOrUnreachableFileIsAnError() {
        Recorder missing = download(host + "gone.bin", "b.bin");
        assertTrue(missing.calls.toString(), missing.calls.contains("error"));
        // A 404 must leave no file at the target path.
        assertFalse(missing.done.getFile().exists());

        // With the server stopped the connection fails; the @After stop then runs on a server that
        // is already stopped.
        server.stop(0);
        Recorder unreachable = download(host + "file.bin", "c.bin");
        assertTrue(unreachable.calls.toString(), unreachable.calls.contains("error"));
    }
}
