/*
 * Shows AutoPlaySelectDialog in an activity and selects a mode, first in code and then by tapping
 * a row. It checks that only one row stays selected, that the tap reports the mode number with its
 * label string, and that cancel is reported separately. The last step draws a RadioSelectView
 * built in code, without attributes, into a bitmap. Native graphics mode makes the drawing really
 * run, so an exception thrown while drawing fails the test.
 */
package com.evrovan.se.sogouhotspot.widget.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.widget.RadioSelectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The play-mode picker: a tapped row is selected and reported with its label.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoPlaySelectDialogTest {

    @Test
    public void tappedRowIsSelectedAndReportedWithItsLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picks = new ArrayList<>();
        AutoPlaySelectDialog dialog = new AutoPlaySelectDialog(activity);
        dialog.setListener(new AutoPlaySelectDialog.AutoPlaySelectListener() {
            @Override
            public void onSelect(int mode, String name) {
                // Each callback appends one string, so the order in picks is the order of calls.
                picks.add(mode + " " + name);
            }

            @Override
            public void onCancel() {
                picks.add("cancel");
            }
        });
        dialog.show();
        // Mode 1 selects the wifi_only row.
        dialog.selectMode(1);
        assertTrue(dialog.findViewById(R.id.rsv_wifi_only).isSelected());

        // Tapping the close row selects it, clears the previous selection and reports mode 2.
        dialog.findViewById(R.id.rsv_close).performClick();
        assertTrue(dialog.findViewById(R.id.rsv_close).isSelected());
        assertFalse(dialog.findViewById(R.id.rsv_wifi_only).isSelected());
        dialog.findViewById(R.id.tv_cancel).performClick();

        // Two entries: the close-row tap with mode 2 and the auto_play_close string, then the
        // cancel.
        assertEquals(2, picks.size());
        assertEquals("2 " + activity.getString(R.string.auto_play_close), picks.get(0));
        assertEquals("cancel", picks.get(1));

        // A row made in code has no label; it still draws its circle.
        RadioSelectView unlabelled = new RadioSelectView(activity);
        // Measured and laid out at 400 by 100 so the draw has a real size matching the bitmap.
        unlabelled.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        unlabelled.layout(0, 0, 400, 100);
        unlabelled.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));
    }
}
