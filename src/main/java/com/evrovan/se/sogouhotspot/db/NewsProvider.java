package com.evrovan.se.sogouhotspot.db;

import com.evrovan.se.sogouhotspot.db.core.BaseProvider;

public class NewsProvider extends BaseProvider {
    @Override
    public boolean onCreate() {
        // The shared helper, so FavoriteDb and the provider use one connection to news14.db.
        setDatabaseHelper(NewsDBHelper.getInstance(getContext()));
        // Returning true reports the provider as loaded.
        return true;
    }
}
