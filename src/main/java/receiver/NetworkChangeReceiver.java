package receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fun.apps.saxhdvideoplayer.splashExit.activities.I_ExitActivity;
import fun.apps.saxhdvideoplayer.splashExit.activities.I_FirstSplashActivity;
import fun.apps.saxhdvideoplayer.splashExit.activities.I_SecondSplashActivity;

/**
 * On each connectivity broadcast, reloads the app list of the screen that registered it. Each
 * screen's load method fetches the list when online and shows the stored one when offline.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * The screen is held for as long as this receiver lives.
     */
    private final Activity activity;

    public NetworkChangeReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other activity type makes the broadcast do nothing. The intent is not inspected, so
        // every broadcast triggers a full reload.
        if (activity instanceof I_FirstSplashActivity) {
            ((I_FirstSplashActivity) activity).loadApps();
        } else if (activity instanceof I_SecondSplashActivity) {
            ((I_SecondSplashActivity) activity).loadApps();
        } else if (activity instanceof I_ExitActivity) {
            ((I_ExitActivity) activity).refresh();
        }
    }
}
