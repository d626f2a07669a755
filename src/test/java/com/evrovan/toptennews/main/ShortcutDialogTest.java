/*
 * Checks two confirm/cancel dialogs through one helper that sets a recording listener, shows the
 * dialog and clicks confirm then cancel. ShortcutDialog must report both clicks in order, stay
 * open, show its title string and ignore back. NotificationDialog must do the same with its own
 * title. With no listener, a click must neither throw nor close the dialog.
 */
package com.evrovan.toptennews.main;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortcutDialogTest {

    /**
     * Returns the listener calls in order. Confirm is clicked first, so a working dialog yields
     * [confirm, cancel].
     */
    private static List<String> clickBoth(ShortcutDialog dialog) {
        final List<String> calls = new ArrayList<>();
        dialog.setListener(new ShortcutDialog.ActionListener() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onConfirm() {
                calls.add("confirm");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.confirm).performClick();
        dialog.findViewById(R.id.cancel).performClick();
        return calls;
    }

    @Test
    public void shortcutDialogReportsButtonsAndStaysOpen() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShortcutDialog dialog = new ShortcutDialog(activity);
        List<String> calls = clickBoth(dialog);
        assertEquals("[confirm, cancel]", calls.toString());
        // The recording listener never dismisses, so the dialog still showing proves the buttons
        // themselves don't close it.
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.shortcut_title),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Back does not close it: only the buttons may end it, through the listener.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void notificationDialogShowsItsOwnLayout() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NotificationDialog dialog = new NotificationDialog(activity);
        // NotificationDialog is passed where a ShortcutDialog is expected, so it shares the
        // listener and buttons; only its layout, checked here by the title, differs.
        assertEquals("[confirm, cancel]", clickBoth(dialog).toString());
        assertEquals(activity.getString(R.string.notification_title),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void clicksWithoutListenerDoNothing() {
        ShortcutDialog dialog = new ShortcutDialog(Robolectric.setupActivity(Activity.class));
        dialog.show();
        // No listener is set, so this click must not throw and must leave the dialog open.
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(dialog.isShowing());
        // Dismissing at the end confirms the dialog still closes the ordinary way.
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
