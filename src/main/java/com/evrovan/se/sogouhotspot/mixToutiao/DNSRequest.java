/*
 * Builds the request that fetches a host mapping and saves the answer. Builder fills a fixed set
 * of client parameters plus values from DeviceInfo, targets a fixed host and path, and attaches a
 * DomainCallback, so the caller's part ends at build. DomainCallback extracts data.dns_mapping
 * from the JSON reply and writes the array's text to ConfigManager under its DNS key.
 */
package com.evrovan.se.sogouhotspot.mixToutiao;

import android.content.ContentValues;
import android.content.Context;

import com.evrovan.se.sogouhotspot.data.request.ResolvedHostRequest;
import com.evrovan.se.sogouhotspot.data.request.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to the domain endpoint (dm.toutiao.com); all behaviour comes from
 * ResolvedHostRequest. The result goes into ConfigManager rather than back to the caller.
 */
public class DNSRequest extends ResolvedHostRequest {

    public DNSRequest(String dnsHost, String path, ContentValues values, RequestCallback callback) {
        super(dnsHost, path, values, callback);
    }

    /**
     * Stores the answer's domain mapping for HostProvider.
     */
    static class DomainCallback implements RequestCallback {
        @Override
        public void onSuccess(String result) {
            // A null result, invalid JSON, or a reply without data or dns_mapping stores nothing.
            // getJSONObject and getJSONArray throw JSONException when a key is missing, and that
            // exception is caught and dropped. For a reply of {"data":{"dns_mapping":[1,2]}} the
            // stored string is [1,2].
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray array = obj.getJSONObject("data").getJSONArray("dns_mapping");
                    ConfigManager.getInstance().putString(ConfigManager.ConfigKey.Conf_Toutiao_DNS, array.toString());
                } catch (JSONException e) {
                }
            }
        }

        @Override
        public void onFailure(int code) {
            // The stored mapping, if any, stays in use.
        }
    }

    public static class Builder {

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Creates a new ContentValues on each call, so every built request has its own parameters;
         * context is used only for openudid and dpi.
         */
        public DNSRequest build() {
            ContentValues values = new ContentValues();

            values.put("ac", "wifi");
            values.put("channel", "app_download");
            values.put("aid", "13");
            values.put("app_name", "news_article");
            values.put("version_code", "532");
            values.put("version_name", "5.3.2");
            values.put("device_platform", "android");
            values.put("abflag", "1");
            values.put("ssmix", "a");
            values.put("device_brand", DeviceInfo.getDeviceBrand());
            values.put("os_api", DeviceInfo.getOsApi());
            values.put("os_version", DeviceInfo.getOsVersion());
            values.put("openudid", DeviceInfo.getOpenUdid(context));
            values.put("manifest_version_code", "532");
            values.put("resolution", DeviceInfo.getResolution());
            values.put("dpi", DeviceInfo.getDpi(context));
            values.put("update_version_code", "5320");

            return new DNSRequest(
                    "dm.toutiao.com",
                    "get_domains/v3/",
                    values,
                    new DomainCallback());
        }

    }
}
