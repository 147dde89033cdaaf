/*
 * Builds an AdRequestParams from the device's display, network, telephony, build and settings
 * data, plus a fresh random bid for each call. Text values pass through encode, which turns a
 * missing value into an empty string. Numbers and the fixed platform value go in as they are,
 * since they need no encoding.
 */
package com.a.d;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.a.a.BannerAdView;
import com.a.c.AdRequestParams;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Fills the ADX request's parameters from the device.
 */
public class AdRequestBuilder {

    public AdRequestParams build(Context context, String slotId, String channelType) {
        AdRequestParams params = new AdRequestParams();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // A new random UUID is made on every call, so each request carries its own bid.
        params.bid = encode(UUID.randomUUID().toString());
        params.slotId = encode(slotId);
        params.channelType = encode(channelType);
        params.userAgent = encode(System.getProperty("http.agent"));
        params.packageName = encode(context.getPackageName());
        params.appName = encode(BannerAdView.getApplicationName());
        // With no active network, network is null and encode leaves the field empty; the carrier
        // below is handled the same way when there is no TelephonyManager.
        params.wirelessNetworkType = encode(network == null ? null : network.getTypeName());
        params.carrierId = encode(phone == null ? null : phone.getNetworkOperator());
        params.platform = "android";
        params.osVersion = encode(Build.VERSION.RELEASE);
        params.aid = encode(Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        params.brand = encode(Build.BRAND);
        params.model = encode(Build.MODEL);
        params.screenWidth = String.valueOf(metrics.widthPixels);
        params.screenHeight = String.valueOf(metrics.heightPixels);
        // the banner: the screen's width, two fifths of it high
        params.width = String.valueOf(metrics.widthPixels);
        // Multiplying before dividing keeps the integer result close: a 1080-pixel-wide screen
        // gives 1080 * 2 / 5 = 432.
        params.height = String.valueOf(metrics.widthPixels * 2 / 5);
        params.timeZone = encode(TimeZone.getDefault().getID());
        params.currentTime = String.valueOf(System.currentTimeMillis());
        return params;
    }

    private static String encode(String value) {
        // Null becomes an empty string rather than reaching URLEncoder. Otherwise UTF-8 form
        // encoding turns a space into + and other reserved characters into %XX escapes.
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
