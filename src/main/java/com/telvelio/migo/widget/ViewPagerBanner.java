package com.telvelio.migo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Banner pager that, once startLoop is called, moves to the next page every few seconds.
 */
public class ViewPagerBanner extends ViewPager {
    /**
     * 4000 ms, so the page changes every 4 seconds.
     */
    private static final long INTERVAL = 4000;
    private boolean looping;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                // Wraps to the first page after the last one.
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            // The runnable reschedules itself even with one page or no adapter, so the loop picks
            // up an adapter that is set later.
            postDelayed(this, INTERVAL);
        }
    };

    public ViewPagerBanner(Context context) {
        super(context);
    }

    public ViewPagerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLooping() {
        return looping;
    }

    public void startLoop() {
        looping = true;
        // Removing any queued runnable first keeps repeated startLoop calls from queuing a second
        // one and doubling the speed.
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A banner that leaves the screen stops; the next bind starts it again.
        looping = false;
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
