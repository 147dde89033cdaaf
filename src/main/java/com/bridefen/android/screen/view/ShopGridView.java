/*
 * Shows books in a grid through a plain list-item adapter, and setUpdate replaces the whole list.
 * When scrolling stops with the last item visible, the grid asks its listener for more once. It
 * asks again only after stopLoadMore.
 */
package com.bridefen.android.screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.bridefen.android.models.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * 往期: the books in a grid; coming to rest at its end loads more.
 */
public class ShopGridView extends GridView implements AbsListView.OnScrollListener {

    private final ArrayAdapter<Book> adapter;
    private ShopGridListener listener;
    /**
     * Set when a request goes out and cleared only by stopLoadMore; a caller that never calls it
     * gets no further requests.
     */
    private boolean loading;

    public ShopGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<Book>(context, android.R.layout.simple_list_item_1,
                new ArrayList<Book>());
        setAdapter(adapter);
        setOnScrollListener(this);
    }

    public void setUpdate(List<Book> books) {
        adapter.clear();
        adapter.addAll(books);
    }

    public void stopLoadMore() {
        loading = false;
    }

    public void setOnPullUpToRefreshListener(ShopGridListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The count check keeps an empty grid from asking; the listener must already be set when
        // the grid can come to rest at its last item.
        if (scrollState == SCROLL_STATE_IDLE && !loading && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            loading = true;
            listener.onPullUpLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    public interface ShopGridListener {
        void onPullUpLoadMore();
    }
}
