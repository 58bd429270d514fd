// Stand-in for Google Mobile Ads SDK's VideoController: hasVideoContent() is false.
package com.google.android.gms.ads;

public class VideoController {
    public boolean hasVideoContent() {
        // Always false here.
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
