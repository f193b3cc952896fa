package com.talvetra.live.core.db;

import android.content.Context;

/**
 *@description that save the data related to the current account.
 */
public class AccountRelativeDbHelper<T> extends DbHelper<T> {

    public AccountRelativeDbHelper(Context context, Class<T> clazz, String accountName) {
        super(clazz, context);
        dbManager.setAccountName(accountName);
    }

    /**
     * Always routes this helper to the account database, and subclasses cannot override that
     * choice.
     */
    @Override
    public final int getDbId() {
        return AtomicMapManager.DB_ALT;
    }
}
