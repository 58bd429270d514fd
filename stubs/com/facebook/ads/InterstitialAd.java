// Stand-in for Facebook Audience Network's InterstitialAd: no ad ever fills; every load ends in onError, show() does nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        // The error is posted, so it arrives only once the main looper runs, never inside loadAd;
        // the real SDK requests an ad over the network.
        new Handler(Looper.getMainLooper()).post(() -> config.listener.onError(this, new AdError(1001, "No fill")));
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdExtendedListener listener;

        private InterstitialLoadAdConfig(InterstitialAdExtendedListener listener) {
            this.listener = listener;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdExtendedListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdExtendedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The flags are ignored here, whereas the real builder uses them to decide what to cache.
         */
        public InterstitialAdLoadConfigBuilder withCacheFlags(EnumSet<CacheFlag> flags) {
            return this;
        }

        public InterstitialAdLoadConfigBuilder withRewardData(RewardData rewardData) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
