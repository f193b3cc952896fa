package com.talvetra.pelrovel.data.molivedao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.talvetra.pelrovel.data.molivedao.entity.LiveMusicEntity;

import java.util.ArrayList;

/**
 * The anchor's "my music" list, one row per song, keyed by the song id (name).
 */
public class LiveMusicDAO extends BaseDAO<LiveMusicEntity, String> {

    protected static final String COLUMN_NAME = "name";
    protected static final String COLUMN_AUTHOR = "author";
    protected static final String COLUMN_URL = "url";
    protected static final String COLUMN_LYRIC = "lyric";
    protected static final String COLUMN_DURATION = "duration";
    protected static final String COLUMN_COVER = "cover";
    protected static final String COLUMN_ALBUM = "album";
    protected static final String COLUMN_PATH = "path";
    protected static final String COLUMN_SINGER = "singer";
    protected static final String COLUMN_MD5 = "md5";
    protected static final String COLUMN_PREVIEW_URL = "preview_url";
    protected static final String COLUMN_TYPE = "type";
    protected static final String COLUMN_SIZE = "size";
    protected static final String COLUMN_RANK = "rank";

    private static final byte[] QUERY_LOCK = new byte[0];

    public LiveMusicDAO(Context context) {
        super(context, COLUMN_NAME);
        this.tableUri = LIVE_MUSIC_URI;
        this.tableName = TABLE_LIVE_MUSIC;
    }

    @Override
    protected String getKey(@NonNull LiveMusicEntity data) {
        return data.getName();
    }

    @Override
    public String getCreateTableSql() {
        return new StringBuffer().append("create table ")
                .append(tableName).append("(")
                .append(COLUMN_ID).append(" integer primary key AUTOINCREMENT,")
                .append(COLUMN_NAME + " text unique,")
                .append(COLUMN_AUTHOR + " text,")
                .append(COLUMN_URL + " text,")
                .append(COLUMN_LYRIC + " text,")
                .append(COLUMN_DURATION + " integer,")
                .append(COLUMN_COVER + " text,")
                .append(COLUMN_ALBUM + " text,")
                .append(COLUMN_PATH + " text,")
                .append(COLUMN_SINGER + " text,")
                .append(COLUMN_MD5 + " text,")
                .append(COLUMN_PREVIEW_URL + " text,")
                .append(COLUMN_TYPE + " integer,")
                .append(COLUMN_SIZE + " integer,")
                .append(COLUMN_RANK + " integer")
                .append(");").toString();
    }

    @Override
    protected ArrayList<LiveMusicEntity> queryEntities(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (QUERY_LOCK) {
            Cursor c = context.getContentResolver().query(tableUri, projection, selection, selectionArgs, sortOrder);
            ArrayList<LiveMusicEntity> list = new ArrayList<>();
            if (c == null) {
                return list;
            }
            while (c.moveToNext()) {
                LiveMusicEntity entity = new LiveMusicEntity();
                entity.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
                entity.setAuthor(c.getString(c.getColumnIndex(COLUMN_AUTHOR)));
                entity.setUrl(c.getString(c.getColumnIndex(COLUMN_URL)));
                entity.setLyric(c.getString(c.getColumnIndex(COLUMN_LYRIC)));
                entity.setDuration(c.getInt(c.getColumnIndex(COLUMN_DURATION)));
                entity.setCover(c.getString(c.getColumnIndex(COLUMN_COVER)));
                entity.setAlbum(c.getString(c.getColumnIndex(COLUMN_ALBUM)));
                entity.setPath(c.getString(c.getColumnIndex(COLUMN_PATH)));
                entity.setSinger(c.getString(c.getColumnIndex(COLUMN_SINGER)));
                entity.setMd5(c.getString(c.getColumnIndex(COLUMN_MD5)));
                entity.setPreviewUrl(c.getString(c.getColumnIndex(COLUMN_PREVIEW_URL)));
                entity.setType(c.getInt(c.getColumnIndex(COLUMN_TYPE)));
                entity.setSize(c.getLong(c.getColumnIndex(COLUMN_SIZE)));
                entity.setRank(c.getInt(c.getColumnIndex(COLUMN_RANK)));
                list.add(entity);
            }
            c.close();
            return list;
        }
    }

    private ContentValues toValues(LiveMusicEntity data) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, data.getName());
        values.put(COLUMN_AUTHOR, data.getAuthor());
        values.put(COLUMN_URL, data.getUrl());
        values.put(COLUMN_LYRIC, data.getLyric());
        values.put(COLUMN_DURATION, data.getDuration());
        values.put(COLUMN_COVER, data.getCover());
        values.put(COLUMN_ALBUM, data.getAlbum());
        values.put(COLUMN_PATH, data.getPath());
        values.put(COLUMN_SINGER, data.getSinger());
        values.put(COLUMN_MD5, data.getMd5());
        values.put(COLUMN_PREVIEW_URL, data.getPreviewUrl());
        values.put(COLUMN_TYPE, data.getType());
        values.put(COLUMN_SIZE, data.getSize());
        values.put(COLUMN_RANK, data.getRank());
        return values;
    }

    @Override
    protected void insertEntity(LiveMusicEntity data) {
        context.getContentResolver().insert(tableUri, toValues(data));
    }

    @Override
    protected void updateEntity(@NonNull LiveMusicEntity data, String selection, String[] selectionArgs) {
        ContentResolver cr = context.getContentResolver();
        cr.update(tableUri, toValues(data), selection, selectionArgs);
    }
}
