/*
 * An immutable channel built from a JSON object.
 */
package com.bridefen.android.models;

import org.json.JSONObject;

public class Channel {

    private final String id;
    private final String type;
    private final String name;

    /**
     * optString turns a missing id, type or name into an empty string rather than null.
     */
    public Channel(JSONObject json) {
        id = json.optString("id");
        type = json.optString("type");
        name = json.optString("name");
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * The menu shows this.
     */
    @Override
    public String toString() {
        return name;
    }
}
