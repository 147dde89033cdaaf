/*
 * Declares one getter, getAdService, through which an implementor hands out an AdService.
 */
package com.bridefen.android.advertise;

import com.bridefen.android.ad.AdService;

public interface AdServiceProvider {

    AdService getAdService();
}
