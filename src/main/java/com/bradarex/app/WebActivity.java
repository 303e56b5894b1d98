/*
 * Shows a web page under the app's header: onCreate takes the title from the "activity_name" extra
 * and the address from the "url" extra, and the back label finishes the activity. A subclass such
 * as GamePlayActivity can put both extras into its own intent before calling super.onCreate, since
 * both are read only here.
 */
package com.bradarex.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.bradarex.R;

/**
 * Shows the web page of the "url" extra, titled by the "activity_name" extra
 */
public class WebActivity extends BaseActivity {

	WebView webView;
	TextView lblBack, lblActivityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		lblBack = (TextView) findViewById(R.id.header_lbl_back);
		lblActivityName = (TextView) findViewById(R.id.header_lbl_activity_name);
		webView = (WebView) findViewById(R.id.activity_web_webview);
		lblActivityName.setText(getIntent().getStringExtra("activity_name"));
		lblBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps pages that the loaded page links to inside this WebView
		// rather than handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
