/*
 * Re-exports the generated RatioRelativeLayout attribute array; the private constructor keeps the
 * holder from being instantiated.
 */
package com.evrovan.se.sogouhotspot;

/**
 * Attribute sets read by index in custom views. RatioRelativeLayout: index 0 is the ratio (float),
 * index 1 whether the height follows the width (boolean).
 */
public final class StyleableAttrs {
    public static final int[] RatioRelativeLayout = R.styleable.RatioRelativeLayout;

    private StyleableAttrs() {
    }
}
