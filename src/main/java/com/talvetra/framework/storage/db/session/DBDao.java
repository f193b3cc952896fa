package com.talvetra.framework.storage.db.session;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The DAO that DBUtils works through: greenDAO's AbstractDao plus column updates and single-column
 * reads by property. Values go to SQL as parameters.
 */
public abstract class DBDao<T, K> extends AbstractDao<T, K> {

    public DBDao(DaoConfig config) {
        super(config);
    }

    public DBDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Sets property to value in the row whose primary key is keyValue.
     */
    public void update(Property property, Object value, Object keyValue) {
        update(new Property[]{property}, new Object[]{value}, keyValue);
    }

    /**
     * Sets each property to the value at the same index in the row whose primary key is keyValue.
     */
    public void update(Property[] properties, Object[] values, Object keyValue) {
        update(new Property[]{getPkProperty()}, new Object[]{keyValue}, properties, values);
    }

    public void update(Property property, Object propertyValue, Property updateProperty, Object updatePropertyValue) {
        update(new Property[]{property}, new Object[]{propertyValue}, new Property[]{updateProperty},
                new Object[]{updatePropertyValue});
    }

    public void update(Property property, Object propertyValue, Property[] updateProperties, Object[] updateValues) {
        update(new Property[]{property}, new Object[]{propertyValue}, updateProperties, updateValues);
    }

    /**
     * Sets updateProperties to updateValues in every row where each of properties equals its value.
     */
    public void update(Property[] properties, Object[] values, Property[] updateProperties, Object[] updateValues) {
        List<Object> args = new ArrayList<>(Arrays.asList(updateValues));
        StringBuilder where = new StringBuilder();
        appendEquals(where, args, properties, values, "=");
        execUpdate(updateProperties, where, args);
    }

    /**
     * Sets property to value in every row whose inProperty is one of inValues.
     */
    public void updateIn(Property property, Object value, Property inProperty, Object[] inValues) {
        updateIn(new Property[]{property}, new Object[]{value}, new Property[0], new Object[0], inProperty, inValues);
    }

    /**
     * As updateIn, leaving out the rows whose filterProperty equals filterValue.
     */
    public void updateIn(Property property, Object value, Property filterProperty, Object filterValue,
                         Property inProperty, Object[] inValues) {
        updateIn(new Property[]{property}, new Object[]{value}, new Property[]{filterProperty},
                new Object[]{filterValue}, inProperty, inValues);
    }

    /**
     * Sets properties to values in every row whose inProperty is one of inValues, leaving out the
     * rows where any filter property equals its filter value.
     */
    public void updateIn(Property[] properties, Object[] values, Property[] filterProperties, Object[] filterValues,
                         Property inProperty, Object[] inValues) {
        if (inValues == null || inValues.length == 0) {
            return;
        }
        List<Object> args = new ArrayList<>(Arrays.asList(values));
        StringBuilder where = new StringBuilder();
        where.append('"').append(inProperty.columnName).append("\" IN (");
        for (int i = 0; i < inValues.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args.add(inValues[i]);
        }
        where.append(')');
        if (filterProperties != null) {
            appendEquals(where, args, filterProperties, filterValues, "<>");
        }
        execUpdate(properties, where, args);
    }

    /**
     * The field of the row whose primary key is key, or "" when there is none.
     */
    public String getFiled(Property field, String key) {
        return getFiled(field, getPkProperty(), key);
    }

    public String getFiled(Property field, Property property, String propertyValue) {
        return getFiled(field, new Property[]{property}, new String[]{propertyValue});
    }

    public String getFiled(Property field, Property[] properties, String[] propertyValues) {
        List<String> fields = queryField(field, properties, propertyValues, " LIMIT 1");
        return fields.isEmpty() ? "" : fields.get(0);
    }

    public List<String> arrayFiled(Property field, Property property, String propertyValue) {
        return queryField(field, new Property[]{property}, new String[]{propertyValue}, "");
    }

    private List<String> queryField(Property field, Property[] properties, String[] values, String limit) {
        List<Object> args = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        appendEquals(where, args, properties, values, "=");
        String sql = "SELECT \"" + field.columnName + "\" FROM \"" + getTablename() + "\" WHERE " + where + limit;
        List<String> result = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
        try {
            while (cursor.moveToNext()) {
                result.add(cursor.isNull(0) ? "" : cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private void execUpdate(Property[] properties, StringBuilder where, List<Object> args) {
        StringBuilder sql = new StringBuilder("UPDATE \"").append(getTablename()).append("\" SET ");
        for (int i = 0; i < properties.length; i++) {
            sql.append(i == 0 ? "\"" : ",\"").append(properties[i].columnName).append("\"=?");
        }
        sql.append(" WHERE ").append(where);
        getDatabase().execSQL(sql.toString(), args.toArray());
    }

    private static void appendEquals(StringBuilder where, List<Object> args, Property[] properties, Object[] values,
                                     String operator) {
        for (int i = 0; i < properties.length; i++) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append('"').append(properties[i].columnName).append("\" ").append(operator).append(" ?");
            args.add(values[i]);
        }
    }
}
