/*
 * A container that shares one offset value between touch handling and layout. The offset moves the
 * wrapped child down (positive) to reveal the header, or up (negative) to reveal the footer.
 * Interception decides the drag direction from the child's scroll edge and the registered
 * listeners. onTouchEvent then turns finger travel into offset, and on release compares the offset
 * with the bar's height to start refreshing or loading. Otherwise it animates back to 0. Each
 * offset change requests a layout, and onLayout places the child and both bars from that offset.
 */
package com.telvelio.migo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps one scrolling child. Dragging down while the child is at its top pulls a header in and,
 * released far enough, reports onRefresh; dragging up while the child is at its bottom pulls a
 * footer in and reports onLoadMore. setRefreshing/setLoadMore(false) put the child back.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {
    /**
     * The header and footer are added as children in the constructor, so the wrapped content is
     * the first other child.
     */
    private final LinearLayout header;
    private final LinearLayout footer;
    private final TextView headerText;
    private final TextView footerText;
    private final int touchSlop;
    private View target;
    private OnPullRefreshListener pullListener;
    private OnPushLoadMoreListener pushListener;

    private int offset; // > 0: pulled down by this much; < 0: pushed up
    /**
     * The Y where the drag is measured from. It is moved by the touch slop once a drag starts.
     */
    private float downY;
    private int dragging; // 1 pull, -1 push, 0 none
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * At most one animation runs at a time; animateTo cancels the previous one.
     */
    private ValueAnimator animator;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = bar(context);
        // Child 1 is the label and child 0 the progress spinner, in the order bar() adds them.
        headerText = (TextView) header.getChildAt(1);
        footer = bar(context);
        footerText = (TextView) footer.getChildAt(1);
        addView(header);
        addView(footer);
    }

    private LinearLayout bar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        // The measured bar height is also the distance a drag must reach to trigger refresh or
        // load.
        int h = dp(50);
        bar.setMinimumHeight(h);
        ProgressBar progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        bar.addView(progress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(0xFF999999);
        text.setPadding(dp(8), 0, 0, 0);
        bar.addView(text);
        return bar;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushListener = listener;
    }

    /**
     * This does not call the listener. true cancels any load-more state and shows the whole
     * header. false slides back only when the header is the side shown (offset > 0), so a visible
     * footer stays.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        showState(header, headerText, refreshing, "正在刷新...");
        if (refreshing) {
            loadingMore = false;
            // Before the first measure pass the height is 0, so the header stays hidden.
            animateTo(header.getMeasuredHeight());
        } else if (offset > 0) {
            animateTo(0);
        }
    }

    public void setLoadMore(boolean loadMore) {
        this.loadingMore = loadMore;
        showState(footer, footerText, loadMore, "正在加载...");
        if (loadMore) {
            refreshing = false;
            animateTo(-footer.getMeasuredHeight());
        } else if (offset < 0) {
            animateTo(0);
        }
    }

    private void showState(LinearLayout bar, TextView text, boolean busy, String busyText) {
        // The spinner follows busy; the label is replaced only when busy, and the drag code sets
        // it otherwise.
        bar.getChildAt(0).setVisibility(busy ? VISIBLE : GONE);
        if (busy) text.setText(busyText);
    }

    /**
     * The result is cached after the first lookup, so children added later are not picked up.
     */
    private View target() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header && child != footer) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View t = target();
        // No new drag starts while refreshing or loading, which keeps the shown bar in place until
        // setRefreshing or setLoadMore(false).
        if (t == null || !isEnabled() || refreshing || loadingMore) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A pull needs a pull listener and a child already at its top (it cannot scroll
                // up); a push is the mirror case at the bottom.
                if (dy > touchSlop && pullListener != null && !t.canScrollVertically(-1)) {
                    dragging = 1;
                    // Shifting the start by the slop makes the offset begin at 0 instead of
                    // jumping. For example, with slop 24 and a finger 30 px below the start, d
                    // becomes (30 - 24) / 2 = 3.
                    downY += touchSlop;
                } else if (dy < -touchSlop && pushListener != null && !t.canScrollVertically(1)) {
                    dragging = -1;
                    downY -= touchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                break;
        }
        // Returning true takes the rest of the gesture away from the child and sends it to
        // onTouchEvent.
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging == 0) {
            // Touches on the layout itself (no child took them) may start a drag too.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Records the start point, and claims the gesture when there is a child, so later
                // moves arrive here.
                onInterceptTouchEvent(ev);
                return target() != null;
            }
            onInterceptTouchEvent(ev);
            return dragging != 0;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, so the bar follows with some resistance.
                int d = (int) ((ev.getY() - downY) / 2);
                // The clamp keeps a pull from turning into a push, and a push from turning into a
                // pull.
                setOffset(dragging > 0 ? Math.max(0, d) : Math.min(0, d));
                if (dragging > 0) {
                    headerText.setText(offset >= header.getMeasuredHeight() ? "松开刷新" : "下拉刷新");
                } else {
                    footerText.setText(-offset >= footer.getMeasuredHeight() ? "松开加载更多" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int dir = dragging;
                dragging = 0;
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                // Only ACTION_UP can trigger; a cancel always springs back. With a 150 px header,
                // the offset must reach 150, which takes 300 px of finger travel.
                if (released && dir > 0 && offset >= header.getMeasuredHeight()) {
                    setRefreshing(true);
                    // dragging is 1 here only because a pull listener was set when the drag began;
                    // the same holds for the push listener below.
                    pullListener.onRefresh();
                } else if (released && dir < 0 && -offset >= footer.getMeasuredHeight()) {
                    setLoadMore(true);
                    pushListener.onLoadMore();
                } else {
                    animateTo(0);
                }
                break;
        }
        return true;
    }

    private void animateTo(int to) {
        if (animator != null) animator.cancel();
        // Runs from the current offset to the target in 200 ms, updating layout each frame.
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(int value) {
        offset = value;
        // The offset only takes effect in onLayout, so each change requests a new layout.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout's own size comes from the default measurement. The child then gets exactly
        // the padded content size, and each bar gets that width with whatever height it wants.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View t = target();
        if (t != null) {
            t.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        int barWidth = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int barHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(barWidth, barHeight);
        footer.measure(barWidth, barHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        int w = r - l - getPaddingLeft() - getPaddingRight();
        int h = b - t - getPaddingTop() - getPaddingBottom();
        View child = target();
        if (child != null) {
            // The child keeps its full size and is only moved by the offset.
            child.layout(left, top + offset, left + w, top + offset + h);
        }
        // The header sits just above the child and the footer just below it.
        header.layout(left, top + offset - header.getMeasuredHeight(), left + w, top + offset);
        // The footer sits just below the child, so a negative offset brings it up into view.
        footer.layout(left, top + h + offset, left + w, top + h + offset + footer.getMeasuredHeight());
    }

    public interface OnPullRefreshListener {
        void onRefresh();
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();
    }

    /**
     * dp to pixels, rounded half up, as in the other widgets.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
