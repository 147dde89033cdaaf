/*
 * Builds in code a vertical layout with a header text over a horizontal scroller, and the
 * scroller's row holds one screen-wide page per book. setBooks replaces the pages and remembers
 * the channel. A downward fling at the left edge calls startRefresh, which the caller ends with
 * stopRefresh. Tapping a page hands its book to the download service. A listener must be set
 * before any refresh, because the posted call uses it unchecked.
 */
package com.bridefen.android.screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridefen.android.down.DownloadService;
import com.bridefen.android.helper.AppInitializer;
import com.bridefen.android.models.Book;
import com.bridefen.android.models.Channel;

import java.util.List;

/**
 * 最新: the books side by side, a screen each, under the channel's name or the refresh.
 */
public class ShopGalleryView extends LinearLayout implements View.OnClickListener {

    private final TextView header;
    private final HorizontalScrollView scroller;
    private final LinearLayout pages;
    /**
     * Screen width in pixels, so one page fills the screen; showPage scrolls in these units.
     */
    private final int pageWidth;
    private final GestureDetector detector;
    private ShopGalleryListener listener;
    private DownloadService downService;
    /**
     * Last channel given to setBooks; stopRefresh shows its toString, or nothing while it is null.
     */
    private Channel channel;

    public ShopGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pageWidth = AppInitializer.getInstance(context).getScreenWidth();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scroller = new HorizontalScrollView(context);
        pages = new LinearLayout(context);
        scroller.addView(pages);
        // A height of 0 with weight 1 gives the scroller all the height the header leaves.
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a downward fling that is faster vertically than horizontally counts, and
                // only at scrollX 0: velocityY 900 with velocityX 200 refreshes there, while the
                // same fling at scrollX 320 falls through to the scroller.
                if (velocityY > Math.abs(velocityX) && scroller.getScrollX() == 0) {
                    startRefresh();
                    return true;
                }
                return false;
            }
        });
    }

    public void setBooks(List<Book> books, Channel channel) {
        this.channel = channel;
        pages.removeAllViews();
        for (Book book : books) {
            TextView page = new TextView(getContext());
            page.setText(book.getName());
            page.setGravity(Gravity.CENTER);
            // The tag carries the book, so onClick can download it without a lookup.
            page.setTag(book);
            page.setOnClickListener(this);
            pages.addView(page, new LayoutParams(pageWidth, LayoutParams.MATCH_PARENT));
        }
    }

    /** Shows the refresh, then asks for the books once the caller has returned. */
    public void startRefresh() {
        header.setText("正在刷新…");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPullDownRefresh();
            }
        });
    }

    public void stopRefresh() {
        header.setText(channel == null ? "" : channel.toString());
    }

    public void showPage(int page, int offset) {
        // For example, page 2 with offset 10 and a 320-pixel page scrolls to x 650.
        scroller.scrollTo(page * pageWidth + offset, 0);
    }

    public void setDownServiceCon(DownloadService service) {
        downService = service;
    }

    public void setOnPullDownToRefreshListener(ShopGalleryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps before setDownServiceCon are ignored.
        if (downService != null) {
            downService.download((Book) v.getTag());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event first and never consumes it, so the scroller and page taps
        // still receive it, even after a refresh fling.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public interface ShopGalleryListener {
        void onPullDownRefresh();
    }
}
