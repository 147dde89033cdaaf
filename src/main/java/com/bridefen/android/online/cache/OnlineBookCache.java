/*
 * Loads a book's cached base and detail entries from properties files, and gives null when a file
 * cannot be read.
 */
package com.bridefen.android.online.cache;

import com.bridefen.android.online.models.OnlineBookBase;
import com.bridefen.android.online.models.OnlineBookDetail;
import com.bridefen.android.reader.constant.ReaderConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 书籍缓存: STORE_PATH/(book id).base and path/(book id).detail (see README).
 */
public class OnlineBookCache {

    public static OnlineBookBase get(String bookId) {
        // Base entries always come from STORE_PATH, while detail entries come from the path the
        // caller gives.
        return load(new OnlineBookBase(), new File(ReaderConstants.STORE_PATH, bookId + ".base"));
    }

    public static OnlineBookDetail get(String bookId, String path) {
        return load(new OnlineBookDetail(), new File(path, bookId + ".detail"));
    }

    /** props read from file, or null when it can't be read */
    public static <T extends Properties> T load(T props, File file) {
        // On success the same object passed in is returned, typed as the caller's subclass. On
        // failure it may already hold some keys, but the caller gets null instead.
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
            return props;
        } catch (IOException e) {
            return null;
        }
    }
}
