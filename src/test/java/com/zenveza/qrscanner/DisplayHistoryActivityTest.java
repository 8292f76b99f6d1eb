/*
 * Checks the history screen under Robolectric: records saved through the repository are listed
 * newest first, a tap on a row's code starts a view intent, and an empty history shows one
 * placeholder row that ignores taps. Analytics events are read from ShadowFirebaseAnalytics, whose
 * static list the @Before method empties so that the event counts cover one test only. Rows are
 * reached through TestSupport.historyOf, which lays the list out so that child views exist before
 * getChildAt is called.
 */
package com.zenveza.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenveza.qrscanner.history.HistoryListAdapter;
import com.zenveza.qrscanner.repository.data.DataRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseAnalytics.class)
public class DisplayHistoryActivityTest {

    @Before
    public void clearEvents() {
        ShadowFirebaseAnalytics.events.clear();
    }

    private static final String INTERSTITIAL_FAILED = "campaign_details:ads_events=Interstitial ad failed";

    /**
     * Returns the code TextView of the row shown at the given position; getChildAt counts laid-out
     * rows from the top, so row 0 is the newest record.
     */
    private static TextView code(RecyclerView history, int row) {
        return history.getChildAt(row).findViewById(R.id.code);
    }

    @Test
    public void listsRecordsNewestFirstAndOpensTappedCodes() {
        TestSupport.installBrowser();
        TestSupport.repository().saveDataRecord(new DataRecord("WWW", "https://example.com/a", new Date()));
        // The PL product code is saved second, so the newest-first list puts it at row 0 and the
        // URL at row 1.
        TestSupport.repository().saveDataRecord(new DataRecord("PL", "5901234123457", new Date()));
        DisplayHistoryActivity activity = Robolectric.setupActivity(DisplayHistoryActivity.class);
        RecyclerView history = TestSupport.historyOf(activity);
        assertTrue(ShadowFirebaseAnalytics.events.contains(
                "select_content:data_consent_interactions=Data consent approved outside EEA"));

        assertEquals("PL", ((TextView) history.getChildAt(0).findViewById(R.id.country)).getText().toString());
        // A code that is not a link is expected to open a web search for it, while the URL at row
        // 1 opens as it is.
        code(history, 0).performClick();
        assertEquals("https://www.google.com/search?q=5901234123457",
                shadowOf(activity).getNextStartedActivity().getDataString());
        code(history, 1).performClick();
        assertEquals("https://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());

        // By the time the screen is left, the interstitial-failure event is expected exactly twice
        // in the list.
        activity.onBackPressed();
        assertEquals(2, Collections.frequency(ShadowFirebaseAnalytics.events, INTERSTITIAL_FAILED));
    }

    @Test
    public void emptyHistoryShowsOnePlaceholderThatTakesNoTaps() {
        DisplayHistoryActivity activity = Robolectric.setupActivity(DisplayHistoryActivity.class);
        RecyclerView history = TestSupport.historyOf(activity);
        assertEquals(1, history.getAdapter().getItemCount());
        TextView placeholder = code(history, 0);
        assertEquals(activity.getString(R.string.statistics_chart_no_data), placeholder.getText().toString());
        assertEquals(Color.BLACK, placeholder.getCurrentTextColor());
        assertFalse(placeholder.hasOnClickListeners());
    }

    @Test
    public void rowRecycledFromThePlaceholderShowsTheNextCodeAsALink() {
        DisplayHistoryActivity activity = Robolectric.setupActivity(DisplayHistoryActivity.class);
        HistoryListAdapter adapter = new HistoryListAdapter(Arrays.asList(
                new DataRecord("", activity.getString(R.string.statistics_chart_no_data), new Date()),
                new DataRecord("PL", "5901234123457", new Date())), activity);
        // Binds one holder first to a record built like the placeholder (no country, the no-data
        // text) and then to a real product, as a recycled row would be reused; the asserts check
        // that link colour, country colour and the click listener are all set again after the
        // placeholder state.
        HistoryListAdapter.ViewHolder row = adapter.onCreateViewHolder(TestSupport.historyOf(activity), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(activity.getColor(R.color.colorLink), row.getTvCode().getCurrentTextColor());
        assertEquals(activity.getColor(R.color.colorCountry), row.getTvCountry().getCurrentTextColor());
        assertTrue(row.getTvCode().hasOnClickListeners());
    }
}
