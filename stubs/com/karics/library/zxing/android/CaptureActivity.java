// Stand-in for the zxing scanner library (com.karics.library.zxing.android.CaptureActivity):
// no camera scanner here; it says so and returns RESULT_CANCELED, never a scan result.
package com.karics.library.zxing.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    private TextView mMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelled unless something else is set, which never happens here
        setResult(RESULT_CANCELED);
        mMessageView = new TextView(this);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setText("扫码功能在此不可用 (the scanner is not available here)");
        setContentView(mMessageView);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
