/*
 * Runs the start flow end to end and prints the home screen instead of asserting on it. host
 * points the app at the stub server. The main looper then advances until StartActivity finishes.
 * HomeActivity is built from the intent that StartActivity started, and the test waits for the
 * grid to fill.
 */
package com.bridefen.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AdapterView;

import com.bridefen.android.screen.act.HomeActivity;
import com.bridefen.android.screen.phone.jianzhubangshoujiban.R;
import com.bridefen.android.screen.phone.jianzhubangshoujiban.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start under Robolectric against the stub server, from StartActivity to the home
 * screen, printing what that shows. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTest.host();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppTest.waitFor(() -> {
            // Advancing the looper clock 200 ms per turn lets the timed splash end fire without
            // real waiting, while waitFor's sleeps give the network threads time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return start.isFinishing();
        });
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(start.getApplication()).getNextStartedActivity()).setup().get();
        AdapterView<?> books = home.findViewById(R.id.fragment_book_shop_grid);
        // Only the grid is waited for; the menu is read as it stands then.
        AppTest.waitFor(() -> books.getCount() > 0);
        AdapterView<?> menu = home.findViewById(R.id.fragment_book_shop_mune_drawer);
        System.out.println("HomeActivity shows the menu " + AppTest.names(menu.getAdapter())
                + " and the books " + AppTest.names(books.getAdapter()));
    }
}
