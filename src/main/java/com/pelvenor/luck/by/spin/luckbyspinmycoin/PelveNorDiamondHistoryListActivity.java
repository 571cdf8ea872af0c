/*
 * Lists the user's diamond requests, fetched from the server into a public static list that the
 * history details screen indexes by position. onCreate binds the adapter to that list and then
 * fetches, but only when the cached user data preference is non-empty. onResume fetches again only
 * while REFRESH_HISTORY is true; the details screen sets that flag after a cancel, and a
 * successful fetch clears it. onDataReceived replaces the list contents in place, so the adapter
 * created in setupList keeps showing the same list object.
 */
package com.pelvenor.luck.by.spin.luckbyspinmycoin;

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
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.adapter.DiamondHistoryAdapter;
import com.pelvenor.luck.by.spin.model.DiamondHistory;
import com.pelvenor.luck.by.spin.model.DiamondHistoryResponse;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PelveNorDiamondHistoryListActivity extends AppCompatActivity implements DataCallback {

    /**
     * Cleared and refilled in place and never reassigned in this class, so the adapter and the
     * details screen share one list object.
     */
    public static List<DiamondHistory> diamondHistory = new ArrayList<>();
    DiamondHistoryAdapter historyAdapter;
    ApiHelper apiHelper;
    RecyclerView recyclerView;

    Toolbar toolbar;


    /**
     * Must run before any fetch, since onDataReceived notifies the adapter created here.
     */
    private void setupList() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        historyAdapter = new DiamondHistoryAdapter(PelveNorDiamondHistoryListActivity.this, diamondHistory);
        recyclerView.setAdapter(historyAdapter);
    }

    private void fetchHistory() {
        // Sends an empty parameter set; the reply reaches onDataReceived with code 1.
        RequestParams requestParams = new RequestParams();

        try {
            ApiClient client = new ApiClient(this, this);
            client.sendRequest(true, ApiHelper.buildUrl(getRequestKey(), PelveNorDiamondHistoryListActivity.this), requestParams, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBanner() {
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        AdHelper.showBanner(PelveNorDiamondHistoryListActivity.this, bannerContainer);
    }

    public void setupToolbar(String title) {
        ImageView ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView app_title = findViewById(R.id.toolbar_title);
        app_title.setText(title);
    }

    @Override
    public void onDataReceived(JSONObject serverResponse, int responseCode) {
        if (responseCode == 1) {
            DiamondHistoryResponse historyResponse = new Gson().fromJson(serverResponse.toString(), DiamondHistoryResponse.class);

            // On status 1 the refresh flag is cleared and the list contents are replaced, so a
            // list of 3 records answered by a reply of 4 leaves 4 rows, and later onResume calls
            // skip fetching until the flag is set again.
            if (historyResponse.getStatus() == 1) {
                AppUtils.saveBoolean(PelveNorDiamondHistoryListActivity.this, PrefKeys.REFRESH_HISTORY, false);
                diamondHistory.clear();
                diamondHistory.addAll(historyResponse.getData());
                historyAdapter.notifyDataSetChanged();
            } else {
                // Any other status only shows the server message, and the old rows stay.
                Toast.makeText(PelveNorDiamondHistoryListActivity.this, "" + historyResponse.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.detectVpnOrRoot(PelveNorDiamondHistoryListActivity.this)) {
            AppUtils.showExitDialog(PelveNorDiamondHistoryListActivity.this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {
            setContentView(R.layout.activity_gifthistory_pelvenor);
            apiHelper = new ApiHelper(this);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setupToolbar("Leaderboard Request List");

            setupList();
            // With no cached user data nothing is fetched, and the list stays as it is.
            if (!AppUtils.getPrefString(PelveNorDiamondHistoryListActivity.this, PrefKeys.USER_DATA).equalsIgnoreCase("")) {
                fetchHistory();
            }
            loadBanner();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.detectVpnOrRoot(PelveNorDiamondHistoryListActivity.this)) {
            AppUtils.showExitDialog(PelveNorDiamondHistoryListActivity.this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {
            // The same user data check as in onCreate guards the refresh.
            if(!AppUtils.getPrefString(PelveNorDiamondHistoryListActivity.this, PrefKeys.USER_DATA).equalsIgnoreCase("")) {

                // Reload only when a request was changed elsewhere
                if (AppUtils.getPrefBoolean(PelveNorDiamondHistoryListActivity.this, PrefKeys.REFRESH_HISTORY, false)) {
                    fetchHistory();
                }
            }
        }

    }

    /**
     * Returns the fixed key from which ApiHelper.buildUrl builds the history URL.
     */
    public String getRequestKey() {

        return "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2JNLgZXbLHgNfTdjrwnIlIarufe3ctbOJJYJTTXOKCx7A==";
    }
}
