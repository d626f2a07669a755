/*
 * Reports whether an optional behaviour is on, using the fixed value each FeatureKey constant is
 * built with. Nothing is read from storage, so changing a switch means changing its constant.
 */
package com.evrovan.se.sogouhotspot.Util.config;

/**
 * Switches for optional behaviour, each with the value this build ships with.
 */
public class FeatureConfig {
    public enum FeatureKey {
        /**
         * Every channel page loads its list as soon as it is created, not only the home page, so
         * a swipe to a neighbour shows its news at once.
         */
        PreloadNeighbours(true);

        final boolean enabled;

        FeatureKey(boolean enabled) {
            this.enabled = enabled;
        }
    }

    private static final FeatureConfig instance = new FeatureConfig();

    public static FeatureConfig getInstance() {
        return instance;
    }

    public boolean isEnabled(FeatureKey key) {
        return key.enabled;
    }
}
