/*
 * Plain stand-in for the chart library (a renderer, not served by any registry here): sets
 * of plain, distinct colours for the slices.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {0xFFE57373, 0xFF81C784, 0xFF64B5F6, 0xFFFFD54F, 0xFFBA68C8};
    public static final int[] JOYFUL_COLORS = {0xFFFF8A65, 0xFF4DD0E1, 0xFFAED581, 0xFFF06292, 0xFF9575CD};
    public static final int[] COLORFUL_COLORS = {0xFFD32F2F, 0xFF388E3C, 0xFF1976D2, 0xFFFBC02D, 0xFF7B1FA2};
    public static final int[] LIBERTY_COLORS = {0xFF90A4AE, 0xFFA1887F, 0xFF4DB6AC, 0xFFDCE775, 0xFF7986CB};
    public static final int[] PASTEL_COLORS = {0xFFFFCDD2, 0xFFC8E6C9, 0xFFBBDEFB, 0xFFFFF9C4, 0xFFE1BEE7};

    /** Android's holo blue. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
