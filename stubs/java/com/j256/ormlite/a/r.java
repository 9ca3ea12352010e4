// Replaces com.j256.ormlite.a.r, the obfuscated ORMLite class com.j256.ormlite.dao.RuntimeExceptionDao
// (ormlite-core 4.48): the real class, plus the obfuscated names a = queryForId, e = create, h = update.
package com.j256.ormlite.a;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class r<T, ID> extends RuntimeExceptionDao<T, ID> {

    public r(Dao<T, ID> dao) {
        super(dao);
    }

    /** queryForId(ID) */
    public T a(ID id) {
        return queryForId(id);
    }

    /** create(T) */
    public int e(T data) {
        return create(data);
    }

    /** update(T) */
    public int h(T data) {
        return update(data);
    }
}
