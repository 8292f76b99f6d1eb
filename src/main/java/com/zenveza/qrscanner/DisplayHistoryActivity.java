/*
 * Shows the saved history records in a list and manages the ads around the screen. onCreate logs
 * the visit and preloads a full-screen ad. It then loads the records from default shared
 * preferences into a RecyclerView and starts the consent check. The banner is set up only after
 * consent is obtained or is not required. Pressing Back first runs the default back handling and
 * then shows the preloaded ad if one is ready.
 */
package com.zenveza.qrscanner;

import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenveza.qrscanner.firebase.FirebaseLogger;
import com.zenveza.qrscanner.history.HistoryListAdapter;
import com.zenveza.qrscanner.repository.LocalRepository;
import com.zenveza.qrscanner.repository.data.DataRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class DisplayHistoryActivity extends AppCompatActivity {

    private final String TAG = "Ads Loaded";
    private FirebaseAnalytics firebaseAnalytics;
    private FirebaseLogger firebaseLogger;
    /**
     * This holds the ad from the asynchronous load. It stays null until loading succeeds, and is
     * null again after a failed load or once the ad has been shown.
     */
    private InterstitialAd mInterstitialAd;
    private AdView adView;

    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_history);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseLogger = new FirebaseLogger(firebaseAnalytics);
        firebaseLogger.logOpenHistory();
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load runs in the background, so a Back press that comes before onAdLoaded finds no
        // ad to show.
        InterstitialAd.load(this, getString(R.string.ad_mob_fullscreen_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                firebaseLogger.logInterstitialAdFailed();
                mInterstitialAd = null;
            }
        });

        RecyclerView rvHistory = findViewById(R.id.rvHistory);

        LocalRepository localRepository = new LocalRepository(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        List<DataRecord> countryAndCodeRecords = localRepository.readCountryAndCode();
        // Reversing the stored list puts the last-stored record first. For example, [A, B, C] is
        // shown as C, B, A.
        if (!(countryAndCodeRecords == null || countryAndCodeRecords.isEmpty())) {
            Collections.reverse(countryAndCodeRecords);
        }
        // When there is no data, the list gets a single row with an empty first field, the "no
        // data" text and the current time, so the screen is never blank.
        if (countryAndCodeRecords == null || countryAndCodeRecords.isEmpty()) {
            countryAndCodeRecords = new ArrayList<>();
            countryAndCodeRecords.add(new DataRecord("", getString(R.string.statistics_chart_no_data), Calendar.getInstance().getTime()));
        }
        final HistoryListAdapter adapter = new HistoryListAdapter(countryAndCodeRecords, this);
        rvHistory.setAdapter(adapter);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));

        askForDataConsent();
    }

    /**
     * Callbacks are attached just before showing, so a failure to show still gets logged. A
     * missing ad is logged as a failure too.
     */
    private void showAd() {
        setAdCallbacks();
        if (mInterstitialAd != null) {
            mInterstitialAd.show(DisplayHistoryActivity.this);
        } else {
            firebaseLogger.logInterstitialAdFailed();
        }
    }

    private void setAdCallbacks() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // Called when ad fails to show.
                    firebaseLogger.logInterstitialAdFailed();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    mInterstitialAd = null;
                }
            });
        }
    }

    private void askForDataConsent() {
        // Set tag for under age of consent. false means users are not under
        // age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // When a form is available, loading and showing it decides the outcome. Otherwise, ads
        // start only when consent is not required, and any other status leaves the banner
        // unloaded.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    if (consentInformation.isConsentFormAvailable()) {
                        loadForm();
                    } else {
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                            firebaseLogger.logDataConsentApprovedForNoneEEA();
                            initializeAndLoadAds();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                }
        );
    }

    /**
     * After a required form closes, this method calls itself again. The reload re-reads the
     * status, so consent that is now obtained reaches the ad setup on that pass.
     */
    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(this, consentForm -> {
            this.consentForm = consentForm;
            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                firebaseLogger.logDataConsentDisplayed();
                consentForm.show(this,
                        formError -> loadForm());
            }
            // Obtained consent, whether given earlier or just now through the form, is what starts
            // the banner ads here.
            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                firebaseLogger.logDataConsentApprovedWithoutAnyEdit();
                initializeAndLoadAds();
            }
        }, formError -> {
        });
    }

    /**
     * The SDK is initialized before the banner is loaded.
     */
    private void initializeAndLoadAds() {
        MobileAds.initialize(this);
        // adView is set only here, so it stays null until the consent path reaches this method.
        adView = findViewById(R.id.adView);
        AdRequest adUiViewRequest = new AdRequest.Builder().build();
        adView.loadAd(adUiViewRequest);
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first, and only then is the ad shown over the closing screen.
        super.onBackPressed();
        showAd();
    }
}
