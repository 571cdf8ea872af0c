/*
 * Builds one row per entry in the bundled more_apps.json. Each entry becomes an AppItem: its name
 * is set as the row's text, Glide loads its icon into the row, and a tap opens its redirect URL
 * with an ACTION_VIEW intent. On a device flagged by the VPN or root check, the screen is refused
 * before any layout is set.
 */
package com.pelvenor.luck.by.spin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pelvenor.luck.by.spin.apps.AppItem;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;

import java.util.Scanner;

import org.json.JSONArray;

/**
 * Lists the apps in assets/more_apps.json (AppItem: name, icon, redirect_url); a tap opens the app's link.
 */
public class PelveNorMoreAppsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            // Returning leaves the activity without content; the exit dialog is all the user sees.
            return;
        }
        setContentView(R.layout.activity_moreapps_pelvenor);
        LinearLayout list = findViewById(R.id.ll_apps);
        try {
            // The \A delimiter matches only the start of input, so next() returns the whole file
            // as one string.
            JSONArray apps = new JSONArray(new Scanner(getAssets().open("more_apps.json"), "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < apps.length(); i++) {
                final AppItem app = new AppItem(apps.getJSONObject(i));
                View row = getLayoutInflater().inflate(R.layout.item_moreapps_pelvenor, list, false);
                ((TextView) row.findViewById(R.id.tv_name)).setText(app.getName());
                Glide.with(this).load(app.getIcon()).into((ImageView) row.findViewById(R.id.iv_icon));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getRedirectUrl())));
                    }
                });
                list.addView(row);
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset or bad JSON, ends the loop; rows already added
            // stay on screen.
            e.printStackTrace();
        }
    }
}
