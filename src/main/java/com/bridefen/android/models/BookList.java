/*
 * A mutable list of books that BookListRequest fills and callers read directly.
 */
package com.bridefen.android.models;

import java.util.ArrayList;
import java.util.List;

public class BookList {

    private final List<Book> books = new ArrayList<Book>();

    public List<Book> getBooks() {
        return books;
    }
}
