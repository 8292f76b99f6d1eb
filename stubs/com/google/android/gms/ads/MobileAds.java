/*
 * Plain stand-in for Google Mobile Ads (ad services are not rebuilt here): there is no ad server,
 * so initializing does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
