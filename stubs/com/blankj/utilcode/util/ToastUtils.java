// Stand-in for AndroidUtilCode (com.blankj.utilcode.util.ToastUtils):
// a small toast helper with colours, gravity and main-thread showing.
package com.blankj.utilcode.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a short toast on the main thread: it runs at once when already there and otherwise posts
 * to one lazily made main-looper Handler. Colours and gravity set earlier stay in static fields
 * and style every later toast.
 */
public final class ToastUtils {

    // Gravity values are never negative
    private static final int UNSET = -1;

    // Any int is a colour, so flags say whether one was set
    private static volatile int sBgColor = 0;
    private static volatile int sMsgColor = 0;
    private static volatile boolean sHasColorBg = false;
    private static volatile boolean sHasColorMsg = false;
    private static volatile int sGravity = UNSET;
    private static volatile int sXOffset = 0;
    private static volatile int sYOffset = 0;

    private static Handler sMainHandler;

    private ToastUtils() {
    }

    public static void setBgColor(int color) {
        sBgColor = color;
        sHasColorBg = true;
    }

    public static void setMsgColor(int color) {
        sMsgColor = color;
        sHasColorMsg = true;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }

    public static void showShort(CharSequence text) {
        final CharSequence msg = text == null ? "" : text;
        final Context ctx = Utils.getAppContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                makeStyled(ctx, msg).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler().post(show);
        }
    }

    // Builds the toast with the saved gravity and colours
    private static Toast makeStyled(Context ctx, CharSequence msg) {
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        if (sGravity != UNSET) {
            toast.setGravity(sGravity, sXOffset, sYOffset);
        }
        View view = toast.getView();
        if (view != null) {
            if (sHasColorBg) {
                view.setBackgroundColor(sBgColor);
            }
            if (sHasColorMsg) {
                View tv = view.findViewById(android.R.id.message);
                if (tv instanceof TextView) {
                    ((TextView) tv).setTextColor(sMsgColor);
                }
            }
        }
        return toast;
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
