/*
 * Maps annotated entity classes to SQLite rows by reflection. The constructor caches each field's
 * DBColumn annotation, toContentValues turns an entity into column values, and readEntity or a
 * stored JSON copy turns rows back into entities. Most reads and writes open the database through
 * AtomicMapManager under the key from getDbId and close it under the same key in a finally block.
 * Single-row and batch writes also lock on the helper instance, while deletes, counts and queries
 * do not. The table name and primary key come from the DBTable and DBColumn annotations, with the
 * class's simple name as the fallback table name.
 */
package com.talvetra.live.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.$Gson$Types;
import com.talvetra.live.core.util.json.JsonToMap;
import com.talvetra.live.core.util.json.JsonUtil;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DbHelper<T> {

    /**
     * Column holding a whole-entity JSON copy; toContentValues fills it when hasJsonColumn is
     * true, and queryJson reads only this column.
     */
    protected static final String JSON_COLUMN = "json";
    private Class<T> entityClass;
    protected AtomicMapManager dbManager;
    private Field[] declaredFields;
    /**
     * Field name to its DBColumn annotation, with a null value for unannotated fields;
     * toContentValues, readEntity and findColumnField treat a null entry as a field to skip.
     */
    private HashMap<String, DBColumn> columns;

    /**
     * Key passed to AtomicMapManager on every open and close, so each getWritableDatabase is
     * paired with a closeDatabase for the same database; GlobalDbHelper pins it to 0 as final.
     */
    public int getDbId() {
        return 0;
    }

    /**
     * The context is set on the manager returned by AtomicMapManager.getInstance before the
     * annotations are cached.
     */
    public DbHelper(Class<T> entityClass, Context context) {
        this.entityClass = entityClass;
        this.dbManager = AtomicMapManager.getInstance();
        this.dbManager.setContext(context);
        columns = new HashMap<>();
        initFields();
    }

    /**
     * Runs once from the constructor; later lookups read the columns map instead of reflecting on
     * annotations again.
     */
    private void initFields() {
        if (declaredFields == null) {
            declaredFields = entityClass.getDeclaredFields();
        }

        for (Field field : declaredFields) {
            DBColumn column = field.getAnnotation(DBColumn.class);
            columns.put(field.getName(), column);
        }
    }

    public SQLiteDatabase getDatabase() {
        return dbManager.getWritableDatabase(getDbId());
    }

    /**
     * Detects a column from the result schema of a zero-row query, so no data is scanned; any
     * failure, such as a missing table, is logged and yields false.
     */
    public boolean checkColumnExists(SQLiteDatabase db, String tableName
        , String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {

            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (null != cursor) {
                result = cursor.getColumnIndex(columnName) != -1;
            }
        } catch (Exception e) {
            Log.e("", "checkColumnExists1..." + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    public void releaseDatabase() {
        dbManager.closeDatabase(getDbId());
    }


    /**
     * Uses the caller's open database and neither locks nor closes it, so it can run inside a
     * transaction the caller manages.
     */
    public long updateInDatabase(SQLiteDatabase db, ContentValues values
        , String whereClause, String[] whereArgs) {
        return db.update(getTableName(), values, whereClause, whereArgs);
    }


    public long update(ContentValues values, String whereClause, String[] whereArgs) {
        synchronized (this) {
            SQLiteDatabase db = this.dbManager.getWritableDatabase(getDbId());

            try {
                return db.update(getTableName(), values, whereClause, whereArgs);
            } finally {
                dbManager.closeDatabase(getDbId());
            }
        }
    }


    /**
     * Returns the row id from SQLiteDatabase.replace, or -1 if it failed; a replace deletes any
     * row that conflicts on a unique key before inserting.
     */
    public long replaceAndGetId(T t) {
        synchronized (this) {
            ContentValues values = toContentValues(t);
            SQLiteDatabase db = this.dbManager.getWritableDatabase(getDbId());
            try {
                return db.replace(getTableName(), null, values);
            } finally {
                dbManager.closeDatabase(getDbId());
            }
        }
    }


    /**
     * All replaces share one transaction, so if any throws, endTransaction runs without
     * setTransactionSuccessful and none are kept; a null or empty list returns before the database
     * is opened.
     */
    public void replaceAll(List<T> tList) {
        if (tList == null || tList.size() == 0) {
            return;
        }

        synchronized (this) {
            SQLiteDatabase db = this.dbManager.getWritableDatabase(getDbId());
            try {
                long start = new Date().getTime();
                db.beginTransaction();
                try {
                    for (T t : tList) {
                        ContentValues values = toContentValues(t);
                        db.replace(getTableName(), null, values);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                long end = new Date().getTime();
            } finally {
                dbManager.closeDatabase(getDbId());
            }
        }
    }

    /**
     * A failing insert is swallowed inside the loop, so setTransactionSuccessful still runs and
     * the rows that did insert are committed; unlike replaceAll, an existing row with the same key
     * is left unchanged.
     */
    public void insertAll(List<T> tList) {
        if (tList == null || tList.size() == 0) {
            return;
        }

        synchronized (this) {
            SQLiteDatabase db = this.dbManager.getWritableDatabase(getDbId());
            try {
                db.beginTransaction();
                try {
                    for (T aTList : tList) {
                        ContentValues values = toContentValues(aTList);
                        try {
                            db.insert(getTableName(), null, values);
                        } catch (Exception e) {
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } finally {
                dbManager.closeDatabase(getDbId());
            }
        }
    }

    /**
     * Errors are printed and not rethrown, so a caller cannot tell a failed insert from a
     * successful one.
     */
    public void insert(T t) {
        synchronized (this) {
            ContentValues values = toContentValues(t);
            SQLiteDatabase db = this.dbManager.getWritableDatabase(getDbId());
            try {
                db.insert(getTableName(), null, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbManager.closeDatabase(getDbId());
            }
        }
    }

    /**
     * Java monitors are reentrant, so the fallback replaceAndGetId can take the same lock while
     * this method holds it; that call opens and closes the database itself before this method's
     * own close runs.
     */
    public void insertOrReplace(T t) {
        synchronized (this) {
            ContentValues values = toContentValues(t);
            SQLiteDatabase db = dbManager.getWritableDatabase(getDbId());
            try {
                long inserted = db.insertWithOnConflict(getTableName(), null, values
                    , SQLiteDatabase.CONFLICT_IGNORE);
                // the row already exists, so overwrite it instead
                if (inserted == -1) {
                    replaceAndGetId(t);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbManager.closeDatabase(getDbId());
            }
        }
    }


    /**
     * Same write as replaceAndGetId, but the resulting row id is discarded.
     */
    public void replaceRow(T t) {
        synchronized (this) {
            ContentValues values = toContentValues(t);
            SQLiteDatabase db = dbManager.getWritableDatabase(getDbId());
            try {
                db.replace(this.getTableName(), null, values);
            } finally {
                dbManager.closeDatabase(getDbId());
            }
        }
    }


    /**
     * Counts matching rows with a count(*) projection; a null database, an empty cursor and any
     * query exception all return 0. Example: three rows matching the selection return 3.
     */
    public int count2(String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbManager.getWritableDatabase(getDbId());
        if (db == null) {
            dbManager.closeDatabase(getDbId());
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), new String[]{"count(*) "}, selection
                , selectionArgs, null, null, "", "");
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase(getDbId());
        }
    }


    public int deleteWhere(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.dbManager.getWritableDatabase(getDbId());
        try {
            return db.delete(getTableName(), whereClause, whereArgs);
        } finally {
            dbManager.closeDatabase(getDbId());
        }
    }


    /**
     * The key column is resolved from the annotations on each call and id is bound as an argument;
     * if no key is marked, getPrimaryKeyColumn throws before the delete and the finally block
     * still closes.
     */
    public int deleteByPrimaryKey(String id) {
        SQLiteDatabase db = this.dbManager.getWritableDatabase(getDbId());
        try {
            String idColumn = getPrimaryKeyColumn();
            return db.delete(getTableName(), idColumn + "=?", new String[]{id});
        } finally {
            dbManager.closeDatabase(getDbId());
        }
    }


    /**
     * columnName is placed into the SQL text and must name a real column; only value is bound as
     * an argument.
     */
    public int deleteByColumn(String columnName, String value) {
        SQLiteDatabase db = this.dbManager.getWritableDatabase(getDbId());
        try {
            return db.delete(getTableName(), columnName + "=?", new String[]{value});
        } finally {
            dbManager.closeDatabase(getDbId());
        }
    }


    /**
     * A null where clause removes every row and returns how many were removed; the table itself
     * stays.
     */
    public int deleteAll() {
        SQLiteDatabase db = dbManager.getWritableDatabase(getDbId());
        try {
            return db.delete(getTableName(), null, null);
        } finally {
            dbManager.closeDatabase(getDbId());
        }
    }


    /**
     * Rebuilds the entity from individual columns through queryEntities, unlike findFirst, which
     * matches the same key but decodes the JSON copy; returns null when no row matches.
     */
    public T findByPrimaryKey(String id) {
        String columnName = getPrimaryKeyColumn();
        List<T> list = queryEntitiesWhere(columnName + "=?", new String[]{id});
        if (list == null || list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * condition is bound as the primary key value, not used as SQL, and the result comes from
     * queryJson, so it depends on the json column being filled.
     */
    public T findFirst(String condition) {
        String idColumn = getPrimaryKeyColumn();
        List<T> list = queryWhere(idColumn + "=?", condition);
        if (list == null || list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * Adds one entry per annotated field, named after the field when the annotation name is auto
     * and after the annotation otherwise, then adds the JSON copy last.
     */
    protected ContentValues toContentValues(T t) {
        ContentValues values = new ContentValues();

        if (declaredFields == null) {
            declaredFields = entityClass.getDeclaredFields();
        }

        for (Field field : declaredFields) {
            DBColumn column = columns.get(field.getName());

            if (column == null) {
                continue;
            }

            String columnName;
            if ("auto".equals(column.name())) {
                columnName = field.getName();
            } else {
                columnName = column.name();
            }

            try {

                field.setAccessible(true);
                Object fieldValue = field.get(t);

                // Dates are checked before the declared type, so any Date field is stored as epoch
                // milliseconds whatever its column type; for example, new Date(1000) stores 1000.
                if (fieldValue instanceof Date) {
                    long time = 0;
                    Date date = (Date) fieldValue;
                    time = date.getTime();
                    values.put(columnName, time);
                } else if (column.type() == DBColumn.Type.TEXT) {
                    // String.valueOf turns a null field into the text null rather than SQL NULL.
                    values.put(columnName, String.valueOf(fieldValue));
                } else if (column.type() == DBColumn.Type.VARCHAR_50) {
                    values.put(columnName, String.valueOf(fieldValue));
                } else if (column.type() == DBColumn.Type.NUMERIC) {
                    values.put(columnName, String.valueOf(fieldValue));
                } else if (column.type() == DBColumn.Type.INTEGER
                    || column.type() == DBColumn.Type.BOOLEAN) {

                    // Boolean true becomes 1 and false becomes 0; any other value, such as a Long
                    // 5, is parsed from text, so a null or non-numeric value throws
                    // NumberFormatException out of this method.
                    if (fieldValue instanceof Integer) {
                        values.put(columnName, (Integer) fieldValue);
                    } else if (fieldValue instanceof Boolean) {
                        boolean booleanValue = (Boolean) fieldValue;
                        if (booleanValue) {
                            values.put(columnName, 1);
                        } else {
                            values.put(columnName, 0);
                        }


                    } else {
                        values.put(columnName, Integer.parseInt(String.valueOf(fieldValue)));
                    }
                } else if (column.type() == DBColumn.Type.JSON) {
                    // Serializes the value with JsonUtil, reparses it into a map and reserializes
                    // that map with pretty printing, so the stored text is Gson's indented form of
                    // the map.
                    JsonUtil json = JsonUtil.getInstance();
                    String mapString = json.toJson(fieldValue);

                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    Map<String, Object> map1 = JsonToMap.toMap(mapString);

                    mapString = gson.toJson(map1);

                    values.put(columnName, mapString);
                } else if (column.type() == DBColumn.Type.LONG
                    || column.type() == DBColumn.Type.DATE) {
                    // The cast needs a Long or null; any other boxed type throws
                    // ClassCastException, which the catch below does not handle.
                    Long longValue = (Long) fieldValue;
                    values.put(columnName, longValue);
                } else {
                    // A type not handled above aborts the whole conversion instead of skipping the
                    // field.
                    throw new RuntimeException("un_support - 在注解中");
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }


        // Added after the field loop, so a field whose column is also named json is overwritten by
        // this entry.
        if (hasJsonColumn()) {

            JsonUtil json = JsonUtil.getInstance();
            String jsonValue = json.toJson(t);
            values.put(JSON_COLUMN, jsonValue);
        }

        return values;

    }

    /**
     * A class with no DBTable annotation counts as JSON-enabled, so its table needs a json column.
     */
    private boolean hasJsonColumn() {

        DBTable tableAnnotation = entityClass.getAnnotation(DBTable.class);
        if (tableAnnotation == null) {
            return true;
        } else {
            if (tableAnnotation.jsonEnabled()) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Example: a class Foo with no annotation, or with an empty name, maps to table Foo; UserInfo
     * maps to UserInfo through its annotation.
     */
    protected String getTableName() {
        DBTable tableAnnotation = entityClass.getAnnotation(DBTable.class);
        String tableName;
        if (tableAnnotation == null) {
            tableName = entityClass.getSimpleName();
        } else {
            if (!TextUtils.isEmpty(tableAnnotation.name())) {
                tableName = tableAnnotation.name();
            } else {
                tableName = entityClass.getSimpleName();
            }
        }
        return tableName;
    }

    /**
     * Returns the first field from getDeclaredFields whose annotation sets primaryKey, named by
     * the same rule as toContentValues; if none is marked it throws, and callers such as
     * deleteByPrimaryKey and findByPrimaryKey let that propagate.
     */
    protected String getPrimaryKeyColumn() {
        if (declaredFields != null) {
            declaredFields = entityClass.getDeclaredFields();
        }

        for (Field field : declaredFields) {

            DBColumn column = field.getAnnotation(DBColumn.class);
            if (column == null) {
                continue;
            }

            boolean isPrimary = column.primaryKey();
            if (isPrimary) {
                if ("auto".equals(column.name())) {
                    return field.getName();
                } else {
                    return column.name();
                }
            }
        }

        throw new RuntimeException("没有找到主键，需要model对象添加主键，或者子类实现该方法");
    }


    /**
     * This method and queryWhereOrder decode the json column rather than individual columns.
     */
    public List<T> queryWhere(String whereClause, String... whereArgs) {
        return queryJson(whereClause, whereArgs, null, null);
    }


    public List<T> queryWhereOrder(String whereClause, String orderBy, String... whereArgs) {
        return queryJson(whereClause, whereArgs, orderBy, null);
    }


    /**
     * Column-based counterpart of queryWhere, reading through queryEntities and readEntity.
     */
    public List<T> queryEntitiesWhere(String whereClause, String... whereArgs) {

        return queryEntities(whereClause, whereArgs, null, null);
    }

    /**
     * Joins each row's json text into one JSON array and parses it once as an ArrayList of the
     * entity class. Example: rows {"userId":"1"} and {"userId":"2"} become
     * [{"userId":"1"},{"userId":"2"}] and a two-element list, while zero rows give [] and an empty
     * list. Query errors propagate here, unlike in queryEntities.
     */
    public List<T> queryJson(String whereClause, String[] whereArgs, String orderBy, String limit) {

        List<T> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("[");

        SQLiteDatabase db = dbManager.getReadableDatabase(getDbId());
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), new String[]{JSON_COLUMN}, whereClause,
                whereArgs, null, null, orderBy, limit);
            String[] json = new String[cursor.getCount()];
            for (int i = 0, j = cursor.getCount(); i < j; i++) {
                cursor.moveToNext();
                String temp = cursor.getString(0);
                // An empty value leaves its slot null, which join appends as the literal null, so
                // the array text holds a null element there.
                if (TextUtils.isEmpty(temp)) {

                } else {
                    json[i] = temp;
                }
            }
            sb.append(join(json, ",")).append("]");
            // Builds the runtime type ArrayList of entityClass that Gson needs, since T is erased
            // at runtime.
            ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, entityClass);
            return (List<T>) JsonUtil.getInstance().fromJson(sb.toString(), type);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase(getDbId());
        }
    }

    /**
     * Returns the single requested column as one string per row, in cursor order.
     */
    public List<String> queryColumn(String columnName, String whereClause, String[] whereArgs
        , String orderBy, String limit) {

        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        SQLiteDatabase db = dbManager.getReadableDatabase(getDbId());
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), new String[]{columnName}
                , whereClause
                , whereArgs, null, null, orderBy, limit);
            String[] json = new String[cursor.getCount()];
            for (int i = 0, j = cursor.getCount(); i < j; i++) {
                cursor.moveToNext();
                String string = cursor.getString(0);
                result.add(string);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase(getDbId());
        }

        return result;
    }


    /**
     * The projection comes from the keys of a default-constructed entity's ContentValues, so the
     * class needs a no-argument constructor and exactly the columns toContentValues writes are
     * selected, json included when enabled; readEntity skips json because no annotated field maps
     * to it. Any exception is printed and the rows read so far are returned, so the result is
     * never null.
     */
    public List<T> queryEntities(String whereClause, String[] whereArgs, String orderBy,
                                 String limit) {
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            T t = this.entityClass.newInstance();
            ContentValues values = toContentValues(t);
            Set<String> strings = values.keySet();
            String[] keySets = new String[strings.size()];

            keySets = strings.toArray(keySets);
            SQLiteDatabase db = dbManager.getReadableDatabase(getDbId());

            // The same keySets array serves as the projection and as readEntity's name list, which
            // keeps cursor index i aligned with each name.
            cursor = db.query(getTableName(), keySets, whereClause
                , whereArgs, null, null, orderBy, limit);
            for (int i = 0, j = cursor.getCount(); i < j; i++) {
                cursor.moveToNext();

                T entity = readEntity(cursor, keySets);
                result.add(entity);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase(getDbId());
        }
        return result;
    }


    /**
     * columnNames must be in the cursor's column order because i indexes both. Each column name is
     * matched to its annotated field, and a column without one is skipped. BOOLEAN is true only
     * when the stored value is 1, DATE is
     * rebuilt from milliseconds, and unlisted types are set as strings.
     */
    public T readEntity(Cursor c, String[] columnNames) throws IllegalAccessException,
        InstantiationException, NoSuchFieldException {
        T t = this.entityClass.newInstance();
        int i = 0;
        for (String columnName : columnNames) {
            Field field = findColumnField(columnName);
            if (field == null) {
                i += 1;
                continue;
            }
            field.setAccessible(true);
            // column is never null here, because findColumnField only returns annotated fields.
            DBColumn column = columns.get(field.getName());


            // setInt requires a primitive int field; TEXT, VARCHAR_50, NUMERIC and JSON all fall
            // through to the string branch, so a JSON column is set as its raw text.
            if (column.type() == DBColumn.Type.INTEGER) {
                field.setInt(t, c.getInt(i));
            } else if (column.type() == DBColumn.Type.DATE) {
                long time = c.getLong(i);
                field.set(t, new Date(time));
            } else if (column.type() == DBColumn.Type.BOOLEAN) {
                int boolValue = c.getInt(i);
                field.setBoolean(t, boolValue == 1);
            } else if (column.type() == DBColumn.Type.LONG) {
                long longValue = c.getLong(i);
                field.setLong(t, longValue);
            } else {
                field.set(t, c.getString(i));
            }
            i += 1;
        }

        return t;

    }

    /**
     * Reverses the naming rule in toContentValues: a column matches the field whose annotation
     * name, or whose field name when the annotation name is auto, equals it; the first match wins
     * and null means no match.
     */
    private Field findColumnField(String columnName) {
        for (Field field : declaredFields) {
            DBColumn column = columns.get(field.getName());
            if (column == null) {
                continue;
            }
            String name = "auto".equals(column.name()) ? field.getName() : column.name();
            if (name.equals(columnName)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Looks the name up in sqlite_master; a null name returns false without opening the database,
     * and errors yield false. The close runs only when the open succeeded, which keeps opens and
     * closes paired.
     */
    public boolean tableExists(String tableName) {
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = dbManager.getReadableDatabase(getDbId());
            cursor = db.rawQuery("select count(*) as c from sqlite_master where type ='table' and name =? ",
                new String[]{tableName});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                dbManager.closeDatabase(getDbId());
            }
        }
        return result;
    }


    /**
     * A null array yields an empty string rather than throwing.
     */
    public static String join(String[] array, String delimiter) {
        if (array == null) {
            return "";
        }
        return join(Arrays.asList(array), delimiter);
    }


    /**
     * The delimiter is added only once the builder has text, so leading elements that print as
     * empty add none: join of "" and "a" with "," gives a, not ,a. Null elements print as null,
     * and a null delimiter joins with nothing.
     */
    public static String join(Iterable<?> iterable, String delimiter) {
        if (iterable == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : iterable) {
            if (sb.length() > 0 && delimiter != null) {
                sb.append(delimiter);
            }
            sb.append(o);
        }
        return sb.toString();
    }


}
