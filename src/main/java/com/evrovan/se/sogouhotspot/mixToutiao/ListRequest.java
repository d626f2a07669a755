/*
 * Builds the request for a page of the news feed and formats its URL. Builder.build picks one of
 * two shapes from the ConfigManager flag Conf_ListRequestPosted. While the flag is false, the
 * parameters from buildValues become a post body, the shorter set from buildValuesIfReady becomes
 * the base-class params that buildUrl turns into the query, and the flag is set. Once the flag is
 * true, buildQuery produces the whole query and the request is made from a finished URL. Both
 * shapes resolve the host through HostProvider, set the same user agent and Host header, and
 * deliver the reply through a ListResponseListener carrying the request type and callback.
 */
package com.evrovan.se.sogouhotspot.mixToutiao;

import android.content.ContentValues;
import android.content.Context;

import com.evrovan.se.sogouhotspot.data.LocationInfo;
import com.evrovan.se.sogouhotspot.data.LocationManager;
import com.evrovan.se.sogouhotspot.data.list.ListCallback;
import com.evrovan.se.sogouhotspot.data.request.BaseRequest;
import com.evrovan.se.sogouhotspot.data.request.RequestCallback;
import com.evrovan.se.sogouhotspot.mixToutiao.ConfigManager.ConfigKey;
import com.evrovan.se.sogouhotspot.util.settings.SettingKey;
import com.evrovan.se.sogouhotspot.util.settings.SettingsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ListRequest extends BaseRequest {
    /**
     * Params-based form: buildUrl later joins values into the query string, while queryString is
     * sent separately as the post body.
     */
    public ListRequest(String host, String path, ContentValues values, String queryString, RequestCallback callback) {
        super(host, path, values, callback);
        setPostBody(queryString);
        setUserAgent("NewsArticle/5.3.2");
        setHostHeader("ic.snssdk.com");
    }

    /**
     * Finished-URL form: no params are given, so the query must already be in url.
     */
    public ListRequest(String url, RequestCallback callback) {
        super(url, callback);
        setUserAgent("NewsArticle/5.3.2");
        setHostHeader("ic.snssdk.com");
    }

    /**
     * URL-encodes s in the given charset and falls back to the unchanged string if the charset is
     * unsupported. URLEncoder turns spaces into + and commas into %2C, so "a b,c" becomes a+b%2Cc.
     */
    public static String encodeValue(String s, String targetEncoding) {
        String result = s;
        try {
            result = URLEncoder.encode(s, targetEncoding);
        } catch (UnsupportedEncodingException ignored) {
        }
        return result;
    }

    // XORs each byte with a rotating 4-entry key, starting at key index "start"
    static char[] xorChars(byte[] src, int length, int start) {
        int offset = start;
        int[] keys = new int[4];
        keys[0] = 0x00;
        keys[1] = 0x00;
        keys[2] = 0x00;
        keys[3] = 0x00;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            char c = (char) ((keys[offset % 4] ^ src[i]) & 255);
            result[i] = c;
            offset++;
        }
        return result;
    }

    @Override
    protected String buildUrl() {
        String argsStr = "";

        if (params != null) {
            Set<Map.Entry<String, Object>> set = params.valueSet();

            for (Map.Entry<String, Object> entry : set) {
                String key = entry.getKey();
                String value = encodeValue(entry.getValue().toString(), "UTF-8");
                if (key != null && !key.isEmpty()) {
                    argsStr += key + "=" + value + "&";
                }
            }

            // Each pair adds a trailing &; this removes the last one.
            if(!argsStr.isEmpty()) {
                argsStr = argsStr.substring(0, argsStr.length() - 1);
            }
        }

        if(path != null && !path.isEmpty()) {
            return String.format("http://%s/%s?%s", host, path, argsStr);
        } else {
            return host;
        }
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    public static class Builder {

        Context context = null;

        private ListType requestType;

        private ListCallback callback;
        /**
         * In milliseconds. The first buildValues call sets it to the current time, and later
         * builds from the same Builder reuse that value.
         */
        private long lastRefreshTime = 0;

        // Location Part
        private long locTime = 0;
        /**
         * No code in this class assigns locTime or these three after their initializers, so the
         * fallback in buildValues sends 0 for each.
         */
        private int locMode = 0;
        private double latitude = 0;
        private double longitude = 0;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Appends key=value& with the value encoded as UTF-8. A null value skips the key as well,
         * so an optional field such as bd_city is left out entirely. Callers strip the final &.
         * Example: count and 20 append count=20&.
         */
        private void appendParam(StringBuilder builder, String key, Object value) {
            if (value != null) {
                builder.append(key);
                builder.append("=");
                builder.append(ListRequest.encodeValue(value.toString(), "utf-8"));
                builder.append("&");
            }
        }

        /**
         * Produces the full query for the finished-URL form, or null when the install id or the
         * device id is still 0.
         */
        private String buildQuery() {
            long installId = ConfigManager.getInstance().getLong(ConfigKey.Conf_Toutiao_Install_ID);
            if (installId == 0) return null;

            long deviceId = ConfigManager.getInstance().getLong(ConfigKey.Conf_Toutiao_Device_ID);
            if (deviceId == 0) return null;

            StringBuilder builder = new StringBuilder();
            appendParam(builder, "count", Integer.valueOf(20));

            // A refresh sends min_behot_time and any other type sends max_behot_time. A stored
            // value of 0 is replaced by the current time in seconds, for example 5,000 ms gives 5.
            if (requestType == ListType.Refresh) {
                int minBehotTime = ConfigManager.minBehotTime;
                int value = minBehotTime == 0 ? (int) (new Date().getTime() / 1000) : minBehotTime;
                appendParam(builder, "min_behot_time", Integer.valueOf(value));
            } else {
                int maxBehotTime = ConfigManager.maxBehotTime;
                int value = maxBehotTime == 0 ? (int) (new Date().getTime() / 1000) : maxBehotTime;
                appendParam(builder, "max_behot_time", Integer.valueOf(value));
            }

            appendParam(builder, "last_refresh_sub_entrance_interval", Long.valueOf(new Date().getTime() / 1000));

            // The stored setting is used as an ordinal into LocationSource.values(), so it must be
            // in range for that enum.
            LocationSource source = LocationSource.values()[SettingsManager.getInstance().getInt(SettingKey.ListDataSource)];
            boolean locationLogged = false;

            // Real coordinates are sent only for the two GPS sources, and only when a last
            // location exists.
            if (source == LocationSource.ToutiaoGPS || source == LocationSource.ToutiaoGPSWithClickLog) {
                LocationInfo locationInfo = LocationManager.getInstance(context).getLastLocation();
                if (locationInfo != null) {
                    // Locale.US keeps the decimal point whatever the device locale.
                    appendParam(builder, "bd_latitude", String.format(Locale.US, "%.6f", locationInfo.latitude));
                    appendParam(builder, "bd_longitude", String.format(Locale.US, "%.6f", locationInfo.longitude));
                    appendParam(builder, "bd_loc_time", Long.valueOf(locationInfo.time / 1000).toString());
                    appendParam(builder, "loc_mode", "5");
                    appendParam(builder, "bd_city", locationInfo.city);

                    locationLogged = true;
                }
            }

            // Otherwise the coordinates and the time are sent as 0, with loc_mode still 5.
            if (!locationLogged) {
                appendParam(builder, "bd_latitude", Double.valueOf(0));
                appendParam(builder, "bd_longitude", Double.valueOf(0));
                appendParam(builder, "bd_loc_time", Long.valueOf(0));
                appendParam(builder, "loc_mode", Integer.valueOf(5));
            }

            appendParam(builder, "lac", Integer.valueOf(0));
            appendParam(builder, "cid", Integer.valueOf(0));

            appendParam(builder, "iid", Long.valueOf(installId));
            appendParam(builder, "device_id", Long.valueOf(deviceId));

            appendParam(builder, "ac", "wifi");
            appendParam(builder, "channel", "app_download");
            appendParam(builder, "aid", "13");
            appendParam(builder, "app_name", "news_article");
            appendParam(builder, "version_code", "532");
            appendParam(builder, "version_name", "5.3.2");
            appendParam(builder, "device_platform", "android");
            appendParam(builder, "ab_client", "a1,c2,e1,f1,g2, b3, f3");
            appendParam(builder, "abflag", "1");
            appendParam(builder, "ssmix", "a");
            appendParam(builder, "device_type", DeviceInfo.getDeviceType());
            appendParam(builder, "device_brand", DeviceInfo.getDeviceBrand());
            appendParam(builder, "os_api", Integer.valueOf(DeviceInfo.getOsApi()));
            appendParam(builder, "os_version", DeviceInfo.getOsVersion());
            appendParam(builder, "openudid", DeviceInfo.getOpenUdid(context));
            appendParam(builder, "manifest_version_code", "532");
            appendParam(builder, "resolution", DeviceInfo.getResolution());
            appendParam(builder, "dpi", Integer.valueOf(DeviceInfo.getDpi(context)));
            appendParam(builder, "update_version_code", "5320");

            return builder.toString();
        }

        /**
         * Returns null when either id is 0, which leaves the request without params. The result
         * carries the ids and the fixed client fields but no count, time or location; build passes
         * it as the base-class params of the first request.
         */
        private ContentValues buildValuesIfReady() {
            long installId = ConfigManager.getInstance().getLong(ConfigKey.Conf_Toutiao_Install_ID);
            if (installId == 0) return null;

            long deviceId = ConfigManager.getInstance().getLong(ConfigKey.Conf_Toutiao_Device_ID);
            if (deviceId == 0) return null;

            ContentValues values = new ContentValues();

            values.put("iid", installId);
            values.put("device_id", deviceId);

            values.put("ac", "wifi");
            values.put("channel", "app_download");
            values.put("aid", "13");
            values.put("app_name", "news_article");
            values.put("version_code", "532");
            values.put("version_name", "5.3.2");
            values.put("device_platform", "android");
            values.put("ab_client", "a1,c2,e1,f1,g2, b3, f3");
            values.put("abflag", "1");
            values.put("ssmix", "a");
            values.put("device_type", DeviceInfo.getDeviceType());
            values.put("device_brand", DeviceInfo.getDeviceBrand());
            values.put("os_api", DeviceInfo.getOsApi());
            values.put("os_version", DeviceInfo.getOsVersion());
            values.put("openudid", DeviceInfo.getOpenUdid(context));
            values.put("manifest_version_code", "532");
            values.put("resolution", DeviceInfo.getResolution());
            values.put("dpi", DeviceInfo.getDpi(context));
            values.put("update_version_code", "5320");

            return values;
        }

        /**
         * Full parameter set for the first request's post body. Unlike buildQuery it does not
         * check the ids, so zeros are sent when they are missing. It also adds recent_apps and the
         * access type from DeviceInfo.
         */
        private ContentValues buildValues() {
            long installId = ConfigManager.getInstance().getLong(ConfigKey.Conf_Toutiao_Install_ID);
            long deviceId = ConfigManager.getInstance().getLong(ConfigKey.Conf_Toutiao_Device_ID);

            ContentValues values = new ContentValues();
            values.put("count", Integer.valueOf(20));

            // lastRefreshTime is kept in the Builder, so only the first call reads the clock; the
            // value sent is in seconds.
            if (lastRefreshTime == 0) {
                lastRefreshTime = new Date().getTime();
            }
            values.put("last_refresh_sub_entrance_interval", lastRefreshTime / 1000);

            LocationSource source = LocationSource.values()[SettingsManager.getInstance().getInt(SettingKey.ListDataSource)];
            boolean locationLogged = false;

            if (source == LocationSource.ToutiaoGPS || source == LocationSource.ToutiaoGPSWithClickLog) {
                LocationInfo locationInfo = LocationManager.getInstance(context).getLastLocation();
                if (locationInfo != null) {
                    values.put("bd_latitude", String.format("%.6f", locationInfo.latitude));
                    values.put("bd_longitude", String.format("%.6f", locationInfo.longitude));
                    values.put("bd_loc_time", Long.valueOf(locationInfo.time / 1000));
                    values.put("loc_mode", Integer.valueOf(5));
                    values.put("bd_city", locationInfo.city);

                    locationLogged = true;
                }
            }

            if (!locationLogged) {
                values.put("bd_latitude", Double.valueOf(latitude));
                values.put("bd_longitude", Double.valueOf(longitude));
                values.put("bd_loc_time", Long.valueOf(locTime));
                values.put("loc_mode", Integer.valueOf(locMode));
            }

            values.put("lac", Integer.valueOf(0));
            values.put("cid", Integer.valueOf(0));
            values.put("recent_apps", DeviceInfo.getRecentApps(context));
            values.put("iid", Long.valueOf(installId));
            values.put("device_id", Long.valueOf(deviceId));

            values.put("ac", DeviceInfo.getAccessType());
            values.put("channel", "app_download");
            values.put("aid", "13");

            values.put("app_name", "news_article");
            values.put("version_code", "532");
            values.put("version_name", "5.3.2");
            values.put("device_platform", "android");
            values.put("ab_client", "a1,c2,e1,f1,g2, b3, f3");
            values.put("abflag", "1");
            values.put("ssmix", "a");
            values.put("device_type", DeviceInfo.getDeviceType());
            values.put("device_brand", DeviceInfo.getDeviceBrand());
            values.put("os_api", DeviceInfo.getOsApi());
            values.put("os_version", DeviceInfo.getOsVersion());
            values.put("openudid", DeviceInfo.getOpenUdid(context));
            values.put("manifest_version_code", "532");
            values.put("resolution", DeviceInfo.getResolution());
            values.put("dpi", DeviceInfo.getDpi(context));
            values.put("update_version_code", "5320");

            return values;
        }

        public Builder setCallback(ListCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setRequestType(ListType requestType) {
            this.requestType = requestType;
            return this;
        }

        public ListRequest build() {
            ListRequest request;

            // This branch runs while the stored flag is false. It sets the flag before creating
            // the request, so the next build takes the finished-URL branch even if this request
            // fails.
            if (!ConfigManager.getInstance().getBoolean(ConfigKey.Conf_ListRequestPosted)) {
                ContentValues extra = buildValuesIfReady();
                ContentValues values = buildValues();

                StringBuilder builder = new StringBuilder();
                Set<Map.Entry<String, Object>> set = values.valueSet();
                for (Map.Entry<String, Object> entry : set) {
                    // Null entries and null values are skipped. Each pair gets a trailing & that
                    // is cut off below, and an empty set leaves the body null.
                    if (entry != null && entry.getValue() != null) {
                        final String key = entry.getKey();
                        final String value = ListRequest.encodeValue(entry.getValue().toString(), "UTF-8");
                        builder.append(key + "=" + value);
                        builder.append('&');
                    }
                }

                String queryString = null;
                if (builder.length() > 0) {
                    queryString = builder.subSequence(0, builder.length() - 1).toString();
                }

                ConfigManager.getInstance().set(ConfigKey.Conf_ListRequestPosted, true);
                request = new ListRequest(
                        HostProvider.getInstance(context).resolve("ic.snssdk.com"),
                        "2/article/v34/stream/",
                        extra,
                        queryString,
                        new ListResponseListener(requestType, callback));
            } else {
                // buildQuery ends every pair with &, so the last character is removed.
                String query = buildQuery();
                if (query != null && query.length() > 0) {
                    query = query.substring(0, query.length() - 1);
                }
                // Uses the same path that the first branch passes to the params-based constructor.
                String url = "http://" + HostProvider.getInstance(context).resolve("ic.snssdk.com") + "/2/article/v34/stream/?" + query;

                request = new ListRequest(
                        url,
                        new ListResponseListener(requestType, callback));
            }

            return request;
        }
    }
}
