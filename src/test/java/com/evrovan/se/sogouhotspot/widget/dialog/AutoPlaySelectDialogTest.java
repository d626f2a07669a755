package com.evrovan.se.sogouhotspot.widget.dialog;

import android.app.Activity;

import com.evrovan.se.sogouhotspot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The play-mode picker: a tapped row is selected and reported with its label.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoPlaySelectDialogTest {

    @Test
    public void tappedRowIsSelectedAndReportedWithItsLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picks = new ArrayList<>();
        AutoPlaySelectDialog dialog = new AutoPlaySelectDialog(activity);
        dialog.setListener(new AutoPlaySelectDialog.AutoPlaySelectListener() {
            @Override
            public void onSelect(int mode, String name) {
                picks.add(mode + " " + name);
            }

            @Override
            public void onCancel() {
                picks.add("cancel");
            }
        });
        dialog.show();
        dialog.selectMode(1);
        assertTrue(dialog.findViewById(R.id.rsv_wifi_only).isSelected());

        dialog.findViewById(R.id.rsv_close).performClick();
        assertTrue(dialog.findViewById(R.id.rsv_close).isSelected());
        assertFalse(dialog.findViewById(R.id.rsv_wifi_only).isSelected());
        dialog.findViewById(R.id.tv_cancel).performClick();

        assertEquals(2, picks.size());
        assertEquals("2 " + activity.getString(R.string.auto_play_close), picks.get(0));
        assertEquals("cancel", picks.get(1));
    }
}
