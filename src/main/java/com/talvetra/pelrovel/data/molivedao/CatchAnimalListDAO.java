/*
 * Maps CatchAnimalListEntity objects to rows of the catch_animal_list table through the provider
 * at CATCH_ANIMAL_LIST_URI, using userid as the key column. BaseDAO's background task calls
 * queryEntities, insertEntity and updateEntity here. Each of them copies the same four fields,
 * userid, animal_id, icon and name, between an entity and a row, while _id is left to the table's
 * AUTOINCREMENT.
 */
package com.talvetra.pelrovel.data.molivedao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.talvetra.pelrovel.data.molivedao.entity.CatchAnimalListEntity;
import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.io.Serializable;
import java.util.ArrayList;

public class CatchAnimalListDAO extends BaseDAO<CatchAnimalListEntity, Serializable> {

    private static Log4Android LOG = new Log4Android(CatchAnimalListDAO.class.getSimpleName());
    /**
     * Column names that must match those used in getCreateTableSql, since rows are read and
     * written by name.
     */
    private String COLUMN_ANIMAL_ID = "animal_id";
    private String COLUMN_NAME = "name";
    private String COLUMN_ICON = "icon";

    /**
     * Static but separate from BaseDAO.LOCK, so queries of this class are serialized only against
     * each other, not against the insert and update loops.
     */
    private static final byte[] LOCK2 = new byte[0];

    @Override
    protected String getKey(@NonNull CatchAnimalListEntity data) {
        // Returns the userid to match the key column passed to the BaseDAO constructor, so every
        // key-based selection becomes userid=?.
        return data.getUserId();
    }

    @Override
    public String getCreateTableSql() {
        // Produces "create table catch_animal_list(_id integer primary key AUTOINCREMENT,userid
        // text unique,name text,icon text,animal_id  text);".
        return new StringBuffer().append("create table ")
                .append(tableName).append("(")
                .append(COLUMN_ID).append(" integer primary key AUTOINCREMENT,")
                .append(COLUMN_USER_ID + " text unique,")
                .append(COLUMN_NAME + " text,")
                .append(COLUMN_ICON + " text,")
                .append(COLUMN_ANIMAL_ID + "  text")
                .append(");").toString();
    }

    public CatchAnimalListDAO(Context context) {
        // tableUri and tableName are set right after super, before any command can be started.
        super(context, BaseDAO.COLUMN_USER_ID);
        this.tableUri = CATCH_ANIMAL_LIST_URI;
        this.tableName = BaseDAO.TABLE_CATCH_ANIMAL_LIST;
    }


    @Override
    protected ArrayList<CatchAnimalListEntity> queryEntities(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (LOCK2) {

            LOG.debug("query!!!!");
            // projection must be null or include the four mapped columns, because each one is
            // looked up by name below.
            Cursor c = this.context.getContentResolver().query(tableUri, projection, selection, selectionArgs, sortOrder);
            ArrayList<CatchAnimalListEntity> list = new ArrayList<>();
            // A null cursor and an empty cursor both yield an empty list rather than null.
            if (c == null) {
                return list;
            }
            if (c.getCount() < 1) {
                c.close();
                return list;
            }

            if (c.getCount() > 0) {
                c.moveToFirst();
            }

            // A do-while is used because the count is at least 1 here and moveToFirst has already
            // placed the cursor on the first row.
            do {
                CatchAnimalListEntity entity = new CatchAnimalListEntity();
                entity.setUserId(c.getString(c.getColumnIndex(COLUMN_USER_ID)));
                entity.setAnimalId(c.getString(c.getColumnIndex(COLUMN_ANIMAL_ID)));
                entity.setIcon(c.getString(c.getColumnIndex(COLUMN_ICON)));
                entity.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
                list.add(entity);

            } while (c.moveToNext());
            c.close();
            LOG.debug("query done!!!!");
            return list;
        }
    }

    @Override
    protected void insertEntity(CatchAnimalListEntity data) {
        LOG.debug("insert!!!! start ");
        LOG.debug(data.toString());
        // _id is not supplied, so the table assigns it; when reached through deleteEntities this
        // runs while BaseDAO.LOCK is held.
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, data.getUserId());
        values.put(COLUMN_ANIMAL_ID, data.getAnimalId());
        values.put(COLUMN_ICON, data.getIcon());
        values.put(COLUMN_NAME, data.getName());
        LOG.debug("mTableUri--" + tableUri);
        cr.insert(tableUri, values);

        LOG.debug("insert!!!! done ");
    }

    @Override
    protected void updateEntity(@NonNull CatchAnimalListEntity data, String selection, String[] selectionArgs) {
        Cursor c;
        ContentResolver cr = this.context.getContentResolver();
        // Reads the matching rows first and updates only when moveToFirst finds one, so an entity
        // whose key matches no row is not written, rather than being inserted.
        c = cr.query(tableUri, null, selection, selectionArgs, null);
        LOG.debug("update!!!! (cursor == null)" + (c == null));
        if (c == null) {
            return;
        }
        LOG.debug("update!!!! cursor.getCount() " + (c.getCount()));
        if (c.getCount() < 0) {
            return;
        }
        if (c.moveToFirst()) {
            LOG.debug("update!!!! cursor move to first ");
            ContentValues values = new ContentValues();
            // All four columns are written, including userid, so an update matched by one key can
            // change the row's key to the entity's userid.
            values.put(COLUMN_USER_ID, data.getUserId());
            values.put(COLUMN_ANIMAL_ID, data.getAnimalId());
            values.put(COLUMN_ICON, data.getIcon());
            values.put(COLUMN_NAME, data.getName());
            c.close();
            // CATCH_ANIMAL_LIST_URI is the same value the constructor stores in tableUri; the
            // cursor is closed before the update runs.
            cr.update(CATCH_ANIMAL_LIST_URI, values, selection, selectionArgs);
            LOG.debug("update!!!! done ");
        } else {
            c.close();
        }
    }
}
