/*
 * Plain stand-in for the chart library (a renderer, not served by any registry here): a
 * point, used as the icons' offset. The plain chart draws no icons.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {

    public MPPointF(float x, float y) {
    }
}
