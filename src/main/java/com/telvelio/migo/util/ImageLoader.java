/*
 * Loads a URL into an ImageView through Glide, with every helper using the same request pattern:
 * one drawable shown both while loading and on error, plus a crop transform. The helpers differ
 * only in that drawable and in the transform. Each request is bound to the lifecycle of the given
 * context.
 */
package com.telvelio.migo.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvelio.migo.R;

public class ImageLoader {

    /**
     * 加载圆形图片
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        // Both placeholder and error are set to the same placeholder drawable; the last call picks the transform
        // for this helper.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_placeholder_default)
                .error(R.drawable.ic_placeholder_default)
                .circleCrop();

        Glide.with(context).load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 加载图片
     */
    public static void loadCenterCropImage(Context context, String url, ImageView imageView) {
        // Same placeholders as loadCircleImage, but the last call is centerCrop instead of circleCrop.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_placeholder_default)
                .error(R.drawable.ic_placeholder_default)
                .centerCrop();

        Glide.with(context).load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView) {
        // Uses the same circleCrop as loadCircleImage; only the placeholder drawable differs.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_placeholder_round)
                .error(R.drawable.ic_placeholder_round)
                .circleCrop();

        Glide.with(context).load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 加载头像图片
     */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        // Also uses circleCrop, with the avatar drawable as both placeholder and error image.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_placeholder_avatar)
                .error(R.drawable.ic_placeholder_avatar)
                .circleCrop();

        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }
}
