/*
 * Plain stand-in for Google's User Messaging Platform (consent service; not served by any registry
 * here): a consent form. With no consent server none is ever loaded.
 */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    void show(Activity activity, OnConsentFormDismissedListener dismissedListener);
}
