/*
 * Holds the user's channel list in memory and persists it as one JSON array string in the
 * "categories" preferences file. On creation it reads that array; when the array is missing, empty
 * or unreadable, it builds the list from the bundled channels given by CategoryList. It then sorts
 * the list by order. Callers change selection and order on the shared CategoryInfo objects they
 * get by iterating, then call save() to sort and write them back.
 */
package com.evrovan.se.sogouhotspot.category;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.se.sogouhotspot.SeNewsApplication;
import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;
import com.evrovan.se.sogouhotspot.dataCenter.CategoryList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * All channels in display order with their selection, kept in shared preferences. The tab bar
 * shows the selected ones; the category editor reorders them, then calls save().
 */
public class CategoryManager implements Iterable<CategoryInfo> {
    private static final String PREFS = "categories";
    private static final String KEY_LIST = "category_list";

    private static CategoryManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    /**
     * Kept sorted by order after load and save. Iteration hands out these same objects, so edits
     * made through them take effect in memory even before save().
     */
    private final List<CategoryInfo> categories = new ArrayList<CategoryInfo>();

    private CategoryManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        load();
    }

    /**
     * The manager belongs to the Application it was made with; a new Application (a new process,
     * or a new test) reads its own store.
     */
    public static synchronized CategoryManager getInstance() {
        Context appContext = SeNewsApplication.getAppContext();
        // Compared by identity: a different application context rebuilds the manager and reloads
        // from preferences, which discards any unsaved edits held by the old instance.
        if (instance == null || instance.context != appContext) {
            instance = new CategoryManager(appContext);
        }
        return instance;
    }

    private void load() {
        categories.clear();
        String stored = prefs.getString(KEY_LIST, null);
        if (stored != null) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    // id and name are required, so an entry missing either one throws and drops
                    // the whole list. The other fields fall back to defaults, with order falling
                    // back to the array index.
                    categories.add(new CategoryInfo(json.getString("id"), json.getString("name"),
                            json.optString("display"), json.optString("request"), json.optBoolean("selected"),
                            json.optBoolean("undeletable"), json.optInt("order", i)));
                }
            } catch (JSONException e) {
                // An unreadable list is dropped and the defaults are used instead.
                categories.clear();
            }
        }
        if (categories.isEmpty()) {
            // A fresh install starts with the bundled channels; the first, the home channel, cannot
            // be removed.
            for (AdSourceType channel : CategoryList.load(context)) {
                // The index is taken before adding, so the first bundled channel gets order 0 and
                // is undeletable, the second gets order 1, and so on.
                int i = categories.size();
                categories.add(new CategoryInfo(channel.getName(), channel.getName(), channel.getDisplayName(),
                        channel.getRequestName(), channel.isDisplayed(), i == 0, i));
            }
        }
        // Stored orders need not be contiguous; orders 5, 2 and 9 load in the sequence 2, 5, 9.
        sortByOrder();
    }

    private void sortByOrder() {
        Collections.sort(categories, new Comparator<CategoryInfo>() {
            @Override
            public int compare(CategoryInfo a, CategoryInfo b) {
                // Equivalent to Integer.compare on the two orders.
                return a.getOrder() < b.getOrder() ? -1 : (a.getOrder() == b.getOrder() ? 0 : 1);
            }
        });
    }

    /**
     * Writes the order and selection the editor set on the CategoryInfo objects.
     */
    public void save() {
        // Sorting first makes the stored array follow the order values the editor just set, so the
        // next load sees the same sequence.
        sortByOrder();
        JSONArray array = new JSONArray();
        try {
            for (CategoryInfo info : categories) {
                JSONObject json = new JSONObject();
                json.put("id", info.getId());
                json.put("name", info.getName());
                json.put("display", info.getDisplayName());
                json.put("request", info.getRequestName());
                json.put("selected", info.isSelected());
                json.put("undeletable", info.isUndeletable());
                json.put("order", info.getOrder());
                array.put(json);
            }
        } catch (JSONException e) {
            // If building any entry throws, nothing is written and the previously stored list
            // stays in place.
            return;
        }
        prefs.edit().putString(KEY_LIST, array.toString()).apply();
    }

    /**
     * The channels on the tab bar, in display order.
     */
    public List<CategoryInfo> getSelectedCategories() {
        List<CategoryInfo> selected = new ArrayList<CategoryInfo>();
        for (CategoryInfo info : categories) {
            if (info.isSelected())
                selected.add(info);
        }
        return selected;
    }

    @Override
    public Iterator<CategoryInfo> iterator() {
        return categories.iterator();
    }
}
