/*
 * Shows a full-screen WebView that opens either a bundled splash page or the start page from
 * Config, depending on an intent extra. When the splash page finishes loading, injected script
 * waits 1.5 seconds and then navigates to the URL it reads back through the JavaScript bridge. A
 * flag in Config or a second intent extra cancels that timer. Links whose host equals the start
 * page's host stay in the WebView, and other links are handed to an external ACTION_VIEW intent.
 * The Back key walks the WebView history before falling back to the activity.
 */
package com.solroria.restaurantapp;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * This activity loads WebView with additional Javascript interfaces installed.
 * Requires inclusion of Config class, which holds URI of starting page (INITIAL_URL constant).
 */
public class MainActivity extends AppCompatActivity {

    public static final String EXTRA_SKIP_SPLASH_TIMEOUT = "SKIP_SPLASH_TIMEOUT";
    public static final String EXTRA_SKIP_SPLASH = "SKIP_SPLASH";

    private static final String SPLASH_SCREEN_URL = "file:///android_asset/splash/index.html";
    private WebView webView;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is turned on only for debuggable builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setSupportActionBar(null);
        webView = new WebView(this);
        setContentView(webView);

        // The host is read once here, and the link filter below compares followed links against
        // it, so changing the host in INITIAL_URL changes which links stay in the app.
        final String allowedHost = Uri.parse(Config.INITIAL_URL).getHost();
        // Either source is enough: with the Config flag false, an intent extra of true still skips
        // the timer.
        final boolean skipTimeout = Config.SKIP_SPLASH_TIMEOUT ||
                getIntent().getBooleanExtra(EXTRA_SKIP_SPLASH_TIMEOUT, false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                Uri url = Uri.parse(urlStr);
                if (url.getHost() != null && url.getHost().equals(allowedHost)) {
                    return false;
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, url));
                    } catch (ActivityNotFoundException e) {
                        // No app handles this link.
                    }
                    // True is returned even when no app took the link, so the WebView never loads
                    // a foreign URL.
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the exact splash URL triggers the redirect; a splash URL with a hash or
                // query appended would not match.
                if (url.equals(SPLASH_SCREEN_URL) && !skipTimeout) {
                    // The script calls the SolroriaMobileApp object, which is registered below
                    // before the first page loads.
                    webView.evaluateJavascript("setTimeout(function() { location.href = SolroriaMobileApp.initialURL(); }, 1500);", null);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Return false to let chromium show alert.
                return false;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true); // localStorage support
        // The object is registered before loadUrl so that every page, including the splash page,
        // can use it from its first script.
        webView.addJavascriptInterface(new MobileAppInterface(), "SolroriaMobileApp");
        // When the splash page is skipped, its timer is skipped too, because onPageFinished never
        // sees the splash URL.
        if (shouldSkipSplash()) {
            webView.loadUrl(Config.INITIAL_URL);
        } else {
            webView.loadUrl(SPLASH_SCREEN_URL);
        }
    }

    private boolean shouldSkipSplash() {
        return getIntent().getBooleanExtra(EXTRA_SKIP_SPLASH, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here only while there is history; on the first page it falls through
        // and the activity handles it as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Interface exposed to web pages opened inside web view.
     */
    private class MobileAppInterface {
        @JavascriptInterface
        public boolean isMobileApp() {
            Log.d("MainActivity", "Page checks whether it's mobile app");
            return true;
        }

        @JavascriptInterface
        public String initialURL() {
            return Config.INITIAL_URL;
        }

        @JavascriptInterface
        public String splashTitle() {
            return "";
        }

        @JavascriptInterface
        public String splashSubtitle() {
            return "";
        }

    }
}
