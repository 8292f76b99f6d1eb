package com.zenveza.qrscanner;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.zenveza.qrscanner.repository.LocalRepository;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** What the tests share: the app's repository, the history list, a browser on the device, and camera frames. */
final class TestSupport {

    private TestSupport() {
    }

    static LocalRepository repository() {
        return new LocalRepository(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    /** The history screen's list, laid out so that its rows exist. */
    static RecyclerView historyOf(DisplayHistoryActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView history = activity.findViewById(R.id.rvHistory);
        history.measure(0, 0);
        history.layout(0, 0, 480, 800);
        return history;
    }

    /** Installs an app that opens http and https links, as a browser on a phone would. */
    static void installBrowser() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /** An NV21 frame at the camera's default preview size, 640x480, showing the code (or nothing). */
    static byte[] frame(BarcodeFormat format, String contents) throws Exception {
        int width = 640;
        int height = 480;
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 0xFF);
        if (format != null) {
            BitMatrix code = new MultiFormatWriter().encode(contents, format, 400, 300);
            int left = (width - code.getWidth()) / 2;
            int top = (height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        nv21[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }
}
