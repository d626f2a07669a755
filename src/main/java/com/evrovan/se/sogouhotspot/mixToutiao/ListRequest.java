package com.evrovan.se.sogouhotspot.mixToutiao;

import android.content.ContentValues;

import com.evrovan.se.sogouhotspot.data.request.BaseRequest;
import com.evrovan.se.sogouhotspot.data.request.RequestCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

/**
 * Every instance sends the same fixed User-Agent and Host header, whichever constructor is used.
 */
public class ListRequest extends BaseRequest {
    private static final String logTag = ListRequest.class.getSimpleName();

    /**
     * queryString becomes the POST body.
     */
    public ListRequest(String host, String path, ContentValues values, String queryString, RequestCallback callback) {
        super(host, path, values, callback);
        setPostBody(queryString);
        setUserAgent("NewsArticle/5.3.2");
        setHostHeader("ic.snssdk.com");
    }

    public ListRequest(String url, RequestCallback callback) {
        super(url, callback);
        setUserAgent("NewsArticle/5.3.2");
        setHostHeader("ic.snssdk.com");
    }

    /**
     * URLEncoder writes spaces as +. An unsupported encoding returns s unchanged.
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
        // Null or empty keys are skipped, and the trailing & is removed. Example: a=1 and b="x y"
        // give a=1&b=x+y.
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

            if(!argsStr.isEmpty()) {
                argsStr = argsStr.substring(0, argsStr.length() - 1);
            }
        }

        // Without a path the bare host is returned and the parameters are dropped.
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
}
