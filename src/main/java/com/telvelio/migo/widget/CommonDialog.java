/*
 * A dialog whose whole layout is built in code by the nested builder: a white rounded panel with
 * an optional title and message, then a divider and a row of up to two buttons. The builder only
 * records text and listeners until create runs; create then assembles the views, binds each button
 * to its listener and sizes the window. Button colors come from fixed grays and the theme_color
 * resource.
 */
package com.telvelio.migo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelio.migo.R;

/**
 * 通用提示框: title, message and up to two buttons, built in code.
 */
public class CommonDialog extends Dialog {

    /**
     * Holds no content of its own; AlertDialogBuilder.create fills it in.
     */
    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * Each call to create builds a fresh dialog from the fields stored so far, so one builder can
     * produce several dialogs.
     */
    public static class AlertDialogBuilder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The int overloads resolve a string resource through the builder's context, then delegate
         * to the String versions.
         */
        public AlertDialogBuilder setTitle(int title) {
            return setTitle(context.getString(title));
        }

        public AlertDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setMessage(int message) {
            return setMessage(context.getString(message));
        }

        /**
         * A null listener is allowed; the button then just dismisses the dialog.
         */
        public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        /**
         * The sequence is fixed: requestWindowFeature must come before setContentView, which
         * Android requires before content is added; setLayout runs after setContentView.
         */
        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            // An 8 dp corner radius; the transparent window background set below lets these
            // corners show.
            bg.setCornerRadius(dp(8));
            root.setBackground(bg);

            // Only a null title or message is left out; an empty string still adds an empty,
            // padded row.
            if (title != null) {
                TextView titleView = text(title, 17, Color.BLACK);
                titleView.setPadding(dp(16), dp(18), dp(16), 0);
                root.addView(titleView);
            }
            if (message != null) {
                TextView messageView = text(message, 15, 0xFF666666);
                messageView.setPadding(dp(20), dp(14), dp(20), dp(18));
                root.addView(messageView);
            }

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Negative on the left, positive on the right; a missing one is left out.
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, 0xFF666666,
                        negativeListener, DialogInterface.BUTTON_NEGATIVE));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText,
                        context.getResources().getColor(R.color.theme_color),
                        positiveListener, DialogInterface.BUTTON_POSITIVE));
            }
            // The divider and button row are added only when at least one button exists. A dialog
            // with no buttons shows no row and closes only through the usual back or outside
            // touches.
            if (buttons.getChildCount() > 0) {
                View line = new View(context);
                line.setBackgroundColor(0xFFE5E5E5);
                // The divider is 1 pixel tall, not 1 dp.
                root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                root.addView(buttons);
            }

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                // Replaces the default dialog frame so that only the rounded white panel is
                // visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // 80% of the screen width. For example, 1080 px gives 864 px; the height wraps the
                // content.
                window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        /**
         * Size is in sp, so it follows the user's font scale, and text is centered in its view.
         */
        private TextView text(String s, int sp, int color) {
            TextView tv = new TextView(context);
            tv.setText(s);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            return tv;
        }

        private TextView button(final CommonDialog dialog, String s, int color,
                                final DialogInterface.OnClickListener listener, final int which) {
            TextView tv = text(s, 16, color);
            tv.setPadding(0, dp(12), 0, dp(12));
            // Width 0 with weight 1 splits the row evenly between two buttons; a single button
            // fills it.
            tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button without a listener just closes the dialog.
                    if (listener != null) {
                        // With a listener set, the dialog is not dismissed here, so the listener
                        // must dismiss it itself if it should close.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return tv;
        }

        /**
         * Converts dp to pixels and rounds half up. For example, 18 dp at density 2.75 is 49.5,
         * plus 0.5 gives 50.
         */
        private int dp(float value) {
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
