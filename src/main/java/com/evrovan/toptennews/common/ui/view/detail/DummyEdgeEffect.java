/*
 * Supplies an EdgeEffect that never draws anything, so a list given this effect shows no
 * over-scroll glow at its edges.
 */
package com.evrovan.toptennews.common.ui.view.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

/**
 * An edge glow that never draws: the list's top glow would show between the article and the list.
 */
public class DummyEdgeEffect extends EdgeEffect {
    public DummyEdgeEffect(Context context) {
        super(context);
    }

    @Override
    public boolean draw(Canvas canvas) {
        // Returning false also tells the caller that no further animation frame is needed.
        return false;
    }
}
