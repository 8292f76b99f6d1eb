/*
 * Plain stand-in for Google Mobile Ads (ad services are not rebuilt here): an ad that did not load.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
