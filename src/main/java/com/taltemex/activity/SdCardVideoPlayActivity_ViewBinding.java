/*
 * Connects the activity's @BindView fields to their views. The constructor looks up each view by
 * id under the given root and stores it in the matching package-private field, and unbind nulls
 * them all again.
 */
package com.taltemex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvevan.lgwifilib.lgEyeView;
import com.taltemex.R;

public class SdCardVideoPlayActivity_ViewBinding implements Unbinder {
  private SdCardVideoPlayActivity target;

  @UiThread
  public SdCardVideoPlayActivity_ViewBinding(SdCardVideoPlayActivity target) {
    // Uses the window's decor view as the search root, so the activity must already have its
    // content view; onCreate calls setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SdCardVideoPlayActivity_ViewBinding(SdCardVideoPlayActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view is not of the expected
    // class; the quoted field name goes into that error message.
    target.sdglview = Utils.findRequiredViewAsType(source, R.id.sdglview, "field 'sdglview'", lgEyeView.class);
    target.reviewvideobackBtn = Utils.findRequiredViewAsType(source, R.id.reviewvideoback_btn, "field 'reviewvideobackBtn'", ImageView.class);
    target.videonames = Utils.findRequiredViewAsType(source, R.id.reviewvideonames, "field 'videonames'", TextView.class);
    target.mTopView = Utils.findRequiredViewAsType(source, R.id.reviewvideo_top_layout, "field 'mTopView'", RelativeLayout.class);
    target.mPlay = Utils.findRequiredViewAsType(source, R.id.reviewplay_btn, "field 'mPlay'", ImageView.class);
    target.mPlayTime = Utils.findRequiredViewAsType(source, R.id.reviewplay_time, "field 'mPlayTime'", TextView.class);
    target.mDurationTime = Utils.findRequiredViewAsType(source, R.id.reviewtotal_time, "field 'mDurationTime'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.reviewseekbar, "field 'mSeekBar'", SeekBar.class);
    target.mBottomView = Utils.findRequiredViewAsType(source, R.id.reviewvideo_bottom_layout, "field 'mBottomView'", RelativeLayout.class);
    target.videolayout = Utils.findRequiredViewAsType(source, R.id.reviewvideolayout, "field 'videolayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SdCardVideoPlayActivity target = this.target;
    // Clearing the target first means a second unbind finds null and throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdglview = null;
    target.reviewvideobackBtn = null;
    target.videonames = null;
    target.mTopView = null;
    target.mPlay = null;
    target.mPlayTime = null;
    target.mDurationTime = null;
    target.mSeekBar = null;
    target.mBottomView = null;
    target.videolayout = null;
  }
}
