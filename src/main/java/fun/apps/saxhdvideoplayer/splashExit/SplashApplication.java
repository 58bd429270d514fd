/*
 * Application entry point. On creation it starts Mobile Ads initialization with an empty
 * completion listener, then creates an AppOpenManager that registers itself with the app's
 * lifecycles.
 */
package fun.apps.saxhdvideoplayer.splashExit;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import androidx.multidex.MultiDexApplication;

public class SplashApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // No reference is kept here; the instance stays reachable through the callbacks its
        // constructor registers.
        new AppOpenManager(this);
    }
}
