/*
 * Stand-in for the code-scanner library (not served by any registry here): receives ZXing's own
 * Result of a decoded camera frame.
 */
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {

    void onDecoded(Result result);
}
