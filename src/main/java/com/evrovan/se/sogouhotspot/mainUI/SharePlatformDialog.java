/*
 * Shows a bottom sheet of share platforms laid out by a LinedLayout and forwards the chosen
 * platform id to the listener. setPlatforms builds the adapter and sizes its items from the screen
 * width. The cancel text closes the sheet, and every dismissal, by that text or otherwise, is
 * reported through the listener's onDismiss.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;
import com.evrovan.se.sogouhotspot.mainUI.common.BottomDialog;
import com.evrovan.se.sogouhotspot.mainUI.common.LinedLayout;
import com.evrovan.se.sogouhotspot.mainUI.common.PlatformAdapter;

public class SharePlatformDialog extends BottomDialog{

    private SharePlatformListener listener;

    public void setListener(SharePlatformListener listener) {
        this.listener = listener;
    }

    public interface SharePlatformListener{
        void onPlatformSelected(int platform);
        void onDismiss();
    }

    public SharePlatformDialog(Context context) {
        super(context);
        // The dismiss listener reads the listener field when the dialog closes, so a listener set
        // after construction is still told.
        bindDismissListener();
    }

    private void bindDismissListener() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * platformIcons must not be empty, because its length is an integer divisor; an empty array
     * throws ArithmeticException.
     */
    public void setPlatforms(int[] platformIcons, int[] platformNames){
        final Resources res = getContext().getResources();
        LinedLayout ll = (LinedLayout)getContentView().findViewById(R.id.ll);
        PlatformAdapter adapter = new PlatformAdapter(platformIcons, platformNames, new PlatformAdapter.PlatformClickListener() {
            @Override
            public void onItemClick(int platform) {
                if (listener != null) {
                    listener.onPlatformSelected(platform);
                }
            }
        });
        // The width is split evenly after both side paddings, and one pixel is taken off after the
        // division; e.g. a 1080 px screen with 30 px padding and 5 icons gives (1080 - 60) / 5 - 1
        // = 203 px per item.
        adapter.setItemSize((DisplayUtil.getScreenWidth() - res.getDimensionPixelOffset(R.dimen.share_platform_element_padding_horizontal) * 2) / platformIcons.length - 1,
                res.getDimensionPixelOffset(R.dimen.element_item_height_default));
        ll.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_platform;
    }
}
