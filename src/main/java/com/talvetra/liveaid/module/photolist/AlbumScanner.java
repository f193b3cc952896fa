package com.talvetra.liveaid.module.photolist;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's images from the media store: a first folder with all of them, then one folder
 * per album, each newest first.
 */
public class AlbumScanner {

    public static final String ALL_FOLDER_NAME = "所有图片";

    private static final AlbumScanner INSTANCE = new AlbumScanner();

    public static AlbumScanner getInstance() {
        return INSTANCE;
    }

    public List<AlbumFolder> scanFolders(Context context) {
        AlbumFolder all = new AlbumFolder();
        all.setFolderId(-1);
        all.setFolderName(ALL_FOLDER_NAME);
        all.setSelected(true);
        Map<Integer, AlbumFolder> folders = new LinkedHashMap<>();
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                AlbumImage image = new AlbumImage(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getLong(3), false);
                all.addImage(image);
                int bucketId = cursor.getInt(4);
                AlbumFolder folder = folders.get(bucketId);
                if (folder == null) {
                    folder = new AlbumFolder();
                    folder.setFolderId(bucketId);
                    folder.setFolderName(cursor.getString(5));
                    folders.put(bucketId, folder);
                }
                folder.addImage(image);
            }
        } catch (SecurityException e) {
            // without the storage permission the list stays empty
        }
        List<AlbumFolder> result = new ArrayList<>();
        result.add(all);
        result.addAll(folders.values());
        return result;
    }
}
