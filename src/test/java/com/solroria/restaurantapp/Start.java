/*
 * Launches MainActivity under Robolectric with the package's launcher intent and finds its
 * WebView, for MainActivityTest and for a one-off run that prints the intent and loaded URL.
 */
package com.solroria.restaurantapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the app in Robolectric as Android's launcher does: mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // Prints only and asserts nothing, so it passes whenever the launch itself succeeds.
        MainActivity activity = launch(null);
        System.out.println(activity.getIntent());
        System.out.println(shadowOf(webView(activity)).getLastLoadedUrl());
    }

    // The launcher's intent, with the given extra set to true.
    static MainActivity launch(String extra) {
        Context app = RuntimeEnvironment.getApplication();
        // Using the package's launch intent gives the activity the same action and categories the
        // home screen would send.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extra != null) {
            intent.putExtra(extra, true);
        }
        // setup drives the activity through create, start and resume, so the WebView has loaded
        // its first page on return.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static WebView webView(Activity activity) {
        // Expects the WebView to be the first child of the content frame; any other layout makes
        // this cast throw.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
