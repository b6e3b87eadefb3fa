// Stand-in for AndroidUtilCode (com.blankj.utilcode.util.Utils):
// init keeps the application context for the other helpers.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.Context;

public final class Utils {

    private static volatile Context sAppContext;

    private Utils() {
    }

    public static void init(Application app) {
        if (app == null) {
            throw new IllegalArgumentException("app is null");
        }
        Context ctx = app.getApplicationContext();
        sAppContext = ctx != null ? ctx : app;
    }

    // Used by ToastUtils; fails loudly when init was not called
    static Context getAppContext() {
        Context ctx = sAppContext;
        if (ctx == null) {
            throw new IllegalStateException("Utils.init(Application) has not been called");
        }
        return ctx;
    }
}
