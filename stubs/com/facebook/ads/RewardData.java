// Stand-in for Facebook Audience Network's RewardData.
package com.facebook.ads;

public class RewardData {
    public RewardData(String userId, String currency, int amount) {
    }
}
