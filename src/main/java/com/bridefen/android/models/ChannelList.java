/*
 * A mutable list of channels that ChannelRequest fills; getChannels returns the list itself.
 */
package com.bridefen.android.models;

import java.util.ArrayList;
import java.util.List;

public class ChannelList {

    private final List<Channel> channels = new ArrayList<Channel>();

    public List<Channel> getChannels() {
        return channels;
    }
}
