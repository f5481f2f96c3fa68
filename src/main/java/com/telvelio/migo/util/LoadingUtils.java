/*
 * Keeps at most one ProgressDialog in a static field, and show closes any earlier one before
 * creating the next.
 */
package com.telvelio.migo.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog at a time.
 */
public class LoadingUtils {

    private static ProgressDialog dialog;

    public static void show(Context context, String msg) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            // its window is already gone
        }
        // Cleared even when dismiss threw, so the next show starts fresh.
        dialog = null;
    }
}
