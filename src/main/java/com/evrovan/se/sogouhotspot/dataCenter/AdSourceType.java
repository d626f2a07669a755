/*
 * Describes one news channel: the name that keys its list in the data center, the text on its tab,
 * the name sent to the server and the type that picks how it is fetched. Instances never change
 * after construction. The getters with fallbacks let a channel leave out its title or request name
 * and still show and request under its name.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

import java.io.Serializable;

/**
 * A channel (category) of news: the name the data center keys its lists by, the text shown on the
 * tab and title bar, and the type that tells the data center how to fetch it ("Beauty" fetches by
 * search word). The tab bar knows it as a channel: isDisplayed/getDisplayName.
 */
public class AdSourceType implements Serializable {
    /** The type of channels fetched by search word from the beauty tags. */
    public static final String TYPE_BEAUTY = "Beauty";

    /** The channel of the pages that show news without a channel of their own (comment lists). */
    public static final AdSourceType RT = new AdSourceType("推荐", 0, "推荐", "推荐", "");

    /**
     * The key of the channel's list in the data center, and the fallback for both the tab text and
     * the request name.
     */
    private final String name;
    private final int id;
    private final String title;
    /** 1 shows the channel as a tab; 0 keeps it hidden (favourites, history, tag lists). */
    private final int flag;
    private final String requestName;
    /**
     * NewsDataManager sends this with each page request when it is not empty; the bundled channels
     * all get an empty type.
     */
    private final String type;

    /**
     * Channels made this way are always shown as tabs (flag 1).
     */
    public AdSourceType(String name, int id, String title, String requestName, String type) {
        this(name, id, title, 1, requestName, type);
    }

    public AdSourceType(String name, int id, String title, int flag, String requestName, String type) {
        this.name = name;
        this.id = id;
        this.title = title;
        this.flag = flag;
        this.requestName = requestName;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** The tab text: the title, or the name when no title was given. */
    public String getDisplayName() {
        return title == null || title.isEmpty() ? name : title;
    }

    public boolean isDisplayed() {
        // Any non-zero flag counts as shown, not only 1.
        return flag != 0;
    }

    /** The name sent to the server; the channel name when none was given. */
    public String getRequestName() {
        return requestName == null || requestName.isEmpty() ? name : requestName;
    }

    public String getType() {
        return type;
    }
}
