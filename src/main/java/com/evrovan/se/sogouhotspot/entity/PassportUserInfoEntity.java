/*
 * Wraps a data object holding a userid and a sec_mobile string.
 */
package com.evrovan.se.sogouhotspot.entity;

public class PassportUserInfoEntity extends BaseEntity {

    public DataEntity data;

    public static class DataEntity {

        public String userid;
        public String sec_mobile;
    }
}
