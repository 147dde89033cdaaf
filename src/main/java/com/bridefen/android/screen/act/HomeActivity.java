/*
 * Home screen that switches between a shelf list of saved download tasks and a shop page holding
 * BookShopFragment, with a banner ad added in code. It binds DownloadService for its lifetime. It
 * passes the service to the fragment once connected and null once disconnected, so the fragment
 * has no service until the connection arrives.
 */
package com.bridefen.android.screen.act;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bridefen.android.down.DownloadService;
import com.bridefen.android.down.manager.DownloadManager;
import com.bridefen.android.down.model.DownloadTask;
import com.bridefen.android.screen.fragment.BookShopFragment;
import com.bridefen.android.screen.phone.jianzhubangshoujiban.R;
import com.bridefen.android.screen.view.ad.AdLayoutView;

/**
 * 首页: the shelf and the book shop, with the banner ad below.
 */
public class HomeActivity extends Activity implements View.OnClickListener {

    private ListView shelfList;
    private View shopPage;
    private BookShopFragment shopFragment;
    private ServiceConnection downConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        shelfList = findViewById(R.id.home_shelf_list);
        shopPage = findViewById(R.id.home_shop_page);
        // added in code, so that the banner keeps the size it sets itself
        ((ViewGroup) findViewById(R.id.home_root)).addView(new AdLayoutView(this));

        shopFragment = new BookShopFragment();
        getFragmentManager().beginTransaction().add(R.id.home_shop_page, shopFragment).commit();
        findViewById(R.id.home_shelf).setOnClickListener(this);
        findViewById(R.id.home_shop).setOnClickListener(this);
        // Opens on the shelf only when the intent's intent_k extra equals intent_v_shelf; a
        // missing extra opens the shop.
        showShelf("intent_v_shelf".equals(getIntent().getStringExtra("intent_k")));

        downConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                shopFragment.setDownService(((DownloadService.DownloadBinder) service).getService());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                shopFragment.setDownService(null);
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running; the matching unbind is in
        // onDestroy.
        bindService(new Intent(this, DownloadService.class), downConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        // Only the shelf and shop buttons are registered, so any id other than the shelf's shows
        // the shop.
        showShelf(v.getId() == R.id.home_shelf);
    }

    private void showShelf(boolean shelf) {
        if (shelf) {
            // The list file is reread on the main thread on every switch to the shelf, so tasks
            // saved since then appear. Each row shows its task's name through toString.
            shelfList.setAdapter(new ArrayAdapter<DownloadTask>(this,
                    android.R.layout.simple_list_item_1, DownloadManager.getTasks()));
        }
        shelfList.setVisibility(shelf ? View.VISIBLE : View.GONE);
        // The two panes are always opposite: one is visible and the other is gone.
        shopPage.setVisibility(shelf ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(downConnection);
    }
}
