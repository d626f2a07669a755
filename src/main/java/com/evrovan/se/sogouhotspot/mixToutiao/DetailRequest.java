/*
 * Builds the request for one article's content. The Builder collects an item id, a group id and a
 * callback. At build it reads the install and device ids from ConfigManager, adds fixed client
 * parameters and DeviceInfo values, and encodes both article ids in the path on a fixed host.
 */
package com.evrovan.se.sogouhotspot.mixToutiao;

import android.content.ContentValues;
import android.content.Context;

import com.evrovan.se.sogouhotspot.data.request.ResolvedHostRequest;
import com.evrovan.se.sogouhotspot.data.request.RequestCallback;
import com.evrovan.se.sogouhotspot.mixToutiao.ConfigManager.ConfigKey;

/**
 * Article detail request; all behaviour comes from ResolvedHostRequest.
 */
public class DetailRequest extends ResolvedHostRequest {

    public DetailRequest(String host, String path, ContentValues values, RequestCallback callback) {
        super(host, path, values, callback);

    }

    public static class Builder {

        Context context;
        long itemId;
        long groupId;
        RequestCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Both ids stay 0 if this is never called, which still yields a path, ending in 0/0/1/.
         */
        public Builder setIds(long itemId, long groupId) {
            this.itemId = itemId;
            this.groupId = groupId;
            return this;
        }

        /**
         * Without this call the request is built with a null callback.
         */
        public Builder setCallback(RequestCallback callback) {
            this.callback = callback;
            return this;
        }

        public DetailRequest build() {
            ContentValues values = new ContentValues();

            // Unlike ListRequest.Builder, this builder sends a zero id as is instead of returning
            // null.
            long installId = ConfigManager.getInstance().getLong(ConfigKey.Conf_Toutiao_Install_ID);
            long deviceId = ConfigManager.getInstance().getLong(ConfigKey.Conf_Toutiao_Device_ID);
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

            // Example: itemId 123 and groupId 456 give the path article/content/11/1/123/456/1/.
            String fmt = "%s%d/%d/1/";
            String prefix = "article/content/11/1/";
            String path = String.format(fmt, prefix, itemId, groupId);

            return new DetailRequest(
                    "a3.pstatp.com",
                    path,
                    values,
                    callback);
        }
    }
}
