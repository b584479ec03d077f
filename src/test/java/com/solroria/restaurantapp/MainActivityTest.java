/*
 * Robolectric tests for MainActivity's web shell. They check that it opens a bundled splash page
 * with a script bridge, and that the splash's page-finished hook schedules the jump to the initial
 * URL unless a launch extra skips the splash or its timeout. They also check which links stay in
 * the WebView or leave as view intents, and how the back key walks history before finishing. Each
 * test first calls launch, which refreshes the shared activity and webView fields used by the
 * assertions after it.
 */
package com.solroria.restaurantapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String SPLASH = "file:///android_asset/splash/index.html";
    private MainActivity activity;
    private WebView webView;

    /**
     * Starts a fresh activity through the launcher-style intent and keeps its WebView, so later
     * calls in the same test see this launch's objects.
     */
    private ShadowWebView launch(String extra) {
        activity = Start.launch(extra);
        webView = Start.webView(activity);
        return shadowOf(webView);
    }

    @Test
    public void launchLoadsSplashWithAppInterface() throws Exception {
        ShadowWebView web = launch(null);
        assertEquals(SPLASH, web.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        // The bridge object is fetched by its JavaScript name and called by reflection, so the
        // test relies only on an initialURL method existing on it.
        Object app = web.getJavascriptInterface("SolroriaMobileApp");
        assertEquals(Config.INITIAL_URL, app.getClass().getMethod("initialURL").invoke(app));
        // Opening the asset throws if the splash page is not packaged, which fails the test.
        activity.getAssets().open("splash/index.html").close();
    }

    @Test
    public void onlySplashFinishGivesTimeoutScript() {
        ShadowWebView web = launch(null);
        // A finished non-splash page must evaluate nothing; only the splash finish below yields
        // the script that reads initialURL after 1500.
        web.getWebViewClient().onPageFinished(webView, Config.INITIAL_URL);
        assertNull(web.getLastEvaluatedJavascript());
        web.getWebViewClient().onPageFinished(webView, SPLASH);
        assertTrue(web.getLastEvaluatedJavascript().contains("href = SolroriaMobileApp.initialURL(); }, 1500"));
    }

    @Test
    public void launchExtrasSkipSplashOrItsTimeout() {
        assertEquals(Config.INITIAL_URL, launch(MainActivity.EXTRA_SKIP_SPLASH).getLastLoadedUrl());
        // This extra still loads the splash but suppresses its redirect script, unlike the
        // skip-splash extra checked above, which loads the initial URL directly.
        ShadowWebView web = launch(MainActivity.EXTRA_SKIP_SPLASH_TIMEOUT);
        assertEquals(SPLASH, web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(webView, SPLASH);
        assertNull(web.getLastEvaluatedJavascript());
    }

    @Test
    public void onlyInitialHostStaysInWebView() {
        WebViewClient client = launch(null).getWebViewClient();
        // False means the WebView loads the page itself, so no activity may be started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://restaurant-ordering.example/menu"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A subdomain of the same host and a non-web scheme are both handed to an ACTION_VIEW
        // intent carrying the exact URI.
        for (String url : new String[] {"https://m.restaurant-ordering.example/", "mailto:a@b.example"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(Uri.parse(url), started.getData());
        }
        // With activity checking on, Robolectric throws when no activity handles an intent, so the
        // next line shows the client still consumes an unhandled scheme without the error
        // escaping.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "unknown:x"));
    }

    @Test
    public void backWalksHistoryThenLeaves() {
        ShadowWebView web = launch(null);
        // Two history entries make one goBack possible; after it the shadow has no earlier entry,
        // so the next back press finishes the activity.
        web.pushEntryToHistory(SPLASH);
        web.pushEntryToHistory(Config.INITIAL_URL);
        pressBack();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends both the down and up halves, as a physical back press does.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
