/*
 * Loads the pink diamond balance ranking from the server and lists it under a toolbar with a back
 * button, with a banner ad below. If AppUtils detects a VPN or root, onCreate shows the exit
 * dialog and stops. Otherwise it inflates the shared top-player layout, builds the list, shows the
 * banner and sends one request tagged 1. The reply arrives in onDataReceived, which swaps the
 * contents of the players list held by the adapter and redraws it, or shows the server's message
 * when the status is not 1. onResume repeats the VPN or root check each time the screen returns to
 * the front.
 */
package com.pelvenor.luck.by.spin.luckbyspinleaderbroad;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.adapter.DiamondLeaderboardAdapter;
import com.pelvenor.luck.by.spin.model.BalanceListResponse;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.model.UserBalance;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the pink diamond leaderboard. It works like the blue screen except for its title, adapter
 * mode 2 and its own request key.
 */
public class PelveNorYellowDiaLeaderBroadActivity extends AppCompatActivity implements DataCallback {
    RecyclerView recyclerView;
    List<UserBalance> players = new ArrayList<>();
    DiamondLeaderboardAdapter adapter;
    ImageView backImage;
    AdView adView;
    ConfigResponse config;
    ApiHelper apiHelper;

    /**
     * Sends one request with code 1, matched in onDataReceived, to the URL ApiHelper.buildUrl
     * derives from getRequestKey. A thrown exception is just printed, leaving an empty list and no
     * message to the user.
     */
    private void loadLeaders() {
        RequestParams params = new RequestParams();
        ApiClient apiClient = new ApiClient(this, this);
        try {
            apiClient.sendRequest(true, ApiHelper.buildUrl(getRequestKey(), this), params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar title is set here, so this must follow setContentView; before it, findViewById
     * would find no views and the listener and text calls would act on null.
     */
    private void setupRecyclerView() {
        setupToolbar("Pink Diamond LB");
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Mode 2 marks this as the pink list. The players field is passed by reference, and
        // onDataReceived refills that same object.
        adapter = new DiamondLeaderboardAdapter(this, players, 2);
        recyclerView.setAdapter(adapter);
    }


    private void setupBanner(Activity activity) {
        AdHelper.showBanner(activity, findViewById(R.id.banner_container));
    }

    void setupToolbar(String title) {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(title);
    }

    @Override
    public void onDataReceived(JSONObject response, int requestCode) {
        // Replies carrying any code other than the 1 sent by loadLeaders are skipped.
        if (requestCode == 1) {
            BalanceListResponse listResponse = new Gson().fromJson(response.toString(), BalanceListResponse.class);
            // Status 1 clears the list before adding, so a second reply replaces the rows rather
            // than doubling them; any other status keeps the current rows and shows msg in a long
            // toast.
            if (listResponse.getStatus() == 1) {
                players.clear();
                players.addAll(listResponse.getData());
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, listResponse.getMsg(), Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning skips setContentView, the adapter setup and loadLeaders, so no request goes
        // out while the exit dialog is up.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_topplayer_pelvenor);
        apiHelper = new ApiHelper(this);
        config = new Gson().fromJson(AppUtils.getPrefString(this, PrefKeys.USER_DATA), ConfigResponse.class);
        setupRecyclerView();
        setupBanner(this);
        loadLeaders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView is destroyed only when it holds a view; the null check covers the case where none
        // was set.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Finishing on the home item does not stop the superclass call below, whose result is
        // returned.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No early return here; the exit dialog is shown on every resume while a VPN or root is
        // detected.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }


    /**
     * Passed through ApiHelper.buildUrl in loadLeaders before it is sent.
     */
    public String getRequestKey() {
        return "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2LXdRrL4T/1LGyAmVeqYlvE0b11hCJYa83ucEk6cmltq36R9rrPF3MR2/UMc6N6X6ks80vKSZfUh91k5QeO9SgI";
    }
}
