/*
 * Holds a list of entries, each carrying only a name string.
 */
package com.evrovan.se.sogouhotspot.entity;

import java.util.List;

public class SearchHotWordsEntity extends BaseEntity {

    public List<DataEntity> data;

    public static class DataEntity {
        public String name;
    }
}
