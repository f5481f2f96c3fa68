package com.telvelio.migo.util;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.c_2;
import com.telvelio.migo.R;

public class ImageLoader {

    /**
     * 加载圆形图片
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        // Both e and g are set to the same placeholder drawable; the last call picks the transform
        // for this helper.
        com.a.a.h.f requestOptions = new com.a.a.h.f()
                .e(R.drawable.ic_placeholder_default)
                .g(R.drawable.ic_placeholder_default)
                .l();

        c_2.c(context).a(url)
                .a(requestOptions)
                .a(imageView);
    }

    /**
     * 加载图片
     */
    public static void loadCenterCropImage(Context context, String url, ImageView imageView) {
        // Same placeholders as loadCircleImage, but the last call is n instead of l.
        com.a.a.h.f requestOptions = new com.a.a.h.f()
                .e(R.drawable.ic_placeholder_default)
                .g(R.drawable.ic_placeholder_default)
                .n();

        c_2.c(context).a(url)
                .a(requestOptions)
                .a(imageView);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView) {
        com.a.a.h.f requestOptions = new com.a.a.h.f()
                .e(R.drawable.ic_placeholder_round)
                .g(R.drawable.ic_placeholder_round)
                .l();

        c_2.c(context).a(url)
                .a(requestOptions)
                .a(imageView);
    }

    /**
     * 加载头像图片
     */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        com.a.a.h.f requestOptions = new com.a.a.h.f()
                .e(R.drawable.ic_placeholder_avatar)
                .g(R.drawable.ic_placeholder_avatar)
                .l();

        c_2.c(context)
                .a(url)
                .a(requestOptions)
                .a(imageView);
    }
}
