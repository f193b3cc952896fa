package com.talvetra.framework.storage.db.session;

import org.greenrobot.greendao.AbstractDao;

/**
 * A database session: the DAO of each entity class.
 */
public interface IDBSession {

    <T> AbstractDao<T, ?> getDao(Class<T> entityClass);
}
