/*
 * A Book used as a download task, where getBookId gives the same value as getId.
 */
package com.bridefen.android.down.model;

import com.bridefen.android.models.Book;

/**
 * A book to download: its id, name and file URL.
 */
public class DownloadTask extends Book {

    public DownloadTask(String bookId, String name, String url) {
        super(bookId, name, url);
    }

    public String getBookId() {
        return getId();
    }
}
