package com.evrovan.se.sogouhotspot.mainUI.refreshAnim;

/**
 * Asked at the end of each rope cycle of RopeAnimView.playRopeCycle whether to go on.
 */
public interface RopeAnimCallback {
    /** step counts the finished cycles; returning false stops the rope. */
    boolean onRopeCycleEnd(int step);
}
