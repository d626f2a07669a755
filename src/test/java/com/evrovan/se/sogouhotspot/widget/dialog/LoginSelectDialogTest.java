/*
 * Drives the login picker dialog under Robolectric's native graphics. A listener records each
 * callback name. The dialog is shown, dismissed and shown again. Then a dialog row and a row built
 * in code are each measured, laid out and drawn into a bitmap. Finally, clicks on the QQ row and
 * the close icon must yield exactly qq then close.
 */
package com.evrovan.se.sogouhotspot.widget.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.widget.login.LoginSelectItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The login picker: each row reports its choice, and the rows still draw when the dialog is shown
 * a second time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginSelectDialogTest {

    @Test
    public void rowsReportTheirChoiceAndDrawAgainAfterReshow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Callback names in call order. The assertion compares the list's toString, so both order
        // and duplicates count.
        final List<String> picks = new ArrayList<>();
        LoginSelectDialog dialog = new LoginSelectDialog(activity);
        dialog.setListener(new LoginSelectDialog.LoginSelectListener() {
            @Override
            public void onClose() {
                picks.add("close");
            }

            @Override
            public void onMobileLogin() {
                picks.add("mobile");
            }

            @Override
            public void onWechatLogin() {
                picks.add("wechat");
            }

            @Override
            public void onQqLogin() {
                picks.add("qq");
            }

            @Override
            public void onMoreLogin() {
                picks.add("more");
            }
        });
        // The show, dismiss, show sequence is the case under test: the rows must survive a second
        // show and still draw.
        dialog.show();
        dialog.dismiss();
        dialog.show();
        View row = dialog.findViewById(R.id.lsiv_qq);
        // An exact 400 by 100 size gives the row a real layout so draw takes its full path. No
        // pixel is checked; the test only needs drawing not to throw.
        row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 400, 100);
        row.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));
        // A row made in code has no icon or text; it still draws its outline.
        View plain = new LoginSelectItemView(activity);
        plain.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        plain.layout(0, 0, 400, 100);
        plain.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));

        // Only the QQ row and the close icon are clicked, so any mobile, wechat or more entry in
        // the list fails the assertion.
        dialog.findViewById(R.id.lsiv_qq).performClick();
        dialog.findViewById(R.id.iv_close).performClick();
        assertEquals("[qq, close]", picks.toString());
    }
}
