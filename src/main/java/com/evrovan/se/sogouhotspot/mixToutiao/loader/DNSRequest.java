package com.evrovan.se.sogouhotspot.mixToutiao.loader;

import android.content.ContentValues;
import android.content.Context;

import com.evrovan.se.sogouhotspot.dataCenter.downloaders.BaseRequest;
import com.evrovan.se.sogouhotspot.dataCenter.downloaders.RequestBuilder;
import com.evrovan.se.sogouhotspot.dataCenter.downloaders.RequestCallback;
import com.evrovan.se.sogouhotspot.dataCenter.downloaders.StringResultCallback;
import com.evrovan.se.sogouhotspot.mixToutiao.ConfigManager;
import com.evrovan.se.sogouhotspot.mixToutiao.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a domain mapping from dm.toutiao.com. The result goes into ConfigManager rather than
 * back to the caller.
 */
public class DNSRequest extends BaseRequest {
    public DNSRequest(RequestBuilder builder, RequestCallback callback) {
        super(builder, callback);
    }

    static class DnsMappingCallback extends StringResultCallback {
        @Override
        public void onResult(Object result) {
            // Assumes the result is a String; any other type throws ClassCastException here.
            onSuccess((String) result);
        }

        @Override
        public void onSuccess(String result) {
            // A null body, or JSON without data.dns_mapping, leaves the stored mapping unchanged
            // because the exception is dropped.
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray array = obj.getJSONObject("data").getJSONArray("dns_mapping");
                    // Stored as the array's JSON text, so readers must parse it back into an
                    // array.
                    ConfigManager.getInstance().putString(ConfigManager.ConfigKey.Conf_Toutiao_DNS, array.toString());
                } catch (JSONException e) {
                }
            }
        }
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public DNSRequest build() {
            ContentValues params = new ContentValues();
            params.put("ac", "wifi");
            params.put("channel", "app_download");
            params.put("aid", "13");
            params.put("app_name", "news_article");
            // Keep these version fields in step: version_code and manifest_version_code 532,
            // version_name 5.3.2, update_version_code 5320.
            params.put("version_code", "532");
            params.put("version_name", "5.3.2");
            params.put("device_platform", "android");
            params.put("abflag", "1");
            params.put("ssmix", "a");
            params.put("device_brand", DeviceInfo.getBrand());
            params.put("os_api", DeviceInfo.getOsApi());
            params.put("os_version", DeviceInfo.getOsVersion());
            params.put("openudid", DeviceInfo.getOpenUdid());
            params.put("manifest_version_code", "532");
            params.put("resolution", DeviceInfo.getResolution());
            // Only dpi needs the context; the other device fields come from static DeviceInfo
            // calls.
            params.put("dpi", DeviceInfo.getDpi(context));
            params.put("update_version_code", "5320");

            RequestBuilder builder = new RequestBuilder<>()
                    .setHost("dm.toutiao.com")
                    .setPath("get_domains/v3/")
                    .setParams(params);

            return new DNSRequest(builder, new DnsMappingCallback());
        }
    }
}
