package com.talvetra.pelrovel.data.molivedao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.talvetra.pelrovel.data.molivedao.entity.ScreenRecoderEntity;

import java.util.ArrayList;

/**
 * Uploaded screen recordings, keyed by file name and tagged with the user id.
 */
public class ScreenRecoderDAO extends BaseDAO<ScreenRecoderEntity, String> {

    protected static final String COLUMN_FILE_NAME = "file_name";
    protected static final String COLUMN_TITLE = "title";
    protected static final String COLUMN_COVER = "cover";
    protected static final String COLUMN_WEB_URL = "web_url";
    protected static final String COLUMN_DESCRIPTION = "description";
    protected static final String COLUMN_MOMOID = "momoid";

    private static final byte[] QUERY_LOCK = new byte[0];

    public ScreenRecoderDAO(Context context) {
        super(context, COLUMN_FILE_NAME);
        this.tableUri = SCREEN_RECORDER_URI;
        this.tableName = TABLE_SCREEN_RECORDER;
    }

    @Override
    protected String getKey(@NonNull ScreenRecoderEntity data) {
        return data.getFileName();
    }

    @Override
    public String getCreateTableSql() {
        return new StringBuffer().append("create table ")
                .append(tableName).append("(")
                .append(COLUMN_ID).append(" integer primary key AUTOINCREMENT,")
                .append(COLUMN_FILE_NAME + " text unique,")
                .append(COLUMN_TITLE + " text,")
                .append(COLUMN_COVER + " text,")
                .append(COLUMN_WEB_URL + " text,")
                .append(COLUMN_DESCRIPTION + " text,")
                .append(COLUMN_MOMOID + " text")
                .append(");").toString();
    }

    @Override
    protected ArrayList<ScreenRecoderEntity> queryEntities(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (QUERY_LOCK) {
            Cursor c = context.getContentResolver().query(tableUri, projection, selection, selectionArgs, sortOrder);
            ArrayList<ScreenRecoderEntity> list = new ArrayList<>();
            if (c == null) {
                return list;
            }
            while (c.moveToNext()) {
                ScreenRecoderEntity entity = new ScreenRecoderEntity();
                entity.setFileName(c.getString(c.getColumnIndex(COLUMN_FILE_NAME)));
                entity.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
                entity.setCover(c.getString(c.getColumnIndex(COLUMN_COVER)));
                entity.setWebUrl(c.getString(c.getColumnIndex(COLUMN_WEB_URL)));
                entity.setDescription(c.getString(c.getColumnIndex(COLUMN_DESCRIPTION)));
                entity.setMomoid(c.getString(c.getColumnIndex(COLUMN_MOMOID)));
                list.add(entity);
            }
            c.close();
            return list;
        }
    }

    private ContentValues toValues(ScreenRecoderEntity data) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_FILE_NAME, data.getFileName());
        values.put(COLUMN_TITLE, data.getTitle());
        values.put(COLUMN_COVER, data.getCover());
        values.put(COLUMN_WEB_URL, data.getWebUrl());
        values.put(COLUMN_DESCRIPTION, data.getDescription());
        values.put(COLUMN_MOMOID, data.getMomoid());
        return values;
    }

    @Override
    protected void insertEntity(ScreenRecoderEntity data) {
        context.getContentResolver().insert(tableUri, toValues(data));
    }

    @Override
    protected void updateEntity(@NonNull ScreenRecoderEntity data, String selection, String[] selectionArgs) {
        ContentResolver cr = context.getContentResolver();
        cr.update(tableUri, toValues(data), selection, selectionArgs);
    }

    /**
     * Stores one recording in the background, without a callback.
     */
    public void insert(ScreenRecoderEntity entity) {
        insert(entity, null);
    }
}
