/*
 * Runs the camera scanning screen: it gets camera permission and builds a CodeScanner only after
 * permission is granted. Each decoded result goes one of two ways: text that WebsiteValidator
 * accepts as a URL opens in a browser, and other text goes to a product dialog, with a DataRecord
 * saved to the repository in both cases. Alongside this, the User Messaging Platform consent check
 * decides when the banner ad loads, and a counter of screen openings kept in the repository
 * fetches an in-app review token on every fifteenth opening. The dialogs call back through the
 * three listener interfaces to restart the preview or open a web search.
 */
package com.zenveza.qrscanner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.zenveza.qrscanner.firebase.FirebaseLogger;
import com.zenveza.qrscanner.logic.WebsiteValidator;
import com.zenveza.qrscanner.repository.LocalRepository;
import com.zenveza.qrscanner.repository.Repository;
import com.zenveza.qrscanner.repository.data.DataRecord;

import java.util.Calendar;

/**
 * NotUrlDialog and ProductDialog cast their host context to their listener types in onAttach, so
 * this activity must keep implementing those interfaces or the dialogs throw when attached.
 */
public class MainActivity extends AppCompatActivity implements CameraRationaleDialog.CameraRationaleDialogListener,
        NotUrlDialog.NotUrlDialogListener, ProductDialog.ProductDialogListener {

    /**
     * Matched in onRequestPermissionsResult; results for any other request code are passed to the
     * superclass.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final String CAMERA_RATIONALE_DIALOG_TAG = "CameraRationaleDialogTag";
    private static final String NOT_URL_DIALOG_TAG = "NotUrlDialogTag";
    private static final String PRODUCT_DIALOG_TAG = "ProductDialogTag";
    /**
     * Null until initializeCamera runs after permission is granted, which is why every preview and
     * release call checks it first.
     */
    private CodeScanner codeScanner;
    private Repository repository;
    private ReviewManager reviewManager;
    /**
     * Filled asynchronously by requestAboutAppReview, and only when that request succeeds;
     * onBackPressed launches the review only once both this and reviewManager are set.
     */
    private ReviewInfo reviewInfo;
    private AdView adView;
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;
    private FirebaseAnalytics firebaseAnalytics;
    private FirebaseLogger firebaseLogger;

    /**
     * Bundle keys shared with ProductDialog, which reads the same constants to show the scanned
     * code and its country.
     */
    public static final String PRODUCT_CODE_ID = "product_code_id";
    public static final String COUNTRY_OF_ORIGIN_ID = "country_of_origin_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseLogger = new FirebaseLogger(firebaseAnalytics);

        repository = new LocalRepository(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));

        // If permission is already granted, the camera is built here; otherwise it is built later
        // in onRequestPermissionsResult.
        requestPermissions();

        askForDataConsent();

        // Counts creations of this screen, not decoded codes, and the new value is saved before
        // appReviewShouldBeTriggered reads it back. Example: a stored 14 becomes 15, and 15 % 15
        // == 0, so the review token is requested; a stored 15 becomes 16 and nothing is requested.
        int oldScanCount = repository.readScanCount();
        int newScanCount = oldScanCount + 1;
        repository.saveScanCount(newScanCount);
        if (appReviewShouldBeTriggered()) {
            reviewManager = ReviewManagerFactory.create(this);
            requestAboutAppReview();
        }
    }

    private void requestAboutAppReview() {
        // The review token arrives later in the listener, so reviewInfo can still be null when the
        // user first presses back.
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
            }
        });
    }

    private boolean appReviewShouldBeTriggered() {
        // True when the saved count is a multiple of 15, for example 15 or 30 but not 29.
        return (repository.readScanCount() % 15) == 0;
    }

    private void askForDataConsent() {
        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // On success, an available form is loaded; if no form is available but the status is
        // NOT_REQUIRED, ads load at once. Any other outcome, including the empty failure listener
        // below, leaves the ad unloaded.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm();
                        } else if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                            firebaseLogger.logDataConsentApprovedForNoneEEA();
                            initializeAndLoadAds();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });
    }

    /**
     * Each load keeps the form and shows it while consent is still REQUIRED; dismissing it calls
     * loadForm again so the status is read anew. Example: the user accepts, the form is dismissed
     * and reloaded, the status is now OBTAINED, and ads are started.
     */
    public void loadForm() {
        // Loads a consent form.
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        MainActivity.this.consentForm = consentForm;
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            firebaseLogger.logDataConsentDisplayed();
                            consentForm.show(
                                    MainActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // Handle dismissal by reloading form.
                                            loadForm();
                                        }
                                    });
                        }
                        // This is checked after the REQUIRED branch, so a form shown in this pass
                        // does not load ads; ads start only in the reload that follows its
                        // dismissal.
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                            firebaseLogger.logDataConsentApprovedWithoutAnyEdit();
                            initializeAndLoadAds();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                    }
                });
    }

    /**
     * Reached only from the consent callbacks, so no ad request is made before the consent status
     * is settled.
     */
    private void initializeAndLoadAds() {
        MobileAds.initialize(this);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void initializeCamera() {
        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        codeScanner = new CodeScanner(this, scannerView);
        // ALL_FORMATS lets one-dimensional product barcodes decode as well as QR codes, and those
        // feed the product branch below.
        codeScanner.setFormats(CodeScanner.ALL_FORMATS);

        WebsiteValidator websiteValidator = new WebsiteValidator();

        // Handling moves to the UI thread because each branch starts activities, shows dialogs or
        // uses the fragment manager.
        codeScanner.setDecodeCallback(result -> runOnUiThread(() -> {
            // The text is normalised before the URL test, and the normalised form is both saved
            // and opened.
            String url = websiteValidator.preProcessUrl(result.getText());
            if (websiteValidator.isUrl(url)) {
                firebaseLogger.logSuccessfullyScannedURL();

                // URL scans store the fixed label "WWW" in the constructor position that holds the
                // country text for product scans.
                DataRecord record = new DataRecord("WWW", url, Calendar.getInstance().getTime());
                repository.saveDataRecord(record);
                openWebPage(url);
            } else {
                // Only a missing result or missing text reaches the not-URL dialog; any other
                // non-URL text, such as a numeric product code, goes to the product dialog.
                if (result == null || result.getText() == null) {
                    firebaseLogger.logScannedNotURL();

                    NotUrlDialog notUrlDialog = new NotUrlDialog();
                    notUrlDialog.setCancelable(false);
                    notUrlDialog.show(getSupportFragmentManager(), NOT_URL_DIALOG_TAG);
                } else {
                    showProductDialog(result);
                }
            }
        }));

        // Tapping the scanner view restarts the camera preview.
        scannerView.setOnClickListener(view -> codeScanner.startPreview());
    }

    /**
     * Saves and shows a non-URL scan, taking the country from ZXing's POSSIBLE_COUNTRY metadata
     * when the decoder supplied it.
     */
    private void showProductDialog(Result result) {
        Bundle productBundle = new Bundle();
        productBundle.putString(PRODUCT_CODE_ID, result.getText());

        // Stays empty when there is no metadata, so the record gets "" and the bundle has no
        // country key, which ProductDialog shows as an unknown origin.
        String countryOfOriginText = "";
        if (result.getResultMetadata() != null) {
            if (result.getResultMetadata().get(ResultMetadataType.POSSIBLE_COUNTRY) != null) {
                countryOfOriginText = (String) result.getResultMetadata().get(ResultMetadataType.POSSIBLE_COUNTRY);
                productBundle.putString(COUNTRY_OF_ORIGIN_ID, countryOfOriginText);
            }
        }

        DataRecord record = new DataRecord(countryOfOriginText, result.getText(), Calendar.getInstance().getTime());
        repository.saveDataRecord(record);

        ProductDialog productDialog = new ProductDialog();
        productDialog.setArguments(productBundle);
        productDialog.setCancelable(false);
        productDialog.show(getSupportFragmentManager(), PRODUCT_DIALOG_TAG);
    }

    private void openWebPage(String urlString) {
        Uri webPageUrl = Uri.parse(urlString);
        Intent openWebPageIntent = new Intent(Intent.ACTION_VIEW, webPageUrl);

        // When no installed app can handle the view intent, nothing is opened; this avoids the
        // ActivityNotFoundException that startActivity would otherwise throw.
        if (openWebPageIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(openWebPageIntent);
        }
    }

    /**
     * This no-argument method picks one of three paths: build the camera now, explain the
     * permission first, or ask for it directly.
     */
    private void requestPermissions() {
        if (isCameraPermissionGranted()) {
            // Camera is already granted
            initializeCamera();
        } else {
            // The rationale dialog's button comes back through onGivePermissionClicked to
            // requestCameraPermission.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                // Show the Dialog to explain the permission to the user.
                CameraRationaleDialog dialog = new CameraRationaleDialog();
                dialog.setCancelable(false);
                firebaseLogger.logCameraPermissionExplanation();
                dialog.show(this.getSupportFragmentManager(), CAMERA_RATIONALE_DIALOG_TAG);
            } else {
                requestCameraPermission();
            }
        }
    }

    /**
     * Calls the platform requestPermissions(String[], int) overload; the answer comes back in
     * onRequestPermissionsResult under REQUEST_CAMERA.
     */
    private void requestCameraPermission() {
        // The permission is directly asked for the user.
        requestPermissions(new String[]{ Manifest.permission.CAMERA }, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults array means the request was interrupted, and it counts as a
            // denial, leaving the camera unbuilt.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                firebaseLogger.logSuccessfullyCameraPermissionGranted();
                initializeCamera();
            } else {
                firebaseLogger.logCameraPermissionNotGranted();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Checked again at every preview start and release, so the scanner is only touched while the
     * permission holds.
     */
    private boolean isCameraPermissionGranted() {
        return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onGivePermissionClicked() {
        requestCameraPermission();
    }

    @Override
    public void scanAgain() {
        firebaseLogger.logClickOnScanAgain();
        startPreview();
    }

    private void startPreview() {
        // codeScanner is null when permission was never granted or its request is still pending,
        // for example in the onResume that follows a first launch.
        if (isCameraPermissionGranted() && codeScanner != null) {
            codeScanner.startPreview();
        }
    }

    @Override
    public void openInWeb(String productId) {
        // Uri.encode turns the product code into a single query value; "12 34&x" becomes
        // "12%2034%26x".
        openWebPage("https://www.google.com/search?q=" + Uri.encode(productId));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The review is launched only if the token was requested in onCreate and has arrived.
        // Nothing in this class changes the count after onCreate, so the multiple-of-15 test
        // repeats that same decision.
        if (reviewManager != null && reviewInfo != null) {
            if (appReviewShouldBeTriggered()) {
                Task<Void> flow = reviewManager.launchReviewFlow(MainActivity.this, reviewInfo);
                flow.addOnCompleteListener(task -> {
                    firebaseLogger.logAppReviewSuccessfullyFinished();
                });
            }
        }
    }

    @Override
    public void backToMainScreen() {
        // Called when ProductDialog is closed with the back key, so scanning resumes.
        startPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPreview();
    }

    @Override
    protected void onPause() {
        // Frees the camera while the screen is paused; onResume starts it again through
        // startPreview.
        if (isCameraPermissionGranted() && codeScanner != null) codeScanner.releaseResources();
        super.onPause();
    }
}
