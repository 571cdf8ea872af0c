/*
 * Shows a leaderboard screen. If the root/VPN check in onCreate passes, it inflates the layout,
 * reads the stored user data, and wires a RecyclerView to a shared players list. It then fires one
 * network request and loads a banner. The reply comes back through onDataReceived with request
 * code 1 and is parsed with Gson into a BalanceListResponse. On status 1 the contents of players
 * are replaced in place, so the adapter built around that same list only needs
 * notifyDataSetChanged. initViews must run before loadTopPlayers, because the callback uses
 * adapter.
 */
package com.pelvenor.luck.by.spin.pelvenor;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.adapter.TopPlayerAdapter;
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

public class PelveNorTopPlayerActivity extends AppCompatActivity implements DataCallback {
    RecyclerView recyclerView;
    ImageView backButton;
    TopPlayerAdapter adapter;
    ApiHelper apiHelper;
    ConfigResponse userInfo;
    /**
     * Created once and handed to TopPlayerAdapter; it is cleared and refilled rather than
     * reassigned so the adapter keeps reading the same list object.
     */
    List<UserBalance> players = new ArrayList<>();

    /**
     * Sends an empty parameter set to the URL built from getEncryptedKey with request code 1, so
     * the result arrives in onDataReceived. Any exception while building or sending is only
     * printed, and the list then stays empty.
     */
    private void loadTopPlayers() {
        RequestParams params = new RequestParams();
        ApiClient client = new ApiClient(PelveNorTopPlayerActivity.this, this);
        try {
            client.sendRequest(true, ApiHelper.buildUrl(getEncryptedKey(),PelveNorTopPlayerActivity.this), params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new TopPlayerAdapter(this, players);
        recyclerView.setAdapter(adapter);
    }

    private void loadBannerAd(Activity activity) {
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        AdHelper.showBanner(activity, bannerContainer);
    }

    @Override
    public void onDataReceived(JSONObject json, int requestCode) {
        // Only code 1 is handled. A status other than 1 leaves the current list untouched and
        // shows the server's msg in a long toast.
        if (requestCode == 1) {
            BalanceListResponse res = new Gson().fromJson(json.toString(), BalanceListResponse.class);
            if (res.getStatus() == 1) {
                players.clear();
                players.addAll(res.getData());
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(PelveNorTopPlayerActivity.this, res.getMsg(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the check fires, only the exit dialog is shown. No layout, views or request are set
        // up, so adapter and the other fields stay null.
        if (AppUtils.detectVpnOrRoot(PelveNorTopPlayerActivity.this)) {
            AppUtils.showExitDialog(PelveNorTopPlayerActivity.this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {
            setContentView(R.layout.activity_topplayer_pelvenor);
            apiHelper = new ApiHelper(this);
            userInfo = new Gson().fromJson(AppUtils.getPrefString(PelveNorTopPlayerActivity.this, PrefKeys.USER_DATA), ConfigResponse.class);
            initViews();
            loadTopPlayers();
            loadBannerAd(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button closes the screen, and the call still falls through to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the check each time the screen returns to the foreground, so the exit dialog can
        // appear even after the screen was built.
        if (AppUtils.detectVpnOrRoot(PelveNorTopPlayerActivity.this)) {
            AppUtils.showExitDialog(PelveNorTopPlayerActivity.this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    public String getEncryptedKey() {
        return "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2IUsPnkaJuK8s+Njf2KtnaFauMeYyNxhqAfdkWtl7UQ9A==";
    }
}
