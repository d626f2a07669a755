/*
 * Checks that a long written through one SettingServiceImpl is read back by a separate instance,
 * so the value has to live in the app's stored settings and not in the object.
 */
package com.evrovan.se.sogouhotspot.Util.defake.impl;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingServiceImplTest {

    @Test
    public void storedLongSurvivesANewInstance() {
        Application app = RuntimeEnvironment.getApplication();
        // Before any write the key is absent, so the given default of -1 comes back.
        assertEquals(-1L, new SettingServiceImpl(app).getLong("last_check", -1L));
        // The value is larger than Integer.MAX_VALUE, so a store that narrowed it to int would not
        // return it intact.
        new SettingServiceImpl(app).setLong("last_check", 1700000000123L);
        assertEquals(1700000000123L, new SettingServiceImpl(app).getLong("last_check", -1L));
    }
}
