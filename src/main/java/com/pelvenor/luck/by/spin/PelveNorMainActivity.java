/*
 * Runs the app's main screen. onCreate makes the toolbar the action bar, stores the jackpot switch
 * passed in the starting intent, and puts HomeFragment into main_container. Most options-menu
 * items start another screen through one shared startActivity at the end of onOptionsItemSelected.
 * Contact Us instead swaps ContactUsFragment into the same container. The leaderboard item outside
 * India opens a package dialog instead. The country code, privacy link, package list and unpaid
 * coins all come from the user data stored under PrefKeys.USER_DATA.
 */
package com.pelvenor.luck.by.spin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.pelvenor.luck.by.spin.fragments.ContactUsFragment;
import com.pelvenor.luck.by.spin.fragments.HomeFragment;
import com.pelvenor.luck.by.spin.luckbyspinmycoin.PelveNorBlueDiamondActivity;
import com.pelvenor.luck.by.spin.luckbyspinmycoin.PelveNorDiamondHistoryListActivity;
import com.pelvenor.luck.by.spin.luckbyspinmycoin.PelveNorYellowDiamondDetailsActivity;
import com.pelvenor.luck.by.spin.luckbyspinsupportinquirey.PelveNorUserHelpActivity;
import com.pelvenor.luck.by.spin.luckbyspinutils.AppUtils;
import com.pelvenor.luck.by.spin.luckbyspinutils.PrefKeys;
import com.pelvenor.luck.by.spin.model.ConfigResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: the toolbar, HomeFragment in the container, and an options menu for the screens that
 * nothing else opens.
 */
public class PelveNorMainActivity extends AppCompatActivity {
    // Daily jackpot card switch from the starter's "is_daily_spin_jp_show" (read on first creation only);
    // SpinActivity resets it.
    public static int jackpotFlag;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pelvenor);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only on first creation: after a recreation the fragment manager restores whatever
        // fragment was in the container, and replacing it here would throw that state away; a
        // missing extra gives 0.
        if (savedInstanceState == null) {
            jackpotFlag = getIntent().getIntExtra("is_daily_spin_jp_show", 0);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new HomeFragment()).commit();
        }
    }

    /**
     * getSupportActionBar returns the toolbar set in onCreate, so this works only after onCreate
     * has run.
     */
    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_pelvenor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Parsed anew from the stored JSON on every tap, so it reflects the latest saved user
        // data; only the privacy and leaderboard cases read it.
        ConfigResponse config = new Gson().fromJson(AppUtils.getPrefString(this, PrefKeys.USER_DATA), ConfigResponse.class);
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_notification:
                intent = new Intent(this, PelveNorAlertActivity.class);
                break;
            case R.id.menu_my_team:
                intent = new Intent(this, PelveNorMyTeamActivity.class);
                break;
            case R.id.menu_more_coin:
                intent = new Intent(this, PelveNorMoreCoinActivity.class);
                break;
            case R.id.menu_help:
                intent = new Intent(this, PelveNorUserHelpActivity.class);
                break;
            case R.id.menu_more_apps:
                intent = new Intent(this, PelveNorMoreAppsActivity.class);
                break;
            case R.id.menu_privacy:
                intent = new Intent(this, PelveNorPrivacyPolicyActivity.class);
                intent.putExtra("webpage", config.getConfigData().getPrivacyPolicyLink());
                intent.putExtra("name", "Privacy Policy");
                break;
            case R.id.menu_contact_us:
                // The back stack entry lets Back bring HomeFragment back instead of leaving the
                // screen; no activity is started, hence the early return.
                getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new ContactUsFragment()).addToBackStack(null).commit();
                return true;
            case R.id.menu_add_leaderboard:
                // Blue diamond packages in India; elsewhere a choice of the config's packages, each opening
                // the yellow diamond request paid from the user's unpaid coins, or the request history.
                if ("IN".equals(config.getData().getCountryCode())) {
                    // The "IN".equals test keeps a null country code from throwing: such a code
                    // simply falls through to choosePackage.
                    intent = new Intent(this, PelveNorBlueDiamondActivity.class);
                    break;
                }
                choosePackage(config);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Reached only by the cases that break, each of which has set intent.
        startActivity(intent);
        return true;
    }

    /**
     * Builds one label per entry of the pp_green_diamond_list JSON array plus a last Request
     * History row; for [{"diamond":5,"coin":"500"}] the dialog lists "Get 5 for 500 coins" then
     * "Request History", and tapping index 1 opens the history.
     */
    private void choosePackage(final ConfigResponse config) {
        try {
            final JSONArray packs = new JSONArray(config.getConfigData().getPpGreenDiamondList());
            String[] items = new String[packs.length() + 1];
            for (int i = 0; i < packs.length(); i++) {
                items[i] = "Get " + packs.getJSONObject(i).getInt("diamond") + " for " + packs.getJSONObject(i).getString("coin") + " coins";
            }
            items[packs.length()] = "Request History";
            new AlertDialog.Builder(this).setTitle("Add To Leaderboard").setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The history row is the extra slot after the packages, so its index equals
                    // packs.length().
                    if (which == packs.length()) {
                        startActivity(new Intent(PelveNorMainActivity.this, PelveNorDiamondHistoryListActivity.class));
                        return;
                    }
                    try {
                        JSONObject pack = packs.getJSONObject(which);
                        // The unpaid-coin total comes from the config parsed when the menu item
                        // was tapped, not at the moment of this click.
                        startActivity(new Intent(PelveNorMainActivity.this, PelveNorYellowDiamondDetailsActivity.class)
                                .putExtra("dimaond", "Get " + pack.getInt("diamond"))
                                .putExtra("coin", pack.getString("coin"))
                                .putExtra("unpaidcoin", config.getData().getTotalCoinUnpaid()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).show();
        } catch (JSONException e) {
            // A malformed list means no dialog appears; the tap only logs the stack trace.
            e.printStackTrace();
        }
    }
}
