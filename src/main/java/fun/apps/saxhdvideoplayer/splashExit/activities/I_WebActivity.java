package fun.apps.saxhdvideoplayer.splashExit.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import helper.AppDataHelper;

/**
 * Shows the privacy page (AppDataHelper.privacyLink) in a WebView built in code.
 */
public class I_WebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links followed on the page stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // privacyLink holds the value from the last successful fetch that carried one, and stays
        // null until such a fetch.
        webView.loadUrl(AppDataHelper.privacyLink);
    }
}
