/*
 * Stores reply strings as files named after a key in the app cache folder and reads them back. A
 * read returns the raw text when String is requested and otherwise parses JSON through GsonUtils.
 * get and put both run on TaskExecutor and post their outcome to the main-thread handler, so
 * callbacks always arrive later, on the main thread.
 */
package com.telvelio.migo.util;

import android.os.Handler;
import android.os.Looper;

import com.telvelio.migo.MiGoApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replies kept as files under the app's cache folder; reads and writes run on the thread pool and
 * answer on the main thread.
 */
public class CacheUtil {

    /**
     * Handler on the main looper; every result, success or failure, is posted through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static File file(String key) {
        // The key becomes part of a file name after the reply_ prefix, so it must not contain a
        // path separator.
        return new File(MiGoApplication.getInstance().getCacheDir(), "reply_" + key);
    }

    public static <T> void get(final String key, final Class<T> cls, final CacheCallback<T> cb) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new FileInputStream(file(key))) {
                    // The buffer is sized from the file's length at this moment; the loop stops
                    // early if the file turns out shorter.
                    byte[] data = new byte[(int) file(key).length()];
                    int n = 0;
                    while (n < data.length) {
                        int r = in.read(data, n, data.length - n);
                        if (r < 0) break;
                        n += r;
                    }
                    String text = new String(data, 0, n, "UTF-8");
                    // String.class skips parsing and returns the raw text, while any other class
                    // goes through GsonUtils.fromJson.
                    final T value = cls == String.class ? cls.cast(text) : GsonUtils.fromJson(text, cls);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(value);
                        }
                    });
                } catch (final IOException e) {
                    // A missing file, the normal state before the first put, ends here as a
                    // FileNotFoundException.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    public static void put(final String key, final String value, final CacheCallback cb) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try (OutputStream out = new FileOutputStream(file(key))) {
                    // Each write replaces the whole file, because FileOutputStream truncates it
                    // when opened.
                    out.write(value.getBytes("UTF-8"));
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(value);
                        }
                    });
                } catch (final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(e);
                        }
                    });
                }
            }
        });
    }
}
