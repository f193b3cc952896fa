package com.talvetra.framework.storage.db;

import com.talvetra.framework.storage.db.session.DBDao;
import com.talvetra.framework.storage.db.session.IDBSession;
import com.talvetra.mmutil.log.Log4Android;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition.StringCondition;

/**
 * This is the base for table helpers. Subclasses supply the session and decide availability. Every
 * entry point checks isAvailable() before touching session. When it is false, writes become silent
 * no-ops, and reads return an empty list, null, an empty string, or 0.
 */
public abstract class DBUtils {
    protected IDBSession session;

    /**
     * 插入对象，数据库中不存在相同的唯一索引时使用
     * @param object 要插入的对象
     */
    public void insertObject(Object object) {

        // When the session is unavailable, the insert is dropped with no exception and no return
        // value to signal it.
        if (!isAvailable()){
            return;
        }

        // The DAO is chosen by the object's runtime class, so a null object throws
        // NullPointerException here.
        session.getDao(object.getClass()).insert(object);
    }

    /**
     * 插入对象列表，数据库中不存在相同的唯一一个索引时使用
     * @param entities 要插入的列表
     */
    public <T> void insertList(List<T> entities, Class<T> clazz) {
        if (!isAvailable()){
            return;
        }

        // The whole list is inserted in one transaction, so a unique-key clash aborts the batch
        // instead of leaving part of it written.
        session.getDao(clazz).insertInTx(entities);
    }

    /**
     * 将某类 属性属性值等于value 的已有数据先删除，再插入
     * 保证事务
     */
    public <T> void replaceListByProperty(List<T> entities, Property uniquePro,
            Object value, Class<T> clazz) {
        if (!isAvailable()){
            return;
        }

        AbstractDao<T, ?> dao = session.getDao(clazz);
        try {
            // Deletion and insertion share one transaction, so readers never see the old rows gone
            // without the new ones in place. Any exception is logged and rethrown.
            // endTransaction then runs without the success mark, so both steps roll back, the old
            // rows stay, and the caller receives the exception.
            dao.getDatabase().beginTransaction();
            if (null == uniquePro) {
                // A null uniquePro wipes the whole table before inserting, not just the rows
                // matching value.
                deleteAll(clazz);
            } else {
                deleteByProperty(uniquePro, value, clazz);
            }
            // insertInTx opens its own transaction, which nests inside the outer one. Its rows are
            // kept only if the outer transaction is marked successful.
            dao.insertInTx(entities);
            // This must stay the last statement in the try block. If it moved above the delete or
            // insert, a failure after it would still commit partial work.
            dao.getDatabase().setTransactionSuccessful();
        } catch (Exception ex) {
            Log4Android.getInstance().error(ex);
            throw ex;
        } finally {
            dao.getDatabase().endTransaction();
        }
    }

    /**
     * 插入或替换对象，如果数据库中存在相同的唯一一个索引，直接覆盖
     * @param object 要插入的对象
     */
    public void insertOrReplaceObject(Object object) {
        if (!isAvailable()){
            return;
        }

        // In SQLite, a replace removes the conflicting row and inserts a new one. Columns left
        // unset on object do not keep their old values.
        session.getDao(object.getClass()).insertOrReplace(object);
    }

    /**
     * 插入或者替换列表，如果数据库中存在相同的唯一一个索引，直接覆盖
     * @param entities 要插入的列表
     */
    public <T> void insertOrReplaceCollection(Collection<T> entities, Class<T> clazz) {

        if (!isAvailable()){
            return;
        }

        session.getDao(clazz).insertOrReplaceInTx(entities);
    }

    /**
     * 删除给定对象
     * @param object 要删除的对象
     */
    public void deleteObject(Object object) {

        if (!isAvailable()){
            return;
        }

        session.getDao(object.getClass()).delete(object);
    }

    /**
     * 删除给定主键对应的对象
     * @param key 主键
     */
    public <T> void deleteByKey2(Object key,Class<T> clazz) {
        if (!isAvailable()){
            return;
        }

        session.getDao(clazz).deleteByKey(key);
    }

    /**
     * 删除给定列对应的所有对象
     * @param pro  要删除列
     * @param value 列值
     */
    public <T> void deleteByProperty(Property pro, Object value,Class<T> clazz) {
        // A null property deletes every row of the table rather than matching nothing.
        if (pro == null) {
            deleteAll(clazz);

        } else {
            // The single pair is wrapped in one-element arrays so it reuses the multi-condition
            // delete path and its availability check.
            Property properties[] = new Property[1];
            properties[0] = pro;

            Object val[] = new Object[1];
            val[0] = value;

            deleteByProperties(properties,val,clazz);
        }
    }

