/*
 * Stand-in for the code-scanner library's view (not served by any registry here). It only marks
 * the area of the screen that the scanner owns; frames come from the camera in CodeScanner.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
