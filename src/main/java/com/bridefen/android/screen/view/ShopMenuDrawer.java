/*
 * Single-choice list of channels. setChannels installs a new adapter and checks one row. A tapped
 * row is passed to the listener, if one is set, as the Channel held at that position.
 */
package com.bridefen.android.screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bridefen.android.models.Channel;

import java.util.List;

/**
 * 书城菜单: the channels, one chosen.
 */
public class ShopMenuDrawer extends ListView implements AdapterView.OnItemClickListener {

    private ShopMenuListener listener;

    public ShopMenuDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    public void setChannels(List<Channel> channels, int selected) {
        setAdapter(new ArrayAdapter<Channel>(getContext(),
                android.R.layout.simple_list_item_single_choice, channels));
        // selected is a position in channels; checking it only marks the row and does not call the
        // listener.
        setItemChecked(selected, true);
    }

    public void setOnShopMenuListener(ShopMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The list moves its own checked mark to the tapped row, so only the channel needs
            // passing on.
            listener.onChannelSelected((Channel) getItemAtPosition(position));
        }
    }

    public interface ShopMenuListener {
        void onChannelSelected(Channel channel);
    }
}
