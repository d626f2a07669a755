package com.evrovan.se.sogouhotspot.mixToutiao;

import android.content.ContentValues;
import android.content.Context;

public class DNSRequest$Builder {

    private Context context;

    public DNSRequest$Builder(Context context) {
        this.context = context;
    }

    /**
     * Sends the fixed client fields plus device fields but no install or device id, and routes the
     * response to a new DomainCallback.
     */
    public DNSRequest build() {
        ContentValues values = new ContentValues();

        // The connection type is always sent as wifi here, whatever the real network.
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
