/*
 * Keeps the download list in a tab-separated text file and downloads each book's file into its own
 * file beside it. saveTask appends a task unless one with the same book id is already listed.
 * startDownload saves the task and then streams the HTTP body to disk on a new thread, resuming
 * with a Range request when asked. All access to the list file goes through methods synchronized
 * on the class.
 */
package com.bridefen.android.down.manager;

import android.content.Context;

import com.bridefen.android.down.model.DownloadTask;
import com.bridefen.android.helper.ErrorLogger;
import com.bridefen.android.reader.constant.ReaderConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理: tasks in STORE_PATH/tasks.txt, books in STORE_PATH/(book id).book (see README).
 */
public class DownloadManager {

    private static final String TASKS = "tasks.txt";

    public static synchronized List<DownloadTask> getTasks() {
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        // A missing list file throws here and yields an empty list; a read error part way through
        // returns the tasks read so far.
        try (BufferedReader reader = new BufferedReader(
                new FileReader(new File(ReaderConstants.STORE_PATH, TASKS), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\t");
                // Only lines with exactly three fields (book id, name and URL) become tasks; any
                // other line is skipped.
                if (fields.length == 3) {
                    tasks.add(new DownloadTask(fields[0], fields[1], fields[2]));
                }
            }
        } catch (IOException e) {
            // no task saved yet
        }
        return tasks;
    }

    private static synchronized void saveTask(DownloadTask task) throws IOException {
        // Both methods lock the same class monitor, so this check and the append below happen
        // together, and within this process a book id is listed at most once.
        for (DownloadTask saved : getTasks()) {
            if (saved.getBookId().equals(task.getBookId())) {
                return;
            }
        }
        // true opens the file for appending; each line is the book id, name and URL joined by tabs
        // and ended by a newline.
        try (FileWriter writer = new FileWriter(new File(ReaderConstants.STORE_PATH, TASKS), StandardCharsets.UTF_8, true)) {
            writer.write(task.getBookId() + "\t" + task.getName() + "\t" + task.getUrl() + "\n");
        }
    }

    /**
     * Saves the task and downloads its file on a worker thread. With resume, a file partly saved
     * goes on from its last byte.
     */
    public static void startDownload(Context context, final DownloadTask task, final boolean resume) {
        new Thread() {
            @Override
            public void run() {
                File file = new File(ReaderConstants.STORE_PATH, task.getBookId() + ".book");
                try {
                    // The task is saved before connecting, so it shows on the shelf even if the
                    // download then fails. A failed save skips the download and is only logged.
                    saveTask(task);
                    HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
                    if (resume && file.length() > 0) {
                        // Asks only for the bytes after those already on disk: with 1000 bytes
                        // saved, the header is bytes=1000-.
                        conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
                    }
                    int code = conn.getResponseCode();
                    // Any status other than 200 or 206 is logged and leaves the file as it was.
                    if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                        ErrorLogger.log("download " + task.getUrl() + ": HTTP " + code);
                        return;
                    }
                    try (InputStream in = conn.getInputStream();
                         OutputStream out = new FileOutputStream(file, code == HttpURLConnection.HTTP_PARTIAL)) {
                        in.transferTo(out);
                    }
                } catch (IOException e) {
                    ErrorLogger.log("download " + task.getUrl() + ": " + e);
                }
            }
        }.start();
    }
}
