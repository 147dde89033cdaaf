/*
 * Shows a book store screen with a title bar, a side drawer of channels and a vertical pager
 * holding a book gallery and a book grid. initView binds the views and registers for a broadcast.
 * initData sets the title, hands the download service to the gallery and requests the channel
 * list. When channels arrive they are filtered by type into the drawer, and the first one is
 * chosen before a gallery refresh starts. Pull-down refresh, pull-up load more and the broadcast
 * all call loadBooks for the current channel, which pages with offset and pageSize and fills one
 * books list shared by the gallery and the grid.
 */
package com.bridefen.android.screen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridefen.android.down.DownloadService;
import com.bridefen.android.helper.ErrorLogger;
import com.bridefen.android.models.Book;
import com.bridefen.android.models.BookList;
import com.bridefen.android.models.Channel;
import com.bridefen.android.models.ChannelList;
import com.bridefen.android.models.ServerError;
import com.bridefen.android.net.api.request.BookListRequest;
import com.bridefen.android.net.api.request.ChannelRequest;
import com.bridefen.android.net.api.request.DataCallback;
import com.bridefen.android.screen.broadcast.BroadcastCallback;
import com.bridefen.android.screen.broadcast.BroadcastReceiverHelper;
import com.bridefen.android.screen.listener.BookShopListener;
import com.bridefen.android.screen.phone.jianzhubangshoujiban.R;
import com.bridefen.android.screen.view.ShopGalleryView;
import com.bridefen.android.screen.view.ShopGridView;
import com.bridefen.android.screen.view.ShopMenuDrawer;
import com.bridefen.android.widget.TitleBarImg;
import com.bridefen.android.widget.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 书店Fragment
 */
