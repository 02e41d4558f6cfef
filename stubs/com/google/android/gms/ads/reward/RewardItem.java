/* Stand-in for the AdMob SDK's reward handed out after a rewarded video. */
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
