/*
 * Parcelable album folder holding an id, a name, its images and a selection flag. writeToParcel
 * writes the fields in one order and the private Parcel constructor, reached through CREATOR,
 * reads them back in the same order. The image list goes through writeList and readArrayList with
 * AlbumImage's class loader, so each entry is rebuilt by AlbumImage's own CREATOR.
 */
package com.talvetra.liveaid.module.photolist;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AlbumFolder implements Parcelable {
    public static final Parcelable.Creator<AlbumFolder> CREATOR = new Parcelable.Creator<AlbumFolder>() {
        @Override
        public AlbumFolder createFromParcel(Parcel in) {
            return new AlbumFolder(in);
        }

        @Override
        public AlbumFolder[] newArray(int size) {
            return new AlbumFolder[size];
        }
    };
    /**
     * 所属文件夹id
     */
    private int folderId;
    /**
     * 文件夹名字
     */
    private String folderName;
    /**
     * 文件夹中图片集合
     */
    private ArrayList<AlbumImage> images = new ArrayList<AlbumImage>();

    private boolean selected;

    public AlbumFolder() {
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * Returns the live list, not a copy, so changes by callers show up in the folder.
     */
    public ArrayList<AlbumImage> getImages() {
        return this.images;
    }

    public void addImage(AlbumImage image) {
        this.images.add(image);
    }

    public boolean isSelected() {

        return selected;
    }

    public void setSelected(boolean select) {
        this.selected = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(folderId);
        dest.writeString(folderName);
        dest.writeList(images);
        dest.writeInt(selected ? 1 : 0);
    }

    private AlbumFolder(Parcel in) {
        folderId = in.readInt();
        folderName = in.readString();
        images = in.readArrayList(AlbumImage.class.getClassLoader());
        // selected travels as an int, 1 for true.
        selected = in.readInt() == 1;
    }
}
