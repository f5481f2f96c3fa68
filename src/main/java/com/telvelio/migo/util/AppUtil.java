/*
 * Reads the installed app's version name, compares dotted version strings numerically, checks
 * whether a package is installed, and builds a per-version suffix for cache keys.
 */
package com.telvelio.migo.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Compares dotted version names part by part ("1.10" is after "1.9"); a missing part counts as 0. */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = versionPart(x, i) - versionPart(y, i);
            if (diff != 0) {
                // Only the sign is returned: comparing "2.5" with "2.13" stops at the second part,
                // where 5 − 13 < 0, and gives -1.
                return diff < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        // Keeps a part's leading digits and drops everything from the first non-digit, so "3rc1"
        // counts as 3 and "beta" as 0. A digit run too long for an int throws
        // NumberFormatException.
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Cached replies are kept per app version. */
    public static String getCacheKeySuffix(Context context) {
        return "_" + getVersionName(context);
    }
}
