/*
 * Content provider over push.db; each onCreate builds its own PushDBHelper rather than a shared
 * instance.
 */
package com.evrovan.se.sogouhotspot.db;

import com.evrovan.se.sogouhotspot.db.core.BaseProvider;

public class PushProvider extends BaseProvider {
    @Override
    public boolean onCreate() {
        setDatabaseHelper(new PushDBHelper(getContext()));
        return true;
    }
}
