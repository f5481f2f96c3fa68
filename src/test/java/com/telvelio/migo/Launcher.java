/*
 * Drives the app start-up headlessly under Robolectric with native graphics on a fixed 411 × 731
 * dp xhdpi screen. Location settings and permissions are prepared before any activity exists. The
 * splash activity is then run and its clock advanced, and whatever it starts next becomes the main
 * activity. Last, the main screen's view tree is walked for visible texts and drawn into a bitmap.
 */
package com.telvelio.migo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelio.migo.biz.home.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs the app in its host, Robolectric, as a user starts it: the server replacement up, the
 * splash screen with permissions granted and location on, then the main screen; prints the texts
 * on screen and writes a PNG of it to target/screenshots/. Started by the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class Launcher {

    /**
     * A JUnit test only as a way to run; it makes no assertions and only prints and writes a file.
     */
    @Test
    public void start() throws Exception {
        // Prints the base URL reported by TestSupport.server() before any activity is created.
        System.out.println("server: " + TestSupport.server().baseUrl());
        // Values passed with -D on the command line win; otherwise these defaults are set.
        System.setProperty("migo.lon", System.getProperty("migo.lon", "116.404"));
        System.setProperty("migo.lat", System.getProperty("migo.lat", "39.915"));
        System.setProperty("migo.city", System.getProperty("migo.city", "北京"));
        Context app = RuntimeEnvironment.getApplication();
        // The network provider and the location and storage permissions are set before the splash
        // activity is built, so it sees them from its first lifecycle call.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the main looper's tasks due within 1.6 s, including delayed posts made by the
        // splash screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash -> " + next.getComponent().getClassName());
        // Built from the splash's own intent, so any extras it put there reach the main activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.await(() -> false, 3000);

        View decor = main.getWindow().getDecorView();
        printTexts(decor);
        // The bitmap matches the laid-out decor view; native graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/main_activity.png");
        // target/screenshots is created relative to the working directory if it does not exist.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks depth-first, skips invisible or gone subtrees, and prints each non-empty TextView,
     * including subclasses such as Button and EditText.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
