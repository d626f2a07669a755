package com.evrovan.se.sogouhotspot.db;

import com.evrovan.se.sogouhotspot.db.core.BaseProvider;

public class NewsProvider extends BaseProvider {
    @Override
    public boolean onCreate() {
        // Builds its own helper with new rather than getInstance.
        setDatabaseHelper(new NewsDBHelper(getContext()));
        // Returning true reports the provider as loaded.
        return true;
    }
}
