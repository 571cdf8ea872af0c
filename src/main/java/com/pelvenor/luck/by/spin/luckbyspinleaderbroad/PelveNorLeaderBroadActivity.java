/*
 * Hub screen offering three leaderboard cards: coins, blue diamond and pink diamond. A card click
 * only records the choice in selectedType and asks ActionHelper to show an interstitial. The
 * matching screen is opened later from onAdDismissed, the ActionListener callback this activity
 * registers through AdHelper.loadInterstitial in setupAds. onCreate also shows a banner ad and
 * installs a toolbar titled "Leaderboard" with a back arrow.
 */
package com.pelvenor.luck.by.spin.luckbyspinleaderbroad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.pelvenor.PelveNorTopPlayerActivity;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionListener;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;

public class PelveNorLeaderBroadActivity extends AppCompatActivity implements ActionListener {
    LinearLayout coinCard;
    LinearLayout whiteCard;
    LinearLayout pinkCard;

    /**
     * 0 means no card has been chosen yet, and onAdDismissed opens nothing for it; 1, 2 and 3
     * stand for the coin, white and pink cards. Each click overwrites it, so the last card clicked
     * before the ad closes decides the screen.
     */
    int selectedType = 0;

    private void setupBanner() {
        AdHelper.showBanner(this, findViewById(R.id.banner_container));
    }
    private void setupAds() {
        // Passes this activity as the listener, which is how onAdDismissed is reached once the ad
        // closes.
        AdHelper.loadInterstitial(this, this);
    }

    public void setupToolbar(String title) {
        View backArrow = findViewById(R.id.ic_back);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(title);
    }


    @Override
    public void onAdDismissed() {
        // The target screen is started once the ad closes, using the last stored selectedType.
        if(selectedType==1) {
            Intent coinLeaderBroad = new Intent(PelveNorLeaderBroadActivity.this, PelveNorTopPlayerActivity.class);
            startActivity(coinLeaderBroad);
        }else if(selectedType==2){
            // Type 2, from the white card, opens the blue diamond leaderboard.
            Intent blueDiaLeaderBroad = new Intent(PelveNorLeaderBroadActivity.this, PelveNorBlueDiaLeaderBroadActivity.class);
            startActivity(blueDiaLeaderBroad);
        }else if(selectedType==3){
            // Type 3, from the pink card, opens PelveNorYellowDiaLeaderBroadActivity, whose
            // toolbar reads "Pink Diamond LB".
            Intent pinkDiaLeaderBroad = new Intent(PelveNorLeaderBroadActivity.this, PelveNorYellowDiaLeaderBroadActivity.class);
            startActivity(pinkDiaLeaderBroad);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_typeleaderboard_pelvenor);
        setupBanner();

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Comes after setContentView, because the toolbar is looked up in the inflated layout.
        setSupportActionBar(toolbar);

        setupToolbar("Leaderboard");
        setupAds();
        coinCard = findViewById(R.id.card_coin_leaderboard);
        whiteCard = findViewById(R.id.card_white_leaderboard);
        pinkCard = findViewById(R.id.card_pink_leaderboard);

        coinCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No screen is started here; onAdDismissed reads selectedType later, so the value
                // must be stored before the interstitial is requested.
                selectedType=1;
                ActionHelper.showInterstitial(PelveNorLeaderBroadActivity.this);
            }
        });
        whiteCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType=2;
                ActionHelper.showInterstitial(PelveNorLeaderBroadActivity.this);
            }
        });
        pinkCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType=3;
                ActionHelper.showInterstitial(PelveNorLeaderBroadActivity.this);
            }
        });
    }
}
