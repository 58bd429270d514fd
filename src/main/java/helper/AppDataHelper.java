/*
 * Holds app-wide static state and helpers. The service paths become full addresses through
 * UrlBuilder.build. The three app lists start empty, and acLink and privacyLink stay null until a
 * successful AppListLoader fetch sets them. The preference helpers all use one private file named
 * after the package.
 */
package helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import model.AppItem;

/**
 * The app lists and links shared by the splash and exit screens, the service paths they are read
 * from, the network check and the shared-preference helpers.
 */
public class AppDataHelper {
    /**
     * Paths only; UrlBuilder.build prefixes the base address.
     */
    public static final String normalAppsUrl = "/apps/list";
    public static final String promoAppsUrl = "/apps/promo";
    public static final String appListRefreshUrl = "/apps/exit";
    public static final String firstLaunchUrl = "/apps/first_launch";

    public static ArrayList<AppItem> normalApps = new ArrayList<>();
    public static ArrayList<AppItem> promoApps = new ArrayList<>();
    public static ArrayList<AppItem> exitAppList = new ArrayList<>();
    public static String acLink;
    public static String privacyLink;

    /**
     * Holds no fields; getInstance ignores its context and only creates the object on first call.
     */
    private static AppDataHelper instance;

    public static AppDataHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppDataHelper();
        }
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getPreference(Context context, String key) {
        // The "" default makes a missing key and a stored empty string look the same to callers.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putPreference(Context context, String key, String value) {
        // apply writes to disk later, but reads through the same preferences see the value at
        // once.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
