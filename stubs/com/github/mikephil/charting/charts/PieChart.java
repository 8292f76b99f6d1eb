/*
 * Plain stand-in for the chart library (a renderer, not served by any registry here): a pie chart
 * view. It draws each entry of the data set as a slice, its sweep in proportion to the entry's
 * value, in the set's colours in order and with the entry's label, then the hole and the centre
 * text. Styling setters that this plain drawing has no use for do nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.Collections;
import java.util.List;

/**
 * Draws the set as a pie on a plain View: slices sweep by value from the top in the set's colours
 * in turn, then the hole, labels midway across the ring and the centre text; unlike the library's
 * chart, a ViewGroup, it draws no legend, description or values.
 */
public class PieChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private CharSequence centerText;
    private boolean drawHole = true;
    private float holeRadiusPercent = 50f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        holePaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(13 * density);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(15 * density);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holePaint.setColor(color);
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setEntryLabelColor(int color) {
        labelPaint.setColor(color);
    }

    public void setEntryLabelTextSize(float size) {
        labelPaint.setTextSize(size * getResources().getDisplayMetrics().density);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) * 0.45f;
        float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        List<PieEntry> entries = data != null ? data.getDataSet().getEntries() : Collections.emptyList();
        float total = 0f;
        for (PieEntry entry : entries) {
            total += entry.getValue();
        }
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        float angle = 270f;
        List<Integer> colors = data != null ? data.getDataSet().getColors() : null;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getValue() / total;
            slicePaint.setColor(colors.get(i % colors.size()));
            canvas.drawArc(oval, angle, sweep, true, slicePaint);
            angle += sweep;
        }
        if (drawHole) {
            canvas.drawCircle(centerX, centerY, holeRadius, holePaint);
        }
        float labelRadius = (radius + holeRadius) / 2f;
        for (PieEntry entry : entries) {
            float sweep = 360f * entry.getValue() / total;
            double middle = Math.toRadians(angle + sweep / 2f);
            canvas.drawText(entry.getLabel(), centerX + (float) (labelRadius * Math.cos(middle)),
                    centerY + (float) (labelRadius * Math.sin(middle)), labelPaint);
            angle += sweep;
        }
        if (centerText != null) {
            canvas.drawText(centerText.toString(), centerX, centerY, centerTextPaint);
        }
    }

    /**
     * Does nothing here, while the library marks the given slices.
     */
    public void highlightValues(Highlight[] highlights) {
    }

    /**
     * No animation here; the library animates the slices in.
     */
    public void animateY(int durationMillis, Easing easing) {
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    /**
     * Ignored here: slices always start at 270 degrees, whereas the library turns the chart by
     * this angle.
     */
    public void setRotationAngle(float angle) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }
}
