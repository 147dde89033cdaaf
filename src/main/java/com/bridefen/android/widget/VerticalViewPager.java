/*
 * Lays its children out as full-size pages stacked top to bottom and shows one by scrolling the
 * whole group. A vertical fling, pageDown or pageUp moves one page with an animated scroll, and
 * the listener hears the new index. current is the only state. showPage refuses moves outside the
 * children or to the page already shown, and onLayout restores the scroll from current.
 */
package com.bridefen.android.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bridefen.android.screen.listener.BookShopListener;

/**
 * Pages stacked vertically; a vertical swipe moves one page.
 */
public class VerticalViewPager extends ViewGroup {

    private static final int SWIPE_MILLIS = 300;

    private final GestureDetector detector;
    private BookShopListener listener;
    private int current;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling that is no faster vertically than horizontally is ignored, for example
                // velocityX 500 with velocityY -500.
                if (Math.abs(velocityY) <= Math.abs(velocityX)) {
                    return false;
                }
                // Negative velocityY is an upward finger movement, which brings the next page up
                // from below.
                if (velocityY < 0) {
                    pageDown(SWIPE_MILLIS);
                } else {
                    pageUp(SWIPE_MILLIS);
                }
                return true;
            }
        });
    }

    public void setOnViewPagerListener(BookShopListener listener) {
        this.listener = listener;
    }

    /**
     * Moves to the next page, scrolling for duration ms (0: at once).
     */
    public void pageDown(int duration) {
        showPage(current + 1, duration);
    }

    public void pageUp(int duration) {
        showPage(current - 1, duration);
    }

    private void showPage(int page, int duration) {
        if (page < 0 || page >= getChildCount() || page == current) {
            return;
        }
        current = page;
        // current changes before the animation ends; page 1 at a height of 480 animates scrollY to
        // 480.
        ObjectAnimator.ofInt(this, "scrollY", page * getHeight()).setDuration(duration).start();
        if (listener != null) {
            listener.onTabChanged(page);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is measured at exactly the group's own size, so each is one full page.
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Re-applied after each layout because a new height changes where every page starts.
        scrollTo(0, current * height);
    }
}
