/*
 * Plain video record passed between screens as an Intent extra, either through an Android Parcel
 * or through Java serialization. Setters fill it, and the Parcel constructor and writeToParcel
 * must keep the same field order, because a Parcel is read back by position. Equality and hashing
 * both rest on folder, path, artist and title alone, so two items that differ only in other fields
 * count as equal.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VideoItem implements Parcelable, Serializable {
    private String folder;
    private String title;
    private String album;
    private String category;
    private String mimeType;
    /**
     * subtitle and note start as empty strings, while the other text fields start null.
     */
    private String subtitle = "";
    private String artist;
    private String path;
    private String thumbnail;
    private boolean visible = true;
    private int sortOrder;
    private String note = "";
    private String resolution;
    private String duration;
    private String dateAdded;
    private String folderId;
    private String trackId;

    public VideoItem() {
    }


    /**
     * Reads values in exactly the order writeToParcel writes them, so a new field must go at the
     * same position in both. resolution, duration, dateAdded and folderId are not in the Parcel,
     * so they are null on a copy that has crossed one.
     */
    public VideoItem(Parcel parcel) {
        folder = parcel.readString();
        title = parcel.readString();
        album = parcel.readString();
        category = parcel.readString();
        mimeType = parcel.readString();
        subtitle = parcel.readString();
        artist = parcel.readString();
        path = parcel.readString();
        // visible travels as an int, 1 for true and 0 for false.
        visible = parcel.readInt()==1;
        sortOrder = parcel.readInt();
        thumbnail = parcel.readString();
        note = parcel.readString();
        trackId = parcel.readString();
    }

    public String getCategory() {
        return category;
    }

    public String getFolder() {
        return folder;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {return true;}
        if (obj == null) {return false;}
        if (VideoItem.class != obj.getClass()) {return false;}
        VideoItem videoItem = (VideoItem) obj;
        if (folder == null) {
            if (videoItem.folder != null) {return false;}
        } else if (!folder.equals(videoItem.folder)) {return false;}
        if (path == null) {
            if (videoItem.path != null) {return false;}
        } else if (!path.equals(videoItem.path)) {return false;}
        if (artist == null) {
            if (videoItem.artist != null) {return false;}
        } else if (!artist.equals(videoItem.artist)) {return false;}
        if (title == null) {
            if (videoItem.title != null) {return false;}
        } else if (!title.equals(videoItem.title)) {return false;}
        return true;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal items hash alike. Worked case: with all
        // four null the result is ((0 + 31) * 31 * 31) * 31 = 923521.
        return (((((((this.folder == null ? 0 : this.folder.hashCode()) + 31) * 31) + (this.path == null ? 0 : this.path.hashCode())) * 31) + (this.artist == null ? 0 : this.artist.hashCode())) * 31) + (this.title != null ? this.title.hashCode() : 0);
    }

    /**
     * Returns the same value as getTitle.
     */
    public String getName() {
        return this.title;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(folder);
        parcel.writeString(title);
        parcel.writeString(album);
        parcel.writeString(category);
        parcel.writeString(mimeType);
        parcel.writeString(subtitle);
        parcel.writeString(artist);
        parcel.writeString(path);
        parcel.writeInt(visible?1:0);
        parcel.writeInt(sortOrder);
        parcel.writeString(thumbnail);
        // Concatenating with an empty string writes a null note as the four-letter text null.
        parcel.writeString(note+"");
        parcel.writeString(trackId);
    }
    /**
     * getParcelableExtra uses this to rebuild items, and newArray serves typed array extras.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

}
