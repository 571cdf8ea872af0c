/*
 * Fetches a ranked list of user balances from the server and shows it in a vertical list titled
 * "Blue Diamond LB", with a banner ad below it. onCreate first checks for a VPN or root. If one is
 * found, it shows the exit dialog and stops there. Otherwise it inflates the layout, wires the
 * toolbar, builds the list with adapter mode 1, and sends one request. The reply comes back
 * through onDataReceived, which refills the same players list the adapter was built with, and
 * onResume repeats the VPN or root check whenever the screen comes back to the front.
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

public class PelveNorBlueDiaLeaderBroadActivity extends AppCompatActivity implements DataCallback {
    RecyclerView recyclerView;
    List<UserBalance> players = new ArrayList<>();
    DiamondLeaderboardAdapter adapter;
    ImageView backImage;
    ConfigResponse config;
    ApiHelper apiHelper;

    /**
     * Sends a single request tagged with code 1, the code onDataReceived checks for, to the URL
     * ApiHelper.buildUrl derives from getRequestKey. An exception is only printed, so the list
     * stays empty and the user sees no message.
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
     * Must run after setContentView, because the RecyclerView is looked up in the inflated layout,
     * and before loadLeaders, so adapter is already set when onDataReceived calls
     * notifyDataSetChanged.
     */
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the players field itself, the same list object onDataReceived
        // clears and refills; the third argument is mode 1 here and 2 on the pink screen.
        adapter = new DiamondLeaderboardAdapter(this, players, 1);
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
        // Only replies tagged 1, the code loadLeaders sends, are handled; any other code is
        // ignored.
        if (requestCode == 1) {
            BalanceListResponse listResponse = new Gson().fromJson(response.toString(), BalanceListResponse.class);
            // A status of 1 replaces the whole list, so a repeated reply never leaves duplicate
            // rows, and notifyDataSetChanged redraws every row; any other status keeps the old
            // rows and shows the server's msg as a long toast.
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
        // Returning here skips setContentView, the adapter setup and loadLeaders, so no request is
        // sent while the exit dialog is up.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_topplayer_pelvenor);
        apiHelper = new ApiHelper(this);
        // Called after setContentView, because it looks up iv_back and toolbar_title in the
        // layout; calling it before would make it call methods on null views.
        setupToolbar("Blue Diamond LB");
        config = new Gson().fromJson(AppUtils.getPrefString(this, PrefKeys.USER_DATA), ConfigResponse.class);
        setupRecyclerView();
        setupBanner(this);
        loadLeaders();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home item finishes the screen but still falls through to the superclass call, whose
        // result is returned either way.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike onCreate, nothing is skipped here; the dialog is shown again on each resume while
        // a VPN or root is detected.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    /**
     * Returned unchanged. loadLeaders passes it to ApiHelper.buildUrl before sending.
     */
    public String getRequestKey() {
        return " mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2Juf9rUNb0k6hMdDcxQdDWiWcJtWRzJp3BHklpvUnjblEAyrwHI2wY81lU/QSmdWsaGbnUj3jlzi1unVxvidj0B";
    }
}
