/*
 * Looks up the seek panel's indicator image and time text by id in the given root and stores them
 * in the panel's fields; unbind clears both fields and the stored target, and a second unbind
 * throws.
 */
package com.evrovan.se.sogouhotspot.widget.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.se.sogouhotspot.R;

public class VideoSeekLayout_ViewBinding implements Unbinder {
  private VideoSeekLayout target;

  public VideoSeekLayout_ViewBinding(VideoSeekLayout target, View source) {
    this.target = target;

    // The quoted field name only feeds the exception raised when the id is missing or the view has
    // another type.
    target.mIndicatorImageView = Utils.findRequiredViewAsType(source, R.id.iv_indicator, "field 'mIndicatorImageView'", ImageView.class);
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoSeekLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicatorImageView = null;
    target.mTimeTextView = null;
  }
}
