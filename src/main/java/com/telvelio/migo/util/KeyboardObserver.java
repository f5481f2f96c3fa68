package com.telvelio.migo.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a window's root view and reports when the soft keyboard comes up or goes away, judged
 * by how much of the window the visible frame leaves uncovered.
 */
public class KeyboardObserver {
    private final View rootView;
    private KeyboardListener listener;
    private boolean shown;

    public KeyboardObserver(View root) {
        this.rootView = root;
        // The listener is never removed, so it stays attached for the life of the view tree
        // observer.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                rootView.getWindowVisibleDisplayFrame(frame);
                int screenHeight = rootView.getRootView().getHeight();
                int covered = screenHeight - frame.bottom;
                // More than a quarter of the window covered can only be the keyboard.
                boolean nowShown = covered > screenHeight / 4;
                // Only a change of state is reported. With no listener set, the state is not
                // recorded, so the first listener hears the current state on the next layout.
                if (nowShown == shown || listener == null) return;
                shown = nowShown;
                if (shown) {
                    listener.onKeyboardShown(covered);
                } else {
                    listener.onKeyboardHidden();
                }
            }
        });
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }
}
