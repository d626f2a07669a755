/*
 * Walks an object tree by reflection, turning each value into a JSON type, and builds the text
 * once at the top.
 */
package com.evrovan.se.sogouhotspot.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * Renders an object's public fields as JSON text: the entities are plain public-field models.
 * Lists become arrays, nested models become objects, nulls are left out.
 */
public class JsonUtil {

    public static String toJson(Object obj) {
        // String.valueOf gives "null" for null and the bare text for a string, so "abc" comes out
        // unquoted.
        return String.valueOf(toValue(obj));
    }

    private static Object toValue(Object obj) {
        if (obj == null || obj instanceof String || obj instanceof Number || obj instanceof Boolean) {
            return obj;
        }
        if (obj instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object o : (Collection<?>) obj) {
                array.put(toValue(o));
            }
            return array;
        }
        JSONObject json = new JSONObject();
        // getFields returns public fields only, inherited ones included; primitive fields come
        // back boxed as Number or Boolean and stay plain values.
        for (Field field : obj.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(obj);
                if (value != null) {
                    // A value JSONObject refuses, such as a NaN double, throws here and is skipped
                    // by the catch, so only that field is left out.
                    json.put(field.getName(), toValue(value));
                }
            } catch (Exception ignored) {
            }
        }
        return json;
    }
}
