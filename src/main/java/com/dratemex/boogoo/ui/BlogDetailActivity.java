package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.netbean.BlogData;

/**
 * One article: the BlogData under the "mData" extra, its title in the title bar and its HTML
 * content as the server sent it.
 */
public class BlogDetailActivity extends BaseFragmentActivity {
	private BlogData blog;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_detail);
		blog = (BlogData) getIntent().getSerializableExtra("mData");
		initTitleBar();
		setTitle(blog.title);
		mWebView = (WebView) findViewById(R.id.mWebView);
		// Links open in this view rather than in a browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadDataWithBaseURL(null, blog.content, "text/html", "utf-8", null);
	}
}
