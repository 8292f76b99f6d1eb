/*
 * Builds an about dialog whose text carries three tappable links and whose buttons either close it
 * or open the app's store page in a browser. The framework calls onCreateDialog before
 * onCreateView, so the analytics logger created there is ready by the time the rate button can be
 * tapped. onCreateView wraps one string resource in a SpannableString, and each init method adds a
 * ClickableSpan at fixed character offsets. Every link starts an external activity and shows a
 * toast when no app can handle it.
 */
package com.zenveza.qrscanner;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenveza.qrscanner.firebase.FirebaseLogger;

import java.util.Objects;

public class AboutDialog extends DialogFragment {

  private static final String TAG = "AboutDialogFragment";

  private FirebaseAnalytics firebaseAnalytics;
  private FirebaseLogger firebaseLogger;

  public AboutDialog() {
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // The rate button's click handler in onCreateView depends on this logger, so it must be
    // created before any click can happen.
    firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    firebaseLogger = new FirebaseLogger(firebaseAnalytics);

    // Only the key-up of Back is consumed, so a single press closes the dialog once rather than on
    // both the down and up events.
    dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
        dialog.dismiss();
        return true;
      }
      return false;
    });
    // A transparent window background lets the inflated layout's own background define the
    // dialog's visible shape.
    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View dialogView = inflater.inflate(R.layout.about_dialog, container, false);
    final TextView textView = dialogView.findViewById(R.id.aboutText);
    final Button backButton = dialogView.findViewById(R.id.buttonBack);
    final Button rateAppButton = dialogView.findViewById(R.id.buttonRateApp);

    backButton.setOnClickListener(v -> {
      getDialog().dismiss();
    });

    // The click is logged first, so it is recorded even when no browser can open the store page
    // afterwards.
    rateAppButton.setOnClickListener(v -> {
      firebaseLogger.logRateAppClicked();
      startGooglePlayWebIntent();
    });

    SpannableString spannableString = new SpannableString(getText(R.string.about_dialog_text));

    // All three calls mark up the same SpannableString, and each one calls setText again, so the
    // last call shows the text with all three spans applied.
    initPrivacyPolicyIntent(textView, spannableString);
    initTermsOfUse(textView, spannableString);
    initEmailIntent(textView, spannableString);
    return dialogView;
  }

  /**
   * Opens the store page as a plain https URI with ACTION_VIEW. A missing handler produces a toast
   * rather than a crash.
   */
  private void startGooglePlayWebIntent() {
    try {
      final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.zenveza.qrscanner");
      final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
      rateAppIntent.addCategory(Intent.CATEGORY_BROWSABLE);
      startActivity(rateAppIntent);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(getActivity(),
          "No suitable app found!", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  /**
   * Makes a span of the about text open a web page. The link movement method is what routes taps
   * on a ClickableSpan to its onClick.
   */
  private void initPrivacyPolicyIntent(final TextView textView, final SpannableString spannableString) {
    ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        final Intent webBrowserIntent = new Intent();
        webBrowserIntent.setAction(Intent.ACTION_VIEW);
        webBrowserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        webBrowserIntent.setData(Uri.parse("https://privacy.example/policy"));
        try {
          startActivity(webBrowserIntent);
        } catch (ActivityNotFoundException e) {
          Log.e(TAG, "There is no Web Browser on player phone");
          Toast.makeText(getActivity(),
              "No suitable app found!", Toast.LENGTH_SHORT).show();
        }
      }
    };
    // The offsets index into the resource text and must stay in line with its wording. If an
    // offset lies past the string's length, setSpan throws.
    spannableString.setSpan(privacyPolicyClickableSpan, 225, 239, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setText(spannableString);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void initTermsOfUse(TextView textView, SpannableString spannableString) {
    ClickableSpan termsOfUseClickableSpan = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View widget) {
        final Intent webBrowserIntent = new Intent();
        webBrowserIntent.setAction(Intent.ACTION_VIEW);
        webBrowserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        webBrowserIntent.setData(Uri.parse("https://terms.example/terms-of-use"));
        try {
          startActivity(webBrowserIntent);
        } catch (ActivityNotFoundException e) {
          Toast.makeText(getActivity(), "No suitable app found!", Toast.LENGTH_SHORT).show();
        }
      }
    };
    // The end offset is exclusive, so characters 241 to 260 are clickable. Editing the resource
    // string means updating these numbers.
    spannableString.setSpan(termsOfUseClickableSpan, 241, 261, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setText(spannableString);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * Makes a span start a send action with the recipient and subject already filled in.
   */
  private void initEmailIntent(final TextView textView, final SpannableString spannableString) {
    ClickableSpan emailClickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View view) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the matching apps to those that accept email-style
        // messages.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "User from app contact");
        try {
          startActivity(Intent.createChooser(i, "Choose E-mail client"));
        } catch (ActivityNotFoundException e) {
          Toast.makeText(getActivity(),
              "No suitable app found!", Toast.LENGTH_SHORT).show();
        }
      }
    };
    // This span starts after the two web-link spans, at 318, and ends before 335, so the three
    // clickable ranges do not overlap.
    spannableString.setSpan(emailClickableSpan, 318, 335, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setText(spannableString);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }
}
