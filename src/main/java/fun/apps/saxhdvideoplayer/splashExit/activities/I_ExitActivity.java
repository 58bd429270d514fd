/*
 * Drives the exit screen: a grid of promoted apps, an exit panel that slides in, and a rate dialog
 * shown one second after creation. When online, app lists come from AppListLoader through
 * onAppsLoaded; when offline, they come from a cached JSON preference. Both paths end in
 * showAppList, which switches between the grid and the no-internet layout. Links and the list are
 * shared through static fields of AppDataHelper. Back presses never finish the screen; leaving
 * goes through the exit buttons handled in onClick.
 */
package fun.apps.saxhdvideoplayer.splashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import fun.apps.saxhdvideoplayer.R;

import java.util.ArrayList;

import adapter.AppListAdapter;
import urls.UrlBuilder;
import loader.AppListLoader;
import model.AppItem;
import receiver.NetworkChangeReceiver;
import helper.AppDataHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class I_ExitActivity extends AppCompatActivity implements AppListLoader.Callback, View.OnClickListener {
    /**
     * Copy of the Rate_Dialog preference, read when the dialog's close button is tapped.
     */
    private boolean rateDialogSeen = false;
    /**
     * Set when the rate dialog is closed and consumed by the next back press.
     */
    private boolean rateDialogDismissed = false;
    private NetworkChangeReceiver connectivityReceiver;
    private AppListLoader dataLoader;
    private FrameLayout exitDialog;
    private RecyclerView appListView;
    private LinearLayout noInternetLayout;
    /**
     * Feeds the rate dialog; only refreshed loader results in onAppsLoaded replace it.
     */
    ArrayList<AppItem> appList = new ArrayList();
    private AppListAdapter appListAdapter;
    /**
     * Posts the delayed rate dialog; onDestroy clears its queue.
     */
    private final Handler handler = new Handler();

    private void initViews() {
        noInternetLayout = findViewById(R.id.no_internet);
        appListView = findViewById(R.id.rvApplist);
        appListView.setHasFixedSize(true);
        // Three columns, scrolling vertically.
        GridLayoutManager gridLayout = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        appListView.setLayoutManager(gridLayout);

        exitDialog = findViewById(R.id.exit_dialog);
        LinearLayout exitDialogClick = findViewById(R.id.exit_dialog_click);

        exitDialog.setSelected(true);
    }

    /**
     * Asks the package manager for the app's info, where a NameNotFoundException means the app is
     * not installed. Flags 0 requests no extra data.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens AppDataHelper.acLink with any app that handles ACTION_VIEW. An unset or empty link, or
     * any failure while parsing or starting the intent, ends in the same connection toast.
     */
    private void openLink() {
        try {
            String link = AppDataHelper.acLink;
            if (link == null || link.equals("")) {
                Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
                return;
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppDataHelper.acLink)));
        } catch (Exception unused) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a full-screen translucent dialog that promotes one listed app and offers to rate this
     * app. It is not cancelable, so only its close button dismisses it. With an empty appList the
     * download button is hidden and no app is promoted.
     */
    private void showRateDialog() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.i_ad_dialog_rate);
        dialog.setCancelable(false);

        ImageView dialogDismiss = dialog.findViewById(R.id.dialog_dismiss);
        final TextView dialogAdTitle = dialog.findViewById(R.id.dialog_ad_title);
        final ImageView download = dialog.findViewById(R.id.download);
        final ImageView dialogAdIcon = dialog.findViewById(R.id.dialog_ad_icon);
        final LottieAnimationView rating = dialog.findViewById(R.id.rating);
        final TextView dialogDownloadTextView = dialog.findViewById(R.id.dialog_download);
        if (appList.size() < 1) {
            download.setVisibility(View.GONE);
        } else {
            download.setVisibility(View.VISIBLE);
            // Show the first listed app that is not installed yet; download opens the one shown
            int shownIndex = 0;
            // The package name is the text after the first "id=" in the link, so a link ending in
            // ?id=com.example.app gives com.example.app; each link must contain "id=", or index 1
            // throws. If entry 0 is installed and entry 1 is not, entry 1 is shown and shownIndex
            // becomes 1. If every entry is installed, the title and icon keep their layout
            // defaults while download still opens entry 0.
            if (isPackageInstalled(this, appList.get(0).getLink().split("id=")[1])) {
                int i = 1;
                while (true) {
                    if (i >= appList.size()) {
                        break;
                    } else if (!isPackageInstalled(this, appList.get(i).getLink().split("id=")[1])) {
                        dialogAdTitle.setText(appList.get(i).getName());
                        Glide.with(this).load(appList.get(i).getIcon()).apply(RequestOptions.placeholderOf(R.mipmap.i_ic_launcher)).into(dialogAdIcon);
                        shownIndex = i;
                        break;
                    } else {
                        i++;
                    }
                }
            } else {
                dialogAdTitle.setText(appList.get(0).getName());
                Glide.with(this).load(appList.get(0).getIcon()).apply(RequestOptions.placeholderOf(R.mipmap.i_ic_launcher)).into(dialogAdIcon);
            }
            // A final copy, since the anonymous listener can only capture effectively final
            // locals.
            final int shown = shownIndex;
            download.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    try {
                        I_ExitActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(I_ExitActivity.this.appList.get(shown).getLink())));
                    } catch (ActivityNotFoundException unused) {
                        Toast.makeText(I_ExitActivity.this, "No Data Found", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        dialogDismiss.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Flips the stored Rate_Dialog flag: false becomes true and true becomes false.
                I_ExitActivity.this.rateDialogSeen = AppDataHelper.getBoolean(I_ExitActivity.this, "Rate_Dialog");
                if (!I_ExitActivity.this.rateDialogSeen) {
                    AppDataHelper.putBoolean(I_ExitActivity.this, "Rate_Dialog", true);
                } else {
                    AppDataHelper.putBoolean(I_ExitActivity.this, "Rate_Dialog", false);
                }
                // Lets the next back press reveal the exit panel.
                I_ExitActivity.this.rateDialogDismissed = true;
                dialog.dismiss();
            }
        });
        rating.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                AppDataHelper.putBoolean(I_ExitActivity.this, "Rate_Dialog", true);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + I_ExitActivity.this.getPackageName()));
                try {
                    I_ExitActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(I_ExitActivity.this.getApplicationContext(), "No Data Found", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialogDownloadTextView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Same action as tapping the rating animation.
                AppDataHelper.putBoolean(I_ExitActivity.this, "Rate_Dialog", true);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + I_ExitActivity.this.getPackageName()));
                try {
                    I_ExitActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(I_ExitActivity.this.getApplicationContext(), "No Data Found", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Any exception thrown by show is swallowed, so a failure leaves the screen without the
        // dialog.
        try {
            dialog.show();
        } catch (Exception unused) {
        }
    }

    private void loadAppList(boolean isRefresh) {
        // Chooses the refresh or the normal URL, builds it with UrlBuilder and passes this
        // activity as the callback; the same isRefresh flag comes back in onAppsLoaded.
        this.dataLoader.load(this, UrlBuilder.build(isRefresh ? AppDataHelper.appListRefreshUrl : AppDataHelper.normalAppsUrl), isRefresh);
    }


    /**
     * A non-empty list shows the grid with a fresh adapter and hides the no-internet layout. An
     * empty list hides the grid, shows the no-internet layout, and slides in the exit panel with
     * its spacer.
     */
    private void showAppList(ArrayList<AppItem> arrayList) {
        if (arrayList.size() > 0) {
            appListView.setVisibility(View.VISIBLE);
            noInternetLayout.setVisibility(View.GONE);
            if (arrayList.size() <= 0) {
                exitDialog.setVisibility(View.VISIBLE);
                exitDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.i_exit_bottom_to_left));
                findViewById(R.id.exit_space).setVisibility(View.VISIBLE);
            }
            this.appListAdapter = new AppListAdapter(this, R.layout.i_applist_item, arrayList);
            appListView.setAdapter(this.appListAdapter);
            return;
        }
        appListView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        exitDialog.setVisibility(View.VISIBLE);
        exitDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.i_exit_bottom_to_left));
        findViewById(R.id.exit_space).setVisibility(View.VISIBLE);
    }

    /**
     * Offline path that rebuilds links and the app list from the exit_json preference. A false
     * status changes nothing, and ac_link or privacy_link overwrite the shared values only when
     * non-empty. A missing status or data key throws JSONException, which is only printed. The
     * parsed list goes to AppDataHelper.exitAppList, not to appList, so the rate dialog does not
     * use it.
     */
    private void parseCachedExitJson() {
        String json = AppDataHelper.getPreference(this, "exit_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jSONObject = new JSONObject(json);
                if (jSONObject.getBoolean("status")) {
                    if (!(jSONObject.optString("ac_link") == null || TextUtils.isEmpty(jSONObject.optString("ac_link")))) {
                        AppDataHelper.acLink = jSONObject.optString("ac_link");
                    }
                    if (jSONObject.optString("privacy_link") != null && !TextUtils.isEmpty(jSONObject.optString("privacy_link"))) {
                        AppDataHelper.privacyLink = jSONObject.optString("privacy_link");
                    }
                    JSONArray jsonArray = jSONObject.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        AppDataHelper.exitAppList = this.dataLoader.parseApps(jsonArray);
                        showAppList(AppDataHelper.exitAppList);
                        noInternetLayout.setVisibility(View.GONE);
                        return;
                    }
                    AppDataHelper.exitAppList = new ArrayList<>();
                    showAppList(AppDataHelper.exitAppList);
                    // An empty data array still shows the no-internet layout.
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no cached JSON, only the exit panel slides in.
            exitDialog.setVisibility(View.VISIBLE);
            exitDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.i_exit_bottom_to_left));
            findViewById(R.id.exit_space).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Online, the list already held in AppDataHelper is shown at once and a refreshed one is
     * requested; offline, it falls back to the cached JSON.
     */
    public void refresh() {
        if (AppDataHelper.isNetworkAvailable(this)) {
            if (AppDataHelper.exitAppList.size() > 0) {
                showAppList(AppDataHelper.exitAppList);
                noInternetLayout.setVisibility(View.GONE);
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
            loadAppList(true);
            return;
        }
        parseCachedExitJson();
    }

    @Override // AppListLoader.Callback
    public void onAppsLoaded(ArrayList<AppItem> arrayList, boolean isRefresh) {
        // Results of a non-refresh load are ignored.
        if (isRefresh) {
            if (arrayList != null) {
                AppDataHelper.exitAppList = arrayList;
                noInternetLayout.setVisibility(View.GONE);
            } else {
                // A null result becomes an empty list, so showAppList takes its no-internet
                // branch.
                AppDataHelper.exitAppList = new ArrayList();
                noInternetLayout.setVisibility(View.VISIBLE);
            }
            // Keeps the rate dialog's source in step with the shared list.
            appList = AppDataHelper.exitAppList;
            showAppList(appList);
        }
    }

    /**
     * super.onBackPressed is never called, so back never closes this screen. Only the first press
     * after the rate dialog is closed does anything: it clears the flag and slides in the exit
     * panel if it is hidden.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
        if (this.rateDialogDismissed) {
            this.rateDialogDismissed = false;
            if (this.exitDialog.getVisibility() == View.GONE) {
                exitDialog.setVisibility(View.VISIBLE);
                exitDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.i_exit_bottom_to_left));
                findViewById(R.id.exit_space).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        String message;
        switch (view.getId()) {
            case R.id.exit_more:
                if (AppDataHelper.isNetworkAvailable(this)) {
                    openLink();
                    return;
                }
                message = "Please Check Internet Connenction";
                break;
            case R.id.exit_yes:
                // No break here: after opening the thank-you screen and setting RESULT_OK, control
                // falls into exit_no and this screen finishes too.
                startActivity(new Intent(this, I_ThankyouActivity.class));
                setResult(RESULT_OK);
            case R.id.exit_no:
                finish();
                return;
            case R.id.iv_refresh:
                // Refresh runs only when online, so its cached-JSON branch is never reached from
                // this button.
                if (AppDataHelper.isNetworkAvailable(this)) {
                    refresh();
                    return;
                }
                message = "No Internet Connection Found";
                break;
            case R.id.tv_exit:
                // Reveals the exit panel when it is hidden; a visible panel is left as it is.
                if (exitDialog.getVisibility() == View.GONE) {
                    exitDialog.setVisibility(View.VISIBLE);
                    exitDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.i_exit_bottom_to_left));
                    findViewById(R.id.exit_space).setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                return;
        }
        // Reached only by the break cases, each of which sets message first.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.i_activity_exit);
        findViewById(R.id.tv_exit).startAnimation(AnimationUtils.loadAnimation(this, R.anim.i_toptext));
        // The loader must exist before any load or cached-JSON parse, since both use it.
        this.dataLoader = new AppListLoader();
        initViews();
        // The rate dialog appears one second after creation.
        handler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                I_ExitActivity.this.showRateDialog();
            }
        }, 1000L);
    }

    @Override
    protected void onDestroy() {
        // A screen destroyed within that second, e.g. on rotation, shows no dialog on its window.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is registered only while the
        // screen is in the foreground.
        unregisterReceiver(this.connectivityReceiver);
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    protected void onResume() {
        super.onResume();
        // Each resume creates a new receiver, given this activity, to listen for connectivity
        // broadcasts.
        this.connectivityReceiver = new NetworkChangeReceiver(this);
        registerReceiver(this.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
