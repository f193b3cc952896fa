/*
 * Maps AnimalListEntity objects to rows of an animal_list table with name, icon and animal_id
 * columns, reading and writing them through the ContentResolver at tableUri. The constructor
 * passes animal_id to BaseDAO as the key column and sets tableUri and tableName, which both
 * getCreateTableSql and the queries read. getKey uses the animal id as each entity's key, while
 * insert and update simply delegate to insertEntity and updateEntity. queryEntities holds a static
 * lock, so only one of these queries runs at a time across all instances.
 */
package com.talvetra.pelrovel.data.molivedao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.talvetra.pelrovel.data.molivedao.entity.AnimalListEntity;
import com.talvetra.pelrovel.data.molivedao.entity.BaseEntity;
import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.io.Serializable;
import java.util.ArrayList;

public class AnimalListDAO extends BaseDAO<AnimalListEntity,String> {
    private static Log4Android LOG = new Log4Android(AnimalListDAO.class.getSimpleName());
    private static final byte[] lock = new byte[0];

    /**
     * Key column passed to BaseDAO and declared unique in the table, so no two rows can share a
     * non-null animal id.
     */
    public static String animalIdColumn = "animal_id";
    private String nameColumn = "name";
    private String iconColumn = "icon";


    @Override
    protected String getKey(@NonNull AnimalListEntity entity) {
        return getAnimalId(entity);
    }


    protected void update(@NonNull AnimalListEntity entity, String selection, String[] selectionArgs) {
        updateEntity(entity, selection, selectionArgs);
    }

    protected void insert(AnimalListEntity entity) {
        insertEntity(entity);
    }

    public AnimalListDAO(Context context) {
        super(context, animalIdColumn);
        tableUri = ANIMAL_LIST_URI;
        tableName = "animal_list";
    }

    /*
   建表
    */
    @Override
    public String getCreateTableSql() {
        // With the default names this builds: create table animal_list(_id integer primary key
        // AUTOINCREMENT,name text,icon text,animal_id  text unique);
        StringBuffer sb = new StringBuffer();
        sb.append("create table ").append(tableName).append("(");
        sb.append("_id integer primary key AUTOINCREMENT,");
        sb.append(nameColumn + " text,");
        sb.append(iconColumn + " text,");

        sb.append(animalIdColumn + "  text unique");
        sb.append(");");

        return sb.toString();
    }


    @Override
    protected ArrayList<AnimalListEntity> queryEntities(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (lock) {
            LOG.debug("query!!!!");
            // A null cursor yields an empty list; an empty cursor is closed first and also yields
            // an empty list.
            Cursor cursor = context.getContentResolver().query(tableUri, projection, selection, selectionArgs, sortOrder);
            ArrayList<AnimalListEntity> entities = new ArrayList<>();
            if (cursor == null) {
                return entities;
            }
            if (cursor.getCount() < 1) {
                cursor.close();
                return entities;
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }

            // The do-while reads the current row before advancing, which works only because the
            // count check above guarantees at least one row.
            do {
                AnimalListEntity animalListEntity = new AnimalListEntity();
                animalListEntity.setAnimalId(cursor.getString(cursor.getColumnIndex(animalIdColumn)));
                animalListEntity.setIcon(cursor.getString(cursor.getColumnIndex(iconColumn)));
                animalListEntity.setName(cursor.getString(cursor.getColumnIndex(nameColumn)));
                entities.add(animalListEntity);
            } while (cursor.moveToNext());

            cursor.close();

            LOG.debug("query done!!!!");
            return entities;
        }
    }


    protected void insertEntity(AnimalListEntity entity) {
        LOG.debug("insert!!!! start ");
        LOG.debug(entity.toString());
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The ContentValues keys must match the column names used in getCreateTableSql for the
        // provider to map them to columns.
        values.put(animalIdColumn, entity.getAnimalId());
        values.put(iconColumn, entity.getIcon());
        values.put(nameColumn, entity.getName());
        LOG.debug("mTableUri--" + tableUri);
        cr.insert(tableUri, values);
        LOG.debug("insert!!!! done ");
    }

    protected void updateEntity(@NonNull AnimalListEntity entity, String selection, String[] selectionArgs) {
        ContentResolver cr = context.getContentResolver();
        // Queries first so the update runs only when a matching row exists; when no row matches,
        // nothing is written and the entity is not inserted instead.
        Cursor cursor = cr.query(tableUri, null, selection, selectionArgs, null);
        LOG.debug("update!!!! (cursor == null)" + (cursor == null));
        if (cursor == null) {
            return;
        }

        LOG.debug("update!!!! cursor.getCount() " + cursor.getCount());
        if (cursor.getCount() < 0) {
            return;
        }

        if (cursor.moveToFirst()) {
            LOG.debug("update!!!! cursor move to first ");
            ContentValues values = new ContentValues();
            values.put(animalIdColumn, entity.getAnimalId());
            values.put(iconColumn, entity.getIcon());
            values.put(nameColumn, entity.getName());
            // The cursor was needed only to test for a matching row, so it is closed before the
            // update, which replaces all three columns of every row matching selection.
            cursor.close();
            cr.update(ANIMAL_LIST_URI, values, selection, selectionArgs);
            LOG.debug("update!!!! done ");
        } else {
            cursor.close();
        }
    }

    protected String getAnimalId(@NonNull AnimalListEntity entity) {
        return entity.getAnimalId();
    }
}
