/*
 * Checks two centred dialogs with a plain Application and a bare Activity as owner. ShortcutDialog
 * must pass its cancel and confirm clicks to its listener in click order. CacheCleanDialog must
 * switch from a loading state to a finished state and start from loading again when reused.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.app.Application;
import android.view.View;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CenterDialogsTest {

    @Test
    public void shortcutDialogReportsButtons() {
        // setupActivity gives a created and resumed activity that the dialog can be shown on.
        ShortcutDialog dialog = new ShortcutDialog(Robolectric.setupActivity(Activity.class));
        // Calls are recorded in order, so the string check covers both the order and that each
        // click reports exactly once.
        final List<String> calls = new ArrayList<>();
        dialog.setListener(new ShortcutDialog.ShortcutListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.cancel).performClick();
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("[cancel, confirm]", calls.toString());
    }

    @Test
    public void progressDialogShowsLoadingThenDone() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CacheCleanDialog dialog = new CacheCleanDialog(activity);
        // ProfileActivity calls startLoading before the first show, when no view exists yet.
        dialog.startLoading();
        dialog.show();
        // The message view is looked up once and checked again after dismiss and show, so the same
        // TextView must survive reuse.
        TextView message = (TextView) dialog.findViewById(R.id.tv_message);
        assertEquals(activity.getString(R.string.cache_cleaning), message.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pb_progress).getVisibility());

        // onFinish changes the text and hides the progress bar with GONE, not INVISIBLE.
        dialog.onFinish();
        assertEquals(activity.getString(R.string.cache_cleaned), message.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.pb_progress).getVisibility());

        // A second run starts from the loading state again.
        dialog.dismiss();
        // startLoading after dismiss must reset the finished text before the dialog shows again.
        dialog.startLoading();
        dialog.show();
        assertEquals(activity.getString(R.string.cache_cleaning), message.getText().toString());
    }
}
