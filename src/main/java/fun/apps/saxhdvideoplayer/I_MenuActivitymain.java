/*
 * Action menu for one video, received as EXTRA_TRACK and kept in the static currentTrack. Each tap
 * runs one action: open the video's category in I_CategoryActivity, confirm and delete the file
 * through LocalVideoStore, show a dialog of file and media details, or share the file to another
 * app. Category, share and a successful delete close the menu, while info and a failed delete
 * leave it open.
 */
package fun.apps.saxhdvideoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.model.VideoItem;

import util.VideoUtils;

import fun.apps.saxhdvideoplayer.app.I_MyApp;

import fun.apps.saxhdvideoplayer.db.LocalVideoStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("WrongConstant")
public class I_MenuActivitymain extends Activity implements View.OnClickListener {
    /**
     * Static, so it outlives this activity and is replaced on each call to initViews.
     */
    public static VideoItem currentTrack;
    private TextView shareView, categoryView;
    private TextView deleteView;
    private TextView infoView;
    private Uri shareUri;

    /**
     * Needs setContentView to have run first, since every view is looked up here.
     */
    private void initViews() {
        I_MyApp.getInstance().getAppServices();
        currentTrack = getIntent().getParcelableExtra("EXTRA_TRACK");
        shareView = (TextView) findViewById(R.id.menuShareLink);
        categoryView = (TextView) findViewById(R.id.menuCategory);
        deleteView = (TextView) findViewById(R.id.menuDelete);
        infoView = (TextView) findViewById(R.id.menuInfo);
        shareView.setText(R.string.share);
        categoryView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        infoView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        // A null or empty category hides the entry; otherwise the entry shows the category name.
        String category = currentTrack.getCategory();
        if (TextUtils.isEmpty(category)) {
            this.categoryView.setVisibility(View.GONE);
        } else {
            this.categoryView.setVisibility(View.VISIBLE);
            this.categoryView.setText(category);
        }
        // This check runs last and sets the final visibility. From a category screen the entry is
        // hidden; otherwise it is visible even when the category was empty, and then it keeps the
        // text from the layout.
        if (I_MainActivity.fromCategory) {
            this.categoryView.setVisibility(View.GONE);
        } else {
            this.categoryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks before deleting; the cancel button only dismisses the dialog and leaves the menu open.
     */
    public void confirmDelete(String title, final String path, final String trackId) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        // The trailing space separates this prefix from the video title in the message, which
        // reads prefix, title, " ?" and then the path on a new line.
        String dialogTitle = getString(R.string.dialog_delete_from_media_title) + " ";
        b.setTitle(dialogTitle);
        b.setMessage(dialogTitle + title + " ?\n" + path);
        b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // True from deleteVideo closes the menu; false or any exception shows a toast
                    // and leaves the menu open.
                    if (LocalVideoStore.deleteVideo(I_MenuActivitymain.this, trackId, path)) {
                        I_MenuActivitymain.this.finish();
                    } else {
                        Toast.makeText(I_MenuActivitymain.this, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(I_MenuActivitymain.this, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                }
            }
        });
        b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        b.create().show();
    }

