// Stand-in for Google Mobile Ads, which no reachable registry serves: there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here; the real call starts the ads SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
