/*
 * Shows one diamond request from the history list's static list, picked by the position extra, and
 * lets a pending request be cancelled with remarks. bindDetails decides which rows are visible
 * from the record's status and type strings. Tapping cancel shows an interstitial. When
 * ActionHelper calls onAdDismissed, submitCancel sends the request id kept in the button's tag
 * along with the remarks text. On a status 1 reply it sets the REFRESH_HISTORY flag, which the
 * history list reads in onResume to reload, and then closes itself.
 */
package com.pelvenor.luck.by.spin.luckbyspinmycoin;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.DiamondHistory;
import com.pelvenor.luck.by.spin.model.StatusMessage;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionListener;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

import org.json.JSONObject;

public class PelveNorDiamondHistoryDetailsActivity extends AppCompatActivity implements DataCallback, ActionListener {

    TextView diamondText, chargesText, typeText, emailText, totalText, solveDateText, transferChargeText, solveText, mobileText, regDateText, remarkText;
    ImageView typeIcon;
    EditText remarksInput;
    Button cancelButton;
    ApiHelper apiHelper;
    Toolbar toolbar;
    LinearLayout mobileLayout, emailLayout, solveDateLayout, otherLayout;


    /**
     * Reads the request id from the button tag, which bindDetails sets only in the same branch
     * that makes the button visible.
     */
    private void submitCancel() {
        RequestParams requestParams = new RequestParams();
        requestParams.put(PrefKeys.REQUEST_ID, cancelButton.getTag().toString().trim());
        // Remarks are trimmed, and an empty field sends an empty string.
        requestParams.put(PrefKeys.REMARKS, "" + remarksInput.getText().toString().trim());

        ApiClient client = new ApiClient(this, this);
        try {
            // The reply comes back to onDataReceived with code 1.
            client.sendRequest(true, ApiHelper.buildUrl(getRequestKey(), this), requestParams, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before bindDetails, which writes to the views cached here.
     */
    private void initViews() {
        typeIcon = findViewById(R.id.iv_type);

        emailLayout = findViewById(R.id.ll_email);
        mobileLayout = findViewById(R.id.ll_mobile);
        solveDateLayout = findViewById(R.id.ll_solvedate);

        solveText = findViewById(R.id.txt_solve);

        typeText = findViewById(R.id.tv_type);
        emailText = findViewById(R.id.tv_email);
        diamondText = findViewById(R.id.tv_dimaond);
        chargesText = findViewById(R.id.tv_charges);
        totalText = findViewById(R.id.tv_total);
        solveDateText = findViewById(R.id.tv_solve_date);
        transferChargeText = findViewById(R.id.tv_transfer_chr);
        mobileText = findViewById(R.id.tv_mobile);
        regDateText = findViewById(R.id.tv_rgt_date);
        remarkText = findViewById(R.id.tv_remark);
        // Underlines the remark label by adding the flag to the existing paint flags instead of
        // replacing them.
        remarkText.setPaintFlags(remarkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        otherLayout = findViewById(R.id.ll_other);

        remarksInput = findViewById(R.id.et_remarks);
        cancelButton = findViewById(R.id.btn_cancel_req);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel request is sent from onAdDismissed after ActionHelper calls back.
                ActionHelper.showInterstitial(PelveNorDiamondHistoryDetailsActivity.this);
            }
        });
    }

    private void loadBanner(Activity activity) {
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        AdHelper.showBanner(activity, bannerContainer);
    }

    private void loadAds() {
        AdHelper.loadInterstitial(this, this);
    }


    /**
     * Looks up the record at the position extra, using 0 when the extra is missing. For example,
     * status "0" with type "1" first hides the solve date row, the remark label and the remark
     * field, then shows the blue diamond icon and the mobile row; the block at the end shows and
     * enables the remark field and the cancel button again.
     */
    private void bindDetails() {
        DiamondHistory diamondHistory = PelveNorDiamondHistoryListActivity.diamondHistory.get(getIntent().getIntExtra(PrefKeys.EXTRA_POSITION, 0));

        if (diamondHistory.getIsStatus().equalsIgnoreCase("0")) {
            solveDateLayout.setVisibility(View.GONE);
            remarkText.setVisibility(View.GONE);
            remarksInput.setVisibility(View.GONE);
        } else {
            solveDateLayout.setVisibility(View.VISIBLE);
            remarkText.setVisibility(View.VISIBLE);
            remarksInput.setVisibility(View.VISIBLE);
        }
        // Type "2" shows the email row and type "1" the mobile row; for any other type neither
        // branch runs, so both rows keep their layout visibility.
        if (diamondHistory.getType().equalsIgnoreCase("2")) {
            typeText.setText("Yellow Diamond");
            typeIcon.setImageResource(R.drawable.iv_yellow_diamond);
            mobileLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);
            emailText.setText(diamondHistory.getEmail());
        } else if (diamondHistory.getType().equalsIgnoreCase("1")) {
            typeText.setText("Blue Diamond");
            typeIcon.setImageResource(R.drawable.iv_blue_diamond);
            mobileLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
        }

        diamondText.setText(diamondHistory.getDiamond() + "");
        // The total row shows the same diamond value as the diamond row.
        totalText.setText(diamondHistory.getDiamond() + "");

        // A null mobile shows a placeholder instead of the text "null" that concatenation would
        // produce.
        if (diamondHistory.getMobile() != null) {
            mobileText.setText(diamondHistory.getMobile() + "");
        } else {
            mobileText.setText(".....");
        }

        regDateText.setText(AppUtils.formatDate(diamondHistory.getTodayDate()) + "");
        solveDateText.setText(AppUtils.formatDateTime(diamondHistory.getModified()) + "");

        // Remarks are filled only when present; otherwise the field keeps its current text.
        if (diamondHistory.getRemarks() != null) {
            remarksInput.setText(diamondHistory.getRemarks() + "");
        }

        // Type "4" hides the other details block, and that type is also excluded from cancelling
        // below.
        if (diamondHistory.getType().equalsIgnoreCase("4")) {
            otherLayout.setVisibility(View.GONE);
        } else {
            otherLayout.setVisibility(View.VISIBLE);
        }
        // Status "2" relabels the solve row; other statuses keep the layout's label.
        if (diamondHistory.getIsStatus().equalsIgnoreCase("2")) {
            solveText.setText("Rejected:");
        }

        // Pending requests can be cancelled with remarks; the button's tag carries the request id
        if (diamondHistory.getIsStatus().equalsIgnoreCase("0") && !diamondHistory.getType().equalsIgnoreCase("4")) {
            // Shows the remark field again after the status "0" branch above hid it, now editable
            // so remarks can go with the cancel.
            remarksInput.setEnabled(true);
            remarksInput.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setTag(diamondHistory.getId() + "");
        }

    }

