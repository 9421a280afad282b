package com.dalterex.app.core.fw.db;

import org.greenrobot.greendao.AbstractDao;

/**
 * Base of the *DaoPlus helpers: wraps the greenDAO dao that the subclass binds.
 */
public class BaseDao {
    protected AbstractDao dao;

    /** Inserts the row, or updates it when it already has an id. */
    public void save(Object entity) {
        dao.insertOrReplace(entity);
    }

    public void delete(Object entity) {
        dao.delete(entity);
    }
}
