/*
 * Checks the statistics chart by drawing it onto a bitmap canvas and reading what Robolectric's
 * ShadowCanvas recorded: one arc per slice, in order, and the texts drawn in order. Records are
 * stored with the same code, since only the country feeds the chart. The screen is opened through
 * the menu's intent, and the chart is laid out at 400 by 400 pixels before drawing so that it
 * draws at a real size.
 */
package com.zenveza.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zenveza.qrscanner.repository.data.DataRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseAnalytics.class)
public class StatisticsActivityTest {

    private StatisticsActivity activity;

    @Before
    public void clearEvents() {
        ShadowFirebaseAnalytics.events.clear();
    }

    private static void store(String... countries) {
        for (String country : countries) {
            TestSupport.repository().saveDataRecord(new DataRecord(country, "code", new Date()));
        }
    }

    /** Opens Statistics from the menu and draws its chart; returns what the chart drew. */
    private ShadowCanvas openAndDrawChart() {
        MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
        menu.findViewById(R.id.btn_statistics).performClick();
        activity = Robolectric.buildActivity(StatisticsActivity.class, shadowOf(menu).getNextStartedActivity())
                .setup().get();
        View chart = activity.findViewById(R.id.chart1);
        chart.layout(0, 0, 400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return shadowOf(canvas);
    }

    private static List<String> texts(ShadowCanvas drawn) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void chartShowsCountriesLargestFirstWithoutWwwThenAdIsAskedFor() {
        // Eight records: PL three, WWW two, DE two, empty one. WWW is left out, leaving six, so
        // the slices sweep 3/6 of 360 = 180, 2/6 = 120 and 1/6 = 60 degrees, largest first. The
        // empty country is labelled Unknown and the title is drawn last.
        store("PL", "WWW", "DE", "PL", "", "DE", "WWW", "PL");
        ShadowCanvas drawn = openAndDrawChart();
        assertEquals(3, drawn.getArcPaintHistoryCount());
        assertEquals(180f, drawn.getDrawnArc(0).sweepAngle, 0.01f);
        assertEquals(120f, drawn.getDrawnArc(1).sweepAngle, 0.01f);
        assertEquals(60f, drawn.getDrawnArc(2).sweepAngle, 0.01f);
        assertEquals(List.of("PL", "DE", "Unknown", activity.getString(R.string.statistics_chart_title)), texts(drawn));

        String failed = "campaign_details:ads_events=Interstitial ad failed";
        // Advances the clock in two steps to pin the timing: one failed interstitial event after
        // 3.9 s, a second one by 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(1, Collections.frequency(ShadowFirebaseAnalytics.events, failed));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, Collections.frequency(ShadowFirebaseAnalytics.events, failed));
    }

    @Test
    public void chartWithoutRecordsSaysSo() {
        ShadowCanvas drawn = openAndDrawChart();
        // With no records no arc is drawn, and the no-data text is the only text.
        assertEquals(0, drawn.getArcPaintHistoryCount());
        assertEquals(List.of(activity.getString(R.string.statistics_chart_no_data)), texts(drawn));
    }

    @Test
    public void chartKeepsTheFiveLargestCountries() {
        // Counts rise from AT with one to FR with six; the chart keeps the five largest, FR down
        // to BE, and drops AT.
        store("AT", "BE", "BE", "CZ", "CZ", "CZ", "DE", "DE", "DE", "DE", "EE", "EE", "EE", "EE", "EE",
                "FR", "FR", "FR", "FR", "FR", "FR");
        ShadowCanvas drawn = openAndDrawChart();
        assertEquals(5, drawn.getArcPaintHistoryCount());
        assertEquals(List.of("FR", "EE", "DE", "CZ", "BE"), texts(drawn).subList(0, 5));
    }
}
