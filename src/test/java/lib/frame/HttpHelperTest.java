/*
 * Sends HttpHelper.post requests to a local HttpServer whose answer depends on how the path ends:
 * a success body with a result, a refusal with code and message, or a body that is not JSON. The
 * callback copies its flag, the echoed object, the result and whether it ran on the main thread
 * into fields, and post() waits until the flag changes. Each test then checks the result code that
 * HttpHelper reports for its case.
 */
package lib.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import lib.frame.base.AppBase;
import lib.frame.module.http.DefaultHttpResult;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppBase.class)
public class HttpHelperTest {

    /**
     * The target type of results in the success body.
     */
    public static class Item {
        String name;
    }

    private HttpServer server;
    private String lastBody;
    private String host;

    /**
     * Stays -1 until the callback runs; post() polls for a change.
     */
    private int flag = -1;
    private Object echoed;
    private HttpResult result;
    private boolean onMainThread;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request body is kept so the success test can check the sent parameters.
            lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // The three endings select success, refusal, or the unreadable "<html>" body.
            String answer = path.endsWith("ok") ? "{\"code\":0,\"results\":{\"name\":\"星\"}}"
                    : path.endsWith("refused") ? "{\"code\":1023,\"msg\":\"请先认证\"}" : "<html>";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ((AppBase) RuntimeEnvironment.getApplication()).getHttpConfig().host = host;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void post(String path) {
        HttpHelper helper = new HttpHelper(RuntimeEnvironment.getApplication());
        // Runs once per request and copies every argument the tests check into the fields.
        helper.setOnHttpCallBack((flag, key, text, obj, httpResult) -> {
            this.flag = flag;
            this.echoed = obj;
            this.result = httpResult;
            this.onMainThread = Looper.myLooper() == Looper.getMainLooper();
        });
        Map<String, String> params = new TreeMap<>();
        params.put("api_code", "user-login");
        // The "page" object is expected back unchanged as the callback's obj. The anonymous
        // TypeToken subclass keeps the generic type DefaultHttpResult<Item> at run time so that
        // results parse as an Item.
        helper.post(3, path, params, "page", false, new TypeToken<DefaultHttpResult<Item>>() {
        });
        Idle.until(() -> flag != -1);
    }

    @Test
    public void successIsParsedWithTheTypeTokenOnTheMainThread() {
        post("ok");
        assertEquals(HttpHelper.SUCCESS, flag);
        assertEquals("星", ((Item) result.getResults()).name);
        assertSame("page", echoed);
        assertTrue(onMainThread);
        // The params map is sent as a form body, so the pair shows up as api_code=user-login.
        assertTrue(lastBody.contains("api_code=user-login"));
    }

    @Test
    public void serverRefusalIsAFailureWithItsCodeAndMessage() {
        post("refused");
        assertEquals(HttpHelper.FAILURE, flag);
        // The refusal's code and message come through as the result's own values.
        assertEquals(1023, result.getCode());
        assertEquals("请先认证", result.getMsg());
    }

    @Test
    public void unreadableAnswerIsAFailure() {
        post("html");
        assertEquals(HttpHelper.FAILURE, flag);
        // Code -2 is what this test expects for an answer that cannot be parsed.
        assertEquals(-2, result.getCode());
    }

    @Test
    public void unreachableServerIsAFailure() {
        // Nothing listens after this, so the request fails to connect, which the test expects as
        // code -1.
        server.stop(0);
        post("ok");
        assertEquals(HttpHelper.FAILURE, flag);
        assertEquals(-1, result.getCode());
    }
}
