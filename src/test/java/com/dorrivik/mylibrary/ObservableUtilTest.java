/*
 * Runs ObservableUtil.addObservable on RetrofitClient's logoff call against a JDK HttpServer on a
 * local port that answers every request with the status held in the status field and no body.
 * setUp sets api.base to that server's URL and initialises SharePrefUtil and ToastUtil before any
 * call. The SpotsCallBack methods and the EventBus subscriber all append to one list, so each test
 * checks both what happened and in which order.
 */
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
import java.util.ArrayList;
import java.util.List;

/** ObservableUtil's handling of HTTP failures, through RetrofitClient against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class ObservableUtilTest {
    private HttpServer server;
    private final List<String> calls = new ArrayList<>();
    /**
     * Starts at 500; a test may change it before calling, and the handler reads it at each
     * request.
     */
    private int status = 500;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back when building api.base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A response length of -1 sends the status line with no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("api.base", "http://127.0.0.1:" + server.getAddress().getPort() + "/app/api/");
        SharePrefUtil.init(RuntimeEnvironment.getApplication());
        ToastUtil.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("api.base");
    }

    /**
     * Receives events only while the 401 test has registered this object.
     */
    @Subscribe
    public void onEvent(RefreshEvent event) {
        calls.add("event " + event.type);
    }

    @Test
    public void httpFailureReachesOnErrorWithToast() throws Exception {
        call();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("error HTTP 500"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("HTTP 500"));
    }

    /** A 401 with its usual reason phrase still posts the re-login event before the error. */
    @Test
    public void http401PostsReLoginEvent() throws Exception {
        // Registration comes before the call so onEvent sees the event, and unregistering in
        // finally leaves the default bus without this object for later tests.
        status = 401;
        EventBus.getDefault().register(this);
        try {
            call();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The event entry comes before the error entry, so the event is posted before onError
        // runs.
        assertEquals("event -1", calls.get(0));
        assertTrue(calls.get(1), calls.get(1).startsWith("error HTTP 401 Unauthorized"));
    }

    private void call() throws Exception {
        ObservableUtil.addObservable(RetrofitClient.getApiService().logoff(), new SpotsCallBack<String>() {
            @Override
            public void onResponse(ResultBean<String> t) {
                calls.add("response " + t.data);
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
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
        // callbacks posted there run, and stops at the first recorded entry.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
