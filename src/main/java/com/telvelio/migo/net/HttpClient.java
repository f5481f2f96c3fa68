/*
 * Wraps xUtils3's x.http() with form POST, query GET, multipart upload and file download. post,
 * get and upload each build an xUtils RequestParams and pass it to send, which routes the
 * library's callbacks to HttpCallback. download uses its own progress callback and reports through
 * DownloadCallback. request and sendRequest are plain aliases of post, and the only state is the
 * single shared instance.
 */
package com.telvelio.migo.net;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * The app's one network client, on xUtils3's x.http(); every callback arrives on the main thread.
 */
public class HttpClient {

    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /** A reply body, or the failure; on failure the client calls both onFailure and onError. */
    public abstract static class HttpCallback {
        /**
         * Receives the raw reply body as a string, with no parsing done by the client.
         */
        public abstract void onSuccess(String result);

        /**
         * Both failure hooks are empty by default, so a subclass overrides whichever one it needs;
         * overriding both handles each failure twice.
         */
        public void onFailure(Throwable t) {
        }

        public void onError(Throwable t) {
        }
    }

    public interface DownloadCallback {
        void onStart();

        void onFinish(File data);

        void onProgress(long total, long progress, boolean done);

        void onError(String errorMsg);
    }

    /** Form POST. */
    public void post(String url, Map<String, String> params, HttpCallback callback) {
        // Every entry becomes a form body field, and the params map must not be null.
        send(HttpMethod.POST, form(url, params), callback);
    }

    public void request(String url, Map<String, String> params, HttpCallback callback) {
        post(url, params, callback);
    }

    public void sendRequest(String url, Map<String, String> params, HttpCallback callback) {
        post(url, params, callback);
    }

    /** GET with the params as the query. */
    public void get(String url, Map<String, String> params, HttpCallback callback) {
        RequestParams request = new RequestParams(url);
        for (Map.Entry<String, String> e : params.entrySet()) {
            request.addQueryStringParameter(e.getKey(), e.getValue());
        }
        send(HttpMethod.GET, request, callback);
    }

    /** Multipart POST: the params as text parts, each file as a part under its map key. */
    public void upload(String url, Map<String, String> params, Map<String, File> files, HttpCallback callback) {
        RequestParams request = form(url, params);
        // Switches the form body to multipart, so the text fields from form() and the files below
        // travel as parts of one POST body.
        request.setMultipart(true);
        for (Map.Entry<String, File> e : files.entrySet()) {
            request.addBodyParameter(e.getKey(), e.getValue());
        }
        send(HttpMethod.POST, request, callback);
    }

    /** Downloads url into the folder saveDir, under the url's last path segment. */
    public void download(String url, String saveDir, final DownloadCallback callback) {
        new File(saveDir).mkdirs();
        RequestParams request = new RequestParams(url);
        // The query is cut off before the name is taken, so a url ending in files/map.zip?v=2 is
        // saved as saveDir/map.zip.
        request.setSaveFilePath(new File(saveDir, new File(url.replaceAll("\\?.*$", "")).getName()).getAbsolutePath());
        request.setAutoRename(false);
        x.http().get(request, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                callback.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // done is computed here instead of taken from the library: with total 1000 and
                // current 400 it is false, and it becomes true once current reaches total.
                callback.onProgress(total, current, current >= total);
            }

            @Override
            public void onSuccess(File result) {
                callback.onFinish(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the message text is passed on, and Throwable.getMessage may return null.
                callback.onError(ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callback.onError(cex.getMessage());
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private static RequestParams form(String url, Map<String, String> params) {
        RequestParams request = new RequestParams(url);
        for (Map.Entry<String, String> e : params.entrySet()) {
            request.addBodyParameter(e.getKey(), e.getValue());
        }
        return request;
    }

    private static void send(HttpMethod method, RequestParams request, final HttpCallback callback) {
        x.http().request(method, request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure fires onFailure first and then onError, both with the same throwable.
                callback.onFailure(ex);
                callback.onError(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation is reported through the same two failure hooks.
                callback.onFailure(cex);
                callback.onError(cex);
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
