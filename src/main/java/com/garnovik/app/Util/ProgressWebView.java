/*
 * WebView subclass that only forwards construction; the (Context, AttributeSet) form lets layouts
 * inflate it from XML.
 */
package com.garnovik.app.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 布局中使用的 WebView
 */
public class ProgressWebView extends WebView {

    public ProgressWebView(Context context) {
        super(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