    public void showInfo(String title, String path) throws IOException {
        // An empty or null path shows nothing. A missing file makes the FileInputStream
        // constructor throw FileNotFoundException, which onClick turns into a toast.
        if (!TextUtils.isEmpty(path)) {
            StringBuilder infoStr = new StringBuilder();
            File videoFile = new File(path);
            path = videoFile.getAbsolutePath();
            FileInputStream fileInputStream = new FileInputStream(videoFile);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // Reads through the file descriptor; if setDataSource throws, the retriever is
                // released before the error passes to the caller.
                retriever.setDataSource(fileInputStream.getFD());
            } catch (RuntimeException e) {
                retriever.release();
                throw e;
            } finally {
                // The descriptor may be closed once setDataSource has returned or failed.
                fileInputStream.close();
            }
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // The width and height rows appear only when the file reports them.
            if (!TextUtils.isEmpty(width)) {
                infoStr.append(VideoUtils.getStringRes(this, R.string.video_width));
                infoStr.append(": ").append(width).append("<br>");
            }
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (!TextUtils.isEmpty(height)) {
                infoStr.append(VideoUtils.getStringRes(this, R.string.video_height));
                infoStr.append(": ").append(height).append("<br>");
            }
            // This is the last metadata read, and the retriever is released right after it.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            infoStr.append(VideoUtils.getStringRes(this, R.string.duration));
            // Duration comes in milliseconds and is shown in whole seconds. A missing duration
            // throws here, and onClick shows a toast instead of the dialog.
            infoStr.append(": ").append(VideoUtils.formatDuration(Integer.parseInt(duration) / 1000)).append("<br>");
            long size = videoFile.length();
            // whole megabytes, truncated by integer division
            double d = (double) (size / 1024 / 1024);
            // Worked case: 5,767,168 bytes is 5.5 MiB, which truncates to 5 and shows as 5.0 MB
            // because d is a double.
            infoStr.append(VideoUtils.getStringRes(this, R.string.size));
            infoStr.append(": ").append(d + " MB").append("<br>");
            infoStr.append(VideoUtils.getStringRes(this, R.string.can_read));
            // canRead, canWrite and canExecute report this process's access to the file, shown
            // with the yes or no strings.
            infoStr.append(": ").append(videoFile.canRead() ? getString(R.string.yes) : getString(R.string.no)).append("<br>");
            infoStr.append(VideoUtils.getStringRes(this, R.string.can_write));
            infoStr.append(": ").append(videoFile.canWrite() ? getString(R.string.yes) : getString(R.string.no)).append("<br>");
            infoStr.append(VideoUtils.getStringRes(this, R.string.can_execute));
            infoStr.append(": ").append(videoFile.canExecute() ? getString(R.string.yes) : getString(R.string.no)).append("<br>");
            infoStr.append(VideoUtils.getStringRes(this, R.string.modified));
            // Formats lastModified as the day, short month name, year and 24-hour time in
            // parentheses, in the device locale.
            String mDate = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault()).format(new Date(videoFile.lastModified()));
            infoStr.append(": ").append(mDate).append("<br>");
            if (!TextUtils.isEmpty(path)) {
                infoStr.append(VideoUtils.getStringRes(this, R.string.fullPath));
                infoStr.append(": ").append(path).append("<br>");
            }
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle(title);
            // Html.fromHtml turns the br tags into line breaks.
            b.setMessage(Html.fromHtml(infoStr.toString()));
            b.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            b.create().show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 20 with RESULT_OK sends the broadcast and closes the menu.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuCategory:
                VideoItem videoItem = new VideoItem();
                // The category name serves as both folder and title, which I_CategoryActivity uses
                // as the folder to list and as the heading.
                videoItem.setFolder(currentTrack.getCategory());
                videoItem.setTitle(currentTrack.getCategory());
                videoItem.setMimeType("media");
                // The Parcelable cast picks one putExtra overload; VideoItem is also Serializable,
                // so without the cast the call would be ambiguous.
                startActivity(new Intent(this, I_CategoryActivity.class).putExtra("EXTRA_TRACK", (Parcelable) videoItem));
                finish();
                return;
            case R.id.menuDelete:

                confirmDelete(currentTrack.getTitle(), currentTrack.getPath(), currentTrack.getTrackId());
                return;
            case R.id.menuInfo:
                try {
                    // Catching Throwable covers the missing-file IOException, the duration parse
                    // failure and retriever errors alike.
                    showInfo(currentTrack.getTitle(), currentTrack.getPath());
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.cannot_show_info, Toast.LENGTH_SHORT).show();
                    return;
                }

            case R.id.menuShareLink:
                // From API 23 a content URI from FileProvider is shared, and the authority string
                // must match a provider declared in the manifest. Older versions share a plain
                // file URI.
                if (Build.VERSION.SDK_INT >= 23) {
                    shareUri = FileProvider.getUriForFile(this, "fun.apps.saxhdvideoplayer.provider", new File(currentTrack.getPath()));
                } else {
                    shareUri = Uri.fromFile(new File(currentTrack.getPath()));
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                if (VideoUtils.canHandleIntent(this, shareIntent)) {
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
                } else {
                    Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                }
                // The menu closes whether or not sharing started.
                finish();
                return;

            default:
                return;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i_activity_menu_main);
        initViews();
    }
}
