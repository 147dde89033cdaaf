/*
 * Drives the real activities under Robolectric against a local stub server. host runs before each
 * test: it points the server properties at the stub, empties the book store and binds the ad and
 * download services. waitFor alternates main-looper runs with short sleeps so network threads can
 * finish. Tests reach views by id or child index and check preferences, started intents and files.
 * serveWithout and unreachable ports produce server failures.
 */
package com.bridefen.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.BannerAdView;
import com.a.b.BannerAdListener;
import com.a.b.FullscreenAdListener;
import com.bridefen.android.ad.AdEngineService;
import com.bridefen.android.down.DownloadService;
import com.bridefen.android.getui.PushReceiver;
import com.bridefen.android.helper.AppInitializer;
import com.bridefen.android.reader.constant.ReaderConstants;
import com.bridefen.android.screen.act.HomeActivity;
import com.bridefen.android.screen.fragment.BookShopFragment;
import com.bridefen.android.screen.phone.MyApplication;
import com.bridefen.android.screen.phone.jianzhubangshoujiban.R;
import com.bridefen.android.screen.phone.jianzhubangshoujiban.StartActivity;
import com.bridefen.android.screen.util.ConfigLoader;
import com.bridefen.android.screen.view.ShopGalleryView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * The jobs of the app, from StartActivity and HomeActivity, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Started once and kept for the whole run; tests that need other data start their own server
     * through serveWithout.
     */
    static StubServer server;
    private static final Path store = Path.of(ReaderConstants.STORE_PATH);
    private MyApplication app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = host();
    }

    /** Points the app at the stub server, empties the book store, binds the services as a host. */
    static MyApplication host() throws Exception {
        if (server == null) {
            server = new StubServer(0, Files.readAllLines(Path.of(StubServer.DATA)));
        }
        // Re-set on every call, so a test that pointed server.url elsewhere gets the stub back, as
        // serverErrorKeepsTheBooksAndStopsTheIndicators relies on.
        System.setProperty("server.url", "http://127.0.0.1:" + server.port());
        System.setProperty("adx.server", "127.0.0.1:" + server.port());
        // Only files directly in the folder are deleted, and the folder itself stays.
        for (String file : store.toFile().list()) {
            Files.delete(store.resolve(file));
        }
        MyApplication app = MyApplication.instance;
        // Registering each service's binder under its intent makes the app's bindService for that
        // service connect to a service Robolectric has set up.
        for (Class<? extends Service> service : List.of(AdEngineService.class, DownloadService.class)) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                    new ComponentName(app, service), Robolectric.setupService(service).onBind(null));
        }
        return app;
    }

    /** Runs the main looper until condition holds, letting the worker threads go on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each turn checks the condition, fails once 15 s have passed, runs the main looper's due
        // tasks, then sleeps 20 ms so worker threads can progress and post back.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<String> names(Adapter items) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            // Uses each item's toString, the same text the simple list adapters display.
            names.add(items.getItem(i).toString());
        }
        return names;
    }

    private static void idle(int millis) {
        // Advances the main looper's clock, running posts that fall due, such as the splash and
        // banner timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String url(String path) {
        return System.getProperty("server.url") + path;
    }

    private StartActivity startActivity() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Waits for StartActivity to finish; returns HomeActivity's intent_k extra. */
    private String home(StartActivity start) throws Exception {
        waitFor(start::isFinishing);
        Intent home = shadowOf(app).getNextStartedActivity();
        // Fails if the next started activity is anything but HomeActivity.
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Tests expect null on a normal start and intent_v_shelf when the server or network is
        // unavailable.
        return home.getStringExtra("intent_k");
    }

    private ImageView splash(StartActivity start) throws Exception {
        ViewGroup content = start.findViewById(android.R.id.content);
        // addContentView puts the splash last in the content frame, so the newest child is checked
        // until it is an ImageView.
        waitFor(() -> content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
        return (ImageView) content.getChildAt(content.getChildCount() - 1);
    }

    /** Serves the data without the rows whose first fields match kind. */
    private void serveWithout(String kind) throws Exception {
        List<String> rows = new ArrayList<>(Files.readAllLines(Path.of(StubServer.DATA)));
        // matches needs the whole row, so kind must match from the start up to a tab: "config"
        // drops rows whose first field is config, while "channel.*(JOURNAL|MCPCONTENT)" can span
        // several fields.
        rows.removeIf(row -> row.matches(kind + "\t.*"));
        // Only server.url moves to the new server; the shared one keeps serving adx.server.
        System.setProperty("server.url", "http://127.0.0.1:" + new StubServer(0, rows).port());
    }

    private void saveConfig() throws Exception {
        // Saves a config whose splash url points at the stub's image, so the start finds a saved
        // config.
        ConfigLoader.save(app, new JSONObject("{\"splash\":{\"url\":\"" + url("/img/splash.png") + "\"}}"));
    }

    /** HomeActivity on the shop, once the first channel's books are there. */
    private AdapterView<?> shop() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AdapterView<?> grid = home.findViewById(R.id.fragment_book_shop_grid);
        // The first load brings 12 books; load-more tests then expect 24.
        waitFor(() -> grid.getCount() == 12);
        return grid;
    }

    /** The gallery's indicator (0) or its scroller (1). */
    private View gallery(int child) {
        return ((ViewGroup) home.findViewById(R.id.fragment_book_shop_gallery)).getChildAt(child);
    }

    private TextView galleryPage(int index) {
        // The scroller's only child is the row of pages, one TextView per book in setBooks order.
        return (TextView) ((ViewGroup) ((ViewGroup) gallery(1)).getChildAt(0)).getChildAt(index);
    }

    private ViewGroup banner() {
        ViewGroup root = home.findViewById(R.id.home_root);
        return (ViewGroup) root.getChildAt(root.getChildCount() - 1);
    }

    private static void loadMore(AbsListView grid) {
        ((AbsListView.OnScrollListener) grid).onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private void refresh() {
        ((ShopGalleryView) home.findViewById(R.id.fragment_book_shop_gallery)).startRefresh();
    }

    /** Draws frames, as the host's renderer does, so that the drawer slides. */
    private void frames() {
        // Sixty 16 ms frames cover about one second of animation.
        for (int i = 0; i < 60; i++) {
            idle(16);
            home.getWindow().getDecorView().draw(new Canvas());
        }
    }

    @Test
    public void startSetsUpTheAppStartsPushAndTracksThePage() throws Exception {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        assertNotNull(AppEngine.getInstance().getContext());
        assertEquals(320, AppInitializer.getInstance(app).getScreenWidth());
        assertTrue(Files.isDirectory(store));
        assertEquals(PushReceiver.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        start.pause();
        SharedPreferences stats = app.getSharedPreferences("statistics", Context.MODE_PRIVATE);
        for (String count : List.of("sessions", "resume_StartActivity", "pause_StartActivity", "visits_StartActivity")) {
            assertEquals(count, 1, stats.getLong(count, 0));
        }
        assertTrue(stats.contains("time_StartActivity"));
    }

    @Test
    public void noSavedConfigFetchesItShowsTheSplashThenTheShop() throws Exception {
        StartActivity start = startActivity();
        assertEquals(360, ((BitmapDrawable) splash(start).getDrawable()).getBitmap().getWidth());
        assertTrue(app.getSharedPreferences("config", 0).getString("json", "").contains("splash.png"));
        assertFalse(start.isFinishing());
        idle(3000);
        assertNull(home(start));
    }

    @Test
    public void serverDownOrNoNetworkOpensTheShelfAlsoAfterAPause() throws Exception {
        StartActivity start;
        // The bound socket holds a port that serves no HTTP, so the server cannot be reached while
        // pause and resume run.
        try (ServerSocket down = new ServerSocket(0)) {
            System.setProperty("server.url", "http://127.0.0.1:" + down.getLocalPort());
            start = Robolectric.buildActivity(StartActivity.class).setup().pause().resume().get();
        }
        assertEquals("intent_v_shelf", home(start));
        saveConfig();
        // With no active network, the start falls back to the shelf even though a config is saved.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("intent_v_shelf", home(startActivity()));
    }

    @Test
    public void configWithoutSplashGoesHomeAtOnce() throws Exception {
        // With the config rows gone, the start goes home without showing a splash.
        serveWithout("config");
        assertNull(home(startActivity()));
    }

    @Test
    public void openAdCountsDownThenTheSplashAndHomeFollow() throws Exception {
        saveConfig();
        StartActivity start = startActivity();
        List<String> counts = new ArrayList<>();
        waitFor(() -> {
            TextView skip = start.findViewById(R.id.vc_fa_ad_open_go);
            // Texts are recorded only while visible and once each, so repeated turns with the same
            // count add nothing.
            if (skip != null && skip.getVisibility() == View.VISIBLE && !counts.contains(skip.getText().toString())) {
                counts.add(skip.getText().toString());
            }
            return counts.contains("跳过0");
        });
        assertEquals(List.of("跳过5", "跳过4", "跳过3", "跳过2", "跳过1", "跳过0"), counts);
        ImageView ad = start.findViewById(R.id.vc_fa_ad_open);
        assertEquals(320, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
        splash(start);
        idle(3000);
        assertNull(home(start));
    }

    @Test
    public void skipButtonGoesOnToTheSplashAtOnce() throws Exception {
        saveConfig();
        StartActivity start = startActivity();
        waitFor(() -> start.findViewById(R.id.vc_fa_ad_open_go) != null
                && start.findViewById(R.id.vc_fa_ad_open_go).getVisibility() == View.VISIBLE);
        // The click must reach the splash within 3 s, well before the countdown would end on its
        // own.
        long clicked = System.currentTimeMillis();
        start.findViewById(R.id.vc_fa_ad_open_go).performClick();
        splash(start);
        assertTrue(System.currentTimeMillis() - clicked < 3000);
    }

    @Test
    public void unknownAdOrServerDownGoesStraightToTheSplash() throws Exception {
        saveConfig();
        serveWithout("ad");
        for (int i = 0; i < 2; i++) {
            StartActivity start = startActivity();
            splash(start);
            assertEquals(View.GONE, start.findViewById(R.id.vc_fa_ad_open_go).getVisibility());
            System.setProperty("server.url", "http://127.0.0.1:1");
        }
    }

    @Test
    public void startRestartsThePaidDownloadsOnly() throws Exception {
        Files.writeString(store.resolve("tasks.txt"), "c1-1\t建筑期刊 1\t" + url("/book/c1-1")
                + "\nc1-2\t建筑期刊 2\t" + url("/book/c1-2") + "\n");
        for (String file : List.of("c1-1.base", "c1-1.detail", "c1-2.base", "c1-2.detail")) {
            Files.writeString(store.resolve(file), "name=" + file);
        }
        Files.writeString(store.resolve("c1-1.record"), "chargeFlag=100");
        Files.writeString(store.resolve("c1-2.record"), "chargeFlag=200");
        byte[] book = "《建筑期刊 1》\n".repeat(100).getBytes(StandardCharsets.UTF_8);
        Files.write(store.resolve("c1-1.book"), Arrays.copyOf(book, 30));
        startActivity();
        // The size is waited for first, then the bytes are compared, so a resume that wrote
        // different content still fails.
        waitFor(() -> store.resolve("c1-1.book").toFile().length() == book.length);
        assertArrayEquals(book, Files.readAllBytes(store.resolve("c1-1.book")));
        assertFalse(Files.exists(store.resolve("c1-2.book")));
    }

    @Test
    public void shopShowsTheJournalChannelsAndTheFirstChannelsBooks() throws Exception {
        AdapterView<?> grid = shop();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_shop_page).getVisibility());
        assertEquals(List.of("建筑期刊", "设计专栏"),
                names(((AdapterView<?>) home.findViewById(R.id.fragment_book_shop_mune_drawer)).getAdapter()));
        assertEquals("建筑期刊 12", grid.getItemAtPosition(11).toString());
        assertEquals("建筑期刊 12", galleryPage(11).getText().toString());
        serveWithout("channel.*(JOURNAL|MCPCONTENT)");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Thread.sleep(1000);
        refresh();
        waitFor(() -> ((TextView) gallery(0)).getText().length() == 0);
    }

    @Test
    public void loadMoreAppendsWhileRefreshAndTheCommentBroadcastGoBackToTheFirstPage() throws Exception {
        AbsListView grid = (AbsListView) shop();
        loadMore(grid);
        waitFor(() -> grid.getCount() == 24);
        assertEquals("建筑期刊 13", grid.getItemAtPosition(12).toString());
        refresh();
        waitFor(() -> grid.getCount() == 12);
        loadMore(grid);
        waitFor(() -> grid.getCount() == 24);
        home.sendBroadcast(new Intent("broadcast_action_submit_comments_ok"));
        waitFor(() -> grid.getCount() == 12);
    }

    @Test
    public void serverErrorKeepsTheBooksAndStopsTheIndicators() throws Exception {
        AbsListView grid = (AbsListView) shop();
        System.setProperty("server.url", "http://127.0.0.1:1");
        loadMore(grid);
        TextView indicator = (TextView) gallery(0);
        refresh();
        assertEquals("正在刷新…", indicator.getText().toString());
        waitFor(() -> indicator.getText().toString().equals("建筑期刊"));
        assertEquals(12, grid.getCount());
        host();
        // Retried each turn until a call lands while the grid can load again.
        waitFor(() -> {
            loadMore(grid);
            return grid.getCount() == 24;
        });
    }

    @Test
    public void leftButtonTogglesTheDrawerAndAChannelChoiceLoadsItAndClosesIt() throws Exception {
        AdapterView<?> grid = shop();
        DrawerLayout drawer = home.findViewById(R.id.fragment_book_shop_drawerlayout);
        AdapterView<?> menu = home.findViewById(R.id.fragment_book_shop_mune_drawer);
        View left = ((ViewGroup) home.findViewById(R.id.fragment_book_shop_titelbar)).getChildAt(0);
        for (boolean open : new boolean[] {true, false, true}) {
            left.performClick();
            frames();
            assertEquals(open, drawer.isDrawerOpen(menu));
        }
        // Choosing the second channel loads its 5 books and closes the drawer.
        menu.performItemClick(null, 1, 1);
        waitFor(() -> grid.getCount() == 5);
        frames();
        assertEquals("设计专栏 1", grid.getItemAtPosition(0).toString());
        assertFalse(drawer.isDrawerOpen(menu));
    }

    @Test
    public void rightButtonPagesDownThenUpAndRetitles() throws Exception {
        shop();
        View pager = home.findViewById(R.id.fragment_book_shop_vpager);
        ViewGroup titleBar = home.findViewById(R.id.fragment_book_shop_titelbar);
        // Child 1 is the right button and child 2 the title, following TitleBarImg's order.
        ImageView right = (ImageView) titleBar.getChildAt(1);
        right.performClick();
        idle(100);
        assertEquals("往期", ((TextView) titleBar.getChildAt(2)).getText().toString());
        assertEquals(R.drawable.bookshop_news, shadowOf(right.getDrawable()).getCreatedFromResId());
        assertEquals(pager.getHeight(), pager.getScrollY());
        right.performClick();
        idle(100);
        assertEquals("最新", ((TextView) titleBar.getChildAt(2)).getText().toString());
        assertEquals(0, pager.getScrollY());
    }

    @Test
    public void scrollGalleryMovesTheGallery() throws Exception {
        shop();
        ((BookShopFragment) home.getFragmentManager().findFragmentById(R.id.home_shop_page)).scrollGallery(2, 10);
        // Same arithmetic as showPage with a 320-pixel page: 2 × 320 + 10 = 650.
        assertEquals(2 * 320 + 10, ((HorizontalScrollView) gallery(1)).getScrollX());
    }

    @Test
    public void tappedBookIsDownloadedOntoTheShelf() throws Exception {
        shop();
        galleryPage(0).performClick();
        int size = "《建筑期刊 1》\n".repeat(100).getBytes(StandardCharsets.UTF_8).length;
        waitFor(() -> store.resolve("c1-1.book").toFile().length() == size);
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("intent_k", "intent_v_shelf")).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.home_shop_page).getVisibility());
        assertEquals(List.of("建筑期刊 1"), names(((AdapterView<?>) home.findViewById(R.id.home_shelf_list)).getAdapter()));
    }

    @Test
    public void bannerShowsItsImageOpensItsTargetAndHidesAfterTheCloseDelay() throws Exception {
        shop();
        ViewGroup banner = banner();
        assertEquals(320 * 2 / 5, banner.getLayoutParams().height);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        ImageView image = (ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        assertNotNull(image.getBackground());
        image.performClick();
        Intent target = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals(url("/landing/slot01"), target.getDataString());
        idle(10000);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerCloseButtonHidesIt() throws Exception {
        shop();
        ViewGroup banner = banner();
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.getChildAt(1).performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }

    /**
     * Records ad callbacks in order, serving as listener for both banner and fullscreen ads.
     */
    static class AdEvents extends ArrayList<String> implements BannerAdListener, FullscreenAdListener {
        @Override
        public void onAdShown() {
            add("shown");
        }

        @Override
        public void onAdHidden() {
            add("hidden");
        }
    }

    @Test
    public void unknownSlotKeepsTheBannerHidden() throws Exception {
        AdEvents events = new AdEvents();
        new BannerAdView(startActivity(), "app01", "slot01", "Banner");
        new BannerAdView(startActivity(), "app01", "slot99", "Banner").setAdBannerListener(events);
        waitFor(() -> events.size() == 2);
        assertEquals(List.of("hidden", "hidden"), events);
    }

    @Test
    public void fullscreenModeFetchesAndShowsTheAdOtherModesToast() throws Exception {
        AdEvents events = new AdEvents();
        BannerAdView ad = new BannerAdView(startActivity(), "app01", "slot01", "Fullscreen");
        ad.setAdFullscreenListener(events);
        waitFor(() -> events.contains("shown"));
        assertNotNull(ad.getChildAt(0).getBackground());
        new BannerAdView(startActivity(), "app01", "slot01", "Popup");
        assertEquals("模式错误", ShadowToast.getTextOfLatestToast());
    }
}
