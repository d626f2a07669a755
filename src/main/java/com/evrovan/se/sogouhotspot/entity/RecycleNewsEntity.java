/*
 * Holds a version number and a list of strings, printed as JSON.
 */
package com.evrovan.se.sogouhotspot.entity;

import java.util.List;

public class RecycleNewsEntity extends BaseEntity {

    public int version;

    public List<String> data;
}
