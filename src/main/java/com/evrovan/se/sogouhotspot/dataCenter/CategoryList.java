/*
 * Builds the starting channel list from a JSON file in the app's assets. readAsset reads the file
 * whole as UTF-8, parse turns it into a CategoryEntity and fills in defaults, and load maps each
 * entry to an AdSourceType in file order. Any read or parse failure ends as an
 * IllegalStateException, so a broken bundled file stops the caller instead of yielding a partial
 * list.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

import android.content.Context;

import com.evrovan.se.sogouhotspot.entity.CategoryEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The channels the app starts with, read from the bundled assets/categories.json, which has the
 * shape of the category API's answer (CategoryEntity).
 */
public class CategoryList {
    private static final String ASSET = "categories.json";

    public static List<AdSourceType> load(Context context) {
        List<AdSourceType> result = new ArrayList<>();
        try {
            for (CategoryEntity.CategoryInfosEntity info : parse(readAsset(context)).category_infos) {
                // Ids are positions in file order, so the third entry gets id 2. The type is
                // always empty, so none of these channels is of the Beauty type.
                result.add(new AdSourceType(info.name, result.size(), info.name_display, info.flag,
                        info.name_request, ""));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad " + ASSET, e);
        }
        return result;
    }

    static CategoryEntity parse(String json) throws JSONException {
        JSONArray array = new JSONObject(json).getJSONArray("category_infos");
        CategoryEntity entity = new CategoryEntity();
        entity.category_infos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            CategoryEntity.CategoryInfosEntity info = new CategoryEntity.CategoryInfosEntity();
            // A missing flag shows the channel, and a missing display or request name falls back
            // to name. name itself is required: getString throws when it is absent.
            info.flag = obj.optInt("flag", 1);
            info.name = obj.getString("name");
            info.name_display = obj.optString("name_display", info.name);
            info.name_request = obj.optString("name_request", info.name);
            info.name_eng = obj.optString("name_eng");
            entity.category_infos.add(info);
        }
        return entity;
    }

    private static String readAsset(Context context) throws IOException {
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
