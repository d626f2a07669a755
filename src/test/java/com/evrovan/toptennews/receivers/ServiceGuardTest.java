/*
 * Sends ServiceGuard an unlock broadcast twice, first with the top-news setting off and then on:
 * off must start no service, and on must start TopNewsPullService.
 */
package com.evrovan.toptennews.receivers;

import android.app.Application;
import android.content.Intent;

import com.evrovan.se.sogouhotspot.Services.TopNewsPullService;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceGuardTest {

    @Test
    public void unlockBringsTheTopNewsBackUnlessItIsTurnedOff() {
        Application app = RuntimeEnvironment.getApplication();
        // A service started earlier in this application would be taken for the guard's, so the
        // record is cleared first.
        shadowOf(app).clearStartedServices();
        ConfigStore.getInstance().setBoolean(ConfigStore.ConfigKey.Conf_Top_Notify, false);
        new ServiceGuard().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(shadowOf(app).getNextStartedService());

        ConfigStore.getInstance().setBoolean(ConfigStore.ConfigKey.Conf_Top_Notify, true);
        new ServiceGuard().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        // getNextStartedService takes entries in order and the first check found none, so this
        // reads what the second broadcast started.
        assertEquals(TopNewsPullService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
