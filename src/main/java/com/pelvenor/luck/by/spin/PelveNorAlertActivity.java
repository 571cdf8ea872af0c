/*
 * Shows a list of notifications fetched from the server, with a banner ad and a title bar.
 * onCreate first checks AppUtils.detectVpnOrRoot, and only when that is false does it inflate the
 * layout, wire the toolbar and RecyclerView, send the request and load the banner. The reply
 * arrives in onDataReceived, which refills the alerts list the adapter was built on and tells the
 * adapter to redraw. onResume repeats the VPN/root check each time the screen returns to the
 * foreground.
 */
package com.pelvenor.luck.by.spin;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.adapter.NotificationAdapter;
import com.pelvenor.luck.by.spin.model.Notification;
import com.pelvenor.luck.by.spin.model.NotificationListResponse;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PelveNorAlertActivity extends AppCompatActivity implements DataCallback {
    
    RecyclerView recyclerView;
    NotificationAdapter adapter;
    /**
     * NotificationAdapter is built on this same list, so it must be changed in place rather than
     * replaced, or the adapter would keep showing the old one.
     */
    List<Notification> alerts = new ArrayList<>();
    ApiHelper apiHelper;
    Toolbar toolbar;


    private void loadAlerts() {

        RequestParams requestParams = new RequestParams();

        // The activity passes itself for both arguments, and as a DataCallback it receives the
        // reply in onDataReceived.
        ApiClient controller = new ApiClient(this, this);

        try {

            String url = ApiHelper.buildUrl(getAlertValue(), this);

            // Code 1 is the only code onDataReceived acts on; a reply with any other code is
            // ignored. Errors from buildUrl or sending are only printed, which leaves the list
            // empty on first load.
            controller.sendRequest(true, url, requestParams, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setupRecycler() {

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new NotificationAdapter(this, alerts);
        recyclerView.setAdapter(adapter);

    }

    private void loadBanner(Activity context) {

        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        AdHelper.showBanner(context, bannerContainer);

    }

    void setupToolbar(String title) {

        ImageView backButton = findViewById(R.id.ic_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(title);

    }

    @Override
    public void onDataReceived(JSONObject jsonObject, int code) {

        if (code == 1) {

            Gson gson = new Gson();

            NotificationListResponse ntfList = gson.fromJson(jsonObject.toString(),
                    NotificationListResponse.class);

            if (ntfList.getStatus() == 1) {

                // clear plus addAll keeps the list object the adapter holds. A status other than 1
                // leaves the current items as they are and shows the server message as a long
                // toast.
                alerts.clear();
                alerts.addAll(ntfList.getData());
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, ntfList.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the check is true, the layout is never set, so no view or field below is
        // initialized and only the exit dialog shows.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {
            setContentView(R.layout.activity_notification_pelvenor);

            apiHelper = new ApiHelper(this);



            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            setupToolbar("Notification");

            // setupRecycler must run before loadAlerts, because onDataReceived calls
            // adapter.notifyDataSetChanged and adapter stays null until setupRecycler assigns it.
            setupRecycler();
            loadAlerts();
            loadBanner(this);
        }

       }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // finish closes the screen, but the call still falls through to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    /**
     * This string goes through ApiHelper.buildUrl in loadAlerts to form the request URL.
     */
    public String getAlertValue() {
        return "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2JFrk7owS/fPsGJzh3ucOM+sn1SqsO+hefDFz2IkE2F4arteJvvJNnKAnu6J5wxU1Q=";
    }
}
