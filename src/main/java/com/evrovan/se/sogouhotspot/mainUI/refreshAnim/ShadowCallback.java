/*
 * Called by the shadow stretch and bounce listeners once their animation ends.
 */
package com.evrovan.se.sogouhotspot.mainUI.refreshAnim;

/**
 * Told when a ShadowView animation has ended.
 */
public interface ShadowCallback {
    void onShadowAnimationEnd();
}
