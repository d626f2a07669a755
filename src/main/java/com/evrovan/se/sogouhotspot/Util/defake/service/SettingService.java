/*
 * Contract for reading and writing long values by string key, with a default supplied by the
 * caller.
 */
package com.evrovan.se.sogouhotspot.Util.defake.service;

/**
 * Persistent long settings of the defake checks.
 */
public interface SettingService {

    long getLong(String key, long defaultValue);

    void setLong(String key, long value);
}
