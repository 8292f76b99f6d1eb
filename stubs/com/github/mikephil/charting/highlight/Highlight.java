/*
 * Plain stand-in for the chart library (a renderer, not served by any registry here): a
 * highlighted value. The plain chart highlights none.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
