/*
 * Shared helpers for all push channels. They store one device token per channel in the
 * "push_channel" preferences under the channel's name, parse a raw payload into PushMsgData, and
 * test whether a message has expired. They also build statistics strings from the channel, the
 * message kind and the message ids.
 */
package com.evrovan.se.sogouhotspot.common.push;

import android.content.Context;

import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;
import com.evrovan.toptennews.main.SeNewsApplication;

/**
 * What every push channel shares: the channel names, the ids each channel hands out, turning a
 * payload into a PushMsgData, and the push statistics.
 */
public class PushChannelUtil {
    /**
     * Where a message came from. The ordinal travels in the "PushChannel" int extra to
     * PushReceiveService, so new channels go at the end.
     */
    public enum PushChannel {
        GeTui,
        MiPush,
        AppPull,
        HUAWEI,
        OPPO,
        UMeng
    }

    private static final String PREFS_NAME = "push_channel";

    /** A getui client id: kept like any other channel's token. */
    public static void onClientIdReceived(String cid, PushChannel channel) {
        saveToken(cid, channel);
    }

    /** Keeps the id a channel hands out for this device, one per channel. */
    public static void saveToken(String token, PushChannel channel) {
        // There is one entry per channel name, so a new token replaces the old one for that
        // channel, and renaming a constant loses its saved token.
        SeNewsApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(channel.name(), token)
                .apply();
    }

    /** The id last handed out by the channel, null when none. */
    public static String getToken(PushChannel channel) {
        return SeNewsApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(channel.name(), null);
    }

    /**
     * A pushed message, read as the push server writes it (source 1), with its raw text kept; null
     * when it is not one.
     */
    public static PushMsgData parseMessage(String payload) {
        if (payload == null) {
            return null;
        }
        // Only a successful parse gets the raw text attached; a null result from parse is returned
        // as it is.
        PushMsgData msg = PushMsgData.parse(1, "", "", payload);
        if (msg != null) {
            msg.setPayload(payload);
        }
        return msg;
    }

    /** time_expire is in seconds; 0 means the message never expires. */
    public static boolean isExpired(PushMsgData msg) {
        // The comparison is in whole seconds. With time_expire 100, the message is not yet expired
        // at 100999 ms, since 100999 / 1000 = 100 is not greater than 100; it is expired from
        // 101000 ms on.
        return msg.getTimeExpire() != 0 && System.currentTimeMillis() / 1000 > msg.getTimeExpire();
    }

    /**
     * kind: 1 a notification, 2 a pass-through message, 3 the desktop popup.
     */
    public static void reportEvent(PushMsgData msg, String url, StatisticsReporter.PushEventType event,
                                   PushChannel channel, int kind) {
        // Joined with underscores; for example, MiPush, kind 1, type 3, push id 42 and url u give
        // "MiPush_1_3_42_u".
        StatisticsReporter.reportPush(event, channel.name() + "_" + kind + "_" + msg.getMsgType()
                + "_" + msg.getPushId() + "_" + url);
    }

    /** As above, naming the message by the item it opens. */
    public static void reportEvent(PushMsgData msg, NewsItem item, StatisticsReporter.PushEventType event,
                                   PushChannel channel, int kind) {
        // item must not be null; its url fills the last field of the reported string.
        reportEvent(msg, item.url, event, channel, kind);
    }
}
