// Stand-in for Google Mobile Ads SDK's VideoController: a() (has video) is false.
package com.google.android.gms.ads;

public class VideoController {
    public boolean a() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void a() {
        }
    }
}
