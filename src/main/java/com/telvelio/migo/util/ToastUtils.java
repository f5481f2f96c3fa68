/*
 * Shows text toasts through one shared Toast object, so repeated messages reuse it instead of
 * creating a new toast each time. Picture toasts are shown separately.
 */
package com.telvelio.migo.util;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;

public class ToastUtils {

    /**
     * Created by whichever of showLong or showShort runs first, and its duration is fixed at that
     * moment. Later calls to the other method change only the text.
     */
    private static Toast toast = null;


    public static void showLong(String text) {
        if (toast == null) {
            toast = Toast.makeText(MiGoApplication.getInstance(), text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void showShort(String text) {
        if (toast == null) {
            toast = Toast.makeText(MiGoApplication.getInstance(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * 显示图片Toast
     *
     * @param resId 图片资源id
     */
    public static void showPictureToast(int resId) {
        // A toast of its own: a custom view on the shared one would break its later setText calls.
        Toast toast = new Toast(MiGoApplication.getInstance());
        View view = View.inflate(MiGoApplication.getInstance(), R.layout.layout_toast_custom_picture, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
        imageView.setImageResource(resId);

        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
