/*
 * Shows a scanned non-URL code and its possible country of origin, both read from the arguments
 * bundle that MainActivity fills under PRODUCT_CODE_ID and COUNTRY_OF_ORIGIN_ID. Its button
 * searches the code on the web through ProductDialogListener. The logger is built in
 * onCreateDialog and used in onCreateView, which relies on DialogFragment creating the dialog
 * before the view.
 */
package com.zenveza.qrscanner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenveza.qrscanner.firebase.FirebaseLogger;

import java.util.Objects;

public class ProductDialog extends DialogFragment {

    private ProductDialogListener productDialogListener;
    private FirebaseAnalytics firebaseAnalytics;
    private FirebaseLogger firebaseLogger;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.product_dialog, container, false);

        Button openInWebButton = v.findViewById(R.id.btnOpenInWeb);
        TextView scannedElementText = v.findViewById(R.id.txtScannedElement);
        TextView originCountryText = v.findViewById(R.id.txtOriginCountry);

        // Parsed as HTML so the bold tags added by getProductIdText are rendered.
        scannedElementText.setText(Html.fromHtml(getProductIdText()));

        String countryText = getPossibleCountryText();
        // The country line is replaced only when the text is non-empty; without arguments the
        // layout's own text stays.
        if (!TextUtils.isEmpty(countryText)) {
            originCountryText.setText(Html.fromHtml(countryText));
        }

        openInWebButton.setOnClickListener(v1 -> {
            productDialogListener.openInWeb(getProductId());
            dismiss();
        });

        // Logged each time the view is created, so a recreated dialog logs again.
        firebaseLogger.logSuccessfullyProductScanned();

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Must be set here, because onCreateView below uses firebaseLogger straight away.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        firebaseLogger = new FirebaseLogger(firebaseAnalytics);

        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                dialog.dismiss();
                // Back dismisses the dialog and lets the host restart the camera preview.
                productDialogListener.backToMainScreen();

                return true;
            } else return false;
        });
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            productDialogListener = (ProductDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ProductDialogListener");
        }
    }

    private String getProductIdText() {
        // The code is HTML-escaped before the bold tags are added; for example "A<B" becomes
        // "<b>A&lt;B</b>" inside the scanned_code_text format. An empty code returns "", which
        // clears the text view.
        if (!getProductId().equals("")) {
            String boldProductId = "<b>" + TextUtils.htmlEncode(getProductId()) + "</b>";

            return getString(R.string.scanned_code_text, boldProductId);
        } else
            return "";
    }

    private String getPossibleCountryText() {
        if (getArguments() != null) {
            String country = getArguments().getString(MainActivity.COUNTRY_OF_ORIGIN_ID);
            // Null or empty gives the unknown-origin text; this covers MainActivity leaving the
            // key out when there was no country metadata.
            if (TextUtils.isEmpty(country)) {
                return getString(R.string.unknown_origin_country_text);
            } else {
                String boldCountry = "<b>" + getArguments().getString(MainActivity.COUNTRY_OF_ORIGIN_ID) + "</b>";
                return getString(R.string.origin_country_text, boldCountry);
            }
        } else
            return "";
    }

    /**
     * Returns "" when no arguments were set, so the text and search callers still get a non-null
     * value in that case.
     */
    private String getProductId() {
        if (getArguments() != null) {
            return getArguments().getString(MainActivity.PRODUCT_CODE_ID);
        } else
            return "";
    }

    public interface ProductDialogListener {
        void openInWeb(String productId);

        void backToMainScreen();
    }
}
