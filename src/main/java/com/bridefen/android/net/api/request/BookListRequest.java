/*
 * Asks the server for a page of books in a channel, optionally filtered by a keyword, and turns
 * the reply into a BookList.
 */
package com.bridefen.android.net.api.request;

import android.content.Context;

import com.bridefen.android.models.Book;
import com.bridefen.android.models.BookList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍列表: {"books":[{id, name, url}]}; a null keyword asks for all.
 */
public class BookListRequest extends ApiRequest {

    private final String channelId;
    private final int offset;
    private final int count;
    private final boolean useCache;
    private final boolean withSummary;
    private final String keyword;

    public BookListRequest(Context context, String channelId, int offset, int count,
                           boolean useCache, boolean withSummary, String keyword,
                           DataCallback callback) {
        super(context, callback);
        this.channelId = channelId;
        this.offset = offset;
        this.count = count;
        this.useCache = useCache;
        this.withSummary = withSummary;
        this.keyword = keyword;
    }

    @Override
    protected String path() {
        // With channel 7, offset 20, count 10, cache true, summary false and no keyword, the path
        // is /books?channel=7&offset=20&count=10&cache=true&summary=false. channelId must not be
        // null; a keyword of a b adds &keyword=a+b.
        return "/books?channel=" + encode(channelId) + "&offset=" + offset + "&count=" + count
                + "&cache=" + useCache + "&summary=" + withSummary
                + (keyword == null ? "" : "&keyword=" + encode(keyword));
    }

    @Override
    protected Object parse(JSONObject json) throws JSONException {
        JSONArray array = json.optJSONArray("books");
        // A missing or empty books array makes parse return null, which ApiRequest reports as
        // onEmpty.
        if (array == null || array.length() == 0) {
            return null;
        }
        BookList list = new BookList();
        for (int i = 0; i < array.length(); i++) {
            // An entry that is not a JSON object throws JSONException, which becomes ServerError
            // -2.
            list.getBooks().add(new Book(array.getJSONObject(i)));
        }
        return list;
    }
}
