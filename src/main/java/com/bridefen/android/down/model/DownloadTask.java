package com.bridefen.android.down.model;

public class DownloadTask {

    private final String bookId;
    private final String name;
    private final String url;

    public DownloadTask(String bookId, String name, String url) {
        this.bookId = bookId;
        this.name = name;
        this.url = url;
    }

    public String getBookId() {
        return bookId;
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
     * The shelf shows this.
     */
    @Override
    public String toString() {
        return name;
    }
}
