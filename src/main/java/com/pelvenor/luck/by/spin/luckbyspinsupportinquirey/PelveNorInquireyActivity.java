/*
 * Shows the user's earlier help inquiries in a list. onCreate builds the toolbar and the list
 * around the historyItems field, then requests the history from the server as request code 1.
 * onDataReceived replaces the list's contents on success or shows the server message in a toast.
 * As in the other screens, a VPN or root check can end setup before the layout is set.
 */
package com.pelvenor.luck.by.spin.luckbyspinsupportinquirey;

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
import com.pelvenor.luck.by.spin.adapter.ChatHelpAdapter;
import com.pelvenor.luck.by.spin.model.QuestionAnswer;
import com.pelvenor.luck.by.spin.model.QuestionAnswerResponse;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PelveNorInquireyActivity extends AppCompatActivity implements View.OnClickListener, DataCallback {
    ApiHelper apiHelper;
    Toolbar toolbar;
    ChatHelpAdapter adapter;
    RecyclerView recyclerView;
    /**
     * The list is created once and handed to the adapter in setupRecyclerView; later updates
     * change its contents in place rather than replacing the field.
     */
    List<QuestionAnswer> historyItems = new ArrayList<>();

    private void setupRecyclerView() {
        this.recyclerView = findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.adapter = new ChatHelpAdapter(this, historyItems);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Sends a request with no parameters; the server identifies the user through whatever the URL
     * builder adds to the request key.
     */
    private void fetchHistory() {
        RequestParams requestParams = new RequestParams();
        ApiClient client = new ApiClient(this, this);
        try {
            client.sendRequest(true, ApiHelper.buildUrl(getRequestKey(), this), requestParams, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBanner() {
        LinearLayout container = findViewById(R.id.banner_container);
        AdHelper.showBanner(this, container);
    }

    /**
     * Required by View.OnClickListener but left empty; the back icon uses its own listener set in
     * setupToolbar.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Wires the custom back icon to onBackPressed and sets the title text; this works apart from
     * the support action bar set just before.
     */
    public void setupToolbar(String title) {
        ImageView backIcon = findViewById(R.id.ic_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
    }

    public String getRequestKey() {
        return "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2JkTJiCYHvW8MZtU0v1qFRWdkO03wVG24MQm29u90mGlA==";
    }

    @Override
    public void onDataReceived(JSONObject data, int requestCode) {
        if (requestCode == 1) {
            QuestionAnswerResponse responseModel = new Gson().fromJson(data.toString(), QuestionAnswerResponse.class);
            if (responseModel.getStatus() == 1) {
                // Clearing and refilling the same list object the adapter was given, then calling
                // notifyDataSetChanged, is what makes the new rows appear.
                this.historyItems.clear();
                this.historyItems.addAll(responseModel.getData());
                this.adapter.notifyDataSetChanged();
            } else {
                // Uses the application context for the toast so it does not hold a reference to
                // this activity.
                Toast.makeText(getApplicationContext(), responseModel.getMsg(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips setContentView and the network request, leaving the screen empty
        // behind the exit dialog.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
        setContentView(R.layout.activity_getinquiery_pelvenor);
        apiHelper = new ApiHelper(this);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        setupToolbar("Help History");
        setupRecyclerView();
        // The request is sent after setupRecyclerView, so the adapter exists by the time
        // onDataReceived calls notifyDataSetChanged.
        fetchHistory();
        loadBanner();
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
        // Repeats the VPN or root check on every return to the screen; the early return has
        // nothing after it to skip.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }
    }
}