    void setupToolbar(String title) {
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

    /**
     * Status 1 sets REFRESH_HISTORY so the list screen reloads in its onResume, then closes this
     * screen; any other status shows the server message and stays open.
     */
    @Override
    public void onDataReceived(JSONObject serverResponse, int responseCode) {
        if (responseCode == 1) {
            StatusMessage statusMessage = new Gson().fromJson(serverResponse.toString(), StatusMessage.class);
            if (statusMessage.getStatus() == 1) {
                AppUtils.saveBoolean(PelveNorDiamondHistoryDetailsActivity.this, PrefKeys.REFRESH_HISTORY, true);
                finish();
            } else {
                AppUtils.showAlert(PelveNorDiamondHistoryDetailsActivity.this, getResources().getString(R.string.msg_oops), statusMessage.getMsg());
            }
        }
    }

    @Override
    public void onAdDismissed() {
        // Sends the cancel as soon as the ad closes.
        submitCancel();
    }


    /**
     * Order matters: initViews caches the views that bindDetails then fills, and both need the
     * layout set just before.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.detectVpnOrRoot(PelveNorDiamondHistoryDetailsActivity.this)) {
            AppUtils.showExitDialog(PelveNorDiamondHistoryDetailsActivity.this, getResources().getString(R.string.msg_alert_root_vpn));
        } else {
            setContentView(R.layout.activity_diamond_details_pelvenor);
            apiHelper = new ApiHelper(PelveNorDiamondHistoryDetailsActivity.this);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setupToolbar("Details");
            initViews();
            bindDetails();
            loadBanner(PelveNorDiamondHistoryDetailsActivity.this);
            loadAds();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.detectVpnOrRoot(PelveNorDiamondHistoryDetailsActivity.this)) {
            AppUtils.showExitDialog(PelveNorDiamondHistoryDetailsActivity.this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    /**
     * Returns the fixed key from which ApiHelper.buildUrl builds the cancel URL.
     */
    public String getRequestKey() {

        return "mub0ijYRjlxWGTozgnrhX7Hfm04hi1hjIsSRFw4QNM2C7ie27IRvFNnbJtPyN56q1/ezbdOK124rbgFnjSGWNQ==";
    }
}
