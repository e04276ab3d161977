/*
 * Robolectric tests of PlayerManager against a JDK HTTP server on the loopback address, which
 * serves a fixed 40 KB random song, an endless stream and a response cut off halfway. Each test
 * first registers ShadowMediaPlayer media info for the data source it expects the player to use.
 * It then calls manager.play(id, url, path, position) and polls with Idle.until for the player
 * state, the event log or the cache file. play is expected to return 1 when it starts a track and
 * 0 when it is asked again for the stream already playing.
 */
package lib.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import lib.frame.base.AppBase;
import lib.frame.module.player.PlayerManager;
import lib.frame.module.player.StreamCacheTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppBase.class)
public class PlayerTest {

    /**
     * A fresh directory for each test, so a cache file left by one test cannot satisfy another
     * test's file checks.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // more than the 10 KB the player waits for before it starts
    private final byte[] song = new byte[40 * 1024];
    private HttpServer server;
    private PlayerManager manager;
    private EventLog log;
    /**
     * Written on the server's handler thread and read on the test thread while polling, hence
     * volatile.
     */
    private volatile boolean dropped;

    @Before
    public void setUp() throws Exception {
        // Resets the static instance before getInstance, so the manager is built for this test's
        // application instead of an earlier test's.
        Singletons.clear(PlayerManager.class);
        manager = PlayerManager.getInstance(RuntimeEnvironment.getApplication());
        log = EventLog.register();

        // A fixed seed gives the same bytes on every run, so a failed cache comparison can be
        // repeated.
        new Random(3).nextBytes(song);
        // Port 0 lets the system pick a free port; url() reads it back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/song.mp3", exchange -> {
            exchange.sendResponseHeaders(200, song.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(song);
            }
        });
        // a stream that goes on until the player hangs up
        server.createContext("/endless.mp3", exchange -> {
            // A length of 0 makes the JDK server send the body chunked with no declared end.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                while (true) {
                    out.write(song, 0, 1024);
                    out.flush();
                    // The stream is paced at 1 KB per 5 ms, so it is still running when the player
                    // moves on. A write then fails once the client closes.
                    Thread.sleep(5);
                }
            } catch (Exception e) {
                // Any failure ends the loop, including an InterruptedException from the sleep.
                dropped = true;
            }
        });
        // a connection that closes halfway through the song
        server.createContext("/cut.mp3", exchange -> {
            // The handler declares 40 KB but writes 20480 bytes before closing, so the client
            // reads a body that ends early.
            exchange.sendResponseHeaders(200, song.length);
            exchange.getResponseBody().write(song, 0, song.length / 2);
            exchange.close();
        });
        server.start();
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    @After
    public void tearDown() {
        log.unregister();
        // A delay of 0 stops the server at once, without waiting for the endless handler.
        server.stop(0);
    }

    private static void media(String source) {
        // Duration 60000 ms and preparation delay 0, so the shadow player prepares at once and a
        // seek to 20000 lies within the track.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void localFilePlaysAtTheAskedPosition() throws Exception {
        File file = folder.newFile("song.mp3");
        Files.write(file.toPath(), song);
        media(file.getPath());

        // Nothing listens on port 1, so the test expects playback to come from the existing local
        // file, as the data source assertion below checks.
        assertEquals(1, manager.play(1, "http://127.0.0.1:1/song.mp3", file.getPath(), 3000));
        Idle.until(() -> manager.player.isPlaying());
        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(manager.player).getDataSource());
        // The player starts at 3000 ms, and the position is at least 3000 ms because the track may
        // already have moved on.
        assertTrue(manager.player.getCurrentPosition() >= 3000);
        assertNotNull(log.first(1002));
    }

    @Test
    public void remoteStreamPlaysAndIsCachedToTheLocalPath() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/song.mp3";
        File cache = new File(folder.getRoot(), "cached.mp3");
        // The info is registered for the URL, not the cache path, because the stream is expected
        // to play from the network while it is cached.
        media(url);

        assertEquals(1, manager.play(2, url, cache.getPath(), 0));
        Idle.until(() -> manager.player.isPlaying());
        assertNotNull(log.first(1002));
        // Passes only once the cache holds all 40 KB, byte for byte.
        Idle.until(() -> Arrays.equals(song, Files.readAllBytes(cache.toPath())));

        // asking for the stream that is playing only moves it
        assertEquals(0, manager.play(2, url, cache.getPath(), 20000));
        // Runs what was posted to the main looper, so the seek done by the repeat play is applied
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The message is the actual position, shown if the check fails.
        assertTrue(manager.player.getCurrentPosition() + "", manager.player.getCurrentPosition() >= 20000);
    }

    @Test
    public void anotherTrackKeepsThePlayerFromTheCancelledDownload() throws Exception {
        File next = folder.newFile("next.mp3");
        Files.write(next.toPath(), song);
        media(next.getPath());
        // Both sources need media info: the first track streams from the URL and the second plays
        // from the local file.
        media(url("endless.mp3"));
        manager.play(1, url("endless.mp3"), new File(folder.getRoot(), "a.mp3").getPath(), 0);
        Idle.until(() -> manager.player.isPlaying());
        // No handler serves /b.mp3, so this track can only play from next.mp3.
        manager.play(2, url("b.mp3"), next.getPath(), 0);
        // the first download sees it was cancelled and hangs up
        Idle.until(() -> dropped);

        // a download cancelled before its thread runs fetches nothing
        StreamCacheTask early = new StreamCacheTask(3, url("song.mp3"), new File(folder.getRoot(), "c.mp3").getPath(), manager.player);
        early.cancel();
        // run is called directly on the test thread after cancel. The checks below show that this
        // task leaves the playing track and its data source as they were.
        early.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.player.isPlaying());
        assertEquals(DataSource.toDataSource(next.getPath()), shadowOf(manager.player).getDataSource());
    }

    @Test
    public void aStreamCutOffLeavesNoCachedFile() {
        File cache = new File(folder.getRoot(), "cut.mp3");
        media(url("cut.mp3"));
        manager.play(4, url("cut.mp3"), cache.getPath(), 0);
        // it plays once 10 KB are cached, so the file was made
        Idle.until(() -> manager.player.isPlaying());
        // Once the cut is reached, the partly written cache file is expected to be removed, so the
        // test polls until it is gone.
        Idle.until(() -> !cache.exists());
    }

    @Test
    public void stopAfterPauseStops() throws Exception {
        File file = folder.newFile("song.mp3");
        Files.write(file.toPath(), song);
        media(file.getPath());
        manager.play(5, url("song.mp3"), file.getPath(), 0);
        Idle.until(() -> manager.player.isPlaying());
        manager.pause();
        // The call goes straight to the MediaPlayer. The check expects the shadow to allow a move
        // from paused to stopped.
        manager.player.stop();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(manager.player).getState());
    }
}
