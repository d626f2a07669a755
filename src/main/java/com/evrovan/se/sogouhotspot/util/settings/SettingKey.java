/*
 * Constants are stored by name, so renaming one loses its saved value.
 */
package com.evrovan.se.sogouhotspot.util.settings;

/** Keys of the user settings. ListDataSource is a LocationSource ordinal. */
public enum SettingKey {
    ListDataSource
}
