package com.talvetra.framework.storage.db.session;

/**
 * A database session: the DAO of each entity class.
 */
public interface IDBSession {

    DBDao getDao(Class<?> entityClass);
}
