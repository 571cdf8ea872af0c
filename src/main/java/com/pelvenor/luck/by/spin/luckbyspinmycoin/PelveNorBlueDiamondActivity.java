/*
 * Shows a two-column grid of diamond packages, each pairing a coin cost with a diamond amount, and
 * shows the user's coin balance. The packages come from the cached user configuration JSON in
 * preferences. onCreate runs a VPN/root check first; only when it passes does it build the layout,
 * toolbar and banner, then either loads the grid (country code "IN") or shows a not-available
 * message. The package list and the balance are public static fields, so the details screen can
 * read the chosen package and compare the balance with its cost. onResume re-reads the balance
 * from the "coin_count" preference each time the screen returns, falling back to the configured
 * total.
 */
package com.pelvenor.luck.by.spin.luckbyspinmycoin;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.adapter.BlueDiamondBoxAdapter;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.model.IntPair;
import com.pelvenor.luck.by.spin.luckbyspincustomview.PelveNorCustomTextView;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PelveNorBlueDiamondActivity extends AppCompatActivity {

    /**
     * Starts at 0.0 and is overwritten by every onResume that passes the check; the details screen
     * compares it with a package's coin cost before submitting.
     */
    public static Double coinCount = 0.0;
    /**
     * Shared with the details screen, which indexes it by the position passed as EXTRA_POSITION; it must
     * not be replaced while that screen is open.
     */
    public static List<IntPair> diamondList = new ArrayList<>();
    BlueDiamondBoxAdapter diamondAdapter;
    ApiHelper apiHelper;
    RecyclerView recyclerView;
    Toolbar toolbar;
    PelveNorCustomTextView coinCountText, notAvailableText;
    /**
     * Parsed in onCreate and read again in onResume as the fallback balance.
     */
    ConfigResponse userConfig;
    LinearLayout mainLayout;

    /**
     * Must run after setContentView, because findViewById returns null before a layout is set.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        mainLayout = findViewById(R.id.ll_main);
        notAvailableText = findViewById(R.id.ct_not_available);
        coinCountText = findViewById(R.id.tv_coins);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Rebuilds the static list from the ptBlueDiamondList JSON string in the cached config, where
     * each element needs integer "coin" and "diamond" keys. For example,
     * [{"coin":100,"diamond":10},{"coin":200,"diamond":25}] gives the pairs (100,10) and (200,25),
     * which the reverse below turns into (200,25), (100,10).
     */
    private void loadDiamonds() {
        // Assigning a new list instead of clearing the old one leaves any adapter built earlier
        // holding the previous list.
        diamondList = new ArrayList<>();

        try {
            ConfigResponse config = new Gson().fromJson(AppUtils.getPrefString(PelveNorBlueDiamondActivity.this, PrefKeys.USER_DATA), ConfigResponse.class);
            JSONArray diamondArray = new JSONArray(config.getConfigData().getPtBlueDiamondList());
            for (int i = 0; i < diamondArray.length(); i++) {
                IntPair diamond = new IntPair();
                diamond.setSecond(diamondArray.getJSONObject(i).getInt("diamond"));
                diamond.setFirst(diamondArray.getJSONObject(i).getInt("coin"));
                diamondList.add(diamond);
            }
        } catch (JSONException e) {
            // A malformed array or a missing key stops parsing here, and pairs added before the
            // bad element stay in the list.
            e.printStackTrace();
        }

        // Reversed so the grid shows the array's last entry first.
        Collections.reverse(diamondList);

        // With an empty list no adapter is set, so the grid stays blank.
        if (diamondList.size() > 0) {
            diamondAdapter = new BlueDiamondBoxAdapter(PelveNorBlueDiamondActivity.this, diamondList);
            recyclerView.setAdapter(diamondAdapter);
            diamondAdapter.notifyDataSetChanged();
        }
    }

    private void loadBanner() {
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        AdHelper.showBanner(PelveNorBlueDiamondActivity.this, bannerContainer);
    }

    void openHistory() {
        Intent intent = new Intent(PelveNorBlueDiamondActivity.this, PelveNorDiamondHistoryListActivity.class);
        startActivity(intent);
    }

    /**
     * The back icon behaves like the system back button, and the list icon, made visible here,
     * opens the request history.
     */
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

        ImageView ic_list = findViewById(R.id.ic_list);
        ic_list.setVisibility(View.VISIBLE);
        ic_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHistory();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the check fails the layout is never set, so the views stay null; onResume then
        // returns before reading them.
        if (AppUtils.detectVpnOrRoot(PelveNorBlueDiamondActivity.this)) {
            AppUtils.showExitDialog(PelveNorBlueDiamondActivity.this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {
            setContentView(R.layout.activity_bluediamond_list_pelvenor);
            apiHelper = new ApiHelper(this);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setupToolbar("Add To Leaderboard");
            initViews();
            loadBanner();
            // Parsed from the same preference that loadDiamonds reads later; the country code is
            // copied into the static AppUtils.countryCode field.
            userConfig = new Gson().fromJson(AppUtils.getPrefString(PelveNorBlueDiamondActivity.this, PrefKeys.USER_DATA), ConfigResponse.class);
            AppUtils.countryCode = userConfig.getData().getCountryCode();
            // The diamond list is only offered for the "IN" country code
            if (AppUtils.countryCode.equals("IN")) {
                recyclerView.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.VISIBLE);
                notAvailableText.setVisibility(View.GONE);
                loadDiamonds();
            } else {
                recyclerView.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                notAvailableText.setVisibility(View.VISIBLE);
            }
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
        // Runs after onCreate and again each time the screen comes back, so a balance changed
        // elsewhere is shown on return.
        super.onResume();
        if (AppUtils.detectVpnOrRoot(PelveNorBlueDiamondActivity.this)) {
            AppUtils.showExitDialog(PelveNorBlueDiamondActivity.this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        // The preference holds the balance as text, which Double.valueOf parses, so "150" becomes
        // 150.0; a non-numeric value throws NumberFormatException.
        coinCount = Double.valueOf(AppUtils.getPrefStringWithDefault(PelveNorBlueDiamondActivity.this, "coin_count", userConfig.getData().getTotalCoinBalance()));
        // The label shows the stored text unchanged, so it reads "150" while coinCount holds
        // 150.0.
        coinCountText.setText("" + AppUtils.getPrefStringWithDefault(PelveNorBlueDiamondActivity.this, "coin_count", userConfig.getData().getTotalCoinBalance()));
    }
}
