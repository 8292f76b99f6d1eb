/*
 * Checks the repository against the app's default shared preferences, which Robolectric empties
 * between tests, so each test starts with no records and zero counters. Records are written one at
 * a time and read back as a list in the order saved. The histogram reads them through the same
 * repository.
 */
package com.zenveza.qrscanner.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.zenveza.qrscanner.logic.CountriesHistogram;
import com.zenveza.qrscanner.repository.data.DataRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalRepositoryTest {

    private final LocalRepository repository =
            new LocalRepository(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));

    @Test
    public void recordsSurviveTheJsonRoundTripInOrder() {
        // With nothing stored the read returns null, not an empty list.
        assertNull(repository.readCountryAndCode());
        Date date = new Date(1700000000000L);
        repository.saveDataRecord(new DataRecord("PL", "5901234123457", date));
        repository.saveDataRecord(new DataRecord("WWW", "https://example.com", date));

        // A second repository over the same preferences reads the records, showing that they are
        // held in the preferences and not in the first instance.
        List<DataRecord> records = new LocalRepository(PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication())).readCountryAndCode();
        assertEquals(2, records.size());
        assertEquals("PL", records.get(0).getCountry());
        assertEquals("5901234123457", records.get(0).getCode());
        assertEquals(date, records.get(0).getDate());
        assertEquals("https://example.com", records.get(1).getCode());
    }

    @Test
    public void countersStartAtZeroAndKeepTheirOwnValues() {
        assertEquals(0, repository.readScanCount());
        assertEquals(0, repository.readRunCount());
        repository.saveScanCount(15);
        repository.saveRunCount(3);
        assertEquals(15, repository.readScanCount());
        assertEquals(3, repository.readRunCount());
    }

    @Test
    public void histogramCountsCountriesButNotWww() {
        CountriesHistogram histogram = new CountriesHistogram(repository);
        histogram.calculateCountryHistogramData();
        assertTrue(histogram.getData().isEmpty());

        for (String country : new String[]{"PL", "WWW", "DE", "PL", ""}) {
            repository.saveDataRecord(new DataRecord(country, "code", new Date()));
        }
        histogram.calculateCountryHistogramData();
        assertEquals(Map.of("PL", 2, "DE", 1, "", 1), histogram.getData());
    }
}
