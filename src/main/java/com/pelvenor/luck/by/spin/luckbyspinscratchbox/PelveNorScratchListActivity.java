/*
 * Lists scratch boxes in a three-column grid and, when a wait is required, counts it down.
 * onCreate reads min_wait (in minutes), a JSON array of boxes and a user box id from the intent.
 * It rebuilds the static scratchBoxes list from that array and hands it with the user box id to
 * ScratchCardBoxAdapter. A positive wait shows the coin button and starts a one-second hh:mm:ss
 * countdown, and the button becomes clickable only when it ends. The back icon and the coin button
 * both finish the activity, and onDestroy cancels the timer.
 */
package com.pelvenor.luck.by.spin.luckbyspinscratchbox;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.adapter.ScratchCardBoxAdapter;
import com.pelvenor.luck.by.spin.model.ScratchBox;
import com.pelvenor.luck.by.spin.luckbyspincustomview.PelveNorCustomTextView;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class PelveNorScratchListActivity extends AppCompatActivity {

    PelveNorCustomTextView timerText;
    RelativeLayout getCoinButton;
    /**
     * Wait in minutes, parsed from the min_wait extra; startCountdown turns it into milliseconds.
     */
    int minWait = 0;
    String boxData, userBoxId;
    JSONArray boxesJson;
    /**
     * Static, so it belongs to the class rather than one screen; each onCreate assigns a new list
     * instead of clearing the old one.
     */
    public static List<ScratchBox> scratchBoxes = new ArrayList<>();

    RecyclerView recyclerView;
    ScratchCardBoxAdapter adapter;

    ImageView backButton;
    CountDownTimer countdown;

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        timerText = findViewById(R.id.ct_timer);
        getCoinButton = findViewById(R.id.rl_button);
        // Stays unclickable until the countdown's onFinish enables it.
        getCoinButton.setClickable(false);
    }

    /**
     * onCreate calls this before min_wait is read, so minWait is still 0 here and the else branch
     * runs; both branches pass this activity to AdHelper.showBanner.
     */
    private void loadBanner(Activity activity) {
        LinearLayout banner = findViewById(R.id.banner_container);
        if (minWait > 0)
            AdHelper.showBanner(activity, banner);
        else
            AdHelper.showBanner(this, banner);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView leaves no views bound on a flagged device.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        setContentView(R.layout.activity_scratch_box_list_pelvenor);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadBanner(this);

        initViews();
        getCoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        // Integer.parseInt throws NumberFormatException when the extra is missing or not a number,
        // which stops onCreate.
        minWait = Integer.parseInt(getIntent().getStringExtra("min_wait"));
        boxData = getIntent().getStringExtra("box_data");
        userBoxId = getIntent().getStringExtra("user_box_id");

        // With no wait the button is hidden and no timer starts, so countdown stays null.
        if (minWait > 0) {
            startCountdown();
            getCoinButton.setVisibility(View.VISIBLE);
        } else {
            getCoinButton.setVisibility(View.GONE);
        }

        try {

            // Each element needs an int box_no and a box_coin read as a string, e.g.
            // [{"box_no":1,"box_coin":"10"}] yields one ScratchBox(1, "10").
            boxesJson = new JSONArray(boxData);
            // An empty array alerts the user, leaves an empty list and sets no adapter.
            if (boxesJson.length() == 0) {
                AppUtils.showAlert(this, "Sorry !", "Please Try after some time");
                scratchBoxes = new ArrayList<>();
            } else {
                scratchBoxes = new ArrayList<>();
                for (int i = 0; i < boxesJson.length(); i++) {
                    ScratchBox scratchBox = new ScratchBox();
                    scratchBox.setBoxNo(boxesJson.getJSONObject(i).getInt("box_no"));
                    scratchBox.setBoxCoin(boxesJson.getJSONObject(i).getString("box_coin"));
                    scratchBoxes.add(scratchBox);
                }
            }
            // The adapter is attached only when at least one box was parsed.
            if (scratchBoxes.size() > 0) {
                adapter = new ScratchCardBoxAdapter(this, scratchBoxes, userBoxId);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void startCountdown() {
        // Duration is computed in int milliseconds, e.g. 90 minutes gives 5,400,000 ms; values
        // above 35791 minutes overflow int. The timer ticks once per second.
        countdown = new CountDownTimer(minWait * 60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                getCoinButton.setClickable(false);
                // Splits the remaining time into hours, leftover minutes and leftover seconds,
                // e.g. 3,725,000 ms gives 1 h, 62 − 60 = 2 min and 3725 − 3720 = 5 s, shown as
                // "01:02:05".
                timerText.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            @Override
            public void onFinish() {
                // After the wait the button becomes clickable, and its handler simply finishes the
                // activity.
                getCoinButton.setClickable(true);
                timerText.setText("Get Scratch Card");
            }

        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating views of a destroyed activity; countdown is
        // null when no wait was started.
        if (countdown != null)
            countdown.cancel();
    }

}
