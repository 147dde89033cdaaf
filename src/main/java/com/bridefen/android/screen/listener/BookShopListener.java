/*
 * Callback told the index of the page a pager has just moved to.
 */
package com.bridefen.android.screen.listener;

public interface BookShopListener {

    void onTabChanged(int tabIndex);
}