    /**
     * 删除给定列对应的所有对象
     * @param properties  要删除列
     * @param values 列值
     */
    public <T> void deleteByProperties(Property[] properties,Object values[],Class<T> clazz) {

        if (!isAvailable()){
            return;
        }

        QueryBuilder<T> qb = session.getDao(clazz).queryBuilder();
        // Each where() call is ANDed with the previous ones. values must have at least
        // properties.length entries, or this throws ArrayIndexOutOfBoundsException. Extra values
        // are ignored.
        for (int i = 0;i < properties.length; i++){
            qb.where(properties[i].eq(values[i]));
        }
        DeleteQuery<T>  dg = qb.buildDelete();
        // Rows are removed in SQL, but entities already loaded stay in the DAO's identity scope. A
        // later load may still hand back the deleted object.
        dg.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 批量删除多条件带操作符的数据
     * @param properties 被删除对象的字段属性列表
     * @param values 被删除对象的字段属性值列表，要和property一一对应
     * @param operators 被删除对象的字段属性对应的操作符，如：=,!=,<,>,<=,>=
     * @param clazz 被删除对象的类型
     * @param <T> 映射的表类型
     */
    public <T> void deleteByPropertiesWithOperators(Property[] properties,Object values[],String[] operators,Class<T> clazz) {
        if (!isAvailable()){
            return;
        }
        QueryBuilder<T> qb = session.getDao(clazz).queryBuilder();
        // properties, values and operators are parallel arrays. Each index forms one condition,
        // and all conditions are ANDed.
        for (int i = 0;i < properties.length; i++){
            applyCondition(qb,properties[i],values[i],operators[i]);
        }
        DeleteQuery<T>  dg = qb.buildDelete();
        dg.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 批量删除 属性列名跟对应的值
     * @param sql 传入的sql条件语句
     * @param values 该sql条件语句的占位符对应的数值数组
     * @param <T> 映射的表类型
     */
    public <T> void deleteBySql(String sql, Object[] values, Class<T> clazz){
        if (!isAvailable()){
            return;
        }

        AbstractDao<T, ?> dao = session.getDao(clazz);
        // The caller's fragment is appended directly after "DELETE FROM" and the table name. It
        // must bring its own leading space and WHERE keyword, for example " WHERE AGE > ?".
        // Without them the statement is malformed, and an empty fragment deletes every row.
        String exp = SqlUtils.createSqlDelete(dao.getTablename(), null) + sql;

        // Only the statement text is logged, not the bound values.
        Log4Android.getInstance().debug("delete sql: " + exp);

        // The values are bound to the "?" placeholders in the fragment, in order.
        dao.getDatabase().execSQL(exp, values);
    }

    /**
     * 删除所有
     */
    public <T> void deleteAll(Class<T> clazz) {
        if (!isAvailable()){
            return;
        }

        session.getDao(clazz).deleteAll();
    }

    /**
     * 更新给定对象
     * @param object 要修改的对象
     */
    public void updateObject(Object object){
        if (!isAvailable()){
            return;
        }

        session.getDao(object.getClass()).update(object);
    }

    /**
     * 更新给定属性对应的对象
     * @param property 要修改的属性
     * @param value 修改待的新数据
     */
    public <T> void updateByProperty(Property property, Object value,
                                Object keyValue,Class<T> clazz ){

        if (!isAvailable()){
            return;
        }
        session.getDao(clazz).update(property,value,keyValue);
    }

    /**
     * 更新给定属性组对应的对象
     * @param properties 要修改的属性组
     * @param values 要修改的属性组对待应的新数据
     * @param keyVal 修改key所对应的Value
     */
    public <T> void updateByProperties(Property[] properties,Object[] values,
                                Object keyVal,Class<T> clazz ){
        if (!isAvailable()){
            return;
        }
        session.getDao(clazz).update(properties,values,keyVal);
    }

    /**
     * 更新某个属性键值对应的某个键值对
     * @param property 作为过滤条件字段属性
     * @param propertyValue 对应的字段属性中的值
     * @param updateProperty 需要修改的字段属性
     * @param updatePropertyValue 需要修改的字段属性的新值
     */
    public <T> void updateByPropertyPair(Property property, Object propertyValue,
                                    Property updateProperty, Object updatePropertyValue,Class<T> clazz ){
        if (!isAvailable()){
            return;
        }
        session.getDao(clazz).update(property,propertyValue,updateProperty,updatePropertyValue);
    }

    /**
     * 更新某个属性键值对应的某组属性键值对
     * @param property 作为过滤条件字段属性
     * @param propertyValue 对应的字段属性中的值
     * @param updateProperties 需要修改的字段属性集
     * @param updatePropertiesValue 需要修改的字段属性集对应新值
     */
    public <T> void updateByPropertyAndProperties(Property property, Object propertyValue,
                                             Property[] updateProperties, Object[] updatePropertiesValue,Class<T> clazz ){

        if (!isAvailable()){
            return;
        }
        session.getDao(clazz).update(property,propertyValue,updateProperties,updatePropertiesValue);
    }

    /**
     * 更新某个属性值数组适配的某个键值对
     * @param property 作为过滤条件字段属性
     * @param propertyValues property对应的值
     * @param updateProperty 需要修改的字段属性
     * @param updatePropertyValue 需要修改的字段属性的新值
     */
    public <T> void updateIn2(Property property, Object propertyValues,
                 Property updateProperty, Object[] updatePropertyValue,Class<T> clazz ){
        // A null filter property selects the plain updateIn overload without the exception filter.
        updateInWithCondition(property,propertyValues,updateProperty,updatePropertyValue,null,null,clazz);
    }

    /**
     * 更新某个属性值数组适配的某个键值对
     * @param property 作为过滤条件字段属性
     * @param propertyValues property对应的值
     * @param updateProperty 需要修改的字段属性
     * @param updatePropertyValue 需要修改的字段属性的新值
     * @param filterProperty 例外过滤字段属性，为null时不使用
     * @param filterPropertyValues 例外过滤字段属性值
     */
    public <T> void updateInWithCondition(Property property, Object propertyValues,
                           Property updateProperty, Object[] updatePropertyValue,
                            Property filterProperty, Object filterPropertyValues, Class<T> clazz) {

        if (!isAvailable()){
            return;
        }

        DBDao<T, ?> dao = session.getDao(clazz);
        // The extra filter is applied only when filterProperty is non-null, and
        // filterPropertyValues is ignored otherwise.
        if(null != filterProperty) {
            dao.updateIn(property, propertyValues,filterProperty, filterPropertyValues,updateProperty,updatePropertyValue);
        }else {
            dao.updateIn(property, propertyValues, updateProperty, updatePropertyValue);
        }
    }

    /**
     * 更新某个属性值数组适配的某个键值对
     * @param property 作为过滤条件字段属性
     * @param propertyValues property对应的值
     * @param updateProperty 需要修改的字段属性
     * @param updatePropertyValue 需要修改的字段属性的新值
     * @param filterProperties 例外过滤过滤字段属性数组
     * @param filterPropertiesValues 例外过滤过滤字段属性值数组
     */
    public <T> void updateInWithConditions(Property property, Object propertyValues,
                          Property updateProperty, Object[] updatePropertyValue,Property[] filterProperties,
                          Object[] filterPropertiesValues, Class<T> clazz) {

        // The single filter property and its value are wrapped into one-element arrays to reuse
        // the multi-property path.
        updateInAll(new Property[]{property},new Object[]{propertyValues},updateProperty, updatePropertyValue,
                filterProperties,filterPropertiesValues, clazz);
    }

    /**
     * 更新某组属性数组各自适配的属性值组，匹配某个属性对应的新值
     * @param properties 需要匹配的属性数组
     * @param propertiesValues 各属性对应的值组集合
     * @param updateProperty 需要修改的字段属性
     * @param updatePropertyValue 需要修改的字段属性的新值
     * @param filterProperties 例外过滤过滤字段属性数组
     * @param filterPropertiesValues 例外过滤过滤字段属性值数组
     */
    public <T> void updateInAll(Property[] properties, Object[] propertiesValues,
                              Property updateProperty, Object[] updatePropertyValue,
                              Property[] filterProperties, Object[] filterPropertiesValues, Class<T> clazz) {

        if (!isAvailable()){
            return;
        }

        session.getDao(clazz).updateIn(properties,propertiesValues,filterProperties,filterPropertiesValues,updateProperty,updatePropertyValue);
    }

    /**
     * 批量更新数据属性
     * @param props 要过滤的属性及其相应的值的map
     * @param values 批量更新属性对应的值
     * @param clazz 数据类型
     * @param <T> 映射的表类型
     */
    public <T> void updateByMap(Map<Property,Object> props, Object values, Class<T> clazz){
        if (!isAvailable()) {
            return;
        }

        // This unchecked cast widens the key type to Object so the three-argument update can be
        // called with any key value.
        DBDao<T,Object> dao = (DBDao<T,Object>)session.getDao(clazz);
        Property[] filterPro = new Property[props.size()];
        Object[] filterValues = new Object[props.size()];
        int index = 0;
        // The key and value come from the same entry, so index i pairs correctly in both arrays.
        // The order across entries follows the map's iteration order.
        for (Map.Entry<Property,Object> entry : props.entrySet()){
            filterPro[index]   = entry.getKey();
            filterValues[index++] = entry.getValue();
        }
        dao.update(filterPro,filterValues,values);
    }

    /**
     * 更新某个属性值数组适配的另一组属性值数组匹配新值
     * @param properties 作为过滤条件字段属性数组
     * @param propertiesValues 过滤属性数组对应的值数组
     * @param updateProperties 需要修改的字段属性数组
     * @param updatePropertiesValue 需要修改的字段属性数组对应的新值
     */
    public <T> void updateByPropertiesPair(Property[] properties,Object[] propertiesValues,
                                 Property[] updateProperties,Object[] updatePropertiesValue,Class<T> clazz){
        if (!isAvailable()){
            return;
        }
        session.getDao(clazz).update(properties,propertiesValues,updateProperties,updatePropertiesValue);
    }

    /**
     * 根据某个属性查找到其所有需要的属性
     * @param property 作为过滤条件字段属性
     * @param propertyValue 对应的字段属性中的值
     * @return  返回的实体对象列表
     */
    public <T> List<T> queryByProperty(Property property,Object propertyValue,Class<T> clazz){
        // With a null order property, the false ascending flag is never read.
        return queryByPropertyOrdered(property, propertyValue, null,false, clazz);
    }

    /**
     * 根据某个属性查找到其所有需要的属性
     * @param property 作为过滤条件字段属性
     * @param propertyValue 对应的字段属性中的值
     * @param orderProperty 排序字段属性
     * @param orderIsAsc  是否升序
     */
    public  <T> List<T> queryByPropertyOrdered(Property property,Object propertyValue,
                                               Property orderProperty,boolean orderIsAsc, Class<T> clazz){
        // Passing -1 as the offset disables paging, so every matching row is returned.
        return queryByPropertyOrderedPaged(property,propertyValue,orderProperty,orderIsAsc,-1,-1, clazz);
    }


    /**
     * 根据某个属性查找到其所有需要的属性  , 分页
     * @param property 作为过滤条件字段属性
     * @param propertyValue 对应的字段属性中的值
     * @param isAsc 是否升序排列
     */
    public <T> List<T> queryByPropertyPaged(Property property, Object propertyValue, boolean isAsc,
                                         int offset, int limit, Class<T> clazz){

        // With no order property, isAsc has no effect and rows come back in the database's own
        // order.
        return queryByPropertyOrderedPaged(property,propertyValue,null,isAsc,offset,limit,clazz);
    }

    /**
     * 根据某个属性查找到其所有需要的属性
     * @param property 作为过滤条件字段属性
     * @param propertyValue 对应的字段属性中的值
     * @param orderProperty 排序字段属性
     * @param orderIsAsc  是否升序
     * @param clazz  数据类型
     */
    public  <T> List<T> queryByPropertyOrderedPaged(Property property,Object propertyValue,
                                                    Property orderProperty,boolean orderIsAsc,
                                                    int offset, int limit, Class<T> clazz){

        // The single condition is wrapped into arrays so the ordering and paging logic lives in
        // one place.
        Property[] filterProperties = new Property[1];
        filterProperties[0] = property;

        Object[] values = new Object[1];
        values[0] = propertyValue;

        return  queryByPropertiesOrderedPaged(filterProperties,values,orderProperty,orderIsAsc,offset,limit,clazz);
    }

    /**
     * 批量查询
     * @param properties 要查找的属性index对应的字段属性
     * @param values 要查找的属性index对应的字段属性中的值
     */
    public <T> List<T> queryByProperties(Property[] properties,Object[] values, Class<T> clazz){
        return queryByPropertiesOrdered(properties, values, null, false, clazz);
    }

    /**
     * 批量查询并进行排序
     * @param properties 要查找的属性index对应的字段属性
     * @param values 要查找的属性index对应的字段属性中的值
     * @param orderPro 排列属性
     * @param asc 是否升序排序
     */
    public <T> List<T> queryByPropertiesOrdered(Property[] properties, Object[] values,
                                                Property orderPro, boolean asc,Class<T> clazz) {

        return queryByPropertiesOrderedPaged(properties,values,orderPro,asc,-1,-1,clazz);
    }

    /**
     * 批量查询, 分页
     * @param properties 要查找的属性index对应的字段属性
     * @param values 要查找的属性index对应的字段属性中的值
     * @param offset 偏移量
     * @param limit 每页最大数
     */
    public <T> List<T> queryByPropertiesPaged(Property[] properties, Object[] values,
                                              int offset, int limit, Class<T> clazz){

        return queryByPropertiesOrderedPaged(properties,values,null,false,offset,limit,clazz);
    }

    /**
     * 批量查询，排序并分页
     * @param properties 对应的属性
     * @param values 对应的属性中的值
     * @param offset 偏移量
     * @param limit 每页最大数
     * @param asc 是否升序排列
     * 注意offset小于0时不分页，查询所有
     */
    public  <T> List<T> queryByPropertiesOrderedPaged(Property[] properties, Object[] values,
                                         Property orderPro, boolean asc, int offset, int limit, Class<T> clazz) {
        if (!isAvailable()) {
            // A new mutable list is returned so callers can iterate or add to it without a null
            // check.
            return new ArrayList<T>(1);
        }
        QueryBuilder<T> qb = session.getDao(clazz).queryBuilder();
        // Conditions are ANDed, and values is indexed by position, so both arrays must line up
        // entry for entry.
        for (int i =0;i < properties.length; i++){
            qb.where(properties[i].eq(values[i]));
        }

        // Ordering is added only when orderPro is non-null, and asc is otherwise ignored.
        if (null != orderPro){
            if (asc){
                qb.orderAsc(orderPro);
            }else {
                qb.orderDesc(orderPro);
            }
        }

        // A negative offset turns paging off and returns every match, which is what the -1 passed
        // by the non-paged overloads relies on. For example, offset 20 with limit 10 returns the
        // 21st to 30th matching rows.
        if (offset >= 0) {
            qb.offset(offset).limit(limit);
        }

        return qb.list();
    }


    /**
     * 批量查询 ,每个属性对应的判断值操作符都不同
     * @param properties 要查找的属性index对应的字段属性
     * @param values 要查找的属性index对应的字段属性中的值
     * @param operators 要查找的属性字段属性对应的操作符，如：=,!=,>,>=,<,<=
     * @param orderPro 排列属性
     * @param asc 是否升序排序
     * @param offset 偏移量
     * @param limit 每页最大数
     */
    public  <T> List<T> queryByPropertiesWithOperators(Property[] properties, Object[] values,String[] operators,
                                                               Property orderPro, boolean asc, int offset, int limit,Class<T> clazz) {
        if (!isAvailable()) {
            return new ArrayList<T>(1);
        }
        QueryBuilder<T> qb = session.getDao(clazz).queryBuilder();
        for (int i =0;i < properties.length; i++){
            applyCondition(qb,properties[i],values[i],operators[i]);
        }

        if (null != orderPro){
            if (asc){
                qb.orderAsc(orderPro);
            }else {
                qb.orderDesc(orderPro);
            }
        }

        if (offset >= 0) {
            qb.offset(offset).limit(limit);
        }

        return qb.list();
    }

    /**
     * 通过原生sql语句查询
     * @param sql 传入的sql条件语句
     * @param values 该sql条件语句的占位符对应的数值数组
     */
    public  <T> List<T> queryBySql(String sql, Object[] values, Class<T> clazz){
        if (!isAvailable()){
            return new ArrayList<T>(1);
        }

        QueryBuilder<T> qb = session.getDao(clazz).queryBuilder();
        // Unlike deleteBySql, this fragment is only the condition, without the WHERE keyword. For
        // example, "AGE > ? AND NAME = ?" with values {18, "a"} keeps rows older than 18 named
        // "a".
        StringCondition sc = new StringCondition(sql,values);
        qb.where(sc);

        return qb.list();
    }


    /************************************************************/
    /*************************查询功能***********************/
    /************************************************************/

    /**
     * 通过原生sql语句查询， 并且根据指定的属性排序
     * @param sql 传入的sql条件语句
     * @param values 该sql条件语句的占位符对应的数值数组
     * @param order 需要按照顺序进行排列的属性
     * @param isAsc 是否升序排列
     */
    public <T> List<T> queryBySqlOrdered(String sql, Object[] values, Property order, boolean isAsc, Class<T> clazz) {

        if (!isAvailable()) {
            return new ArrayList<T>(1);
        }

        QueryBuilder<T> qb = session.getDao(clazz).queryBuilder();
        StringCondition sc = new StringCondition(sql, values);
        qb.where(sc);
        // A null order property leaves rows in the database's own order.
        if (null != order) {
            if (isAsc) {
                qb.orderAsc(order);
            } else {
                qb.orderDesc(order);
            }
        }
        return qb.list();
    }

    /**
     * 查询所有
     */
    public <T> List<T> queryAll(Class<T> clazz) {
        return queryAllOrdered(null, false, clazz);
    }


    /**
     * 根据查询所有，并按照指定的属性排序
     */
    public  <T> List<T> queryAllOrdered(Property orderPro, boolean asc, Class<T> clazz) {

        if (!isAvailable()) {
            return new ArrayList<T>(1);
        }

        AbstractDao<T, ?> dao = session.getDao(clazz);
        QueryBuilder<T> qb = dao.queryBuilder();
        if (null != orderPro) {
            if (asc) {
                return qb.orderAsc(orderPro).list();
            } else {
                return qb.orderDesc(orderPro).list();
            }
        }
        // Without an order property, the whole table is loaded unsorted.
        return dao.loadAll();
    }

    /**
     * 根据提供的某属性值的集合查询   相当于sql中使用IN.
     * @param property 要查找的属性对应的字段属性
     * @param inArray 某属性值的集合
     */
    public  <T> List<T> queryByIn(Property property, Object[] inArray, Class<T> clazz){
        return queryByInOrdered(property,inArray,null,false,clazz);
    }

    /**
     * 根据提供的某属性值的集合查询   相当于sql中使用IN.
     * @param property 要查找的属性对应的字段属性
     * @param inArray 某属性值的集合
     * @param orderProperty 需要排序的字段
     * @param isAsc 是否按照升序排列
     */
    public <T> List<T> queryByInOrdered(Property property, Object[] inArray, Property orderProperty, boolean isAsc, Class<T> clazz){
        if (!isAvailable()){
            return new ArrayList<T>(1);
        }
        // All rows whose property value appears in inArray are matched, as in SQL IN.
        QueryBuilder<T> qb = session.getDao(clazz).queryBuilder().where(property.in(inArray));
        if (null != orderProperty) {
            if (isAsc) {
                qb.orderAsc(orderProperty);
            } else {
                qb.orderDesc(orderProperty);
            }
        }
        return qb.list();
    }

    /**
     * 根据提供的某属性值的集合及另外一个属性的值查询  相当于where inProperty in (inArray) and andProperty = andValue
     * @param inProperty 要查找的属性对应的字段属性
     * @param inArray 某属性值的集合
     * @param andProperty 要查找的属性对应的字段属性
     * @param andValue 要查找的字段属性对应的值
     * @param orderProperty 需要排序的字段
     * @param isAsc 是否按照升序排列
     * @param clazz 操作的表映射
     */
    public <T> List<T> queryByInAndProperty(Property inProperty, Object[] inArray, Property andProperty, Object andValue, Property orderProperty, boolean isAsc, Class<T> clazz){
            // The single AND condition is wrapped into one-element arrays for the multi-condition
            // query.
            Property[] andProperties = new Property[1];
            andProperties[0]  = andProperty;
            Object[] andValues = new Object[1];
            andValues[0] = andValue;
            return queryByInAndProperties(inProperty,inArray,andProperties,andValues,orderProperty,isAsc,clazz);
    }

    /**
     * 根据提供的某属性值的集合及另外一组属性的值查询  相当于where inProperty in (inArray) and andProperties[i] = andValues[i]
     * @param inProperty 要查找的属性对应的字段属性
     * @param inArray 某属性值的集合
     * @param andProperties 要查找的属性对应的字段属性
     * @param andValues 要查找的字段属性对应的值
     * @param orderProperty 需要排序的字段
     * @param isAsc 是否按照升序排列
     * @param clazz 操作的表映射
     * @param <T> 操作的表映射
     */
    public <T> List<T> queryByInAndProperties(Property inProperty, Object[] inArray, Property[] andProperties, Object[] andValues, Property orderProperty, boolean isAsc, Class<T> clazz){
        if (!isAvailable()){
            return new ArrayList<T>(1);
        }
        QueryBuilder<T> qb = session.getDao(clazz).queryBuilder().where(inProperty.in(inArray));
        // A null andProperties means the IN condition alone filters the rows. andValues is read
        // only for the indices of andProperties.
        if (null != andProperties) {
            for (int i = 0; i < andProperties.length; i++) {
                qb.where(andProperties[i].eq(andValues[i]));
            }
        }
        if (null != orderProperty) {
            if (isAsc) {
                qb.orderAsc(orderProperty);
            } else {
                qb.orderDesc(orderProperty);
            }
        }
        return qb.list();
    }

    /**
     * 刷新给定对象
     */
    public <T> void refreshObject(T object) {
        // Only this object method guards against null. The others call getClass() on their
        // argument and throw.
        if (!isAvailable() || null == object){
            return;
        }

        session.getDao(object.getClass()).refresh(object);

    }

    /**
     * 主键查询
     * @param key 主键对应的值
     */
    public <T> T loadByKey(Object key, Class<T> clazz) {
        if (!isAvailable()){
            return null;
        }
       // Null here can mean either an unavailable session or no row with this key.
       return (T) session.getDao(clazz).load(key);
    }

    /******************************************************************************************/
    /*********************************获取某个属性值或属性值数组*************************************/
    /******************************************************************************************/

    /**
     * 查询某个字段属性
     */
    public <T> String getFieldValue(Property field, String key, Class<T> clazz ){
        if (!isAvailable()){
            // An empty string is returned when the session is unavailable, so callers cannot tell
            // that case from an empty stored value.
            return "";
        }
        return session.getDao(clazz).getFiled(field, key);
    }

    /**
     * 根据某个属性查找到其所需要的字段的值
     * @param field 字段属性
     * @param property 作为过滤条件字段属性
     * @param propertyValue 对应的字段属性中的值
     * @return 返回的字段属性值
     */
    public <T> String getFieldValueByProperty(Property field,Property property,String propertyValue, Class<T> clazz ){
        if (!isAvailable()){
            return "";
        }
        return session.getDao(clazz).getFiled(field, property, propertyValue);
    }

    /**
     * 根据某个属性查找到其所需要的字段的值
     * @param field 字段属性
     * @param property 作为过滤条件字段属性数组
     * @param propertyValue 对应的字段属性中的值数组
     * @return 返回的字段属性值
     */
    public <T> String getFieldValueByProperties(Property field,Property[] property,String[] propertyValue,Class<T> clazz ){
        if (!isAvailable()){
            return "";
        }
        return session.getDao(clazz).getFiled(field, property, propertyValue);
    }

    /**
     * 根据某个属性查找到其所需要的字段的值的数组
     * @param field 字段属性
     * @param property 作为过滤条件字段属性
     * @param propertyValue 对应的字段属性中的值
     * @param clazz 映射类型
     * @return 返回的字段属性值
     */
    public <T> String[] getFieldArray(Property field, Property property, String propertyValue, Class<T> clazz ){
        if (!isAvailable()){
            // An empty array is returned when unavailable, so callers can loop over the result
            // without a null check.
            return new String[0];
        }

        List<String> fields = session.getDao(clazz).arrayFiled(field,property,propertyValue);
        // The array is presized to the list length so toArray fills it in place.
        return fields.toArray(new String[fields.size()]);
    }

    /*******************************************************************************************/
    /*                                表中条目是否存在判断
    /*******************************************************************************************/

    /**
     * 根据主键判断表中是否存在记录
     * @param key 唯一值
     */
    public <T> boolean existsByKey(Object key, Class<T> clazz){return countByKey(key,clazz) > 0;}

    /**
     * 根据条件属性判断表中是否存在记录
     * @param property 条件索引属性
     * @param propertyValue 属性对应的值
     */
    public <T> boolean existsByProperty(Property property,Object propertyValue, Class<T> clazz){
        // This reads true when at least one row matches, since counts over non-unique properties
        // can exceed 1.
        return countByProperty(property, propertyValue, clazz) > 0;
    }


    /**************************************************************************************/
    /*****************************************计数***********************************************/
    /**************************************************************************************/

    /**
     * 返回某个类对应的所有实体数目
     */
    public  <T> long countAll(Class<T> clazz){
        if (!isAvailable()){
            return 0;
        }
        return session.getDao(clazz).count();
    }

    /**
     * 根据主键得到某个实体, 如果存在了则count等于1，否则为0
     * @param key 唯一值
     */
    public  <T> long countByKey(Object key, Class<T> clazz) {
        if (!isAvailable()){
            return 0;
        }

        AbstractDao<T, ?> dao = session.getDao(clazz);

        QueryBuilder<T> qb = dao.queryBuilder();
        // Only the primary-key property is matched, so the count is 0 or 1.
        qb.where(dao.getPkProperty().eq(key));

        return qb.count();
    }

    /**
     * 根据唯一索引某个属性值得到某个实体, 如果存在了则count等于1，否则为0
     */
    public  <T> long countByProperty(Property property, Object value, Class<T> clazz) {

        if (!isAvailable()){
            return 0;
        }
        QueryBuilder<T> qb = session.getDao(clazz).queryBuilder();
        qb.where(property.eq(value));
        return qb.count();
    }

    /**
     * 根据多个属性条件计数
     * @param property 索引属性
     * @param value 对应属性的值
     */
    public  <T> long countByProperties(Property[] property, Object[] value, Class<T> clazz){
        if (!isAvailable()){
            return 0;
        }
        QueryBuilder<T> qb = session.getDao(clazz).queryBuilder();
        for (int i = 0;i < property.length; i++){
            qb.where(property[i].eq(value[i]));
        }
        return qb.count();
    }

    /**
     * 根据多个带有操作符的属性条件计数
     * @param properties 索引属性
     * @param values 对应属性的值
     * @param operators 对应属性的操作符
     * @param clazz 操作的表映射
     * @param <T> 操作的表映射
     */
    public <T> long countByPropertiesWithOperators(Property[] properties,Object values[],String[] operators,Class<T> clazz){
        if (!isAvailable()){
            return 0;
        }
        QueryBuilder<T> qb = session.getDao(clazz).queryBuilder();
        for (int i =0;i < properties.length; i++){
            applyCondition(qb, properties[i], values[i], operators[i]);
        }
        return qb.count();
    }

    /**
     * 通过原生sql语句计数
     * @param sql 传入的sql条件语句
     * @param values 该sql条件语句的占位符对应的数值数组
     */
    public  <T> long countBySql(String sql, Object[] values,Class<T> clazz){
        if (!isAvailable()){
            return 0;
        }

        QueryBuilder<T> qb = session.getDao(clazz).queryBuilder();
        StringCondition sc = new StringCondition(sql,values);
        qb.where(sc);

        return qb.count();
    }

    /**
     * 根据提供的某属性值的集合计数  相当于sql中使用IN.
     * @param property 要查找的属性对应的字段属性
     * @param inArray 某属性值的集合
     * @param clazz 操作的表映射
     * @param <T> 操作的表映射
     * @return 匹配的记录数
     */
    public <T> long countByIn(Property property, Object[] inArray,Class<T> clazz){
        if (!isAvailable()){
            return 0;
        }
        QueryBuilder<T> qb = session.getDao(clazz).queryBuilder().where(property.in(inArray));
        return qb.count();
    }

    /**
     * 根据提供的某属性值的集合计数  相当于sql中使用IN.
     * @param inProperty 要查找的属性对应的字段属性
     * @param inArray 某属性值的集合
     * @param andProperties 要查找的属性对应的字段属性
     * @param andValues 要查找的字段属性对应的值
     * @param clazz 操作的表映射
     * @param <T> 操作的表映射
     * @return 匹配的记录数
     */
    public <T> long countByInAndProperties(Property inProperty, Object[] inArray,Property[] andProperties,Object[] andValues,Class<T> clazz)
    {
        if (!isAvailable()){
            return 0;
        }
        QueryBuilder<T> qb = session.getDao(clazz).queryBuilder();
        qb.where(inProperty.in(inArray));
        // andProperties must not be null here, or reading length throws NullPointerException.
        // queryByInAndProperties accepts null, but this method does not.
        for (int i = 0; i < andProperties.length; i++){
            qb.where(andProperties[i].eq(andValues[i]));
        }
        return qb.where(inProperty.in(inArray)).count();
    }


    /**
     * 查询条件添加，未知的操作符按"="处理
     */
    private <T>void applyCondition(QueryBuilder<T> queryBuilder,Property property,  Object value, String operator){
        // A null operator throws NullPointerException here, because Java switches on a String. Any
        // unlisted spelling falls through to equality. For example, "<>" or "LIKE" becomes "=",
        // not an inequality or pattern match.
        switch (operator){
            case "=":
                queryBuilder.where(property.eq(value));
                break;
            case "!=":
                queryBuilder.where(property.notEq(value));
                break;
            case ">":
                queryBuilder.where(property.gt(value));
                break;
            case "<":
                queryBuilder.where(property.lt(value));
                break;
            case ">=":
                queryBuilder.where(property.ge(value));
                break;
            case "<=":
                queryBuilder.where(property.le(value));
                break;
            default:
                queryBuilder.where(property.eq(value));
        }
    }

    /**
     * The subclass stores the session that every operation here uses.
     */
    protected abstract void bindSession(IDBSession session);

    /**
     * The subclass releases whatever it holds for the session.
     */
    protected abstract void release();

    /**
     * 判断session是否可用
     */
    protected abstract boolean isAvailable();
}
