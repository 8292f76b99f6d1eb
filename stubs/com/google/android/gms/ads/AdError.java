/*
 * Plain stand-in for Google Mobile Ads (ad services are not rebuilt here): an ad that failed.
 */
package com.google.android.gms.ads;

public class AdError {
}
