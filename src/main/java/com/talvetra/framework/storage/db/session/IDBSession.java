package com.talvetra.framework.storage.db.session;

import org.greenrobot.greendao.AbstractDao;

/**
 * A database session: the DAO of each entity class.
 */
public interface IDBSession {

    AbstractDao getDao(Class<?> entityClass);
}
