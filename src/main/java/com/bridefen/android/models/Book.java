package com.bridefen.android.models;

import org.json.JSONObject;

public class Book {

    private final String id;
    private final String name;
    private final String url;

    public Book(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        url = json.optString("url");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The book file's address.
     */
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return name;
    }
}
