/*
 * Popup that asks the user to watch a rewarded ad or open the subscription screen, and reports
 * through its activity result whether to continue. If the ad-removal preference is set, it returns
 * RESULT_OK and closes at once. Otherwise it shows three buttons and preloads the rewarded ad kept
 * in ConstantData. Watching shows that ad with a callback: earning a reward records the amount,
 * and closing the ad sets RESULT_OK only when a reward was earned, starts loading the next ad and
 * closes the popup.
 */
package com.lannera.stepcounter.pedometer.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public class Report_Reward_Ad_POPUP_Activity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img_close;
    private FrameLayout fl_watch_now, fl_purchase_now;
    private StepCountSharedPreference stepCountSharedPreference;
    /**
     * Set to -1 to mean no reward earned yet; any amount from onUserEarnedReward, including 0,
     * passes the >= 0 check when the ad closes.
     */
    private int reward_amount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stepCountSharedPreference = StepCountSharedPreference.getInstance(this);
        // Copies the stored preference into the static flag in ConstantData before it decides
        // whether the popup is needed.
        ConstantData.adRemoveFlag = stepCountSharedPreference.getBoolean("Ad_Remove_Count");
        getIntent();
        if (ConstantData.adRemoveFlag) {
            // With ads removed, the caller gets RESULT_OK with an empty intent and no layout is
            // ever shown.
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            setContentView(R.layout.activity_report_reward_add_pop_up);
            int_view();
            click_view();
            try {
                if (!ConstantData.isInternetConnectionAvailable(this)) {
                    Toast.makeText(this, getString(R.string.No_Internet_Connection), Toast.LENGTH_SHORT).show();
                } else if (ConstantData.rewardedAd == null || !ConstantData.rewardedAd.isLoaded()) {
                    // Starts a load only when no ad is cached or the cached one is not loaded, so
                    // an ad that is already loaded is reused.
                    ConstantData.rewardedAd_loadAd(this, this);
                }
            } catch (Exception e) {
                // A failure here is only logged; the popup stays usable, and the watch button
                // tries the load again.
                Log.e("rewardedAd_loadAd:", "" + e.getMessage());
            }
        }

    }

    private void click_view() {
        img_close.setOnClickListener(this);
        fl_watch_now.setOnClickListener(this);
        fl_purchase_now.setOnClickListener(this);
    }

    private void int_view() {
        img_close = findViewById(R.id.img_close);
        fl_watch_now = findViewById(R.id.fl_watch_now);
        fl_purchase_now = findViewById(R.id.fl_purchase_now);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            // Closing without a reward leaves the result unset, so the caller receives the default
            // RESULT_CANCELED.
            onBackPressed();
        } else if (v.getId() == R.id.fl_purchase_now) {
            // The subscription screen opens on top of this popup, which stays in the back stack.
            startActivity(new Intent(this, Subscription_Activity.class));
        } else if (v.getId() == R.id.fl_watch_now) {
            try {
                if (!ConstantData.isInternetConnectionAvailable(this)) {
                    Toast.makeText(this, getString(R.string.No_Internet_Connection), Toast.LENGTH_SHORT).show();
                } else {
                    RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            Log.e("rewardedAd_show : ", "onRewardedAdOpened");
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            Log.e("rewardedAd_show : ", "onRewardedAdClosed");
                            // A rewarded ad can be shown only once, so a new one is requested as
                            // soon as this one closes.
                            ConstantData.rewardedAd_loadAd(Report_Reward_Ad_POPUP_Activity.this, Report_Reward_Ad_POPUP_Activity.this);
                            // For example, if the user skips early, reward_amount stays -1 and no
                            // result is set; if a reward of 10 was earned, RESULT_OK is set before
                            // closing.
                            if (reward_amount >= 0) {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                            }
                            onBackPressed();
                        }

                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            if (rewardItem != null) {
                                try {
                                    reward_amount = rewardItem.getAmount();
                                    Log.e("onUserEarnedReward: ", "" + rewardItem.getType());
                                    Log.e("onUserEarnedReward: ", "" + rewardItem.getAmount());
                                } catch (Exception e) {
                                    Log.e("onUserEarnedReward: ", "" + e.toString());
                                }
                            }
                        }

                        @Override
                        public void onRewardedAdFailedToShow(int i) {
                            // Requests a fresh ad after a show failure; the popup stays open so
                            // the user can tap again.
                            ConstantData.rewardedAd_loadAd(Report_Reward_Ad_POPUP_Activity.this
                                    , Report_Reward_Ad_POPUP_Activity.this);
                            Log.e("onRewardedAdFailed", "=" + i);
                        }

                    };
                    if (ConstantData.rewardedAd != null && ConstantData.rewardedAd.isLoaded()) {
                        ConstantData.rewardedAd.show(this, rewardedAdCallback);
                    } else {
                        // When the ad is not ready, this tap only starts a load, and the user must
                        // tap again once it has loaded.
                        ConstantData.rewardedAd_loadAd(this, Report_Reward_Ad_POPUP_Activity.this);
                    }
                }
            } catch (Exception e) {
                Log.e("rewardedAd_show:", "" + e.toString());
            }
        }
    }
}
