/*
 * Holds the book storage directory that DownloadManager and OnlineBookCache share.
 */
package com.bridefen.android.reader.constant;

import android.os.Environment;

/**
 * STORE_PATH is fixed when the class loads, from the external storage directory at that moment.
 */
public class ReaderConstants {

    /**
     * 书籍存储目录: downloaded books, the task list and the stored book details.
     */
    public static final String STORE_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/bridefen/books/";
}
