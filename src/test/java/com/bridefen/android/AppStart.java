package com.bridefen.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.bridefen.android.screen.act.HomeActivity;
import com.bridefen.android.screen.phone.jianzhubangshoujiban.R;
import com.bridefen.android.screen.phone.jianzhubangshoujiban.StartActivity;
import com.bridefen.android.screen.view.ShopGridView;
import com.bridefen.android.screen.view.ShopMenuDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start under Robolectric, against the stub server: from StartActivity to the home
 * screen, then prints what it shows. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestHost.start();
        System.out.println("stub server: " + System.getProperty("server.url"));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return start.isFinishing();
        });
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("start screen done, opening " + home.getComponent().getShortClassName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ShopGridView grid = activity.findViewById(R.id.fragment_book_shop_grid);
        TestHost.waitFor(() -> grid.getCount() > 0);
        print("menu", activity.<ShopMenuDrawer>findViewById(R.id.fragment_book_shop_mune_drawer).getAdapter());
        print("books", grid.getAdapter());
    }

    private static void print(String title, ListAdapter items) {
        StringBuilder line = new StringBuilder(title + ":");
        for (int i = 0; i < items.getCount(); i++) {
            line.append(" [").append(items.getItem(i)).append(']');
        }
        System.out.println(line);
    }
}
