/*
 * Asks the server for a channel list under a path segment the caller names, and turns the reply
 * into a ChannelList.
 */
package com.bridefen.android.net.api.request;

import android.content.Context;

import com.bridefen.android.models.Channel;
import com.bridefen.android.models.ChannelList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道列表: {"channels":[{id, type, name}]}.
 */
public class ChannelRequest extends ApiRequest {

    private final String name;
    private final String channelCode;
    private final boolean useCache;

    public ChannelRequest(Context context, String name, String channelCode, boolean useCache,
                          DataCallback callback) {
        super(context, callback);
        this.name = name;
        this.channelCode = channelCode;
        this.useCache = useCache;
    }

    @Override
    protected String path() {
        // name goes into the path unencoded while the code is encoded: name channels, code a b and
        // no cache give /channels?code=a+b&cache=false.
        return "/" + name + "?code=" + encode(channelCode) + "&cache=" + useCache;
    }

    @Override
    protected Object parse(JSONObject json) throws JSONException {
        JSONArray array = json.optJSONArray("channels");
        // No channels array, or an empty one, yields null and so ends in onEmpty.
        if (array == null || array.length() == 0) {
            return null;
        }
        ChannelList list = new ChannelList();
        for (int i = 0; i < array.length(); i++) {
            list.getChannels().add(new Channel(array.getJSONObject(i)));
        }
        return list;
    }
}
