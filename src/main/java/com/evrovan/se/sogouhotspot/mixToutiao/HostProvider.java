/*
 * Answers resolve(host) in three steps, and the first step that has an answer wins: the
 * process-wide system property, then the stored DNS map read afresh from ConfigManager on every
 * call, then the name unchanged. One lazily made instance serves all callers. setServerHost
 * changes the answer for every later resolve in the process, on any thread.
 */
package com.evrovan.se.sogouhotspot.mixToutiao;

import android.content.Context;

import com.evrovan.se.sogouhotspot.mixToutiao.ConfigManager.ConfigKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the text that goes after http:// for each host the app names. The setting "server_host"
 * (a system property, "host:port") points every named host at one server: the local replacement
 * in tests and the start command. Without it the domain map fetched from dm.toutiao.com is used
 * (entries {"host": name, "ip": "host[:port]"}), and without an entry the name itself.
 */
public class HostProvider {

    public static final String SERVER_HOST = "server_host";

    private static HostProvider instance;

    public static synchronized HostProvider getInstance(Context context) {
        if (instance == null) {
            instance = new HostProvider();
        }
        return instance;
    }

    /** Points every named host at hostAndPort (e.g. "127.0.0.1:8080"); null clears the setting. */
    public static void setServerHost(String hostAndPort) {
        // An empty string is stored as given, but resolve ignores it, so it has the same effect as
        // clearing the setting.
        if (hostAndPort == null) {
            System.clearProperty(SERVER_HOST);
        } else {
            System.setProperty(SERVER_HOST, hostAndPort);
        }
    }

    public String resolve(String host) {
        String server = System.getProperty(SERVER_HOST);
        if (server != null && !server.isEmpty()) {
            return server;
        }
        // The map is stored as the JSON text of the dns_mapping array (DNSRequest).
        String mapping = ConfigManager.getInstance().getString(ConfigKey.Conf_Toutiao_DNS);
        // A null or empty map goes straight to returning the name.
        if (mapping != null && !mapping.isEmpty()) {
            try {
                JSONArray array = new JSONArray(mapping);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject entry = array.optJSONObject(i);
                    // The first entry whose host matches exactly and whose ip is non-empty wins;
                    // entries that are not objects and entries with a blank ip are passed over.
                    // host must not be null.
                    if (entry != null && host.equals(entry.optString("host")) && !entry.optString("ip").isEmpty()) {
                        return entry.optString("ip");
                    }
                }
            } catch (JSONException ignored) {
                // A map that does not parse counts as none.
            }
        }
        // With no setting and no matching entry, resolve("i.snssdk.com") answers "i.snssdk.com".
        return host;
    }
}
