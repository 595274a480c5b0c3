package com.renvivik.mobile.cityguide.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * 常见问题: the page shipped in the assets.
 */
public class FAQActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_layout);
		((TextView) findViewById(R.id.tvTitle)).setText("常见问题");
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("file:///android_asset/faq.html");
	}
}
