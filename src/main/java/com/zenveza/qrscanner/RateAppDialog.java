/*
 * Shows a frameless dialog with a back button and a rate button. The rate button logs the click
 * and opens the app's store listing web page with a browsable view intent, showing a short toast
 * if no app can open it. The back key and the back button only dismiss the dialog and do not
 * notify the host.
 */
package com.zenveza.qrscanner;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenveza.qrscanner.firebase.FirebaseLogger;

import java.util.Objects;

public class RateAppDialog extends DialogFragment {

    /**
     * Used by MainMenuActivity as the fragment tag when it shows this dialog.
     */
    public static final String RATE_APP_DIALOG_TAG = "RateAppDialogFragment";
    private FirebaseAnalytics firebaseAnalytics;
    private FirebaseLogger firebaseLogger;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Built here so the rate button's click handler, set in onCreateView, has a logger.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        firebaseLogger = new FirebaseLogger(firebaseAnalytics);

        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            // Only the key-up of the back key is consumed, and it just dismisses the dialog.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                dialog.dismiss();
                return true;
            } else {
                return false;
            }
        });
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rate_dialog, container, false);

        Button backButton = v.findViewById(R.id.buttonBack);
        Button rateAppButton = v.findViewById(R.id.buttonRateApp);

        // The back button closes the dialog without logging or notifying anyone.
        backButton.setOnClickListener(v1 -> getDialog().dismiss());

        rateAppButton.setOnClickListener(v1 -> {
            firebaseLogger.logRateAppClickedInTheCustomDialog();

            startGooglePlayWebIntent();
        });

        return v;
    }

    private void startGooglePlayWebIntent() {
        try {
            String appPackageName = "com.zenveza.qrscanner";
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
            Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, uri);
            // The browsable category asks only for activities that declare they can open links
            // from a browser.
            googlePlayIntent.addCategory(Intent.CATEGORY_BROWSABLE);

            startActivity(googlePlayIntent);
        } catch (ActivityNotFoundException e) {
            // With no app to open the link, a toast is shown instead of letting the exception end
            // the activity.
            Toast.makeText(getActivity() , "No suitable app found!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only delegates to the superclass; this dialog saves no state of its own.
        super.onSaveInstanceState(outState);
    }
}
