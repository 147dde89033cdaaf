/*
 * Asks the app's server for an ad's JSON, then downloads and decodes the image it names, and turns
 * each kind of failure into a ServerError.
 */
package com.bridefen.android.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;

import com.bridefen.android.models.ServerError;
import com.bridefen.android.net.api.request.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Fetches an ad by id from the app's server, and its image.
 */
public class AdService extends Binder {

    /** The ad's image, or null when the server has no ad of that id. */
    public Bitmap getAd(int adId) throws ServerError {
        // Both fetches block, so this must run off the main thread; AdLayout calls it from a
        // worker thread.
        try {
            JSONObject ad = new JSONObject(new String(
                    ApiRequest.fetch(ApiRequest.serverUrl() + "/ad?id=" + adId), StandardCharsets.UTF_8));
            if (!ad.has("image")) {
                return null;
            }
            // The image value is taken as a full URL and fetched as it is, and its HTTP or I/O
            // errors come out of fetch as a ServerError.
            byte[] image = ApiRequest.fetch(ad.getString("image"));
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            if (bitmap == null) {
                // -3 marks bytes that BitmapFactory could not decode.
                throw new ServerError(-3, "not an image: " + ad.getString("image"));
            }
            return bitmap;
        } catch (JSONException e) {
            // Ad JSON that cannot be parsed becomes code -2, the same code ApiRequest uses for bad
            // JSON.
            throw new ServerError(-2, e.getMessage());
        }
    }
}
