/*
 * Holds a list of news items, each with an int type, a title and a gid.
 */
package com.evrovan.se.sogouhotspot.entity;

import java.util.List;

public class BatchNewsInfoEntity {

    public List<SimpleNewsInfo> data;

    public static class SimpleNewsInfo {
        public int type;
        public String title;
        public String gid;
    }
}
