/*
 * Base for the app's data classes; toString renders any subclass as JSON through JsonUtil.
 */
package com.evrovan.se.sogouhotspot.entity;

import com.evrovan.se.sogouhotspot.Util.JsonUtil;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
