/*
 * Base for the app's JSON GET requests, where a subclass supplies the path and a parser. execute
 * fetches serverUrl plus path on a new thread, parses the reply there, then posts one callback to
 * the main thread. The static fetch does the blocking HTTP GET, and AdService also calls it
 * directly.
 */
package com.bridefen.android.net.api.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bridefen.android.models.ServerError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * GETs the request's path on a worker thread, parses the JSON there, calls back on the main thread.
 */
public abstract class ApiRequest {

    protected final Context context;
    private final DataCallback callback;

    protected ApiRequest(Context context, DataCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** The app's server, from the server.url setting. */
    public static String serverUrl() {
        // With no server.url system property set, a local default is used.
        return System.getProperty("server.url", "http://127.0.0.1:8080");
    }

    /** The path and query, from the server's root. */
    protected abstract String path();

    /** The data, or null for none. */
    protected abstract Object parse(JSONObject json) throws JSONException;

    public void execute() {
        // The handler is made on the calling thread but bound to the main looper, so execute may
        // be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Object data = null;
                ServerError error = null;
                try {
                    String body = new String(fetch(serverUrl() + path()), StandardCharsets.UTF_8).trim();
                    // An empty or whitespace-only body skips parsing and ends in onEmpty.
                    if (body.length() > 0) {
                        data = parse(new JSONObject(body));
                    }
                } catch (ServerError e) {
                    error = e;
                } catch (JSONException e) {
                    // -2 marks a body that is not valid JSON or that the subclass's parser
                    // rejects.
                    error = new ServerError(-2, e.getMessage());
                }
                final Object result = data;
                final ServerError err = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An error comes first; otherwise a null result, from an empty body or
                        // from parse, means onEmpty, and anything else goes to onData.
                        if (err != null) {
                            callback.onError(err);
                        } else if (result == null) {
                            callback.onEmpty();
                        } else {
                            callback.onData(result);
                        }
                    }
                });
            }
        }.start();
    }

    /** GETs url: a status other than 200 is an error of that code, an I/O failure one of -1. */
    public static byte[] fetch(String url) throws ServerError {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            // Any status but 200 is an error, 204 and 206 included: a 404 throws ServerError(404,
            // "HTTP 404: " followed by the URL).
            if (code != HttpURLConnection.HTTP_OK) {
                throw new ServerError(code, "HTTP " + code + ": " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            // Connection and read failures, malformed URLs included, become code -1.
            throw new ServerError(-1, e + ": " + url);
        }
    }

    protected static String encode(String value) {
        // A null value throws inside URLEncoder, so subclasses must not pass one; UTF-8 form
        // encoding turns a space into +.
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
