/*
 * Plain stand-in for the chart library (a renderer, not served by any registry here): shows
 * values as percentages. The plain chart draws no values.
 */
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
