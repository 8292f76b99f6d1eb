/*
 * Shows the start menu: three buttons open the scanning, history and statistics screens, logging
 * each choice, and a text view opens the about dialog. A run counter kept in the repository shows
 * the rate-app dialog on the third opening of this screen. On creation it also runs the same User
 * Messaging Platform consent flow as MainActivity, and the banner ad loads only from inside the
 * consent callbacks.
 */
package com.zenveza.qrscanner;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenveza.qrscanner.firebase.FirebaseLogger;
import com.zenveza.qrscanner.repository.LocalRepository;
import com.zenveza.qrscanner.repository.Repository;

public class MainMenuActivity extends AppCompatActivity {

    private static final String ABOUT_DIALOG_TAG = "AboutDialogTag";
    private Button btnScan;
    private Button btnHistory;
    private Button btnStatistics;
    private TextView txtAbout;
    private AdView adView;
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;
    private FirebaseAnalytics firebaseAnalytics;
    private FirebaseLogger firebaseLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseLogger = new FirebaseLogger(firebaseAnalytics);

        // Starts the asynchronous consent check; the rest of onCreate does not wait for it.
        askForDataConsent();

        txtAbout = findViewById(R.id.txtAbout);
        txtAbout.setOnClickListener(v -> showAbout());

        btnScan = findViewById(R.id.btn_scan);
        btnScan.setOnClickListener(v -> {
            firebaseLogger.logMenuSelectedScan();
            Intent intent = new Intent(MainMenuActivity.this, MainActivity.class);
            startActivity(intent);
        });

        btnHistory = findViewById(R.id.btn_history);
        btnHistory.setOnClickListener(v -> {
            firebaseLogger.logMenuSelectedHistory();
            Intent intent = new Intent(MainMenuActivity.this, DisplayHistoryActivity.class);
            startActivity(intent);
        });

        btnStatistics = findViewById(R.id.btn_statistics);
        btnStatistics.setOnClickListener(v -> {
            firebaseLogger.logMenuSelectedStatistics();
            Intent intent = new Intent(MainMenuActivity.this, StatisticsActivity.class);
            startActivity(intent);
        });

        // Backed by the default shared preferences, the same store MainActivity reads its scan
        // count from.
        Repository repository = new LocalRepository(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        // Compared before the new value is saved, so only the opening that moves the count from 2
        // to 3 shows the dialog; later counts of 4, 5 and so on never match again.
        int newRunCount = repository.readRunCount() + 1;
        if (newRunCount == 3) { showRateAppDialog(); }
        repository.saveRunCount(newRunCount);
    }

    private void showAbout() {
        AboutDialog aboutDialog = new AboutDialog();
        aboutDialog.setCancelable(false);
        firebaseLogger.logAboutClicked();
        aboutDialog.show(getSupportFragmentManager(), ABOUT_DIALOG_TAG);
    }

    /**
     * Uses the tag constant defined in RateAppDialog, so both classes refer to the fragment by the
     * same name.
     */
    private void showRateAppDialog() {
        RateAppDialog rateAppDialog = new RateAppDialog();
        rateAppDialog.setCancelable(false);
        firebaseLogger.logRateAppDialogShown();
        rateAppDialog.show(getSupportFragmentManager(), RateAppDialog.RATE_APP_DIALOG_TAG);
    }

    /**
     * On success, an available form is loaded, or ads load at once when no form is available and
     * the status is NOT_REQUIRED; a failure or any other status leaves the ad unloaded.
     */
    private void askForDataConsent() {
        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    if (consentInformation.isConsentFormAvailable()) {
                        loadForm();
                    } else if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                        firebaseLogger.logDataConsentApprovedForNoneEEA();
                        initializeAndLoadAds();
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });
    }

    /**
     * Shows the form while consent is REQUIRED and reloads it after each dismissal so the status
     * is read again. Ads start only in a pass that finds the status OBTAINED, usually the reload
     * after the user accepts.
     */
    public void loadForm() {
        // Loads a consent form.
        UserMessagingPlatform.loadConsentForm(
                this,
                consentForm -> {
                    MainMenuActivity.this.consentForm = consentForm;
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        firebaseLogger.logDataConsentDisplayed();
                        consentForm.show(
                                MainMenuActivity.this,
                                formError -> loadForm());
                    }
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                        firebaseLogger.logDataConsentApprovedWithoutAnyEdit();
                        initializeAndLoadAds();
                    }
                },
                formError -> {
                });
    }

    /**
     * Loads into the adView from this screen's own layout, and is called only from the consent
     * callbacks above.
     */
    private void initializeAndLoadAds() {
        MobileAds.initialize(this);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
