/*
 * Plain stand-in for the chart library (a renderer, not served by any registry here): the
 * easing of a chart animation. The plain chart does not animate.
 */
package com.github.mikephil.charting.animation;

public enum Easing {
    EaseInOutQuad
}
