/*
 * Robolectric tests for HttpClient and ApiUrls against the local test server from TestSupport.
 * Each request gets a Recorder callback, and await waits until it has a body or an error. await
 * also checks that the final hook ran on the main looper's thread and parses the body as a JSON
 * object. Further tests check multipart upload, a refused connection, URL lookup with a system
 * property override and RequestParams' handling of null and numeric values.
 */
package com.telvelio.migo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.server.MigoServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private MigoServer server;

    /** What a callback received, and on which thread. */
    private static class Recorder extends HttpClient.HttpCallback {
        String body;
        Throwable failure;
        /**
         * Only onSuccess and onError set thread, so await checks the thread of whichever of these
         * two ran.
         */
        Throwable error;
        Thread thread;

        @Override
        public void onSuccess(String result) {
            body = result;
            thread = Thread.currentThread();
        }

        @Override
        public void onFailure(Throwable t) {
            // This hook records no thread, so the main-thread assertion in await does not cover
            // it.
            failure = t;
        }

        @Override
        public void onError(Throwable t) {
            error = t;
            thread = Thread.currentThread();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.awaitConfig();
    }

    /**
     * Returns null when only an error arrived, so a test can tell a failed request from a reply.
     * The wait is bounded by the 10000 passed to TestSupport.await.
     */
    private JsonObject await(Recorder r) throws InterruptedException {
        assertTrue("reply", TestSupport.await(() -> r.body != null || r.error != null, 10000));
        assertSame("callback on the main thread", Looper.getMainLooper().getThread(), r.thread);
        return r.body == null ? null : JsonParser.parseString(r.body).getAsJsonObject();
    }

    @Test
    public void postSendsTheFormAndGetSendsTheQuery() throws Exception {
        Recorder post = new Recorder();
        Map<String, String> form = new ApiUrls.RequestParams(RuntimeEnvironment.getApplication())
                .put("phone", "13800000000").build();
        HttpClient.getInstance().post(ApiUrls.getUrl("api.v2.action.sendcode"), form, post);
        // With a phone number the server answers code 0; the request below, with an empty form, is
        // expected to get code 1.
        assertEquals(0, await(post).get("code").getAsInt());

        Recorder bad = new Recorder();
        HttpClient.getInstance().post(ApiUrls.getUrl("api.v2.action.sendcode"), new HashMap<>(), bad);
        assertEquals(1, await(bad).get("code").getAsInt());

        Recorder get = new Recorder();
        HttpClient.getInstance().get(ApiUrls.getUrl("api.v2.action.getHotSearchData"), new HashMap<>(), get);
        JsonObject data = await(get).getAsJsonObject("data");
        String mostVisited = null;
        int most = -1;
        // The expected hot market comes from the server's own markets table: the row with the
        // highest browse count. The strict comparison keeps the first of equal rows, so browse
        // counts 5, 9, 9 pick the second row.
        for (JsonObject market : MigoServer.rows(server.table("markets"))) {
            if (market.get("browse").getAsInt() > most) {
                most = market.get("browse").getAsInt();
                mostVisited = market.get("name").getAsString();
            }
        }
        assertEquals(mostVisited, data.getAsJsonArray("hot_market").get(0).getAsString());
    }

    @Test
    public void uploadSendsEachFileAsAPart() throws Exception {
        // A four-byte temporary file is enough to appear as one entry under "pics" in the reply.
        File picture = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        Map<String, File> files = new HashMap<>();
        files.put("pic0", picture);
        Map<String, String> params = new ApiUrls.RequestParams(RuntimeEnvironment.getApplication())
                .put("content", "很好用").put("type", 1).build();
        Recorder r = new Recorder();
        HttpClient.getInstance().upload(ApiUrls.getUrl("api.v2.action.feedback"), params, files, r);
        JsonObject data = await(r).getAsJsonObject("data");
        assertEquals("很好用", data.get("content").getAsString());
        assertEquals(1, data.getAsJsonArray("pics").size());
    }

    @Test
    public void aFailureReachesBothFailureHooks() throws Exception {
        Recorder r = new Recorder();
        // Nothing is expected to listen on port 1 of the loopback address, so the connection fails
        // and await returns null.
        HttpClient.getInstance().post("http://127.0.0.1:1/api/v2/home", new HashMap<>(), r);
        assertNull(await(r));
        assertTrue(r.failure != null && r.error != null);
    }

    @Test
    public void urlsComeFromTheSettingsAndASystemPropertyOverridesThem() {
        assertEquals(server.baseUrl() + "/api/v2/home", ApiUrls.getUrl("api.v2.action.home"));
        // The property name is the same key passed to getUrl, and its value replaces the path
        // after the base URL.
        System.setProperty("api.v2.action.home", "/elsewhere");
        try {
            assertEquals(server.baseUrl() + "/elsewhere", ApiUrls.getUrl("api.v2.action.home"));
        } finally {
            // Clearing the property in finally keeps the override from reaching other tests that
            // look up the same key.
            System.clearProperty("api.v2.action.home");
        }
    }

    @Test
    public void requestParamsLeaveOutNullValues() {
        Map<String, String> map = new ApiUrls.RequestParams(RuntimeEnvironment.getApplication())
                .put("a", (String) null).add("b", 2).add("c", 1.5).build();
        assertFalse(map.containsKey("a"));
        assertEquals("2", map.get("b"));
        assertEquals("1.5", map.get("c"));
    }
}
