// Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager):
// no push service here, startWork only logs.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final String TAG = "PushManager";

    private PushManager() {
    }

    /** Would bind the app to the push service; here it only logs. */
    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i(TAG, "startWork: push service not available here (loginType " + loginType + ")");
    }
}
