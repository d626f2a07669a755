/*
 * A RelativeLayout subclass that adds nothing but a context-only constructor.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.widget.RelativeLayout;

public class ListItemAdLayout extends RelativeLayout {
    public ListItemAdLayout(Context c) {
        super(c);
    }
}
