package com.TALVIBEX.smartphone.activity.setup;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONTokener;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays the browser behind a WebView, which loads nothing under Robolectric: fetches the page the app asked for from the
 * stand-in, tells the app's WebViewClient the page has finished, runs the app's form-filling script (or takes what the
 * user types into the page's form) and submits the form; a redirect goes to the app's shouldOverrideUrlLoading.
 * Pages off the stand-in are not loaded.
 */
final class Browser {

	/**
	 * Matches getElementById('id').value = followed by a "..." or '...' literal that may contain
	 * backslash escapes. Group 1 is the id and group 2 is the literal with its quotes.
	 */
	static final Pattern FIELD = Pattern.compile("getElementById\\('(\\w+)'\\)\\.value\\s*=\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|'(?:[^'\\\\]|\\\\.)*')");

	/** {@code typed}: what the user types into the first page's form before submitting it (null: the user types nothing). */
	static void browse(WebView view, String site, Map<String, String> typed) throws Exception {
		ShadowWebView web = shadowOf(view);
		WebViewClient client = web.getWebViewClient();
		String url = web.getLastLoadedUrl();
		Map<String, String> form = null;
		// At most 10 pages. Browsing stops as soon as a URL leaves the given site.
		for (int pages = 0; pages < 10 && url.startsWith(site); pages++) {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// Redirects are not followed, so the app sees every 302 itself.
			c.setInstanceFollowRedirects(false);
			// The form taken from the previous page is posted to this URL as urlencoded pairs in
			// the map's order. For example, {a=1, b=x y} becomes "a=1&b=x+y".
			if (form != null) {
				StringBuilder body = new StringBuilder();
				for (Map.Entry<String, String> e : form.entrySet())
					body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
							.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
				// Writing a body turns the request into a POST; pages with no form are fetched
				// with GET.
				c.setDoOutput(true);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			if (c.getResponseCode() == 302) {
				String next = c.getHeaderField("Location");
				// Runs pending main-thread work before the app is asked about the redirect.
				shadowOf(getMainLooper()).idle();
				// True means the app has taken the URL itself, so browsing ends here.
				if (client.shouldOverrideUrlLoading(view, next))
					return;
				url = next;
				// A redirect drops the form, so the next page is fetched with GET.
				form = null;
				continue;
			}
			// The body is read and then thrown away.
			c.getInputStream().readAllBytes();
			// The page becomes the WebView's last loaded URL. When onPageFinished makes the app
			// load its "javascript:" URL, that URL replaces it and is read just below.
			view.loadUrl(url); // the page is what the WebView shows now
			client.onPageFinished(view, url);
			shadowOf(getMainLooper()).idle();
			// What the user types applies only to the first page that has a form. After that, only
			// the app's script fills forms.
			form = typed != null ? typed : script(web.getLastLoadedUrl());
			typed = null;
			// No form was filled in, so there is nothing to submit.
			if (form == null)
				return;
		}
	}

	/** The fields a "javascript:" URL fills in, if it then clicks the login button; else null. */
	static Map<String, String> script(String js) throws Exception {
		if (!js.startsWith("javascript:") || !js.contains("getElementsByName('login')[0].click()"))
			return null;
		// Insertion order is kept, so the fields are posted in the order the script sets them.
		Map<String, String> fields = new LinkedHashMap<>();
		Matcher m = FIELD.matcher(js);
		while (m.find())
			fields.put(m.group(1), (String) new JSONTokener(m.group(2)).nextValue());
		return fields;
	}
}
