/*
 * Plain stand-in for the chart library (a renderer, not served by any registry here): one
 * slice's value and label.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry {

    private final float value;
    private final String label;

    public PieEntry(float value, String label, Drawable icon) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
