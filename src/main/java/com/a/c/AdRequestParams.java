/*
 * Holds the ADX request's parameters as plain public strings that AdRequestBuilder fills.
 */
package com.a.c;

/**
 * The ADX request's parameters, each URL-encoded; one the device doesn't give stays empty.
 */
public class AdRequestParams {
    /**
     * Every field starts empty, so one the builder never sets goes out as an empty string, never
     * as null.
     */
    public String version = "", bid = "", ip = "", slotId = "", userAgent = "", adSlotType = "",
            packageName = "", appName = "", wirelessNetworkType = "", carrierId = "", platform = "",
            osVersion = "", wma = "", imei = "", aid = "", brand = "", model = "", screenWidth = "",
            screenHeight = "", width = "", height = "", timeZone = "", currentTime = "",
            standard = "", latitude = "", longitude = "", uuid = "", cell = "", channelType = "";
}
