package cn.raldaro.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import cn.raldaro.lib.network.api.apiData.DataManager;
import cn.raldaro.lib.network.api.apiData.StaffDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.stubs.server.ApiServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** How a reply's code reaches the callbacks, through real DataManagers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataManagerTest {

    private ApiServer server;

    /** Records which callback ran, and with what. */
    static class Recorder extends RetrofitDataCallback<Object> {
        String callback;
        Object value;

        @Override
        public void onSuccess(Object data) {
            callback = "success";
            value = data;
        }

        @Override
        public void onFailure(String errorMsg) {
            callback = "failure";
            value = errorMsg;
        }

        @Override
        public void onGrantAuthorization(String message) {
            callback = "grant";
            value = message;
        }

        Recorder await() throws InterruptedException {
            for (int i = 0; i < 200 && callback == null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertNotNull("no callback ran", callback);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0);
        System.setProperty("foodpad.api.url", server.start());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("foodpad.api.url");
    }

    private static Map<String, Object> login(String userName, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", 10086001L);
        map.put("username", userName);
        map.put("password", password);
        return map;
    }

    @Test
    public void menuCallOfUnknownStaffReachesGrantAuthorization() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", 10086001L);
        map.put("staffId", 999L);
        Recorder recorder = new Recorder();
        new DataManager(RuntimeEnvironment.getApplication()).appMenuPadList(map, recorder);
        recorder.await();
        assertEquals("grant", recorder.callback);
    }

    /** A backend that answers every path with one code, for the codes the stand-in does not give at login. */
    private static HttpServer answering(int code) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = ("{\"code\":" + code + ",\"message\":\"code " + code + "\",\"data\":null}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        return http;
    }

    private static Recorder loginAt(String url) throws Exception {
        System.setProperty("foodpad.api.url", url);
        Recorder recorder = new Recorder();
        new StaffDataManager(RuntimeEnvironment.getApplication()).staffLogin(login("admin", "123456"), recorder);
        return recorder.await();
    }

    @Test
    public void codesReachTheirCallbacks() throws Exception {
        HttpServer http201 = answering(201);
        HttpServer http500 = answering(500);
        try {
            Recorder grant = loginAt("http://127.0.0.1:" + http201.getAddress().getPort() + "/api/");
            assertEquals("grant", grant.callback);
            assertEquals("code 201", grant.value);
            Recorder failure = loginAt("http://127.0.0.1:" + http500.getAddress().getPort() + "/api/");
            assertEquals("failure", failure.callback);
            assertEquals("code 500", failure.value);
        } finally {
            http201.stop(0);
            http500.stop(0);
        }
        int closedPort = http500.getAddress().getPort();
        Recorder silent = loginAt("http://127.0.0.1:" + closedPort + "/api/");
        assertEquals("failure", silent.callback);
    }
}
