/*
 * Opens a landing URL in a full-screen WebView with JavaScript on. It reports the given tracking
 * URLs through HttpImpl as soon as the activity is created.
 */
package com.galtatix.adlib.comm.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtatix.adlib.comm.http.HttpImpl;

import java.util.ArrayList;

/**
 * Shows an ad's landing page and reports the tracks it was given once the page opens.
 */
public class WebViewActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TRACKS = "tracks";

    public static void startActivity(Context context, String url, ArrayList<String> tracks) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putStringArrayListExtra(EXTRA_TRACKS, tracks);
        // A Context that is not an Activity has no task of its own, and starting an activity from
        // it without NEW_TASK throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        // Tracks are reported when loading starts, not when the page finishes. The report runs
        // again on each onCreate, such as after a configuration change recreates the activity.
        HttpImpl.getInstance().tracksHttp(getIntent().getStringArrayListExtra(EXTRA_TRACKS));
    }
}
