/*
 * Makes sure the book store folder exists, creating any missing parents, and logs rather than
 * throws when it cannot.
 */
package com.bridefen.android.screen.phone;

import android.content.Context;

import com.bridefen.android.helper.ErrorLogger;
import com.bridefen.android.reader.constant.ReaderConstants;

import java.io.File;

/**
 * 手机端初始化：creates the book store folder that downloads and the book cache use.
 */
public class PhoneInitializer {

    public static void init(Context context) {
        File store = new File(ReaderConstants.STORE_PATH);
        // An existing folder is left alone, and mkdirs runs only when the folder is absent.
        if (!store.isDirectory() && !store.mkdirs()) {
            ErrorLogger.log("cannot create " + store);
        }
    }
}
