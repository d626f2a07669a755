package com.evrovan.se.sogouhotspot.widget;

import com.facebook.drawee.generic.RoundingParams;

/**
 * Fresco rounding with one radius for all four corners.
 */
public class RoundedDrawable extends RoundingParams {
    public void setRadius(float radius) {
        setCornersRadius(radius);
    }
}
