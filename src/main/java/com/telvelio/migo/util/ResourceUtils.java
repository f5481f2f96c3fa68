/*
 * Static shortcuts to resources, colors, strings, display metrics and density conversions.
 * Everything is resolved through the application instance, so callers need no Context.
 */
package com.telvelio.migo.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.telvelio.migo.MiGoApplication;

public class ResourceUtils {
    public static Context getContext() {
        return MiGoApplication.getInstance();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    /**
     * Only for API 23 and up; the one-argument overload resolves the color without a theme.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static int getColor(int id, Resources.Theme theme) {
        return getResources().getColor(id, theme);
    }

    public static int parseColor(String colorString) {
        return Color.parseColor(colorString);
    }

    public static Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    /**
     * Rounds half up for positive values. At density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which
     * the cast turns into 21.
     */
    public static int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // At density 3.0, 100 px gives 33.33 + 0.5, which the cast truncates to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Fills a new metrics object on each call from the default display of the window service.
     */
    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        return dm;
    }

    /**
     * Reads fresh metrics on every call instead of caching them.
     */
    public static int getScreenWidth() {
        DisplayMetrics dm = getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = getDisplayMetrics();
        return dm.heightPixels;
    }

}
