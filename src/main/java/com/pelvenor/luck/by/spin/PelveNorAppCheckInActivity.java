/*
 * Runs a nine-day daily check-in where the user claims a coin reward for the current day. Once the
 * VPN/root check passes, onCreate loads an interstitial, binds the nine day cells into parallel
 * arrays and requests the check-in state. onDataReceived handles that reply as code 1 and the
 * claim reply as code 2. Tapping a day cell only asks ActionHelper to show the interstitial; the
 * claim request is sent from onAdDismissed through claimDay. A successful claim adds the day's
 * coins to two stored totals, marks the cell done and shows a reward dialog.
 */
package com.pelvenor.luck.by.spin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeBannerAd;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.luckbyspincustomview.PelveNorCustomTextView;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionListener;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.model.CheckInItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PelveNorAppCheckInActivity extends Activity implements DataCallback, ActionListener {
    /**
     * The numbered fields hold the same views as the arrays below. Index i in each array is the
     * cell numbered i+1 in the layout.
     */
    LinearLayout dayLayout1,dayLayout2,dayLayout3,dayLayout4,dayLayout5,dayLayout6,dayLayout7,dayLayout8,dayLayout9;
    ImageView bgView1,bgView2,bgView3,bgView4,bgView5,bgView6,bgView7,bgView8,bgView9;
    ImageView smallBgView1,smallBgView2,smallBgView3,smallBgView4,smallBgView5,smallBgView6,smallBgView7,smallBgView8,smallBgView9;

    PelveNorCustomTextView coinText1,coinText2,coinText3,coinText4,coinText5,coinText6,coinText7,coinText8,coinText9;

    ApiHelper helper;
    /**
     * Holds one entry per day in server order. refreshDays and claimDay act only when it holds
     * exactly 9 items, matching the nine cells.
     */
    ArrayList<CheckInItem> checkIns = new ArrayList<>();
    /**
     * Index of the day to claim, used for both checkIns and the view arrays. refreshDays sets it
     * to the cell whose checkin is 1, and the first cell's click sets it to 0.
     */
    int selectedDay=0;

    PelveNorCustomTextView coinTexts[]=new PelveNorCustomTextView[9];
    LinearLayout dayLayouts[]=new LinearLayout[9];
    ImageView bgViews[]=new ImageView[9];
    ImageView smallBgViews[]=new ImageView[9];
    ImageView backButton;
    LinearLayout contentLayout;
    LinearLayout checkInLayout;
    public void loadCheckIns() {

        RequestParams requestParams = new RequestParams();

        ApiClient controller = new ApiClient(this, this);

        try {

            String url = ApiHelper.buildUrl(getCheckInValue(), this);

            // Code 1 marks this as the state request in onDataReceived. Failures to build or send
            // are only printed, so the cells keep their layout defaults.
            controller.sendRequest(true, url, requestParams, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * selectedDay is stored before any checks, so onAdDismissed and the code-2 reply act on the same day
     * even when this call shows the alert.
     */
    public void claimDay(int day){
        selectedDay=day;
        // The size test makes the request depend on a successful state load. After a failed or
        // malformed load, checkIns is empty or not 9 long, and the user gets the Sorry alert
        // instead.
        if(checkIns!=null && checkIns.size()>0 && checkIns.size()==9 && day < 9){

           CheckInItem item= checkIns.get(day);
            RequestParams requestParams = new RequestParams();
            // Coin and day come from the loaded entry, but the code-2 reply later reads the coin
            // amount from the text shown in coinTexts.
            requestParams.put("coin",item.getCoin());
            requestParams.put("day",item.getDay());

            ApiClient controller = new ApiClient(this, this);

            try {

                String url = ApiHelper.buildUrl(getClaimValue(), this);

                // Code 2 routes the reply to the claim branch of onDataReceived.
                controller.sendRequest(true, url, requestParams, 2);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            AppUtils.showAlert(this,"Sorry","Please try after some time");
        }


    }

    /**
     * Must run after setContentView, since each lookup reads the inflated layout, and before any
     * reply is handled, since onDataReceived uses these views.
     */
    public void initViews(){
        checkInLayout=findViewById(R.id.ll_main_daily_check_in);
        AdHelper.showBanner(this, (LinearLayout) findViewById(R.id.banner_container));
        //Day layouts
        dayLayout1=findViewById(R.id.ll_1);
        dayLayout2=findViewById(R.id.ll_2);
        dayLayout3=findViewById(R.id.ll_3);
        dayLayout4=findViewById(R.id.ll_4);
        dayLayout5=findViewById(R.id.ll_5);
        dayLayout6=findViewById(R.id.ll_6);
        dayLayout7=findViewById(R.id.ll_7);
        dayLayout8=findViewById(R.id.ll_8);
        dayLayout9=findViewById(R.id.ll_9);

        // Copying the cells into the array lets onDataReceived and refreshDays reach a cell by its
        // zero-based day index.
        dayLayouts[0]=dayLayout1;
        dayLayouts[1]=dayLayout2;
        dayLayouts[2]=dayLayout3;
        dayLayouts[3]=dayLayout4;
        dayLayouts[4]=dayLayout5;
        dayLayouts[5]=dayLayout6;
        dayLayouts[6]=dayLayout7;
        dayLayouts[7]=dayLayout8;
        dayLayouts[8]=dayLayout9;

        backButton=findViewById(R.id.iv_back);

        //BgViews
        bgView1=findViewById(R.id.imgv_bg1);
        bgView2=findViewById(R.id.imgv_bg2);
        bgView3=findViewById(R.id.imgv_bg3);
        bgView4=findViewById(R.id.imgv_bg4);
        bgView5=findViewById(R.id.imgv_bg5);
        bgView6=findViewById(R.id.imgv_bg6);
        bgView7=findViewById(R.id.imgv_bg7);
        bgView8=findViewById(R.id.imgv_bg8);
        bgView9=findViewById(R.id.imgv_bg9);

        bgViews[0]=bgView1;
        bgViews[1]=bgView2;
        bgViews[2]=bgView3;
        bgViews[3]=bgView4;
        bgViews[4]=bgView5;
        bgViews[5]=bgView6;
        bgViews[6]=bgView7;
        bgViews[7]=bgView8;
        bgViews[8]=bgView9;

        //Small Bg Views
        smallBgView1=findViewById(R.id.imgv_sm_bg1) ;
        smallBgView2=findViewById(R.id.imgv_sm_bg2) ;
        smallBgView3=findViewById(R.id.imgv_sm_bg3) ;
        smallBgView4=findViewById(R.id.imgv_sm_bg4) ;
        smallBgView5=findViewById(R.id.imgv_sm_bg5) ;
        smallBgView6=findViewById(R.id.imgv_sm_bg6) ;
        smallBgView7=findViewById(R.id.imgv_sm_bg7) ;
        smallBgView8=findViewById(R.id.imgv_sm_bg8) ;
        smallBgView9=findViewById(R.id.imgv_sm_bg9) ;

        smallBgViews[0]=smallBgView1;
        smallBgViews[1]=smallBgView2;
        smallBgViews[2]=smallBgView3;
        smallBgViews[3]=smallBgView4;
        smallBgViews[4]=smallBgView5;
        smallBgViews[5]=smallBgView6;
        smallBgViews[6]=smallBgView7;
        smallBgViews[7]=smallBgView8;
        smallBgViews[8]=smallBgView9;

        //Coin Texts
        coinText1=findViewById(R.id.ct_coin1);
        coinText2=findViewById(R.id.ct_coin2);
        coinText3=findViewById(R.id.ct_coin3);
        coinText4=findViewById(R.id.ct_coin4);
        coinText5=findViewById(R.id.ct_coin5);
        coinText6=findViewById(R.id.ct_coin6);
        coinText7=findViewById(R.id.ct_coin7);
        coinText8=findViewById(R.id.ct_coin8);
        coinText9=findViewById(R.id.ct_coin9);

        coinTexts[0]=coinText1;
        coinTexts[1]=coinText2;
        coinTexts[2]=coinText3;
        coinTexts[3]=coinText4;
        coinTexts[4]=coinText5;
        coinTexts[5]=coinText6;
        coinTexts[6]=coinText7;
        coinTexts[7]=coinText8;
        coinTexts[8]=coinText9;

    }

    @Override
    public void onDataReceived(JSONObject jsonObject, int code) {
        if(code == 1){
            // The list is replaced before the status is read. A failed status or a JSON error
            // therefore leaves it empty or partly filled, and claimDay then refuses to send.
            checkIns =new ArrayList<>();
            try {
                if(jsonObject.getInt("status")==1){
                    checkInLayout.setVisibility(View.VISIBLE);
                    // data is read as a string and parsed into an array, which works whether the
                    // server sends an array or a string holding one. A missing key in any element
                    // throws JSONException, which ends the loop and keeps the items read so far.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                    for(int i=0;i<jsonArray.length();i++){
                        CheckInItem checkInItem=new CheckInItem();
                        JSONObject object = jsonArray.getJSONObject(i);
                        checkInItem.setDay(object.getInt("day"));
                        checkInItem.setCoin(object.getString("coin"));
                        checkInItem.setCheckin(object.getInt("checkin"));
                        checkIns.add(checkInItem);
                    }
                    // With any other count, the cells keep their layout look and click state,
                    // though checkInLayout is already visible.
                    if(checkIns.size()==9)
                        refreshDays();
                }
                else {
                    AppUtils.showAlert(this,getResources().getString(R.string.msg_alert), jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(code == 2){
            try {
                if(jsonObject.getInt("status")==1){
                   showRewardDialog(true,jsonObject.getString("msg"));
                    // coin_count is kept as a string preference and total_coin as an int
                    // preference, and both grow by the number shown in the claimed cell. For
                    // example, coin_count "120" with cell text "15" becomes "135".
                    int currentCount = Integer.parseInt(AppUtils.getPrefStringWithDefault(this, "coin_count", "0"));
                    currentCount = currentCount + Integer.parseInt(coinTexts[selectedDay].getText().toString());
                    AppUtils.savePrefInt(this,"total_coin",AppUtils.getPrefInt(this, "total_coin", 0)+ Integer.parseInt(coinTexts[selectedDay].getText().toString()));
                    AppUtils.saveString(this, "coin_count", ""+currentCount);
                    // Marks the claimed cell done and unclickable, matching what refreshDays shows
                    // for checkin 2, without reloading the list.
                    bgViews[selectedDay].setBackgroundResource(R.drawable.iv_done);
                    smallBgViews[selectedDay].setVisibility(View.GONE);
                    dayLayouts[selectedDay].setClickable(false);
                }
                else {
                    AppUtils.showAlert(this,getResources().getString(R.string.msg_alert), jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void refreshDays(){
        // checkin 0 is a pending day, 1 is the day that can be claimed now and 2 is a claimed day;
        // any other value only updates the coin text. If several entries have 1, selectedDay ends
        // on the last of them.
        for(int i=0;i<checkIns.size();i++){
            CheckInItem item=checkIns.get(i);
            coinTexts[i].setText(item.getCoin());
            if(item.getCheckin()==0){
                bgViews[i].setBackgroundResource(R.drawable.iv_pending);
                smallBgViews[i].setVisibility(View.GONE);
                dayLayouts[i].setClickable(false);
            }
            if(item.getCheckin()==1){
                selectedDay=i;
                bgViews[i].setBackgroundResource(R.drawable.iv_current);
                smallBgViews[i].setVisibility(View.GONE);
                dayLayouts[i].setClickable(true);
            }
            if(item.getCheckin()==2){
                bgViews[i].setBackgroundResource(R.drawable.iv_done);
                smallBgViews[i].setVisibility(View.GONE);
                dayLayouts[i].setClickable(false);
            }
        }
    }

    @Override
    public void onAdDismissed() {
        // Claims the day selectedDay holds when the ad closes, as set by refreshDays or by the
        // first cell's click before the ad was shown.
        claimDay(selectedDay);
    }


    /**
     * Builds a full-width, transparent, non-cancelable dialog holding a native banner ad. Back
     * presses and outside taps cannot close it, so btnClose is the only way out, and it destroys
     * the ad before dismissing. When success is false, the layout's own image and text stay.
     */
    public void showRewardDialog(boolean success, String message) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_boxpoint_pelvenor);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        ImageView ivCong = dialog.findViewById(R.id.iv_cong);
        TextView tvCong = dialog.findViewById(R.id.tv_cong);
        Button btnClose = dialog.findViewById(R.id.btn_close);

        NativeBannerAd ad = AdHelper.loadNativeBannerInDialog(this, dialog);

        if (success) {
            ivCong.setImageResource(R.drawable.iv_earn_more_share);
            tvCong.setText(message);
        }


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.destroy();
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a VPN or root is detected, the layout is not set and no listener is attached; only
        // the exit dialog shows.
        if(AppUtils.detectVpnOrRoot(this)){
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
        else {
            setContentView(R.layout.activity_checkin_pelvenor);
            // The activity is passed as the ActionListener, and its onAdDismissed sends the claim.
            AdHelper.loadInterstitial(this, this);
            helper=new ApiHelper(this);
            initViews();
            // initViews runs before loadCheckIns so the views exist when the reply is handled.
            loadCheckIns();
            dayLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets selectedDay to 0 before showing the ad; the other cells' handlers leave
                    // selectedDay at the value refreshDays chose.
                    selectedDay = 0;
                    ActionHelper.showInterstitial(PelveNorAppCheckInActivity.this);
                }
            });
            dayLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionHelper.showInterstitial(PelveNorAppCheckInActivity.this);
                }
            });
            dayLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionHelper.showInterstitial(PelveNorAppCheckInActivity.this);
                }
            });
            dayLayout4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionHelper.showInterstitial(PelveNorAppCheckInActivity.this);
                }
            });
            dayLayout5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionHelper.showInterstitial(PelveNorAppCheckInActivity.this);
                }
            });
            dayLayout6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionHelper.showInterstitial(PelveNorAppCheckInActivity.this);
                }
            });
            dayLayout7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionHelper.showInterstitial(PelveNorAppCheckInActivity.this);
                }
            });
            dayLayout8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionHelper.showInterstitial(PelveNorAppCheckInActivity.this);
                }
            });
            dayLayout9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionHelper.showInterstitial(PelveNorAppCheckInActivity.this);
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the check each time the screen returns to the foreground, not only at creation.
        if (AppUtils.detectVpnOrRoot(this)) {
            AppUtils.showExitDialog(this, getResources().getString(R.string.msg_alert_root_vpn));
        }
    }


    /**
     * Passed to ApiHelper.buildUrl in loadCheckIns to form the state request URL.
     */
    public String getCheckInValue() {
        return "mub0ijYRjlxWGTozgnrhXxsxyTcWq3yzsvBhq5JXe2LiQYuQ0pHGz7/J22+eHAjAke9Vhe8yesL9eB2eg1KF9VBUNPcdsrkCWh9G9yv7mfw=";
    }

    /**
     * Passed to ApiHelper.buildUrl in claimDay to form the claim request URL.
     */
    public String getClaimValue() {
        return "mub0ijYRjlxWGTozgnrhX+sjrc5wrrLCden/2GwwQ0HTbrBT9/YO0Yz/sS3A4KAJJIxx+xe+9nb4oVvZZl5jAcrJI7qc9vtQqDUbaWlHYls=";
    }
}
