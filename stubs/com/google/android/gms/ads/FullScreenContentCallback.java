// Stand-in for Google Mobile Ads SDK's FullScreenContentCallback, its callbacks named as the app calls them.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void a() {
    }

    public void c() {
    }
}
