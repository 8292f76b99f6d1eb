/*
 * Checks the main menu. Its three buttons start the scanner, history and statistics activities.
 * The about dialog's links and buttons start the right intents, or show a toast when no app can
 * handle one. The rate dialog appears on the third start only. Helpers idle the main looper so
 * that dialogs shown on start or on a tap are attached before they are looked up by tag. Started
 * intents come from Robolectric's queue, which hands each one out once, so each tap is followed by
 * reading its own intent.
 */
package com.zenveza.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseAnalytics.class)
public class MainMenuActivityTest {

    @Before
    public void clearEvents() {
        ShadowFirebaseAnalytics.events.clear();
    }

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.zenveza.qrscanner";

    private static MainMenuActivity openMenu() {
        MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /**
     * Returns null instead of failing when no fragment has the tag, which the rate-dialog test
     * uses to check that no dialog was shown.
     */
    private static Dialog dialog(MainMenuActivity menu, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    /**
     * Consumes the next started intent and returns the class name it targets.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheirScreensAndAdsFollowConsent() {
        MainMenuActivity menu = openMenu();
        assertTrue(ShadowFirebaseAnalytics.events.contains(
                "select_content:data_consent_interactions=Data consent approved outside EEA"));

        menu.findViewById(R.id.btn_scan).performClick();
        assertEquals(MainActivity.class.getName(), started(menu));
        menu.findViewById(R.id.btn_history).performClick();
        assertEquals(DisplayHistoryActivity.class.getName(), started(menu));
        menu.findViewById(R.id.btn_statistics).performClick();
        assertEquals(StatisticsActivity.class.getName(), started(menu));
        assertTrue(ShadowFirebaseAnalytics.events.contains("item_category2:menu_actions=History from menu"));
    }

    @Test
    public void aboutLinksCoverTheirWordsAndStartTheirIntents() {
        MainMenuActivity menu = openMenu();
        menu.findViewById(R.id.txtAbout).performClick();
        Dialog about = dialog(menu, "AboutDialogTag");
        TextView text = about.findViewById(R.id.aboutText);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        String[] words = {"Privacy Policy", "Terms and Conditions", "E-mail to support"};
        String[] pages = {"https://privacy.example/policy", "https://terms.example/terms-of-use", null};
        assertEquals(3, links.length);
        Intent started = null;
        // Checks each link in the order getSpans returns them: first the words it covers, then the
        // data of the intent its click starts. The third link has no data because it starts a
        // chooser that wraps a send intent; that chooser is checked after the loop, on the last
        // intent kept in started.
        for (int i = 0; i < links.length; i++) {
            String covered = spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString();
            assertEquals(words[i], covered);
            links[i].onClick(text);
            started = shadowOf(menu).getNextStartedActivity();
            assertEquals(pages[i], started.getDataString());
        }
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        about.findViewById(R.id.buttonRateApp).performClick();
        assertEquals(STORE_PAGE, shadowOf(menu).getNextStartedActivity().getDataString());
        about.findViewById(R.id.buttonBack).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void linkWithNoAppForItShowsAToast() {
        MainMenuActivity menu = openMenu();
        // With activity checks on, starting an intent that no installed app resolves fails. This
        // class installs no browser, so the store page cannot open and the app is expected to show
        // its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu.findViewById(R.id.txtAbout).performClick();
        dialog(menu, "AboutDialogTag").findViewById(R.id.buttonRateApp).performClick();
        assertEquals("No suitable app found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogShowsOnTheThirdStartOnly() {
        assertNull(dialog(openMenu(), RateAppDialog.RATE_APP_DIALOG_TAG));
        assertNull(dialog(openMenu(), RateAppDialog.RATE_APP_DIALOG_TAG));
        MainMenuActivity third = openMenu();
        Dialog rate = dialog(third, RateAppDialog.RATE_APP_DIALOG_TAG);
        assertNotNull(rate);
        rate.findViewById(R.id.buttonRateApp).performClick();
        assertEquals(STORE_PAGE, shadowOf(third).getNextStartedActivity().getDataString());
        assertNull(dialog(openMenu(), RateAppDialog.RATE_APP_DIALOG_TAG));
    }
}
