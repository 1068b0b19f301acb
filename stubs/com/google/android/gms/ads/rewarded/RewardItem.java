// Stand-in for Google Mobile Ads' RewardItem: the reward's type and amount (no reward is ever earned).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
