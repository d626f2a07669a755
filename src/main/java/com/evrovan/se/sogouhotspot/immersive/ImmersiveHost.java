/*
 * Declares the one call a screen must answer so that its system bars can be hidden.
 */
package com.evrovan.se.sogouhotspot.immersive;

/**
 * A screen that can hide the system bars; its delegate asks for it once the content is set and
 * again whenever the window regains focus.
 */
public interface ImmersiveHost {
    void applyImmersiveMode();
}
