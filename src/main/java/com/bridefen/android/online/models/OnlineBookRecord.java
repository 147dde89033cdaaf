/*
 * Holds a book's record, read from a properties file, and answers its chargeFlag.
 */
package com.bridefen.android.online.models;

import com.bridefen.android.online.cache.OnlineBookCache;

import java.io.File;
import java.util.Properties;

/**
 * A book's stored record: path/(book id).record, a properties file.
 */
public class OnlineBookRecord {

    private final Properties record = new Properties();

    public void load(String path, String bookId, OnlineBookDetail detail) {
        // The null from a failed load is ignored, so the record keeps what it held. A later load
        // adds and overwrites keys without clearing the old ones.
        OnlineBookCache.load(record, new File(path, bookId + ".record"));
    }

    public String getChargeFlag() {
        // Null when the key is absent.
        return record.getProperty("chargeFlag");
    }
}
