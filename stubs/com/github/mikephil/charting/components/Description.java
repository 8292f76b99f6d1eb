/*
 * Plain stand-in for the chart library (a renderer, not served by any registry here): the
 * chart's description. The plain chart draws none.
 */
package com.github.mikephil.charting.components;

public class Description {

    public void setEnabled(boolean enabled) {
    }
}
