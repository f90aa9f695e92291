package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;

/**
 * Shows the page at the "url" extra under the "title" extra.
 */
public class WebActivity extends BaseFragmentActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initTitleBar();
		setTitle(getIntent().getStringExtra("title"));
		mWebView = (WebView) findViewById(R.id.mWebView);
		// Links open in this view rather than in a browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}
}
