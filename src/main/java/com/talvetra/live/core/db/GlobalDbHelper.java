/*
 * Public DbHelper whose database key is fixed at 0 and cannot be overridden.
 */
package com.talvetra.live.core.db;

import android.content.Context;

public class GlobalDbHelper<T> extends DbHelper<T> {

    public GlobalDbHelper(Class<T> entityClass, Context context) {
        super(entityClass, context);
    }

    @Override
    public final int getDbId() {
        return 0;
    }
}
