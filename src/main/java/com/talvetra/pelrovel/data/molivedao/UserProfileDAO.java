package com.talvetra.pelrovel.data.molivedao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.talvetra.pelrovel.data.molivedao.entity.UserProfileEntity;

import java.util.ArrayList;

/**
 * Cached user profiles, one JSON per user id.
 */
public class UserProfileDAO extends BaseDAO<UserProfileEntity, String> {

    protected static final String COLUMN_PROFILE = "profile";

    private static final byte[] QUERY_LOCK = new byte[0];

    public UserProfileDAO(Context context) {
        super(context, COLUMN_USER_ID);
        this.tableUri = USER_PROFILE_URI;
        this.tableName = TABLE_USER_PROFILE;
    }

    @Override
    protected String getKey(@NonNull UserProfileEntity data) {
        return data.getUserId();
    }

    @Override
    public String getCreateTableSql() {
        return new StringBuffer().append("create table ")
                .append(tableName).append("(")
                .append(COLUMN_ID).append(" integer primary key AUTOINCREMENT,")
                .append(COLUMN_USER_ID + " text unique,")
                .append(COLUMN_PROFILE + " text")
                .append(");").toString();
    }

    @Override
    protected ArrayList<UserProfileEntity> queryEntities(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (QUERY_LOCK) {
            Cursor c = context.getContentResolver().query(tableUri, projection, selection, selectionArgs, sortOrder);
            ArrayList<UserProfileEntity> list = new ArrayList<>();
            if (c == null) {
                return list;
            }
            while (c.moveToNext()) {
                UserProfileEntity entity = new UserProfileEntity();
                entity.setUserId(c.getString(c.getColumnIndex(COLUMN_USER_ID)));
                entity.setProfile(c.getString(c.getColumnIndex(COLUMN_PROFILE)));
                list.add(entity);
            }
            c.close();
            return list;
        }
    }

    private ContentValues toValues(UserProfileEntity data) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, data.getUserId());
        values.put(COLUMN_PROFILE, data.getProfile());
        return values;
    }

    @Override
    protected void insertEntity(UserProfileEntity data) {
        context.getContentResolver().insert(tableUri, toValues(data));
    }

    @Override
    protected void updateEntity(@NonNull UserProfileEntity data, String selection, String[] selectionArgs) {
        ContentResolver cr = context.getContentResolver();
        cr.update(tableUri, toValues(data), selection, selectionArgs);
    }
}
