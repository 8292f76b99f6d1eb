/*
 * Shows a pie chart of the countries found in locally stored scan data and, after a delay, a
 * full-screen interstitial ad. onCreate logs the visit, starts an asynchronous ad load that fills
 * mInterstitialAd, builds a CountriesHistogram over storage backed by SharedPreferences, styles
 * the chart, and calls setData to fill it. setData sorts the country counts from largest to
 * smallest with ValueComparator and turns the first few into slices. A Handler posts showAd four
 * seconds later, and onDestroy clears that post. The ad callbacks clear mInterstitialAd once the
 * ad has been shown.
 */
package com.zenveza.qrscanner;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenveza.qrscanner.firebase.FirebaseLogger;
import com.zenveza.qrscanner.logic.CountriesHistogram;
import com.zenveza.qrscanner.repository.LocalRepository;
import com.zenveza.qrscanner.repository.Repository;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class StatisticsActivity extends AppCompatActivity {

    private FirebaseAnalytics firebaseAnalytics;
    private FirebaseLogger firebaseLogger;

    private Repository repository;
    private PieChart chart;

    private CountriesHistogram countriesHistogram;

    /**
     * Set only by the load callback and cleared on a load failure or once the ad is shown, so
     * showAd sees null if loading has not finished or has failed.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Created on the thread that constructs the activity, so the delayed showAd runs on that
     * thread's looper; onDestroy cancels whatever is still queued on it.
     */
    private final Handler handler = new Handler();

    private final String TAG = "Ads Loaded";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_statistics);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseLogger = new FirebaseLogger(firebaseAnalytics);
        firebaseLogger.logOpenStatistics();

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous: onCreate carries on at once and the result arrives later in one
        // of the two callbacks below.
        InterstitialAd.load(this, getString(R.string.ad_mob_fullscreen_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A load failure is logged here, and showAd logs the same event again when it
                // finds no ad, so one failed load yields two events.
                firebaseLogger.logInterstitialAdFailed();
                mInterstitialAd = null;
            }
        });

        repository = new LocalRepository(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        // The histogram reads its counts through the repository, which keeps them in the app's
        // default SharedPreferences.
        countriesHistogram = new CountriesHistogram(repository);

        chart = findViewById(R.id.chart1);
        // With percent values on, each slice shows its share of the sum of the drawn entries
        // rather than its raw count.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);

        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);

        chart.setDrawCenterText(true);

        chart.setRotationAngle(0);
        // enable rotation of the chart by touch
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        chart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        // entry label styling
        chart.setEntryLabelColor(Color.BLACK);
        chart.setEntryLabelTextSize(16f);

        // Only the five largest country counts become slices.
        setData(5);

        // Runs once after 4000 ms whether or not the ad has loaded, unless the screen is closed
        // first. An ad that arrives later is never shown by this activity.
        handler.postDelayed(() -> showAd(), 4000);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, so the delayed
        // showAd cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showAd() {

        // Callbacks are attached before show so that the shown and failed-to-show events reach
        // this activity.
        setAdCallbacks();

        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            firebaseLogger.logInterstitialAdFailed();
        }
    }

    private void setAdCallbacks() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    firebaseLogger.logInterstitialAdFailed();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    mInterstitialAd = null;
                }
            });
        }
    }

    /**
     * Orders country keys by descending count, looking each key up in the map it was built with.
     */
    private class ValueComparator implements Comparator<String> {

        Map<String, Integer> base;

        public ValueComparator(Map<String, Integer> base) {
            this.base = base;
        }

        // Note: this comparator imposes orderings that are inconsistent with equals.
        public int compare(String a, String b) {
            // Equal counts return -1 rather than 0, so the TreeMap never treats two countries as
            // the same key and putAll keeps all of them; for {DE=3, FR=5, IT=3} FR comes first,
            // then the two countries with 3.
            if (base.get(a).intValue() >= base.get(b).intValue()) {
                return -1;
            } else {
                return 1;
            }
        }
    }


    /**
     * count caps the number of slices; every country still goes into sortedMap.
     */
    private void setData(int count) {

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        // Computes the histogram first, then reads its map of country key to count.
        countriesHistogram.calculateCountryHistogramData();
        Map<String, Integer> countryMap = countriesHistogram.getData();

        ValueComparator valueComparator = new ValueComparator(countryMap);
        Map<String, Integer> sortedMap = new TreeMap<String, Integer>(valueComparator);

        sortedMap.putAll(countryMap);

        // NOTE: The order of the entries when being added to the entries array determines their position around the center of
        // the chart.
        int i = 0;
        for (Map.Entry<String, Integer> entry : sortedMap.entrySet()) {

            // The pre-increment makes i the 1-based position, so with count 5 the sixth entry is
            // the first to break out of the loop.
            if (++i > count) {
                break;
            }

            // An empty or null key is labelled with the unknown-country string instead of being
            // left blank.
            if (TextUtils.isEmpty(entry.getKey())) {
                entries.add(new PieEntry(entry.getValue(),
                        getString(R.string.statistics_chart_unknown),
                        getResources().getDrawable(R.drawable.ic_baseline_shopping_cart_32))
                );
            } else {
                entries.add(new PieEntry(entry.getValue(),
                        entry.getKey(),
                        getResources().getDrawable(R.drawable.ic_baseline_shopping_cart_32))
                );
            }
        }

        // The center text depends on all sorted countries, not just the drawn ones; an empty map
        // shows the no-data string.
        chart.setCenterText(generateCenterSpannableText(sortedMap.size()));

        PieDataSet dataSet = new PieDataSet(entries, getString(R.string.statistics_title));

        // Each entry carries a drawable, but icons are turned off here, so only labels and values
        // appear.
        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // The palette is these template arrays joined in this order plus holo blue; slices take
        // colors from it in entry order.
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // With percent values on, counts of 5, 3 and 2 read as 50, 30 and 20 percent, with the
        // formatter adding the percent sign.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(15f);
        data.setValueTextColor(Color.BLACK);

        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);

        chart.invalidate();
    }

    private SpannableString generateCenterSpannableText(int mapSize) {

        SpannableString s;

        // mapSize counts every country, including the unknown one, so any stored data yields the
        // title.
        if (mapSize == 0) {
            s = new SpannableString(getString(R.string.statistics_chart_no_data));
        } else {
            s = new SpannableString(getString(R.string.statistics_chart_title));
        }

        return s;
    }

}
