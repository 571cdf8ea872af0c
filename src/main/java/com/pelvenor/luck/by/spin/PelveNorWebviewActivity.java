/*
 * Shows, in a WebView from the activity_webview layout, the page passed in the link extra, as
 * PelveNorSplashActivity sends when the app is not live.
 */
package com.pelvenor.luck.by.spin;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class PelveNorWebviewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView webView=(WebView) findViewById(R.id.webview);
        // If no extra is present, link is null.
        String link=getIntent().getStringExtra("link");
        webView.loadUrl(link);
    }
}
