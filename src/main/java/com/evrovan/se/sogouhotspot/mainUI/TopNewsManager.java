/*
 * Stores the top-news list and the index of the title being shown in a private SharedPreferences
 * file. The list is kept as Gson JSON and the index as an int. Every read and write opens the
 * preferences again through the application context, so the single instance holds no state of its
 * own.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.se.sogouhotspot.SeNewsApplication;
import com.evrovan.se.sogouhotspot.entity.TopNewsEntity.DataEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The last top-news list and the index of the title the notification shows, kept on disk, so the
 * notification comes back as it was after its service or the process was restarted.
 */
public class TopNewsManager {
    private static final TopNewsManager instance = new TopNewsManager();

    public static TopNewsManager getInstance() {
        return instance;
    }

    /**
     * The preferences are looked up on every call, so any context can use the manager once the
     * application context is available.
     */
    private static SharedPreferences prefs() {
        return SeNewsApplication.getAppContext().getSharedPreferences("top_news", Context.MODE_PRIVATE);
    }

    public int getIndex() {
        // Gives 0 before any index has been saved.
        return prefs().getInt("index", 0);
    }

    public void setIndex(int index) {
        prefs().edit().putInt("index", index).apply();
    }

    /**
     * An ArrayList, so it can travel as a Serializable extra; empty before the first list.
     */
    public ArrayList<DataEntity> getNewsList() {
        // When nothing is stored, the default "[]" parses to an empty list rather than null.
        return new Gson().fromJson(prefs().getString("list", "[]"), new TypeToken<ArrayList<DataEntity>>() {
        }.getType());
    }

    public void setNewsList(List<DataEntity> list) {
        // apply writes in the background, but a following getNewsList in the same process already
        // sees the new value.
        prefs().edit().putString("list", new Gson().toJson(list)).apply();
    }
}
