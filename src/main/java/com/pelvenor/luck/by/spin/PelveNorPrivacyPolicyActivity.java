/*
 * Shows a web page in a WebView under a custom toolbar; the launching intent supplies the address
 * in the "webpage" extra and the title in the "name" extra. No other setup is done, so the page
 * loads as soon as the screen is created.
 */
package com.pelvenor.luck.by.spin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class PelveNorPrivacyPolicyActivity extends AppCompatActivity {
    public void setupToolbar(String title){
        ImageView back = findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PelveNorPrivacyPolicyActivity.this.onBackPressed();
            }
        });
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(title);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacypolicy_pelvenor);
        WebView webView = (WebView) findViewById(R.id.webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String url = intent.getStringExtra("webpage");
        // The extra is passed to loadUrl as is, so the launching intent must carry "webpage".
        webView.loadUrl(url);
        setupToolbar(name);
    }

}
