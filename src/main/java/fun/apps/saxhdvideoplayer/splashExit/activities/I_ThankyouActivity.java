/*
 * Builds a centred "Thank You" text view in code and posts finish to a Handler 2000 ms later.
 */
package fun.apps.saxhdvideoplayer.splashExit.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A plain thank-you screen, built in code, that closes itself two seconds after it opens.
 */
public class I_ThankyouActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("Thank You");
        textView.setTextSize(24);
        textView.setGravity(Gravity.CENTER);
        setContentView(textView);
        // onCreate runs on the main thread, so this Handler uses the main looper. The delayed
        // finish stays queued even if the screen is left sooner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000L);
    }
}