public class BookShopFragment extends BaseFragment implements
        DrawerLayout.DrawerListener, BroadcastCallback, BookShopListener,
        ShopGalleryView.ShopGalleryListener, ShopGridView.ShopGridListener,
        ShopMenuDrawer.ShopMenuListener, TitleBarImg.TitleBarListener {

    private TitleBarImg titleBar;
    private DrawerLayout drawerLayout;
    private ShopMenuDrawer menuDrawer;
    private VerticalViewPager viewPager;
    private ShopGalleryView galleryView;
    private ShopGridView gridView;
    /**
     * Last tab index reported by onTabChanged, 0 by default; it decides whether the right
     * title-bar button pages down or up.
     */
    private int currentTab;
    /**
     * Channel whose books loadBooks fetches; it stays null until a matching channel arrives or one
     * is picked in the drawer, and while null loadBooks only stops the indicators.
     */
    private Channel channel;

    private BroadcastReceiverHelper receiverHelper;
    // 下载服务
    private DownloadService downService;

    /**
     * Start index of the next page request; a fresh load resets it to 0 and each received page
     * adds pageSize, so with pageSize 12 it reads 12 after a refresh and 24 after one load more.
     */
    private int offset = 0;
    private int pageSize = 12;
    /**
     * One list instance passed to both the gallery and the grid; a refresh replaces its contents
     * and load more appends to it.
     */
    private List<Book> books = new ArrayList<Book>();

    public ArrayList<View> pageViews = new ArrayList<View>();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_shop,
                container, false);
    }

    @Override
    public void initView(View view) {

        titleBar = view.findViewById(R.id.fragment_book_shop_titelbar);
        drawerLayout = view.findViewById(R.id.fragment_book_shop_drawerlayout);
        menuDrawer = view.findViewById(R.id.fragment_book_shop_mune_drawer);
        viewPager = view.findViewById(R.id.fragment_book_shop_vpager);
        galleryView = view.findViewById(R.id.fragment_book_shop_gallery);
        gridView = view.findViewById(R.id.fragment_book_shop_grid);

        // broadcast
        receiverHelper = new BroadcastReceiverHelper(getActivity());
        receiverHelper.register(this, "broadcast_action_submit_comments_ok");
    }

    @Override
    public void initData() {
        // titlebar
        titleBar.setTitle("最新", R.drawable.left_pull_bar,
                R.drawable.upright_pull_bar);

        // gallery
        galleryView.setDownServiceCon(downService);

        // menu
        loadChannels();

        // drawer
        setDrawerEnabled(true);
    }

    @Override
    public void setListeners() {
        titleBar.setOnTitleBarImgListener(this);
        drawerLayout.setDrawerListener(this);
        menuDrawer.setOnShopMenuListener(this);
        viewPager.setOnViewPagerListener(this);
        galleryView.setOnPullDownToRefreshListener(this);
        gridView.setOnPullUpToRefreshListener(this);
    }

    /**
     * Only the data callback does anything; on error or an empty answer the drawer stays unfilled
     * and channel stays null.
     */
    private void loadChannels() {
        ChannelRequest req = new ChannelRequest(getActivity(), "channels",
                getString(com.bridefen.android.ad.R.string.Channel_Code), false, new DataCallback() {

            @Override
            public void onError(ServerError err) {
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onData(Object data) {
                if (data != null) {
                    List<Channel> channels = ((ChannelList) data).getChannels();
                    List<Channel> menuChannels = new ArrayList<Channel>();
                    for (int i = 0; i < channels.size(); i++) {
                        // Only channels typed JOURNAL or MCPCONTENT reach the drawer; all other
                        // types are dropped.
                        if (channels.get(i).getType().equals("JOURNAL") || channels.get(i).getType().equals("MCPCONTENT")) {
                            menuChannels.add(channels.get(i));
                            // The drawer is handed the growing list after each match, so once the
                            // loop ends it holds every matching channel with index 0 selected.
                            menuDrawer.setChannels(menuChannels, 0);
                        }
                    }
                    // A channel is chosen and a refresh started only when at least one channel
                    // matched.
                    if (!menuChannels.isEmpty()) {
                        channel = menuChannels.get(0);
                        galleryView.startRefresh();
                    }
                }

            }
        });
        req.execute();
    }

    /**
     * A refresh sends offset 0 and load more sends the current offset; with pageSize 12, a refresh
     * followed by one load more requests books 0 to 11, then 12 to 23.
     */
    private void loadBooks(final Channel c, final boolean loadMore) {
        // The reset comes before the null check, so even a request with no channel starts paging
        // over.
        if (!loadMore) {
            offset = 0;
        }
        if (c == null) {
            galleryView.stopRefresh();
            gridView.stopLoadMore();
            return;
        }
        BookListRequest req = new BookListRequest(getActivity(), c.getId(),
                offset, pageSize, true, true, null, new DataCallback() {

            @Override
            public void onError(ServerError err) {
                if (err != null) {
                    ErrorLogger.log(err.getMessage());
                }
                // Errors and empty results only stop the refresh and load-more indicators; the
                // current books stay shown.
                galleryView.stopRefresh();
                gridView.stopLoadMore();
            }

            @Override
            public void onEmpty() {
                galleryView.stopRefresh();
                gridView.stopLoadMore();
            }

            @Override
            public void onData(Object data) {
                if (data != null) {
                    BookList bookList = (BookList) data;
                    // Offset grows by pageSize and not by the number of books returned, so a short
                    // page of 5 books at offset 12 still moves it to 24.
                    offset += pageSize;
                    if (loadMore) {

                        books.addAll(bookList.getBooks());
                    } else {
                        books.clear();
                        books.addAll(bookList.getBooks());
                    }
                    // Both views receive the same list, so the gallery and the grid always show
                    // the same books.
                    galleryView.setBooks(books, c);
                    gridView.setUpdate(books);
                    galleryView.stopRefresh();
                    gridView.stopLoadMore();
                }
            }
        });
        req.execute();
    }

    /**
     * Only tabs 0 and 1 change the title and the right icon; any other index just updates
     * currentTab.
     */
    @Override
    public void onTabChanged(int tabIndex) {
        currentTab = tabIndex;
        if (tabIndex == 0) {
            titleBar.setTitle("最新", R.drawable.left_pull_bar,
                    R.drawable.upright_pull_bar);
        } else if (tabIndex == 1) {
            titleBar.setTitle("往期", R.drawable.left_pull_bar,
                    R.drawable.bookshop_news);
        }
    }

    @Override
    public void onChannelSelected(Channel selected) {
        galleryView.startRefresh();
        channel = selected;
        drawerLayout.closeDrawers();
    }

    /**
     * Set the drawer lock mode
     *
     * @param enabled If true, the drawer is unlocked; otherwise the drawer
     *                is locked closed.
     */
    private void setDrawerEnabled(boolean enabled) {
        int lockMode = enabled ? DrawerLayout.LOCK_MODE_UNLOCKED
                : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        drawerLayout.setDrawerLockMode(lockMode);
    }

    /**
     * The left title-bar button toggles the channel drawer.
     */
    @Override
    public void onBarLeftClick() {
        if (drawerLayout.isDrawerOpen(menuDrawer)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(menuDrawer);
        }
    }

    @Override
    public void onBarRightClick() {
        // Both branches pass 0 to the pager; tab 0 pages down and tab 1 pages up, and any other
        // tab does nothing.
        if (currentTab == 0) {
            viewPager.pageDown(0);
        } else if (currentTab == 1) {
            viewPager.pageUp(0);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * 设置下载服务
     *
     * @param service
     */
    public void setDownService(DownloadService service) {
        this.downService = service;

        if (galleryView != null) {
            galleryView.setDownServiceCon(downService);
        }
    }

    @Override
    public void onPullDownRefresh() {
        // 刷新
        loadBooks(channel, false);
    }

    @Override
    public void onPullUpLoadMore() {
        loadBooks(channel, true);
    }

    /**
     * The only action registered in initView is the comment submit broadcast; it reloads the
     * current channel from the first page.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {
        loadBooks(channel, false);
    }

    @Override
    public void onDestroy() {
        if (receiverHelper != null) {
            // Any exception from unregistering is ignored so that super.onDestroy still runs.
            try {
                getActivity().unregisterReceiver(receiverHelper);
            } catch (Exception e) {
                // do nothing
            }
        }
        super.onDestroy();
    }

    /**
     * The offset parameter hides the paging field and goes only to the gallery, so paging is
     * untouched.
     */
    public void scrollGallery(int page, int offset) {
        galleryView.showPage(page, offset);
    }
}
