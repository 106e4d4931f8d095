/*
 * Opens a WebView with JavaScript and DOM storage on and the app cache off, and reports the page's
 * title and URL to analytics. It also sets the title in the action bar, except on TV. A
 * non-cancelable loading dialog covers the page until onPageFinished. OnNetworkFailure starts the
 * offline screen and closes this activity at once; request code 21 has no handler in this class.
 * Links stay inside the same WebView.
 */
package com.dorvano.tablet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvano.tablet.TabletApplication;
import com.dorvano.tablet.metrics.Analytics;
import com.dorvano.tablet.util.LogUtil;
import com.deepsgamestudios.commonlibrary.R;

/**
 * Shows CustomURL in a WebView with the Title extra; a load error of the page itself or any SSL
 * error jumps to the offline screen.
 */
public class WebViewActivity extends Activity {

	private WebView webView;
	private ProgressDialog loadingDialog;


	public void OnNetworkFailure() {
		Intent intent = new Intent(this, NoInternetActivity.class);
		startActivityForResult(intent, 21);
		// The dialog is dismissed before finish so it is not left attached to a window that is
		// going away.
		loadingDialog.dismiss();
		finish();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		loadingDialog = ProgressDialog.show(this, "Loading", "Please wait...", true);
		loadingDialog.setCancelable(false);
		webView = findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setDomStorageEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loadingDialog.dismiss();
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// A failed image or script keeps the page open; only the page itself failing leaves it.
				if (request.isForMainFrame()) {
					// Reached for DNS, connection or similar failures of the top-level document;
					// HTTP error statuses arrive through a different callback.
					OnNetworkFailure();
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				OnNetworkFailure();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Returning false lets the WebView load every navigation itself. This form is used
				// on newer API levels, and the string form below on older ones.
				return false;
			}

			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.d("WebView", consoleMessage.message());
				// Returning true marks the message as handled, so console output goes only to the
				// "WebView" log tag.
				return true;
			}
		});
		try {
			// Any exception while reading the extras or starting the load lands in the catch,
			// which dismisses the dialog so the screen is not left blocked.
			String customURL = getIntent().getExtras().getString("CustomURL");
			Analytics.reportAction("dg_preference", "webview_view", String.format("[%s] -> [%s] called", getIntent().getExtras().getString("Title"), customURL));
			setTitle(getIntent().getExtras().getString("Title"));
			webView.loadUrl(customURL);
		} catch (Exception ex) {
			LogUtil.print(ex, "WebViewActivity Page Load Error");
			loadingDialog.dismiss();
		}
	}

	/**
	 * Failures are logged rather than thrown, so a missing action bar never stops the page from
	 * loading.
	 */
	protected void setTitle(String title) {
		try {
			if (!(((TabletApplication) getApplication()).getApplicationData().isTv())) { //Dont use getActionBar if TV is launching this activity
				if (getActionBar() != null) {
					getActionBar().setTitle(title);
				}
			}
		} catch (Exception e) {
			LogUtil.print(e, "Unable to set activity title in WebViewActivity");
		}
	}
}
