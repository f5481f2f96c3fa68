package com.telvelio.migo.biz.mine.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.server.MigoServer;

import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Steps the mine area's tests share. */
public final class MineKit {
    private MineKit() {
    }

    /** Idles the main looper, moving its clock on, until the condition holds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 s of wall time. It sleeps 10 ms between rounds so work on other
        // threads can move on, and each round moves the looper clock 50 ms so that delayed posts
        // fire. It returns false rather than throwing on timeout, so callers wrap it in
        // assertTrue.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** A click on a view bound by xUtils' @Event, which drops a click within 300 ms of the last. */
    public static void tap(View view) throws InterruptedException {
        // This is a real sleep, 20 ms past the 300 ms window, so a tap right after an earlier one
        // still reaches the handler.
        Thread.sleep(320);
        TestSupport.tap(view);
    }

    /** A call another client makes (form fields in pairs); the reply. */
    public static JsonObject call(String key, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        // Fields come as name, value pairs, so an odd count throws on the last name. Only values
        // are URL-encoded. Each pair starts with '&', so ("a", "1") sends "&a=1".
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().baseUrl() + "/api/v2/" + key).openConnection();
        // Having output makes the connection send the form as a POST body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole reply as one token. An empty reply
            // throws NoSuchElementException.
            return MigoServer.GSON.fromJson(in.useDelimiter("\\A").next(), JsonObject.class);
        }
    }

    /** A row of a store table, as the area owning it adds it: fields in pairs. */
    public static void addRow(String table, Object... fields) throws Exception {
        JsonObject row = new JsonObject();
        // Names must be Strings or the cast throws. Values go through Gson, so arrays become JSON
        // arrays.
        for (int i = 0; i < fields.length; i += 2) {
            row.add((String) fields[i], MigoServer.GSON.toJsonTree(fields[i + 1]));
        }
        MigoServer s = TestSupport.server();
        // Taken on the same lock the tests hold to hold back the server, so a row never lands
        // while a request is reading the table.
        synchronized (s.data) {
            s.table(table).add(row);
        }
    }

    /** Every text shown under root, one per line. */
    public static String texts(View root) {
        StringBuilder all = new StringBuilder();
        // Hidden text views are left out. Children of a hidden group are still walked, but each of
        // them fails isShown on its own.
        if (root instanceof TextView && root.isShown()) {
            all.append(((TextView) root).getText()).append('\n');
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Finds the first view, depth first, whose text equals text exactly. Unlike texts, hidden
     * views match too. Returns null when nothing matches.
     */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at, so an earlier one still showing is not seen.
        return dialog != null && dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null;
    }

    public static void clickInDialog(String text) {
        // Throws NullPointerException if no dialog has been shown yet.
        TestSupport.tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** The row at position, the list laid out tall enough to hold every row. */
    public static View row(RecyclerView list, int position) {
        // An exact 480 x 4000 px layout, so rows within 4000 px are laid out and found; a row past
        // that comes back null. Callers also use this only to lay out a list before a drag.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** A finger drag on a refresh layout: down (dy > 0) refreshes, up loads more. */
    public static void drag(View layout, int dy) {
        long t = SystemClock.uptimeMillis();
        // Starts from the middle of the view. A view not yet laid out has size 0, so the drag
        // would start at 0, 0.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, with the up at 120 ms. For dy = -400 each step moves 40 px.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
