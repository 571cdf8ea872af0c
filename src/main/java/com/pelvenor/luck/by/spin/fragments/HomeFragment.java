/*
 * Builds the home dashboard of feature cards, turns cards off from a feature string in the saved
 * config, and routes each tap to its screen. onCreateView parses ConfigResponse from preferences
 * before setupViews binds the cards and applies the "xxx"-joined switches. Every tap goes through
 * onClick, which records it in clickedView. Without a network it offers the wireless settings; six
 * cards open at once through openCard, and the other five wait for the interstitial, whose
 * dismissal calls onAdDismissed and then openCard. The scratch-box card alone makes a request, and
 * onDataReceived with flag 3 turns its reply into a PelveNorScratchListActivity launch.
 */
package com.pelvenor.luck.by.spin.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.PelveNorAppCheckInActivity;
import com.pelvenor.luck.by.spin.PelveNorMainActivity;
import com.pelvenor.luck.by.spin.PelveNorMoreAppsActivity;
import com.pelvenor.luck.by.spin.PelveNorMoreCoinActivity;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.pelvenor.PelveNorSpinWheelActivity;
import com.pelvenor.luck.by.spin.pelvenor.PelveNorSpinWheelChooseActivity;
import com.pelvenor.luck.by.spin.pelvenor.SpinActivity;
import com.pelvenor.luck.by.spin.luckbyspingetmorespin.PelveNorGetExtraSpinConvertActivity;
import com.pelvenor.luck.by.spin.luckbyspinleaderbroad.PelveNorLeaderBroadActivity;
import com.pelvenor.luck.by.spin.luckbyspinscratchbox.PelveNorScratchListActivity;
import com.pelvenor.luck.by.spin.luckbyspinscratchbox.PelveNorScratchWinActivity;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ActionListener;
import com.pelvenor.luck.by.spin.luckbyspinutils.AdHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiClient;
import com.pelvenor.luck.by.spin.luckbyspinutils.ApiHelper;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.DataCallback;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every card, the DataCallback for ApiClient replies and the
 * ActionListener that ad dismissal calls back.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, DataCallback, ActionListener {
    LinearLayout moreSpinsAppsLayout;
    LinearLayout moreAppsLayout;
    ImageView scratchBoxIcon;
    TextView buySpinLabel;
    Button dailyCheckInButton,spinButton,spinChooseButton,scratchBoxButton,treasureBoxButton,scratchWinButton,buySpinButton;
    TextView spinChooseLabel;
    ApiHelper apiHelper;

    LinearLayout earnMoreLayout;
    CardView buySpinCard;
    CardView scratchWinCard;
    CardView dailyCheckInCard,spinCard,spinChooseCard,scratchBoxCard;
    TextView dailyCheckInLabel;
    /**
     * Last card tapped, stored in onClick and read by onAdDismissed; null until the first tap.
     */
    View clickedView;
    TextView boxSpinLabel;
    TextView treasureBoxLabel;
    TextView scratchWinLabel;
    TextView spinLabel;
    LinearLayout leaderboardLayout;
    Button boxSpinButton;
    TextView scratchBoxLabel;
    ImageView treasureBoxIcon;
    CardView jackpotCard;

    /**
     * Sends an empty parameter set with this fragment as the callback and flag 3, the value
     * onDataReceived matches to handle the box-list reply.
     */
    private void requestBoxList() {
        RequestParams params = new RequestParams();
        ApiClient apiClient = new ApiClient(getActivity(), this);
        try {
            // The endpoint is built from getPayloadKey; any failure is only
            // printed, so nothing opens.
            apiClient.sendRequest(true, ApiHelper.buildUrl(getPayloadKey(),getActivity()), params, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    ImageView buySpinIcon, spinIcon, spinChooseIcon, dailyCheckInIcon,boxSpinIcon,scratchWinIcon;
    /**
     * Parsed in onCreateView and read by setupViews, onResume and the more-spins-apps branch of
     * openCard, so it has to be set before any of them run.
     */
    ConfigResponse appConfig;
    /**
     * Must run after appConfig is set. It loads the interstitial, splits the feature string and
     * wires every card to this fragment, and only then applies the switches. A disabled card's
     * listener is therefore removed after it was set, not before.
     */
    private void setupViews(View view) {
        // The dashboard switch string must be non-null here, as it is split right away.
        String features=appConfig.getConfigData().getDashboardOnoff();
        // The fragment registers itself so that onAdDismissed is called once an ad closes.
        AdHelper.loadInterstitial(getActivity(), this);
        // Feature switches arrive as one string joined by "xxx"
        String[] featuresArray = features.split("xxx");

        dailyCheckInCard = (CardView) view.findViewById(R.id.card_daily_check_in);
        buySpinCard = (CardView) view.findViewById(R.id.card_buy_spin);
        spinCard = (CardView) view.findViewById(R.id.card_spin);
        spinChooseCard = (CardView) view.findViewById(R.id.card_spin_choose);
        earnMoreLayout = (LinearLayout) view.findViewById(R.id.card_earn_more);
        scratchWinCard = (CardView) view.findViewById(R.id.card_scracth_win);
        scratchBoxCard = (CardView) view.findViewById(R.id.card_scracth_box);
        leaderboardLayout = (LinearLayout) view.findViewById(R.id.card_leaderboard);
        moreAppsLayout = (LinearLayout) view.findViewById(R.id.card_more_apps);

        moreSpinsAppsLayout = (LinearLayout) view.findViewById(R.id.card_more_spins_apps);


        dailyCheckInCard.setOnClickListener(this);
        buySpinCard.setOnClickListener(this);
        spinCard.setOnClickListener(this);
        spinChooseCard.setOnClickListener(this);
        earnMoreLayout.setOnClickListener(this);
        scratchWinCard.setOnClickListener(this);
        scratchBoxCard.setOnClickListener(this);
        leaderboardLayout.setOnClickListener(this);
        moreAppsLayout.setOnClickListener(this);
        moreSpinsAppsLayout.setOnClickListener(this);


        spinIcon = (ImageView) view.findViewById(R.id.img_1);
        spinChooseIcon = (ImageView) view.findViewById(R.id.img_2);
        boxSpinIcon = (ImageView) view.findViewById(R.id.img_3);
        scratchBoxIcon = (ImageView) view.findViewById(R.id.img_4);
        treasureBoxIcon = (ImageView) view.findViewById(R.id.img_5);
        scratchWinIcon = (ImageView) view.findViewById(R.id.img_6);
        dailyCheckInIcon = (ImageView) view.findViewById(R.id.img_7);
        buySpinIcon = (ImageView) view.findViewById(R.id.img_8);


        spinLabel = (TextView) view.findViewById(R.id.txt_1);
        spinChooseLabel = (TextView) view.findViewById(R.id.txt_2);
        boxSpinLabel = (TextView) view.findViewById(R.id.txt_3);
        scratchBoxLabel = (TextView) view.findViewById(R.id.txt_4);
        treasureBoxLabel = (TextView) view.findViewById(R.id.txt_5);
        scratchWinLabel = (TextView) view.findViewById(R.id.txt_6);
        dailyCheckInLabel = (TextView) view.findViewById(R.id.txt_7);
        buySpinLabel = (TextView) view.findViewById(R.id.txt_8);

         spinButton = (Button) view.findViewById(R.id.btn_1);
         spinChooseButton = (Button) view.findViewById(R.id.btn_2);
         boxSpinButton = (Button) view.findViewById(R.id.btn_3);
         scratchBoxButton = (Button) view.findViewById(R.id.btn_4);
         treasureBoxButton = (Button) view.findViewById(R.id.btn_5);
         scratchWinButton = (Button) view.findViewById(R.id.btn_6);
         dailyCheckInButton = (Button) view.findViewById(R.id.btn_7);
         buySpinButton = (Button) view.findViewById(R.id.btn_8);

        // Switches are read by position, and a missing entry leaves the card enabled. Each
        // switch turns its card off on an exact "name=0" match.
        if (featuresArray.length > 0 && featuresArray[0].equalsIgnoreCase("luck=0"))
        {
            // Example: "LUCK=0xxxluckynumber=1" splits into two entries. Index 0 matches because
            // the test ignores case, so the spin card loses its listener and shows "Coming Soon".
            // Index 1 and the missing entries 2 to 7 leave their cards enabled. Each index is
            // compared with one name only, so a switch placed at another index has no effect on
            // its card.
            spinCard.setOnClickListener(null);
            spinIcon.setVisibility(View.GONE);
            spinButton.setVisibility(View.GONE);
            spinLabel.setText("Coming Soon");
        }

        if (featuresArray.length > 1 && featuresArray[1].equalsIgnoreCase("luckynumber=0"))
        {
            spinChooseCard.setOnClickListener(null);
            spinChooseIcon.setVisibility(View.GONE);
            spinChooseButton.setVisibility(View.GONE);
            spinChooseLabel.setText("Coming Soon");
        }

        // The boxspin and treasurebox switches only hide the icon and button and change the label.
        // No card listener for either is set in this method, so there is none to remove.
        if (featuresArray.length > 2 && featuresArray[2].equalsIgnoreCase("boxspin=0"))
        {

            boxSpinIcon.setVisibility(View.GONE);
            boxSpinButton.setVisibility(View.GONE);
            boxSpinLabel.setText("Coming Soon");
        }

        if (featuresArray.length > 3 && featuresArray[3].equalsIgnoreCase("luckyscratch=0"))
        {
            scratchBoxCard.setOnClickListener(null);
            scratchBoxIcon.setVisibility(View.GONE);
            scratchBoxButton.setVisibility(View.GONE);
            scratchBoxLabel.setText("Coming Soon");
        }

        if (featuresArray.length > 4 && featuresArray[4].equalsIgnoreCase("treasurebox=0"))
        {

            treasureBoxIcon.setVisibility(View.GONE);
            treasureBoxButton.setVisibility(View.GONE);
            treasureBoxLabel.setText("Coming Soon");
        }

        if (featuresArray.length > 5 && featuresArray[5].equalsIgnoreCase("scratchwin=0"))
        {
            scratchWinCard.setOnClickListener(null);
            scratchWinIcon.setVisibility(View.GONE);
            scratchWinButton.setVisibility(View.GONE);
            scratchWinLabel.setText("Coming Soon");
        }

        if (featuresArray.length > 6 && featuresArray[6].equalsIgnoreCase("dailycheckin=0"))
        {
            dailyCheckInCard.setOnClickListener(null);
            dailyCheckInIcon.setVisibility(View.GONE);
            dailyCheckInButton.setVisibility(View.GONE);
            dailyCheckInLabel.setText("Coming Soon");
        }

        if (featuresArray.length > 7 && featuresArray[7].equalsIgnoreCase("buyspin=0"))
        {
            buySpinCard.setOnClickListener(null);
            buySpinIcon.setVisibility(View.GONE);
            buySpinButton.setVisibility(View.GONE);
            buySpinLabel.setText("Coming Soon");
        }

        // The jackpot card ignores the feature string; onResume alone decides whether it is shown.
        jackpotCard = (CardView) view.findViewById(R.id.card_dailyjackpot);

        jackpotCard.setOnClickListener(this);

    }

    /**
     * Flag 1 only reacts to a failure, showing the server's msg in an alert; a status of 1 does
     * nothing. Its JSONException is caught separately, so the flag 3 check below still runs.
     */
    @Override
    public void onDataReceived(JSONObject response, int flag) {
        try {
            if (flag == 1) {
                if (response.getInt("status") == 1) {

                } else {
                    AppUtils.showAlert(getActivity(), getResources().getString(R.string.msg_alert), response.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Box-list reply from requestBoxList. With is_box_watch 1 the list opens with the box_data
        // array as JSON text, the user box id and a min_wait of "0". Any other is_box_watch value
        // opens it with the server's min_wait and empty box data and id. A missing key throws
        // JSONException, which is only printed, so no screen opens.
        if (flag == 3) {
            try {
                if (response.getInt("status") == 1) {
                    if (response.getInt("is_box_watch") == 1) {
                        Intent intent = new Intent(getActivity(), PelveNorScratchListActivity.class);
                        intent.putExtra("box_data", response.getJSONArray("box_data").toString());
                        intent.putExtra("user_box_id", response.getString("user_box_id"));
                        intent.putExtra("min_wait", "0");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), PelveNorScratchListActivity.class);
                        intent.putExtra("min_wait", response.getString("min_wait"));
                        intent.putExtra("box_data", "");
                        intent.putExtra("user_box_id", "");
                        startActivity(intent);
                    }
                } else {
                    AppUtils.showAlert(getActivity(), getResources().getString(R.string.msg_alert), response.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Completes the tap deferred in onClick by opening the card stored in clickedView.
     */
    @Override
    public void onAdDismissed() {
        openCard(clickedView);
    }

    /**
     * Dispatches on the view id. The scratch-box card starts a request instead of a screen, and
     * its list opens only when onDataReceived gets the flag 3 reply. Ids with no case do nothing.
     */
    void openCard(View view) {
        switch (view.getId()) {
            case R.id.card_daily_check_in:
                startActivity(new Intent(getActivity(), PelveNorAppCheckInActivity.class));
                break;

            case R.id.card_dailyjackpot:
                startActivity(new Intent(getActivity(), SpinActivity.class));
                break;
            case R.id.card_spin:
                startActivity(new Intent(getActivity(), PelveNorSpinWheelActivity.class));
                break;
            case R.id.card_spin_choose:
                startActivity(new Intent(getActivity(), PelveNorSpinWheelChooseActivity.class));
                break;
            case R.id.card_scracth_box:
                requestBoxList();
                break;
            case R.id.card_scracth_win:
                startActivity(new Intent(getActivity(), PelveNorScratchWinActivity.class));
                break;
            case R.id.card_buy_spin:
                startActivity(new Intent(getActivity(), PelveNorGetExtraSpinConvertActivity.class));
                break;
            case R.id.card_more_apps:
                startActivity(new Intent(getActivity(), PelveNorMoreAppsActivity.class));
                break;
            case R.id.card_more_spins_apps:
                // Uses the configured URL when it is non-empty and the fixed store listing
                // otherwise; any exception, including one from a null URL or config, falls back to
                // the same listing.
                try {
                    if (!appConfig.getConfigData().getMoreAppsSpinUrl().isEmpty()){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getConfigData().getMoreAppsSpinUrl())));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelvenor.spin.the.wheel")));
                    }
                } catch (Exception e){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelvenor.spin.the.wheel")));
                }
                break;
            case R.id.card_leaderboard:
                startActivity(new Intent(getActivity(), PelveNorLeaderBroadActivity.class));
                break;
            case R.id.card_earn_more:
                startActivity(new Intent(getActivity(), PelveNorMoreCoinActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The view is stored before the network check, so a later onAdDismissed opens the card tapped
        // most recently.
        clickedView = view;
        // With no network, no card opens and no ad is shown. The dialog's Yes button opens the
        // wireless settings screen, and clickedView still keeps this tap.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Internet Not Connected!")
                    .setMessage(R.string.internet_check)
                    .setCancelable(true)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                }
                            }).show();

        } else if (R.id.card_earn_more == view.getId() ||
                R.id.card_buy_spin == view.getId() ||
                R.id.card_leaderboard == view.getId() ||
                R.id.card_more_apps == view.getId() ||
                R.id.card_more_spins_apps == view.getId() ||
                R.id.card_dailyjackpot == view.getId()

        ) {
            // The earn-more, buy-spin, leaderboard, both more-apps and jackpot cards open at once,
            // without an ad.
            openCard(view);
        } else {
            // The remaining five cards (daily check-in, spin, lucky-number spin, scratch win,
            // scratch box) open only through onAdDismissed after the interstitial.
            ActionHelper.showInterstitial(this);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On detection no layout is built and appConfig stays unset. onResume repeats the check
        // and, if it still reports true, returns before touching jackpotCard.
        if (AppUtils.detectVpnOrRoot(getActivity())) {
            AppUtils.showExitDialog(getActivity(), getResources().getString(R.string.msg_alert_root_vpn));
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_home_pelvenor, container, false);

        // The config comes from the JSON saved under PrefKeys.USER_DATA and has to be parsed
        // before setupViews reads its features.
        appConfig = new Gson().fromJson(AppUtils.getPrefString(getActivity(), PrefKeys.USER_DATA), ConfigResponse.class);
        setupViews(view);

        apiHelper = new ApiHelper(getActivity());
        ((PelveNorMainActivity) getActivity()).setToolbarTitle("Home");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppUtils.detectVpnOrRoot(getActivity())) {
            AppUtils.showExitDialog(getActivity(), getResources().getString(R.string.msg_alert_root_vpn));
            return;
        }

        // Re-evaluated on each resume, so a change to PelveNorMainActivity.jackpotFlag made while
        // the fragment was hidden shows on return. The flag and the config's isJackpotOn must both
        // equal 1.
        if (PelveNorMainActivity.jackpotFlag==1 && appConfig.getConfigData().getIsJackpotOn()==1) {
            jackpotCard.setVisibility(View.VISIBLE);
        } else {
            jackpotCard.setVisibility(View.GONE);
        }

    }

    /**
     * Holds the key that requestBoxList passes to ApiHelper.buildUrl to get the endpoint
     * used for the box list.
     */
    public String getPayloadKey() {
        return "mub0ijYRjlxWGTozgnrhX5JHP6OHtvC5zMQ+ouE5Fv+CacQElK58G71EmS0nEKOblZ92aRq0Nibk4zYZQehxp9afrHkwYAEDIYBmttiGjt4=";
    }
}
