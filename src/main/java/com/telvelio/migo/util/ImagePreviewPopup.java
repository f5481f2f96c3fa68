/*
 * Opens a full-screen, transparent popup that pages through image URLs, starts at a given index
 * and shows a page counter. Every page view is built, and its Glide load started, before the pager
 * is filled. All loads use the application context, so they are not tied to the screen that opened
 * the preview. Tapping any image closes the popup.
 */
package com.telvelio.migo.util;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewPopup {
    public static void showPreview(View view, final List<String> preImages, int currentPosition) {
        View contentView = View.inflate(MiGoApplication.getInstance(), R.layout.pop_preview_picture, null);

        final TextView tvOrder = (TextView) contentView.findViewById(R.id.tv_order);
        final ViewPager vpPrePic = (ViewPager) contentView.findViewById(R.id.vp_prePic);
        // Positions are zero-based, so with currentPosition 0 and three images the counter reads
        // 第1/3张.
        tvOrder.setText("第" + (currentPosition + 1) + "/" + preImages.size() + "张");

        final List<View> images = new ArrayList<>();

        // The fourth argument makes the popup focusable at construction. With outside touches
        // turned off, taps outside the images do not close it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        for (int i = 0; i < preImages.size(); i++) {
            String url = preImages.get(i);
            ImageView iv = new ImageView(MiGoApplication.getInstance());
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(MiGoApplication.getInstance()).load(url).into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            images.add(iv);
        }

        vpPrePic.setAdapter(new ImagePagerAdapter(MiGoApplication.getInstance(), images));
        // The page listener is attached only afterwards, so this jump does not fire
        // onPageSelected; the counter text set above already matches it.
        vpPrePic.setCurrentItem(currentPosition);
        vpPrePic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Uses the same zero-based to one-based conversion as the initial counter.
                tvOrder.setText("第" + (position + 1) + "/" + preImages.size() + "张");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
