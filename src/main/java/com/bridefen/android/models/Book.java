/*
 * An immutable book made of an id, a name and a file URL, built from values or from a JSON object.
 */
package com.bridefen.android.models;

import org.json.JSONObject;

public class Book {

    private final String id;
    private final String name;
    private final String url;

    public Book(JSONObject json) {
        // optString gives an empty string for a missing key, so a book built from JSON has no null
        // fields.
        this(json.optString("id"), json.optString("name"), json.optString("url"));
    }

    public Book(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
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

    /**
     * The gallery, the grid and the shelf show this.
     */
    @Override
    public String toString() {
        return name;
    }
}
