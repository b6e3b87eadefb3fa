// Stand-in for the zxing scanner library (com.karics.library.zxing.android.CaptureActivity):
// no camera scanner here; it says so and returns RESULT_CANCELED, never a scan result.
package com.karics.library.zxing.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelled unless something else is set, which never happens here
        setResult(RESULT_CANCELED);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("扫码功能在此不可用 (the scanner is not available here)");
        setContentView(message);
    }
}
