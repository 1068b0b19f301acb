/*
 * Shows a pop-up that offers a rewarded video ad and, once a reward has been earned and the ad
 * closes, puts a FinderFragment in the activity's container. While the view is built it checks
 * connectivity and starts loading the ad object shared through ConstantData if none is loaded yet.
 * The watch button plays that ad with a callback made on each tap, and the close icon opens the
 * drawer of the hosting Navigation_Activity. The field reward_amount links two callbacks:
 * onUserEarnedReward writes it and onRewardedAdClosed reads it to decide whether to open the
 * finder.
 */
package com.lannera.stepcounter.pedometer.ui.finders;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.ui.main.Navigation_Activity;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public class Reward_Add_Fragment extends Fragment implements View.OnClickListener {

    private ImageView img_close;
    private LinearLayout ll_atm_finder, ll_finance_finder, ll_bank_finder;
    private FrameLayout fl_watch_now;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private StepCountSharedPreference stepCountSharedPreference;
    /**
     * -1 stands for "no reward yet"; onRewardedAdClosed opens the finder only when this is 0 or
     * more, so a reward whose amount is 0 still counts.
     */
    private  int reward_amount =  -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_reward_add_pop_up, container, false);
        stepCountSharedPreference = StepCountSharedPreference.getInstance(getActivity());
        // int_view must run before click_view and before the visibility calls below, because both
        // use the view fields it assigns.
        int_view(view);
        click_view();


        try {

            if (!ConstantData.isInternetConnectionAvailable(getActivity())) {
                Toast.makeText(getActivity(), getString(R.string.str_dialog_title_no_internetconncetion), Toast.LENGTH_SHORT).show();
            } else {

                // A load starts when no ad object exists or the existing one has not finished
                // loading; an ad that is already loaded is kept for the watch button.
                if (ConstantData.rewardedAd == null ) {
                    ConstantData.rewardedAd_loadAd(getActivity(), getActivity());
                } else {
                    if (ConstantData.rewardedAd != null && !ConstantData.rewardedAd.isLoaded()) {
                        ConstantData.rewardedAd_loadAd(getActivity(), getActivity());
                    }
                }
            }
        } catch (Exception ex) {
            // A failure while checking or loading is only logged, and the view is still returned.
            Log.e("rewardedAd_loadAd:", "" + ex.getMessage());

        }

        // int_view hid these three rows; they are made visible again here, after the ad load has
        // been attempted.
        ll_finance_finder.setVisibility(View.VISIBLE);
        ll_bank_finder.setVisibility(View.VISIBLE);
        ll_atm_finder.setVisibility(View.VISIBLE);
        return view;
    }

    private void click_view() {
        img_close.setOnClickListener(this);
        fl_watch_now.setOnClickListener(this);

    }

    private void int_view(View view) {
        ll_atm_finder = view.findViewById(R.id.ll_atm_finder);
        ll_finance_finder = view.findViewById(R.id.ll_finance_finder);
        ll_bank_finder = view.findViewById(R.id.ll_bank_finder);
        img_close = view.findViewById(R.id.img_close);
        fl_watch_now = view.findViewById(R.id.fl_watch_now);

        ll_atm_finder.setVisibility(View.GONE);
        ll_finance_finder.setVisibility(View.GONE);
        ll_bank_finder.setVisibility(View.GONE);


    }

    @Override
    public void onClick(View view) {
        // The cast assumes the host is a Navigation_Activity; any other host throws
        // ClassCastException here, outside the try block.
        if (view.getId() == R.id.img_close) {
            ((Navigation_Activity) getActivity()).openDrawer();

        } else if (view.getId() == R.id.fl_watch_now) {
            try {
                if (!ConstantData.isInternetConnectionAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.str_dialog_title_no_internetconncetion), Toast.LENGTH_SHORT).show();
                } else {
                    // A new callback is made on each tap; it captures this fragment, so
                    // reward_amount and getActivity() refer to this instance.
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            Log.e("rewardedAd_show : ", "onRewardedAdOpened");
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            Log.e("rewardedAd_show : ", "onRewardedAdClosed");
                            // A shown rewarded ad cannot be shown again, so a new one is requested
                            // as soon as this one closes, ready for the next tap.
                            ConstantData.rewardedAd_loadAd(getActivity(), getActivity());

                                // Open the finder only after a reward was earned, and only while
                                // this screen is still attached: getActivity() returns null once
                                // it is detached (the activity was recreated or left while the ad
                                // showed), and then there is no screen to replace.
                                if (reward_amount >= 0 && getActivity() != null) {
                                    fragmentManager = getActivity().getSupportFragmentManager();
                                    fragmentTransaction = fragmentManager.beginTransaction();
                                    // The finder replaces whatever is in R.id.container, tagged
                                    // "FinderFragment"; no back-stack entry is added, so Back does
                                    // not return to this pop-up.
                                    fragmentTransaction.replace(R.id.container, new FinderFragment(), "FinderFragment");
                                    fragmentTransaction.commit();
                                }
                            }

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem reward) {
                            try {
                                if (reward != null) {
                                    // The amount is stored only for a non-null reward; this runs
                                    // before onRewardedAdClosed, which checks the stored value.
                                    reward_amount = reward.getAmount();
                                    Log.e("rewardedAd_show onUserEarnedReward: ", reward.getType() + "");
                                    Log.e("rewardedAd_show onUserEarnedReward: ", reward.getAmount() + "");
                                }

                            } catch (Exception ex) {

                                Log.e("rewardedAd_show onUserEarnedReward: ", ex.toString() + "");
                            }


                        }

                        @Override
                        public void onRewardedAdFailedToShow(int errorCode) {
                            // If the ad fails to show, no reward is recorded and the finder does
                            // not open; a new ad is requested for the next try.
                            ConstantData.rewardedAd_loadAd(getActivity(), getActivity());
                            Log.e("rewardedAd_show onRewardedAdFailedToShow: ", errorCode + "");
                        }

                    };
                    // The ad is shown only when it has finished loading; otherwise this tap only
                    // starts a load, and the user has to tap again once it is ready.
                    if (ConstantData.rewardedAd != null && ConstantData.rewardedAd.isLoaded()) {
                        RewardedAd rewardedAd = ConstantData.rewardedAd;
                        rewardedAd.show(getActivity(), adCallback);
                    } else {
                        ConstantData.rewardedAd_loadAd(getActivity(), getActivity());
                    }
                }
            } catch (Exception ex) {

                Log.e("rewardedAd_show:", ex.toString() + "");

            }
        }
    }
}
