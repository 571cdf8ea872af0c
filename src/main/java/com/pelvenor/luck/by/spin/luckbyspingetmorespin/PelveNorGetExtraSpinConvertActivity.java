package com.pelvenor.luck.by.spin.luckbyspingetmorespin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionListener;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

/**
 * Screen that offers the spin conversion cards. A tap records which card was chosen and then runs
 * the shared action, which calls back into onAdDismissed.
 */
public class PelveNorGetExtraSpinConvertActivity extends AppCompatActivity implements ActionListener {


    ApiHelper requestHelper;
    ConfigResponse response;
    CardView starCard;
    CardView whiteCard;
    CardView pinkCard;
    /**
     * -1 means no card has been tapped yet. onAdDismissed opens nothing for -1 or for any value
     * other than 1, 2 or 3.
     */
    int selectedType = -1;
    private void initBanner() {


        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        AdHelper.showBanner(PelveNorGetExtraSpinConvertActivity.this, bannerContainer);

    }
    public void loadInterstitialAd() {
        AdHelper.loadInterstitial(this, this);
    }

    public void setupToolbar(String toolbarTitle) {
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();


            }
        });

        ((TextView)findViewById(R.id.toolbar_title)).setText(toolbarTitle);

    }

    // Opens the conversion screen chosen by the last card tap
    @Override
    public void onAdDismissed() {

        if (selectedType == 1) {


            startActivity(new Intent(PelveNorGetExtraSpinConvertActivity.this, PelveNorCoinToSpinActivity.class));


        }
        else if (selectedType == 2) {


            startActivity(new Intent(PelveNorGetExtraSpinConvertActivity.this, PelveNorBlueDiamondToSpinActivity.class));


        }
        else if (selectedType == 3) {


            startActivity(new Intent(PelveNorGetExtraSpinConvertActivity.this, PelveNorYelllowDiamondToSpinActivity.class));


        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getextraspin_pelvenor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupToolbar("Get Extra Spin");

        loadInterstitialAd();
        initBanner();
        starCard = (CardView)findViewById(R.id.cv_star_to_spin);
        whiteCard = (CardView)findViewById(R.id.cv_white_to_spin);
        pinkCard = (CardView)findViewById(R.id.cv_pink_to_spin);


        starCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The type must be set before showInterstitial, because onAdDismissed reads it when
                // the action reports back.
                selectedType = 1;
                ActionHelper.showInterstitial(PelveNorGetExtraSpinConvertActivity.this);
            }
        });
        whiteCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedType = 2;
                ActionHelper.showInterstitial(PelveNorGetExtraSpinConvertActivity.this);
            }
        });
        pinkCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedType = 3;
                ActionHelper.showInterstitial(PelveNorGetExtraSpinConvertActivity.this);
            }
        });



        requestHelper = new ApiHelper(this);

        // Reads the user data saved in preferences under USER_DATA. The country check below
        // depends on it.
        response = new Gson().fromJson(AppUtils.getPrefString(this, PrefKeys.USER_DATA), ConfigResponse.class);

        // Users in India see the white card, everyone else the pink one
        if (response.getData().getCountryCode().equals("IN")){

            // Only one of the white and pink cards is visible at a time. So only types 1 and 2, or
            // 1 and 3, can be chosen on one device.
            pinkCard.setVisibility(View.GONE);
            whiteCard.setVisibility(View.VISIBLE);

        }
        else {

            pinkCard.setVisibility(View.VISIBLE);
            whiteCard.setVisibility(View.GONE);
        }


    }







}
