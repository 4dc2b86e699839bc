/*
 * A WebView with JavaScript enabled whose client loads each followed link in the same view instead
 * of passing it to another app.
 */
package com.renromex.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's WebView: JavaScript on, and links open inside the view itself.
 */
public class AFWebView extends WebView {

	public AFWebView(Context context) {
		super(context);
		init();
	}

	public AFWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells WebView the URL was handled here.
				view.loadUrl(url);
				return true;
			}
		});
	}
}
