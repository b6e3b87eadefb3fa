/*
 * Keeps link navigation inside the app by loading each requested URL in the stored WebView.
 */
package com.garnovik.app.UI;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面内的链接仍在本 WebView 中打开
 */
public class MyWebViewClient extends WebViewClient {

	private final WebView mWebView;

	public MyWebViewClient(Activity activity, WebView webView) {
		mWebView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		mWebView.loadUrl(url);
		// Returning true tells WebView that the load is handled here, so no other app is asked to
		// open it.
		return true;
	}
}
