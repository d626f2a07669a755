/*
 * Holds one push message and moves it between JSON, Android parcels and the article screen. The
 * static parse overloads check a JSON payload against the caller-given source and the message
 * type. They fill a new instance through the setters and return null for anything they reject. The
 * String overloads also catch JSON errors and log them. The object then travels between components
 * as a Parcelable, where writeToParcel and the Parcel constructor must keep one field order.
 * toJsonString writes the display fields back out under the same keys parse reads.
 */
package com.evrovan.se.sogouhotspot.common.push;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovan.se.sogouhotspot.Util.Logger;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgData implements Parcelable {
    public static final String TAG = PushMsgData.class.getSimpleName();
    /**
     * Given by the caller and carried through the parcel; it is never read from the JSON.
     */
    private String msgKey;
    private String payload;
    private String payloadExtra;
    private String extra;
    /**
     * Caller-given origin of the message; parse compares it with 0, 1, 2 and 3 to decide which
     * JSON keys it requires.
     */
    private int source;
    private boolean smallShow;
    private boolean vibrate;
    private boolean clear;
    private boolean sound;
    private boolean show;
    private String pushId;
    /**
     * tt is read from the JSON only for sources 0 and 1, and pop only for source 1, where it is
     * true only when the JSON int equals 1; both start false.
     */
    private boolean tt, pop;
    private int msgType;
    private String title;
    private String brief;
    private String urlLogo;
    private String urlNew;
    private String urlDetail;
    private String extraUrl;
    private String extraText;
    private String ticker;
    /**
     * From time_expire, or 0 when absent; it is stored as given, and nothing here compares it with
     * the clock.
     */
    private long timeExpire;
    private long timeShow;
    /**
     * rcmdTime and rcmdCount are set only for type 1 messages from source 1; otherwise they stay
     * 0.
     */
    private long rcmdTime;
    private long rcmdCount;

    /**
     * Raw Creator whose createFromParcel and newArray delegate to the typed helpers, so
     * unparcelling goes through the Parcel constructor below.
     */
    public static final Parcelable.Creator<PushMsgData> CREATOR = new Parcelable.Creator() {

        public PushMsgData createPushMsgData(Parcel parcel) {
            return new PushMsgData(parcel);
        }

        public PushMsgData[] newPushMsgDataArray(int size) {
            return new PushMsgData[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return createPushMsgData(in);
        }

        @Override
        public Object[] newArray(int size) {
            return newPushMsgDataArray(size);
        }
    };

    /**
     * Starting point for parse. The five display flags default to true, so a message that sets
     * none of them is shown, sounds, vibrates, can be cleared and has small_show on. tt and pop
     * stay false, and every string other than key and extra stays null.
     */
    public PushMsgData(int source, String msgKey, String extra) {
        this.source = source;
        this.msgKey = msgKey;
        this.extra = extra;
        this.smallShow = true;
        this.clear = true;
        this.sound = true;
        this.vibrate = true;
        this.show = true;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with each boolean as one byte
     * where any nonzero value is true; adding or moving a field on only one side shifts every
     * later read.
     */
    public PushMsgData(Parcel parcel) {
        this.msgKey = parcel.readString();
        this.extra = parcel.readString();
        this.source = parcel.readInt();
        this.msgType = parcel.readInt();
        this.title = parcel.readString();
        this.brief = parcel.readString();
        this.ticker = parcel.readString();
        this.urlLogo = parcel.readString();
        this.urlNew = parcel.readString();
        this.urlDetail = parcel.readString();
        this.extraUrl = parcel.readString();
        this.extraText = parcel.readString();
        this.timeShow = parcel.readLong();
        this.smallShow = (parcel.readByte() != 0);
        this.vibrate = (parcel.readByte() != 0);
        this.clear = (parcel.readByte() != 0);
        this.sound = (parcel.readByte() != 0);
        this.show = (parcel.readByte() != 0);
        this.timeExpire = parcel.readLong();
        this.tt = parcel.readByte() != 0;
        this.rcmdCount = parcel.readLong();
        this.rcmdTime = parcel.readLong();
        this.payload = parcel.readString();
        this.payloadExtra = parcel.readString();
        this.pop = parcel.readByte() != 0;
        this.pushId = parcel.readString();
    }

    /**
     * TT info is not parsed here, so a type 0 message comes back with only its type, expiry and
     * push id set; invalid JSON is logged and gives null.
     */
    static public PushMsgData parse(int source, String msgKey, String extra, String jsonString) {
        PushMsgData msgData = null;
        try {
            msgData = parse(source, msgKey, extra, new JSONObject(jsonString), false);
        } catch (JSONException e) {
            Logger.e(TAG, "Push message parse error! Json: " + e.getMessage());
        }
        return msgData;
    }

    /**
     * A missing required key throws JSONException inside the JSONObject overload; it is logged
     * here, so callers see only null.
     */
    static public PushMsgData parse(int source, String msgKey, String extra, String jsonString, boolean parseTTInfo) {
        PushMsgData msgData = null;
        try {
            msgData = parse(source, msgKey, extra, new JSONObject(jsonString), parseTTInfo);
        } catch (JSONException e) {
            Logger.e(TAG, "Push message parse error! Json: " + e.getMessage());
        }
        return msgData;
    }

    static public PushMsgData parse(int source, String msgKey, String extra, JSONObject obj) throws JSONException {
        return parse(source, msgKey, extra, obj, false);
    }

    /**
     * Unlike the String overloads, a missing type key or a missing required string throws
     * JSONException to the caller instead of giving null.
     */
    static public PushMsgData parse(int source, String msgKey, String extra, JSONObject obj, boolean parseTTInfo) throws JSONException {
        int msgType = obj.getInt("type");
        // Types outside 0..103 are rejected before any object is built. Inside that range only 0,
        // 1, 100, 102 and 103 can yield a message; the rest hit default and give null.
        if (msgType < 0 || msgType > 103) {
            return null;
        }
        PushMsgData msg = new PushMsgData(source, msgKey, extra);
        msg.setTimeExpire(obj.optLong("time_expire", 0));
        msg.pushId = obj.optString("push_id");
        msg.setMsgType(msgType);
        String urlDetail = null, title = null;
        switch (msgType) {
            case 0:
                // Without parseTTInfo a type 0 message keeps only expiry, push id and type. With
                // it, control falls through into the content branch as if it were type 100.
                if (!parseTTInfo) {
                    break;
                }
            case 100:
            case 102:
            case 103:
                // Source 1 needs title, brief and url_detail. A missing key throws, and an empty
                // value turns into null in readJsonString and rejects the message. Optional
                // strings end up null when absent or empty.
                if (source == 1) {
                    title = readJsonString(obj, "title", true); // 推送消息标题
                    String brief = readJsonString(obj, "brief", true); // 推送消息简要内容显示
                    urlDetail = readJsonString(obj, "url_detail", true); // 点击之后的url
                    String ticker = readJsonString(obj, "ticker", false); // 推送通知栏显示的内容
                    String urlLogo = readJsonString(obj, "url_logo", false); // 推送的图标
                    String urlNew = readJsonString(obj, "url_new", false); // url的缩略网址
                    long timeShow = obj.optLong("time_show", 0); // 定时显示
                    boolean smallShow = obj.optBoolean("small_show", true);
                    boolean vibrate = obj.optBoolean("vibrate", true);
                    boolean clear = obj.optBoolean("clear", true); // 是否可清除
                    boolean sound = obj.optBoolean("sound", true); // 声音提醒
                    boolean show = obj.optBoolean("show", true);
                    // Only the integer 1 counts: pop values of 0 or 2 both give false.
                    boolean pop = obj.optInt("pop", 0) == 1;
                    boolean tt = obj.optBoolean("tt", false);
                    if (title == null || brief == null || urlDetail == null)
                        return null;
                    msg.pop = pop;
                    msg.setTitle(title);
                    msg.setBrief(brief);
                    msg.setUrlDetail(urlDetail);
                    msg.setTicker(ticker);
                    msg.setUrlLogo(urlLogo);
                    msg.setUrlNew(urlNew);
                    msg.setTimeShow(timeShow);
                    msg.setSmallShow(smallShow);
                    msg.setVibrate(vibrate);
                    msg.setClear(clear);
                    msg.setSound(sound);
                    msg.setShow(show);
                    msg.setTt(tt);
                } else if (source == 0) {
                    urlDetail = readJsonString(obj, "url_detail", true);
                    title = readJsonString(obj, "title", true);
                    if (urlDetail == null) {
                        return null;
                    }
                    msg.setUrlDetail(urlDetail);
                    msg.setTitle(title);
                    msg.setTt(obj.optBoolean("tt", false));
                } else if ((source == 2 || source == 3)) {
                    urlDetail = readJsonString(obj, "url_detail", true);
                    title = readJsonString(obj, "title", true);
                    if (urlDetail == null) {
                        return null;
                    }
                    msg.setUrlDetail(urlDetail);
                    msg.setTitle(title);
                }
                // A source outside 0..3 skips every branch, so the message is returned with only
                // its base fields.
                msg.setMsgType(msgType);
                break;
            case 1:
                if (source == 1) {
                    // getLong throws when rcmd_cnt or rcmd_time is missing, so a type 1 message
                    // without both fails to parse.
                    long rcmdCount = obj.getLong("rcmd_cnt"); // 推荐数目
                    long rcmdTime = obj.getLong("rcmd_time"); // 推荐热点的生成时间
                    msg.setRcmdCount(rcmdCount);
                    msg.setRcmdTime(rcmdTime);
                } else {
                    return null;
                }
                break;
            default:
                return null;
        }
        return msg;
    }

    /**
     * Treats missing and empty the same, returning null for both. With isMust, getString throws on
     * a missing key; without it, optString yields an empty string, which is mapped to null here.
     */
    static private String readJsonString(JSONObject jsonObject, String key, boolean isMust) throws JSONException {
        String value = null;
        if (isMust)
            value = jsonObject.getString(key);
        else
            value = jsonObject.optString(key);
        if (TextUtils.isEmpty(value))
            return null;
        return value;
    }

    public void setRcmdTime(long rcmdTime) {
        this.rcmdTime = rcmdTime;
    }

    public void setRcmdCount(long rcmdCount) {
        this.rcmdCount = rcmdCount;
    }

    public void setTimeShow(long timeShow) {
        this.timeShow = timeShow;
    }

    public void setTimeExpire(long timeExpire) {
        this.timeExpire = timeExpire;
    }

    public void setTt(boolean tt) {
        this.tt = tt;
    }

    public void setSmallShow(boolean smallShow) {
        this.smallShow = smallShow;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setClear(boolean clear) {
        this.clear = clear;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * The raw message text as it arrived; set by whoever parsed it (PushChannelUtil.parseMessage).
     */
    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPayloadExtra(String payloadExtra) {
        this.payloadExtra = payloadExtra;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setUrlLogo(String urlLogo) {
        this.urlLogo = urlLogo;
    }

    public void setUrlNew(String urlNew) {
        this.urlNew = urlNew;
    }

    public void setUrlDetail(String urlDetail) {
        this.urlDetail = urlDetail;
    }

    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isTt() {
        return tt;
    }

    public long getRcmdTime() {
        return rcmdTime;
    }

    public long getRcmdCount() {
        return rcmdCount;
    }

    public int getSource() {
        return source;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public String getPayload() {
        return payload;
    }

    public String getPayloadExtra() {
        return payloadExtra;
    }

    public String getExtra() {
        return extra;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getTicker() {
        return ticker;
    }

    public String getUrlLogo() {
        return urlLogo;
    }

    public String getUrlNew() {
        return urlNew;
    }

    public String getUrlDetail() {
        return urlDetail;
    }

    public String getExtraUrl() {
        return extraUrl;
    }

    public long getTimeShow() {
        return timeShow;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public boolean isClear() {
        return clear;
    }

    public boolean isSound() {
        return sound;
    }

    public boolean isShow() {
        return show;
    }

    public long getTimeExpire() {
        return timeExpire;
    }

    public String getPushId() {
        return pushId;
    }

    public boolean isPop() {
        return pop;
    }

    /**
     * The news item the message points at, for the article screen: its page is url_detail, and the
     * push id stands in for the group id.
     */
    public NewsItem getNewsItem() {
        NewsItem item = new NewsItem(pushId);
        item.title = title;
        item.url = urlDetail;
        return item;
    }

    /**
     * JSONObject.put with a null value leaves the key out, so null strings such as ticker or
     * urlLogo are absent from the output. pop, time_expire, the rcmd fields, payload, and the
     * caller-given key, extra and source are not written.
     */
    public String toJsonString() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", msgType);
            jo.put("title", title);
            jo.put("brief", brief);
            jo.put("url_detail", urlDetail);
            jo.put("ticker", ticker);
            jo.put("url_logo", urlLogo);
            jo.put("url_new", urlNew);
            jo.put("time_show", timeShow);
            jo.put("small_show", smallShow);
            jo.put("vibrate", vibrate);
            jo.put("clear", clear);
            jo.put("sound", sound);
            jo.put("show", show);
            // After parse() pushId is at least an empty string. It can be null only for objects
            // made by the constructor.
            if (pushId != null) {
                jo.put("push_id", pushId);
            }
            jo.put("tt", tt);
        } catch (JSONException e) {
            // do nothing
        }
        // If put throws, the exception is swallowed and the keys added before it are still
        // returned.
        return jo.toString();
    }

    /**
     * This field order is the wire format the Parcel constructor reads back; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.msgKey);
        parcel.writeString(this.extra);
        parcel.writeInt(this.source);
        parcel.writeInt(this.msgType);
        parcel.writeString(this.title);
        parcel.writeString(this.brief);
        parcel.writeString(this.ticker);
        parcel.writeString(this.urlLogo);
        parcel.writeString(this.urlNew);
        parcel.writeString(this.urlDetail);
        parcel.writeString(this.extraUrl);
        parcel.writeString(this.extraText);
        parcel.writeLong(this.timeShow);
        parcel.writeByte((byte) (this.smallShow ? 1 : 0));
        parcel.writeByte((byte) (this.vibrate ? 1 : 0));
        parcel.writeByte((byte) (this.clear ? 1 : 0));
        parcel.writeByte((byte) (this.sound ? 1 : 0));
        parcel.writeByte((byte) (this.show ? 1 : 0));
        parcel.writeLong(this.timeExpire);
        parcel.writeByte((byte) (this.tt ? 1 : 0));
        parcel.writeLong(this.rcmdCount);
        parcel.writeLong(this.rcmdTime);
        parcel.writeString(this.payload);
        parcel.writeString(this.payloadExtra);
        parcel.writeByte((byte) (this.pop ? 1 : 0));
        parcel.writeString(this.pushId);
    }
}
