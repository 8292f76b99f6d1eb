/*
 * Wraps a FirebaseAnalytics instance and gives each tracked app action its own method. Every
 * method builds a fresh Bundle holding one string parameter, keyed by a category constant from
 * Constants with a fixed description as its value, and logs it under an event name. Event names
 * are reused: three methods log SELECT_ITEM and four log SELECT_CONTENT, so only the bundle tells
 * those apart. Some names are FirebaseAnalytics.Param constants or literal strings rather than
 * Event constants.
 */
package com.zenveza.qrscanner.firebase;

import android.os.Bundle;

import com.zenveza.qrscanner.Constants;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseLogger {

    /**
     * Set once by the constructor; a null instance makes every log method throw
     * NullPointerException.
     */
    FirebaseAnalytics firebaseAnalytics;

    public FirebaseLogger(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    public void logSuccessfullyScannedURL() {
        // A new Bundle per call keeps one event's parameters from carrying over into the next.
        Bundle bundle = new Bundle();
        bundle.putString(Constants.QR_CODE_EVENTS, "QR URL scanned");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    public void logSuccessfullyProductScanned() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.BARCODE_EVENTS, "Product scanned");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
    }

    public void logScannedNotURL() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.QR_CODE_EVENTS, "QR not URL scanned");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_END, bundle);
    }

    public void logOpenHistory() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.USER_ACTIONS_EVENTS, "Open history");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_CART, bundle);
    }

    public void logOpenStatistics() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.USER_ACTIONS_EVENTS, "Open statistics");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, bundle);
    }

    public void logClickOnScanAgain() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.QR_CODE_EVENTS, "Scan again");
        // Scan again shares SELECT_ITEM with the two camera-permission events below and is told
        // apart by its QR_CODE_EVENTS key.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle);
    }

    public void logSuccessfullyCameraPermissionGranted() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.CAMERA_EVENTS, "Camera permission granted");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle);
    }

    public void logCameraPermissionNotGranted() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.CAMERA_EVENTS, "Camera permission not granted");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle);
    }

    public void logCameraPermissionExplanation() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.CAMERA_EVENTS, "Camera permission explanation");
        // SELECT_CONTENT is shared by this camera event and the three data-consent events; the key
        // separates camera from consent, and the value separates the consent steps.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void logDataConsentDisplayed() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.DATA_CONSENT_EVENTS, "Data consent shown");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void logDataConsentApprovedWithoutAnyEdit() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.DATA_CONSENT_EVENTS, "Data consent approved without edit");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void logDataConsentApprovedForNoneEEA() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.DATA_CONSENT_EVENTS, "Data consent approved outside EEA");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void logMenuSelectedScan() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.MENU_EVENTS, "Scan from menu");
        // The event name here is a Param constant, so the logged name is that constant's string
        // value; the three menu methods each use a different one.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Param.ITEM_CATEGORY, bundle);
    }

    public void logMenuSelectedHistory() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.MENU_EVENTS, "History from menu");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Param.ITEM_CATEGORY2, bundle);
    }

    public void logMenuSelectedStatistics() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.MENU_EVENTS, "Statistics from menu");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Param.ITEM_CATEGORY3, bundle);
    }

    /**
     * StatisticsActivity calls this on a failed load, on a show attempt with no ad, and from the
     * failed-to-show callback.
     */
    public void logInterstitialAdFailed() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.ADS_EVENTS, "Interstitial ad failed");
        // A literal string serves as the event name.
        firebaseAnalytics.logEvent("campaign_details", bundle);
    }

    /**
     * This and the four user-action methods after it log under distinct Param constants or a
     * literal string, all keyed by USER_ACTIONS_EVENTS.
     */
    public void logAppReviewSuccessfullyFinished() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.USER_ACTIONS_EVENTS, "App review finished");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Param.ACHIEVEMENT_ID, bundle);
    }

    public void logRateAppClicked() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.USER_ACTIONS_EVENTS, "Rate App clicked");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Param.SEARCH_TERM, bundle);
    }

    public void logAboutClicked() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.USER_ACTIONS_EVENTS, "About clicked");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Param.CONTENT_TYPE, bundle);
    }

    public void logRateAppDialogShown() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.USER_ACTIONS_EVENTS, "Rate app dialog shown");
        firebaseAnalytics.logEvent("ad_platform", bundle);
    }

    public void logRateAppClickedInTheCustomDialog() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.USER_ACTIONS_EVENTS, "Rate clicked custom dialog");
        // Like the other methods, this returns nothing and reports no outcome to the caller.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Param.TRAVEL_CLASS, bundle);

    }
}
