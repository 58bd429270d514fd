package loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import helper.AppDataHelper;
import model.AppItem;
import urls.UrlBuilder;

/**
 * Fetches an app list from the service off the main thread and hands it to the callback on the
 * main thread.
 */
public class AppListLoader {

    public interface Callback {
        void onAppsLoaded(ArrayList<AppItem> appList, boolean flag);
    }

    /**
     * The callback gets the parsed "data" list, or null when the fetch or parse fails, with the
     * flag it was given. A successful fetch keeps the list's links and, for the lists the screens
     * read offline, stores the JSON under that list's key. The callback is the screen (a Context).
     */
    public void load(final Callback callback, final String url, final boolean flag) {
        // The Handler is tied to the main looper, not the caller's, so load may be called from any
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                ArrayList<AppItem> apps = null;
                try {
                    // The whole body is read as UTF-8. Line breaks become "\n", which the JSON
                    // parser skips.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
                    StringBuilder text = new StringBuilder();
                    for (String line; (line = reader.readLine()) != null; ) {
                        text.append(line).append('\n');
                    }
                    reader.close();
                    json = new JSONObject(text.toString());
                    // A missing status or data key throws and gives null, like a failed fetch. A
                    // false status also gives null, and then the links are left alone.
                    if (json.getBoolean("status")) {
                        apps = parseApps(json.getJSONArray("data"));
                    }
                } catch (Exception e) {
                    // A failed fetch or parse hands null to the callback.
                }
                // These final copies let the main-thread runnable see the results.
                final JSONObject result = json;
                final ArrayList<AppItem> appList = apps;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Links and stored JSON change only on success, so a failed fetch keeps
                        // the earlier links and the stored lists.
                        if (appList != null) {
                            if (!TextUtils.isEmpty(result.optString("ac_link"))) {
                                AppDataHelper.acLink = result.optString("ac_link");
                            }
                            if (!TextUtils.isEmpty(result.optString("privacy_link"))) {
                                AppDataHelper.privacyLink = result.optString("privacy_link");
                            }
                            // Only the promo and exit lists are stored, matched on the full built
                            // URL. Any other URL stores nothing.
                            if (url.equals(UrlBuilder.build(AppDataHelper.promoAppsUrl))) {
                                // For these two URLs the callback must be a Context, or the cast
                                // throws on the main thread.
                                AppDataHelper.putPreference((Context) callback, "splash_json", result.toString());
                            } else if (url.equals(UrlBuilder.build(AppDataHelper.appListRefreshUrl))) {
                                AppDataHelper.putPreference((Context) callback, "exit_json", result.toString());
                            }
                        }
                        // Runs exactly once per load, on the main thread, with either the list or
                        // null.
                        callback.onAppsLoaded(appList, flag);
                    }
                });
            }
        }).start();
    }

    /**
     * Every entry needs string name, icon and link fields. One bad entry fails the whole list. An
     * empty array gives an empty list, not null.
     */
    public ArrayList<AppItem> parseApps(JSONArray jsonArray) throws JSONException {
        ArrayList<AppItem> apps = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject app = jsonArray.getJSONObject(i);
            apps.add(new AppItem(app.getString("name"), app.getString("icon"), app.getString("link")));
        }
        return apps;
    }
}
