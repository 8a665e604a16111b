/*
 * Checks RetrofitHttpManager requests against TestBackend. A named host is answered through the
 * backend.url redirect, and callbacks run on the main looper's thread. HTTP errors, refused
 * connections and unparsable bodies arrive as onError with matching codes, and form parameters
 * reach the server. recorder() stores the calling thread and whichever result arrives. Each test
 * waits until the thread is set, then checks that exactly one of success or error is filled.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.JsonObject;
import com.lannevel.box.TestBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

/** The rules every page's request rests on: redirect, main-thread answers, failures as onError. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    private final AtomicReference<Object> success = new AtomicReference<>();
    private final AtomicReference<ApiException> error = new AtomicReference<>();
    private final AtomicReference<Thread> thread = new AtomicReference<>();

    @Before
    public void setUp() {
        TestBackend.reset();
    }

    /**
     * Both callbacks set the thread field, so awaiting it ends the wait whether the request
     * succeeded or failed.
     */
    private HttpCallback recorder() {
        return new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                thread.set(Thread.currentThread());
                success.set(result);
            }

            @Override
            public void onError(ApiException e) {
                thread.set(Thread.currentThread());
                error.set(e);
            }
        };
    }

    @Test
    public void answerFromTheNamedHostComesFromTheStandInOnTheMainThread() throws Exception {
        // api.example is no real host: the answer can only come through the backend.url redirect.
        RetrofitHttpManager.post("https://api.example/tasks/task_list").execute(recorder());
        TestBackend.await(() -> thread.get() != null);
        assertNull(error.get());
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        JSONObject json = new JSONObject((String) success.get());
        assertEquals(1, json.getInt("code"));
        // The first task in the served list must carry seven sign entries.
        assertEquals(7, json.getJSONObject("data").getJSONArray("task_list").getJSONObject(0).getJSONArray("sign_list").length());
    }

    @Test
    public void non2xxAnswerReachesOnError() {
        RetrofitHttpManager.post("http://api.example/no/such/path").execute(recorder());
        TestBackend.await(() -> thread.get() != null);
        assertNull(success.get());
        // A 404 from an unknown path must surface as onError carrying that code, not as a success
        // body.
        assertEquals(404, error.get().getCode());
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void refusedConnectionReachesOnError() throws Exception {
        int closedPort;
        // Binding port 0 picks a free port; closing the socket right away leaves a port that
        // refuses connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("backend.url", "http://127.0.0.1:" + closedPort);
        try {
            RetrofitHttpManager.post("http://api.example/tasks/task_list").execute(recorder());
            TestBackend.await(() -> thread.get() != null);
        } finally {
            // TestBackend.start() runs in finally so the backend comes back even if the await
            // throws.
            TestBackend.start();
        }
        assertNull(success.get());
        // A refused connection has no HTTP status, so the code is ApiException.NETWORK_ERROR.
        assertEquals(ApiException.NETWORK_ERROR, error.get().getCode());
    }

    @Test
    public void badJsonReachesOnErrorWhenTheCallbackExpectsJson() {
        AtomicReference<Object> result = new AtomicReference<>();
        // The stand-in serves a PNG there: not the JSON object the callback asks for.
        RetrofitHttpManager.post("http://api.example/media/icon.png").execute(new SimpleCallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject o) {
                result.set(o);
            }

            @Override
            public void onError(ApiException e) {
                result.set(e);
            }
        });
        TestBackend.await(() -> result.get() != null);
        // A SimpleCallBack typed as JsonObject makes the library parse the body, so the PNG must
        // fail with PARSE_ERROR instead of reaching onSuccess.
        assertTrue(result.get() instanceof ApiException);
        assertEquals(ApiException.PARSE_ERROR, ((ApiException) result.get()).getCode());
    }

    @Test
    public void formParamsReachTheStandIn() {
        // Both chained form fields must arrive: the answer has to include Chess and leave out
        // Notes.
        RetrofitHttpManager.post("http://search.example/app/search").params("category", "game").params("key", "ches")
                .execute(recorder());
        TestBackend.await(() -> thread.get() != null);
        assertNotNull(success.get());
        assertTrue(((String) success.get()).contains("\"name\":\"Chess\""));
        assertTrue(!((String) success.get()).contains("Notes"));
    }
}
