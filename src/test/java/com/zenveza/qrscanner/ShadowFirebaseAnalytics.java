package com.zenveza.qrscanner;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Records each event that the app logs, as "event:key=value", where there is no analytics server.
 * The screens' test classes name it in @Config and clear it before each test.
 */
@Implements(FirebaseAnalytics.class)
public class ShadowFirebaseAnalytics {

    public static final List<String> events = new ArrayList<>();

    @Implementation
    protected void logEvent(String name, Bundle params) {
        for (String key : params.keySet()) {
            events.add(name + ":" + key + "=" + params.getString(key));
        }
    }
}
