/*
 * Drives the scanner screen end to end: it is opened through the menu's scan button, camera
 * permission is granted or withheld through Robolectric, and NV21 frames from TestSupport.frame
 * are fed to the preview callback of the camera that the scanner opened. The activity's private
 * codeScanner and that scanner's camera are read by reflection, so renaming either field breaks
 * these helpers. After each frame or dialog action the main looper is idled, so that posted work
 * and fragment transactions run before the asserts. The outputs checked are saved records, started
 * intents and analytics events.
 */
package com.zenveza.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.zenveza.qrscanner.repository.data.DataRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseAnalytics.class)
public class MainActivityTest {

    /**
     * Set by openScannerFromMenu and replaced on each call, so a test that calls it twice holds
     * the second activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.installBrowser();
        ShadowFirebaseAnalytics.events.clear();
    }

    /**
     * Uses the intent the menu really starts, so the scanner gets the same extras as in the app
     * rather than a bare intent.
     */
    private void openScannerFromMenu() {
        MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
        menu.findViewById(R.id.btn_scan).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Returns null when no scanner was created because permission is lacking. It also returns null
     * when the scanner's camera is not open, because that field is only filled in startPreview and
     * is cleared in releaseResources.
     */
    private Camera camera() {
        Object codeScanner = ReflectionHelpers.getField(activity, "codeScanner");
        return codeScanner == null ? null : ReflectionHelpers.getField(codeScanner, "camera");
    }

    /**
     * Hands one frame straight to the preview callback. A decoded code clears the callback and
     * stops the preview, so the tests restart the preview before sending another frame.
     */
    private void showToCamera(BarcodeFormat format, String contents) throws Exception {
        shadowOf(camera()).invokePreviewCallback(TestSupport.frame(format, contents));
        idle();
    }

    /**
     * Idles first because DialogFragment.show commits asynchronously; an unknown tag yields a null
     * fragment, and getDialog then throws a NullPointerException.
     */
    private Dialog dialog(String tag) {
        idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void scansUrlAndProductThenHistoryListsBoth() throws Exception {
        grantCamera();
        openScannerFromMenu();
        assertTrue(shadowOf(camera()).isPreviewing());
        assertTrue(ShadowFirebaseAnalytics.events.contains(
                "select_content:data_consent_interactions=Data consent approved outside EEA"));

        showToCamera(BarcodeFormat.QR_CODE, "https://example.com/a");
        // A QR URL is expected to open directly and to stop the preview until the scanner view is
        // tapped.
        assertEquals("https://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(shadowOf(camera()).isPreviewing());
        assertTrue(ShadowFirebaseAnalytics.events.contains("view_item:qr_code_interactions=QR URL scanned"));

        activity.findViewById(R.id.scanner_view).performClick();
        assertTrue(shadowOf(camera()).isPreviewing());
        showToCamera(BarcodeFormat.EAN_13, "5901234123457");

        // Storage keeps records oldest first: the URL at index 0 with country WWW, the EAN-13 at
        // index 1 with PL. The history screen later shows them newest first.
        List<DataRecord> records = TestSupport.repository().readCountryAndCode();
        assertEquals("WWW", records.get(0).getCountry());
        assertEquals("https://example.com/a", records.get(0).getCode());
        assertEquals("PL", records.get(1).getCountry());
        assertEquals("5901234123457", records.get(1).getCode());

        Dialog product = dialog("ProductDialogTag");
        TextView code = product.findViewById(R.id.txtScannedElement);
        assertEquals("Scanned code: 5901234123457", code.getText().toString());
        // Exactly one style span is expected over the scanned-code line, so only part of it is
        // styled.
        assertEquals(1, ((Spanned) code.getText()).getSpans(0, code.length(), StyleSpan.class).length);
        assertEquals("Possible country of origin: PL",
                ((TextView) product.findViewById(R.id.txtOriginCountry)).getText().toString());
        product.findViewById(R.id.btnOpenInWeb).performClick();
        assertEquals("https://www.google.com/search?q=5901234123457",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Destroying the scanner first leaves only stored data for the history screen to read.
        controller.pause().stop().destroy();
        RecyclerView history = TestSupport.historyOf(Robolectric.setupActivity(DisplayHistoryActivity.class));
        assertEquals(2, history.getAdapter().getItemCount());
        TextView newest = history.getChildAt(0).findViewById(R.id.code);
        assertEquals("5901234123457", newest.getText().toString());
    }

    @Test
    public void productDialogBackAndNotUrlScanAgainRestartThePreview() throws Exception {
        grantCamera();
        openScannerFromMenu();
        showToCamera(BarcodeFormat.EAN_13, "5901234123457");
        assertFalse(shadowOf(camera()).isPreviewing());
        // Closing the product dialog with back is expected to restart the preview, and the next
        // showToCamera depends on that.
        dialog("ProductDialogTag").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(camera()).isPreviewing());

        // Text with markup characters and no URL: it is stored with an empty country at index 1,
        // and the dialog shows it character for character, which shows it is not parsed as HTML.
        showToCamera(BarcodeFormat.QR_CODE, "a <b> & c");
        assertEquals("", TestSupport.repository().readCountryAndCode().get(1).getCountry());
        Dialog product = dialog("ProductDialogTag");
        assertEquals("Scanned code: a <b> & c",
                ((TextView) product.findViewById(R.id.txtScannedElement)).getText().toString());
        assertEquals(activity.getString(R.string.unknown_origin_country_text),
                ((TextView) product.findViewById(R.id.txtOriginCountry)).getText().toString());
        // The test shows the not-a-URL dialog itself, then checks that its scan-again button
        // restarts the preview and logs its event.
        new NotUrlDialog().show(activity.getSupportFragmentManager(), "NotUrlDialogTag");
        dialog("NotUrlDialogTag").findViewById(R.id.scanAgain).performClick();
        assertTrue(shadowOf(camera()).isPreviewing());
        assertTrue(ShadowFirebaseAnalytics.events.contains("select_item:qr_code_interactions=Scan again"));
    }

    @Test
    public void frameWithoutCodeChangesNothing() throws Exception {
        grantCamera();
        openScannerFromMenu();
        // A null format gives an all-white frame, so decoding fails. The preview keeps running,
        // nothing is stored (readCountryAndCode returns null when empty) and no intent starts.
        showToCamera(null, null);
        assertTrue(shadowOf(camera()).isPreviewing());
        assertNull(TestSupport.repository().readCountryAndCode());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cameraWaitsForThePermission() {
        openScannerFromMenu();
        assertNull(camera());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // An empty results array is how Android reports a cancelled request: no scanner is created
        // and a not-granted event is logged. After the grant, the pause and resume cycle is what
        // brings the preview up.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[0]);
        assertNull(ReflectionHelpers.getField(activity, "codeScanner"));
        assertTrue(ShadowFirebaseAnalytics.events.contains("select_item:camera_interactions=Camera permission not granted"));

        grantCamera();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.pause().resume();
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void rationaleDialogAsksForThePermission() {
        // With a rationale required, no permission request is expected at open; only the rationale
        // dialog's button sends it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        openScannerFromMenu();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog("CameraRationaleDialogTag").findViewById(R.id.btnGivePermission).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void pauseReleasesTheCameraAndResumeStartsThePreview() {
        grantCamera();
        openScannerFromMenu();
        Camera first = camera();
        // Pause is expected to release the camera and resume opens a new one, so the old reference
        // is kept to check its release.
        controller.pause();
        assertTrue(shadowOf(first).isReleased());
        controller.resume();
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void reviewIsRequestedOnEveryFifteenthOpening() {
        // Starting from 13, two openings raise the count to 15; after the first no review manager
        // exists, after the second one does.
        TestSupport.repository().saveScanCount(13);
        openScannerFromMenu();
        assertNull(ReflectionHelpers.getField(activity, "reviewManager"));
        openScannerFromMenu();
        assertEquals(15, TestSupport.repository().readScanCount());
        assertNotNull(ReflectionHelpers.getField(activity, "reviewManager"));
    }
}
