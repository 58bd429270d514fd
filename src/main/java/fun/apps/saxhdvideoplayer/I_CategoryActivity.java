/*
 * Shows the videos of one folder, taken from the VideoItem in EXTRA_TRACK, under a title bar with
 * a back icon. While it is open it sets I_MainActivity.fromCategory, which makes the item menu
 * hide its category entry; the system back key clears the flag.
 */
package fun.apps.saxhdvideoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.model.VideoItem;

import app.lorbenex.FolderVideosFragment;

public class I_CategoryActivity extends AppConfig implements View.OnClickListener {
    private TextView titleView;
    private VideoItem video;
    private Intent intent;
    private ImageView backButton;

    public void onBackPressed() {
        super.onBackPressed();
        I_MainActivity.fromCategory = false;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            // This only finishes the activity; fromCategory stays set until
            // I_MainActivity.onResume clears it.
            finish();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i_activity_new_window);
        this.intent = getIntent();
        // The item is rebuilt through VideoItem.CREATOR; a missing extra makes the getTitle call
        // below throw.
        this.video = this.intent.getParcelableExtra("EXTRA_TRACK");
        this.titleView = (TextView) findViewById(R.id.title);
        ImageView titleImage = (ImageView) findViewById(R.id.titleImage);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(this);

        this.titleView.setText(this.video.getTitle());
        // The item's folder decides what the fragment lists; when the item comes from the menu
        // screen, folder and title both hold the category name.
        showFragment(FolderVideosFragment.newInstance(this.video.getFolder()));
        I_MainActivity.fromCategory = true;
    }

    public void showFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main, fragment);
            fragmentTransaction.commit();
        }
    }
}
