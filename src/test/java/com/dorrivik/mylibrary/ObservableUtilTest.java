package com.dorrivik.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrivik.mylibrary.base.RefreshEvent;
import com.dorrivik.mylibrary.http.ObservableUtil;
import com.dorrivik.mylibrary.http.ResultBean;
import com.dorrivik.mylibrary.http.RetrofitClient;
import com.dorrivik.mylibrary.http.SpotsCallBack;
import com.dorrivik.mylibrary.util.SharePrefUtil;
import com.dorrivik.mylibrary.util.ToastUtil;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** ObservableUtil's answer handling, through RetrofitClient against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class ObservableUtilTest {
    private HttpServer server;
    private int status;
    private String body;
    private String sentToken;
    private final List<String> calls = new ArrayList<>();
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            sentToken = exchange.getRequestHeaders().getFirst("token");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("api.base", "http://127.0.0.1:" + server.getAddress().getPort() + "/app/api/");
        SharePrefUtil.init(RuntimeEnvironment.getApplication());
        ToastUtil.init(RuntimeEnvironment.getApplication());
        SharePrefUtil.saveString("token", "tk-1");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
        System.clearProperty("api.base");
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
        events.add(event.type);
    }

    private void call(int status, String body) throws InterruptedException {
        this.status = status;
        this.body = body;
        ObservableUtil.addObservable(RetrofitClient.getApiService().logoff(), new SpotsCallBack<String>() {
            @Override
            public void onResponse(ResultBean<String> t) {
                calls.add("response " + t.data);
            }

            @Override
            public void onFailure(String result, String resultNote) {
                calls.add("failure " + result + " " + resultNote);
                super.onFailure(result, resultNote);
            }

            @Override
            public void onError(String errorMsg) {
                calls.add("error " + errorMsg);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        for (int i = 0; i < 500 && !calls.contains("finish") && calls.stream().noneMatch(c -> c.startsWith("error")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void successReachesOnResponseAndSendsToken() throws Exception {
        call(200, "{\"result\":\"0\",\"data\":\"ok\"}");
        assertEquals(List.of("response ok", "finish"), calls);
        assertEquals("tk-1", sentToken);
    }

    @Test
    public void loggedOutPostsRefreshEvent() throws Exception {
        call(200, "{\"result\":\"401\"}");
        assertEquals(List.of("finish"), calls);
        assertEquals(List.of(-1), events);
    }

    @Test
    public void otherCodeFailsWithNoteAndToast() throws Exception {
        call(200, "{\"result\":\"1\",\"resultNote\":\"手机号已注册\"}");
        assertEquals(List.of("failure 1 手机号已注册", "finish"), calls);
        assertEquals("手机号已注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpFailureReachesOnErrorWithToast() throws Exception {
        call(500, "");
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("error HTTP 500"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("HTTP 500"));
    }
}
