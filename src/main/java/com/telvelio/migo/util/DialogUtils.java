/*
 * Builds an edit dialog entirely in code as a full-screen PopupWindow. A dimmed frame holds a
 * white rounded box with a title, a single-line input, and two equal-width buttons made by the
 * button helper. The click handlers capture the popup, the input and the target view, so the class
 * keeps no state.
 */
package com.telvelio.migo.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvelio.migo.R;

public class DialogUtils {

    /**
     * Edit box in a popup over the anchor: title, an input with the hint, 取消 and 确定. 确定 writes
     * the trimmed text into target (an empty input leaves it as it was). type is the input type
     * (1 = plain text).
     */
    public static void showEditDialog(Activity activity, View anchor, String title, String hint,
                                      final TextView target, int type) {
        // Screen density turns the dp sizes below into pixels; with d = 2.0, a 20 dp padding is 40
        // px.
        float d = activity.getResources().getDisplayMetrics().density;

        FrameLayout dim = new FrameLayout(activity);
        // Semi-transparent black fills the whole popup and dims the screen behind the box.
        dim.setBackgroundColor(0x66000000);

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding((int) (20 * d), (int) (16 * d), (int) (20 * d), (int) (8 * d));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * d);
        box.setBackground(bg);
        // The box is 80% of the screen width, so on a 1080 px screen it is 864 px wide and
        // centred.
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(
                (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        dim.addView(box, boxParams);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        box.addView(titleView);

        final EditText input = new EditText(activity);
        input.setHint(hint);
        // The raw int goes to setInputType unchecked, so callers pass an InputType flag
        // combination.
        input.setInputType(type);
        input.setSingleLine(true);
        box.addView(input);

        LinearLayout buttons = new LinearLayout(activity);
        box.addView(buttons);
        TextView cancel = button(activity, "取消", 0xFF666666, d);
        TextView sure = button(activity, "确定", activity.getResources().getColor(R.color.theme_color), d);
        buttons.addView(cancel);
        buttons.addView(sure);

        // The last argument makes the popup focusable, which the input needs to take key events
        // and the soft keyboard.
        final PopupWindow popup = new PopupWindow(dim, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // ADJUST_RESIZE shrinks the popup when the keyboard opens so the box stays above it, and
        // STATE_VISIBLE asks for the keyboard right away.
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    target.setText(text);
                }
                popup.dismiss();
            }
        });
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // Focus is requested after showing, once the input is attached to a window.
        input.requestFocus();
    }

    private static TextView button(Activity activity, String text, int color, float d) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, (int) (12 * d), 0, (int) (12 * d));
        // Zero width with weight 1 makes the two buttons split the row equally.
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }
}
