/*
 * Stand-in for libzxing's camera scanner com.xys.libzxing.zxing.activity.CaptureActivity (a
 * device; not served by any registry). There is no camera: the host hands it the decoded text as
 * the string extra EXTRA_DECODED_TEXT, and it finishes at once with RESULT_OK and that text under
 * "result" (and "SCAN_RESULT", with "SCAN_RESULT_FORMAT" QR_CODE); without it, it cancels.
 */
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    public static final String EXTRA_DECODED_TEXT = "decodedText";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_DECODED_TEXT);
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("result", text)
                    .putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        }
        finish();
    }
}
