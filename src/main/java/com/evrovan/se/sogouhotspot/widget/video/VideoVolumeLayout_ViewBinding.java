/*
 * Finds the volume icon and the fill bar by id in the given root and stores them in the layout's
 * fields; unbind clears those fields and the stored target.
 */
package com.evrovan.se.sogouhotspot.widget.video;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.se.sogouhotspot.R;

public class VideoVolumeLayout_ViewBinding implements Unbinder {
  private VideoVolumeLayout target;

  public VideoVolumeLayout_ViewBinding(VideoVolumeLayout target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_volume, "field 'mImageView'", ImageView.class);
    target.mVolumeView = Utils.findRequiredViewAsType(source, R.id.vvv, "field 'mVolumeView'", VideoVolumeView.class);
  }

  @Override
  public void unbind() {
    VideoVolumeLayout target = this.target;
    // A cleared target marks a finished unbind, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mVolumeView = null;
  }
}
