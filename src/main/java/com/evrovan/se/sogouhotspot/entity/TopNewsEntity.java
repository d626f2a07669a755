package com.evrovan.se.sogouhotspot.entity;

import java.io.Serializable;
import java.util.List;

public class TopNewsEntity extends BaseEntity {

    public List<DataEntity> data;

    /**
     * Serializable so that a TopNewsEntity, which is Serializable through BaseEntity, can be
     * serialized along with its list items. publish_time is held as an int.
     */
    public static class DataEntity implements Serializable {
        public String sourceid;
        public int publish_time;
        public String type;
        public String gid;
        public String source;
        public String title;
        public String image;
    }
}
