// Stand-in for Google Mobile Ads SDK's UnifiedNativeAd, its asset getters named as the app calls them; none is ever loaded.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class UnifiedNativeAd {
    public abstract String a();

    public abstract String b();

    public abstract String c();

    public abstract String d();

    public abstract Image e();

    public abstract List<Image> f();

    public abstract String g();

    public abstract Double h();

    public abstract String i();

    public abstract VideoController j();

    public abstract static class Image {
        public abstract Drawable a();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd);
    }
}
