/*
 * Lists the users invited by the current user. onCreate builds the toolbar and the RecyclerView,
 * then sends request code 1 through ApiClient with this activity as the DataCallback.
 * onDataReceived parses the reply into a TeamListResponse; on status 1 it refills the teamMembers
 * list the adapter was built over, refreshes the adapter and shows the count. A banner AdView is
 * created in onCreate and destroyed in onDestroy, and VPN/root detection gates onCreate and
 * repeats on resume.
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

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.adapter.MyTeamAdapter;
import com.pelvenor.luck.by.spin.model.TeamListResponse;
import com.pelvenor.luck.by.spin.model.UserAccount;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PelveNorMyTeamActivity extends AppCompatActivity implements DataCallback {
    Toolbar toolbar;
    RecyclerView recyclerView;

    MyTeamAdapter adapter;
    ApiHelper apiHelper;
    /**
     * This one instance is handed to MyTeamAdapter and is only cleared and refilled in place, so
     * the adapter always sees the current members.
     */
    List<UserAccount> teamMembers = new ArrayList<>();
    TextView totalUserText;
    LinearLayout bannerContainer;
    AdView adView;

    /**
     * The request target is built from getSecretKey() and the params are empty. Any
     * exception is only logged, and the list stays empty.
     */
    private void fetchTeam() {
        RequestParams params = new RequestParams();
        try {
            ApiClient apiClient = new ApiClient(this, this);
            String url = ApiHelper.buildUrl(getSecretKey(), this);
            // Request code 1 is the value onDataReceived matches to parse the reply as a team
            // list.
            apiClient.sendRequest(true, url, params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRecycler() {
        totalUserText = findViewById(R.id.tv_total_user);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter exists before fetchTeam is called in onCreate, so a reply can always call
        // notifyDataSetChanged on it.
        adapter = new MyTeamAdapter(this, teamMembers);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a fixed 50dp-high banner from the banner_fb placement id and needs bannerContainer,
     * which onCreate looks up before calling this.
     */
    private void loadBanner(Activity activity) {
        // Create an ad view with the given placement id and the ad size
        adView = new AdView(this, getResources().getString(
                R.string.banner_fb),
                AdSize.BANNER_HEIGHT_50);
        // The view is attached to the container before loadAd, so the loaded ad has a place on
        // screen.
        bannerContainer.addView(adView);
        adView.loadAd();
    }

    /**
     * Fills the layout's own back icon and title text rather than the action bar title; the back
     * icon goes through onBackPressed.
     */
    public void setupToolbar(String title) {
        ImageView back = findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PelveNorMyTeamActivity.this.onBackPressed();
            }
        });
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(title);
    }

    @Override
    public void onDataReceived(JSONObject jsonObject, int requestCode) {
        // Replies with any other request code are ignored.
        if (requestCode == 1) {
            TeamListResponse spinListResponse = new Gson().fromJson(jsonObject.toString(),
                    TeamListResponse.class);
            // Status 1 means success; any other status shows the server message in a toast and
            // leaves the list as it was.
            if (spinListResponse.getStatus() == 1) {
                teamMembers.clear();
                teamMembers.addAll(spinListResponse.getData());
                adapter.notifyDataSetChanged();
                // Concatenating with an empty string makes the count text, e.g. 12 becomes "12";
                // passing the int itself would be read as a string resource id.
                totalUserText.setText("" + teamMembers.size());
            } else {
                Toast.makeText(this, spinListResponse.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_myteam_pelvenor);

        apiHelper = new ApiHelper(this);
        toolbar = findViewById(R.id.toolbar);
        bannerContainer = findViewById(R.id.banner_container);
        setSupportActionBar(toolbar);

        setupToolbar("My Invites");
        setupRecycler();
        fetchTeam();
        loadBanner(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView stays null when onCreate returned early after detection, hence the check.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item comes from the action bar set in onCreate; after finishing, the call
            // still falls through to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    /**
     * Passed to ApiHelper.buildUrl in fetchTeam to form the request target.
     */
    public String getSecretKey() {
        return "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2K+zcbVTaJPZorPtzin4ocpBW+RHbt5i1uCGIaJCPPsIw==";
    }
}
