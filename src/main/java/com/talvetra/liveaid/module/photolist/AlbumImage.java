/*
 * Parcelable photo entry with id, path, display name, add time and selected and valid flags.
 * Sorting a list of these by natural order puts the most recently added first, because compareTo
 * subtracts this image's time from the other's. The Parcel constructor reads id, path, name, time
 * and the selected flag in exactly the order writeToParcel writes them.
 */
package com.talvetra.liveaid.module.photolist;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumImage implements Parcelable, Comparable {
    public static final Parcelable.Creator<AlbumImage> CREATOR = new Parcelable.Creator<AlbumImage>() {
        @Override
        public AlbumImage createFromParcel(Parcel in) {
            return new AlbumImage(in);
        }

        @Override
        public AlbumImage[] newArray(int size) {
            return new AlbumImage[size];
        }
    };
    /**
     * 图片id
     */
    private int id;
    /**
     * 图片路径
     */
    private String path;
    /**
     * 图片名称
     */
    private String displayName;
    /**
     * 图片添加时间
     */
    private long dateAdded;
    /**
     * 是否被选中
     */
    private boolean selected;
    /**
     * 图片是否有效
     */
    private boolean valid;

    public AlbumImage() {
    }

    /**
     * Leaves valid at its default false until setValid is called.
     */
    public AlbumImage(int id, String path, String displayName, long dateAdded, boolean selected) {

        this.id = id;
        this.path = path;
        this.displayName = displayName;
        this.dateAdded = dateAdded;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean select) {
        this.selected = select;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeString(displayName);
        dest.writeLong(dateAdded);
        dest.writeInt(selected ? 1 : 0);
    }

    public AlbumImage(Parcel in) {
        id = in.readInt();
        path = in.readString();
        displayName = in.readString();
        dateAdded = in.readLong();
        selected = in.readInt() == 1;

    }

    @Override
    public int compareTo(Object other) {
        // Throws ClassCastException when the other object is not an AlbumImage.
        return compareByDate((AlbumImage) other);
    }

    public int compareByDate(AlbumImage other) {
        // Newer images sort first: with this at 100 and other at 300 the gap is 200, a positive
        // result, so this is placed after other.
        long gap = other.getDateAdded() - this.getDateAdded();
        // A long gap can exceed int range, so it is clamped: a gap of 3,000,000,000 returns
        // Integer.MAX_VALUE and the sign survives the cast.
        if (gap > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else if (gap < -Integer.MAX_VALUE) {
            return -Integer.MAX_VALUE;
        } else {
            return (int) gap;
        }
    }
}
