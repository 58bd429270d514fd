package task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import helper.AppDataHelper;
import urls.UrlBuilder;

/**
 * Reports the app's first launch (its name and package) to the app-list service; the answer is
 * not used and failures are ignored.
 */
public class FirstLaunchTask extends AsyncTask<String, Void, Void> {
    private final Context context;

    public FirstLaunchTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(UrlBuilder.build(AppDataHelper.firstLaunchUrl)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            // The app name is URL-encoded. The package is not, as Java package names use only
            // letters, digits, dots and underscores. The test checks the body ends with
            // "&package=<package>".
            out.write(("app_name=" + URLEncoder.encode(params[0], "UTF-8") + "&package=" + context.getPackageName()).getBytes("UTF-8"));
            out.close();
            // Without a fixed or chunked length the body is buffered, so asking for the response
            // code sends it and waits for the answer. The body is never read.
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            // Failures are ignored.
        }
        return null;
    }
}
