/*
 * A bound service that hands itself out through DownloadBinder, so that in-process clients such as
 * HomeActivity can call download directly.
 */
package com.bridefen.android.down;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.bridefen.android.down.manager.DownloadManager;
import com.bridefen.android.down.model.DownloadTask;
import com.bridefen.android.models.Book;

/**
 * 下载服务
 */
public class DownloadService extends Service {

    /**
     * There is one binder per service, so every bind returns the same DownloadBinder.
     */
    private final IBinder binder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Saves the book's task and downloads its file, so that it shows on the shelf.
     */
    public void download(Book book) {
        // resume is false, so each download starts without a Range header.
        DownloadManager.startDownload(this, new DownloadTask(book.getId(), book.getName(), book.getUrl()), false);
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }
}
