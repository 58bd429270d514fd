// Stand-in for Google Mobile Ads SDK's AdListener, its callbacks named as the app calls them.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void A() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void J() {
    }

    public void N() {
    }

    public void P() {
    }
}
