/*
 * Loads the page named by the "URL" extra in a WebView and reports the outcome to the caller
 * through setResult. After each page finishes, it clicks an allow button and, when the "USERNAME"
 * and "PASSWORD" extras are present, fills and submits a login form. MyWebViewClient routes each
 * navigation by host: some hosts load in place, one host ends the activity with a result, and
 * every other host opens in an external viewer. A load error hides the page, and the activity
 * finishes with RESULT_CANCELED once the user dismisses the alert.
 */
package com.TALVIBEX.smartphone.activity.setup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.util.ItemUtil;

public class WebViewActivity extends Activity {
	private WebView webView;
	/**
	 * Set once in onCreate from the intent extras and read later in onPageFinished; a null
	 * username or password skips the auto-login step.
	 */
	String URL,Username,Password;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		Intent it = getIntent();				
		URL = it.getStringExtra("URL");
		Username = it.getStringExtra("USERNAME");
		Password = it.getStringExtra("PASSWORD");
		webView = (WebView) findViewById(R.id.webView1);
		// JavaScript must be on, or the javascript: URLs injected in onPageFinished would not run.
		webView.getSettings().setJavaScriptEnabled(true);

		// The client is set before loadUrl so that the very first navigation already goes through
		// its callbacks.
		webView.setWebViewClient(new MyWebViewClient());		
		webView.loadUrl(URL);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = false;
		// Back walks the WebView history first; only when no history is left does the key fall
		// through to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			bResult = true;
		}else {
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}

	// escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String value) {
		// Backslashes are replaced first so the backslashes added for quotes and line breaks are
		// not doubled again; for example a'b becomes a\'b.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean bResult = false;
			Log.i("ModaLog", "shouldOverrideUrlLoading, host: " + Uri.parse(url).getHost());
			String host = Uri.parse(url).getHost();
			// URLs with no host, or whose host contains the excluded substring, return false and
			// keep loading in the WebView.
			if (host != null && host.indexOf("ustream")<0) {				
				if (host.indexOf("google") >= 0) {
					Log.i("ModaLog", "shouldOverrideUrlLoading Host: " + host);					
					// Any URL containing "access_denied" gives RESULT_CANCELED and any other gives
					// RESULT_OK; both cases finish the activity.
					if(url.indexOf("access_denied")>=0){
						setResult(RESULT_CANCELED);
					}else{
						 setResult(RESULT_OK);										
					}	
					finish();
				}
				else {
					// Hosts outside both checks go to an external viewer, and returning true stops
					// the WebView from also loading them.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				
					startActivity(intent);
					bResult = true;
				}
			}
			return bResult;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i("ModaLog", "onPageFinished Url: " + url);
			// This runs after every finished page, not only the first one.
			view.loadUrl("javascript:document.getElementById('AllowButton').click();");
			if (Username != null && Password != null) {
				// A single javascript: URL sets both fields and clicks the first element named
				// login; the extra javascript: prefixes inside it parse as JavaScript labels.
				view.loadUrl("javascript:document.getElementById('Username').value='" + escapeJs(Username) + "';javascript:document.getElementById('Password').value = '" + escapeJs(Password) + "';javascript:document.getElementsByName('login')[0].click();");
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i("ModaLog", "onPageStarted Url: " + url);			
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.i("ModaLog", "onReceivedError EC: " + Integer.toString(errorCode) + ", description: " + description + ", Url: " + failingUrl);
			// Hides the page behind the alert; the result is set only when the user dismisses it.
			webView.setVisibility(View.INVISIBLE);
			ItemUtil.showAlert(WebViewActivity.this, getString(R.string.ustream_no_connect), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					setResult(RESULT_CANCELED);
					finish();
				}
			});
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
