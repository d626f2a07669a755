/*
 * Pins the VM version check that decides on MultiDex: 2.1.0 and 3.0 pass. 1.6.0 and null fail, and
 * so does 17.0.9+9, even though its first number is above 2.
 */
package com.evrovan.toptennews.main;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SogouMultiDexApplicationTest {
    /** ART (VM 2.1 and up) loads every dex itself; older or unreadable versions need MultiDex. */
    @Test
    public void vmMultiDexSupportFromVersion() {
        assertTrue(SogouMultiDexApplication.isVmMultiDexSupported("2.1.0"));
        assertTrue(SogouMultiDexApplication.isVmMultiDexSupported("3.0"));
        assertFalse(SogouMultiDexApplication.isVmMultiDexSupported("1.6.0"));
        assertFalse(SogouMultiDexApplication.isVmMultiDexSupported("17.0.9+9"));
        assertFalse(SogouMultiDexApplication.isVmMultiDexSupported(null));
    }
}
