/*
 * Copies views from a layout tree into the view fields of EditSettingActivity and later clears
 * them. The one-argument constructor takes the window's decor view as the root and passes it to
 * the two-argument constructor. That constructor looks each field up by resource id and casts it
 * to the field's type. The held target marks the binding as live: unbind() nulls every field it
 * set and the target, so it can run once and a second call throws. Both constructors and unbind()
 * are marked to run on the UI thread.
 */
package com.taltemex.videoedit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltemex.R;

import org.wysaid.view.ImageGLSurfaceView;
import org.wysaid.view.VideoPlayerGLSurfaceView;

/**
 * Implements ButterKnife's Unbinder, so the activity can keep this object and call unbind() when
 * its views should be released.
 */
public class EditSettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; set in the constructor and nulled by unbind(), where null
   * means the bindings were already cleared.
   */
  private EditSettingActivity target;

  @UiThread
  public EditSettingActivity_ViewBinding(EditSettingActivity target) {
    // The decor view is the window's top view, so every id in the activity's content can be
    // reached from it. The content view must already be set, otherwise the required lookups below
    // find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditSettingActivity_ViewBinding(EditSettingActivity target, View source) {
    // Stored before the lookups so unbind() can reach the activity later. If any lookup throws,
    // the constructor fails and the fields assigned before it stay set on the activity.
    this.target = target;

    // Each required lookup searches only below source and throws if the id is missing or the view
    // is not of the given class; the quoted field name is used in that error message.
    target.editsetting_logo = Utils.findRequiredViewAsType(source, R.id.editsetting_logo, "field 'editsetting_logo'", ImageView.class);
    target.editsetting_doing = Utils.findRequiredViewAsType(source, R.id.editsetting_doing, "field 'editsetting_doing'", ImageView.class);
    target.editsetting_back = Utils.findRequiredViewAsType(source, R.id.editsetting_back, "field 'editsetting_back'", ImageView.class);
    target.editsetting_top = Utils.findRequiredViewAsType(source, R.id.editsetting_top, "field 'editsetting_top'", RelativeLayout.class);
    target.editsetting_preview = Utils.findRequiredViewAsType(source, R.id.editsetting_preview, "field 'editsetting_preview'", RelativeLayout.class);
    target.editsetting_rootview = Utils.findRequiredViewAsType(source, R.id.editsetting_rootview, "field 'editsetting_rootview'", LinearLayout.class);
    target.editsetting_scroll = Utils.findRequiredViewAsType(source, R.id.editsetting_scroll, "field 'editsetting_scroll'", HorizontalScrollView.class);
    // Five pairs of an editsetting_0N and an editpoint_0N image view, numbered 01 to 05, bound in
    // matching order.
    target.editsetting_01 = Utils.findRequiredViewAsType(source, R.id.editsetting_01, "field 'editsetting_01'", ImageView.class);
    target.editpoint_01 = Utils.findRequiredViewAsType(source, R.id.editpoint_01, "field 'editpoint_01'", ImageView.class);
    target.editsetting_02 = Utils.findRequiredViewAsType(source, R.id.editsetting_02, "field 'editsetting_02'", ImageView.class);
    target.editpoint_02 = Utils.findRequiredViewAsType(source, R.id.editpoint_02, "field 'editpoint_02'", ImageView.class);
    target.editsetting_03 = Utils.findRequiredViewAsType(source, R.id.editsetting_03, "field 'editsetting_03'", ImageView.class);
    target.editpoint_03 = Utils.findRequiredViewAsType(source, R.id.editpoint_03, "field 'editpoint_03'", ImageView.class);
    target.editsetting_04 = Utils.findRequiredViewAsType(source, R.id.editsetting_04, "field 'editsetting_04'", ImageView.class);
    target.editpoint_04 = Utils.findRequiredViewAsType(source, R.id.editpoint_04, "field 'editpoint_04'", ImageView.class);
    target.editsetting_05 = Utils.findRequiredViewAsType(source, R.id.editsetting_05, "field 'editsetting_05'", ImageView.class);
    target.editpoint_05 = Utils.findRequiredViewAsType(source, R.id.editpoint_05, "field 'editpoint_05'", ImageView.class);
    target.reviewplay_btn = Utils.findRequiredViewAsType(source, R.id.reviewplay_btn, "field 'reviewplay_btn'", ImageView.class);
    target.reviewplay_time = Utils.findRequiredViewAsType(source, R.id.reviewplay_time, "field 'reviewplay_time'", TextView.class);
    target.reviewtotal_time = Utils.findRequiredViewAsType(source, R.id.reviewtotal_time, "field 'reviewtotal_time'", TextView.class);
    target.reviewseekbar = Utils.findRequiredViewAsType(source, R.id.reviewseekbar, "field 'reviewseekbar'", SeekBar.class);
    target.reviewvideo_bottom_layout = Utils.findRequiredViewAsType(source, R.id.reviewvideo_bottom_layout, "field 'reviewvideo_bottom_layout'", RelativeLayout.class);
    // Four groups follow, suffixed 01 to 04, each binding an icon, a seek bar, a text view and the
    // LinearLayout that holds them.
    target.edit_ivliangdu = Utils.findRequiredViewAsType(source, R.id.edit_ivliangdu, "field 'edit_ivliangdu'", ImageView.class);
    target.edit_seekbar01 = Utils.findRequiredViewAsType(source, R.id.edit_seekbar01, "field 'edit_seekbar01'", SeekBar.class);
    target.edit_text_liangdu = Utils.findRequiredViewAsType(source, R.id.edit_text_liangdu, "field 'edit_text_liangdu'", TextView.class);
    target.edit_seekbar_root01 = Utils.findRequiredViewAsType(source, R.id.edit_seekbar_root01, "field 'edit_seekbar_root01'", LinearLayout.class);
    target.edit_ivduibidu = Utils.findRequiredViewAsType(source, R.id.edit_ivduibidu, "field 'edit_ivduibidu'", ImageView.class);
    target.edit_seekbar02 = Utils.findRequiredViewAsType(source, R.id.edit_seekbar02, "field 'edit_seekbar02'", SeekBar.class);
    target.edit_text_duibidu = Utils.findRequiredViewAsType(source, R.id.edit_text_duibidu, "field 'edit_text_duibidu'", TextView.class);
    target.edit_seekbar_root02 = Utils.findRequiredViewAsType(source, R.id.edit_seekbar_root02, "field 'edit_seekbar_root02'", LinearLayout.class);
    target.edit_ivsewen = Utils.findRequiredViewAsType(source, R.id.edit_ivsewen, "field 'edit_ivsewen'", ImageView.class);
    target.edit_seekbar03 = Utils.findRequiredViewAsType(source, R.id.edit_seekbar03, "field 'edit_seekbar03'", SeekBar.class);
    target.edit_text_sewen = Utils.findRequiredViewAsType(source, R.id.edit_text_sewen, "field 'edit_text_sewen'", TextView.class);
    target.edit_seekbar_root03 = Utils.findRequiredViewAsType(source, R.id.edit_seekbar_root03, "field 'edit_seekbar_root03'", LinearLayout.class);
    target.edit_ivbaohedu = Utils.findRequiredViewAsType(source, R.id.edit_ivbaohedu, "field 'edit_ivbaohedu'", ImageView.class);
    target.edit_seekbar04 = Utils.findRequiredViewAsType(source, R.id.edit_seekbar04, "field 'edit_seekbar04'", SeekBar.class);
    target.edit_text_baohedu = Utils.findRequiredViewAsType(source, R.id.edit_text_baohedu, "field 'edit_text_baohedu'", TextView.class);
    target.edit_seekbar_root04 = Utils.findRequiredViewAsType(source, R.id.edit_seekbar_root04, "field 'edit_seekbar_root04'", LinearLayout.class);
    target.edit_settinghuelayout = Utils.findRequiredViewAsType(source, R.id.edit_settinghuelayout, "field 'edit_settinghuelayout'", LinearLayout.class);
    target.edit_settingsheap = Utils.findRequiredViewAsType(source, R.id.edit_settingsheap, "field 'edit_settingsheap'", TextView.class);
    // Only the two RecyclerView references are bound here; this class sets no adapter or layout
    // manager on them.
    target.editsettingfilter_recycrview = Utils.findRequiredViewAsType(source, R.id.editsettingfilter_recycrview, "field 'editsettingfilter_recycrview'", RecyclerView.class);
    target.editsettingmusic_recycrview = Utils.findRequiredViewAsType(source, R.id.editsettingmusic_recycrview, "field 'editsettingmusic_recycrview'", RecyclerView.class);
    target.tv_tital = Utils.findRequiredViewAsType(source, R.id.tv_tital, "field 'tv_tital'", TextView.class);
    target.tv_rename = Utils.findRequiredViewAsType(source, R.id.tv_rename, "field 'tv_rename'", TextView.class);
    target.ed_rename = Utils.findRequiredViewAsType(source, R.id.ed_rename, "field 'ed_rename'", EditText.class);
    // Bound with findRequiredView and no cast, so these two fields accept a view of any class as
    // long as the id exists.
    target.save_line1 = Utils.findRequiredView(source, R.id.save_line1, "field 'save_line1'");
    target.save_line2 = Utils.findRequiredView(source, R.id.save_line2, "field 'save_line2'");
    target.tv_yes = Utils.findRequiredViewAsType(source, R.id.tv_yes, "field 'tv_yes'", TextView.class);
    target.tv_no = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tv_no'", TextView.class);
    target.savebg = Utils.findRequiredViewAsType(source, R.id.savebg, "field 'savebg'", RelativeLayout.class);
    target.save_layout = Utils.findRequiredViewAsType(source, R.id.save_layout, "field 'save_layout'", RelativeLayout.class);
    target.doloading_layout = Utils.findRequiredViewAsType(source, R.id.doloading_layout, "field 'doloading_layout'", RelativeLayout.class);
    // The layout must declare these ids with the org.wysaid GL surface view classes or their
    // subclasses, or the cast fails here.
    target.glimageview = Utils.findRequiredViewAsType(source, R.id.glimageview, "field 'glimageview'", ImageGLSurfaceView.class);
    target.glvideoview = Utils.findRequiredViewAsType(source, R.id.glvideoview, "field 'glvideoview'", VideoPlayerGLSurfaceView.class);
    target.edit_progress = Utils.findRequiredViewAsType(source, R.id.edit_progress, "field 'edit_progress'", TextView.class);
  }

  /**
   * Marked CallSuper, so a subclass that overrides unbind() must call this one, or the activity's
   * fields stay bound.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Kept in a local so the field can be cleared first while the activity is still reachable for
    // nulling its views.
    EditSettingActivity target = this.target;
    // A second unbind() finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind() hit the check above, even if
    // it starts while this clearing is still running.
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity no longer references
    // these views after unbind().
    target.editsetting_logo = null;
    target.editsetting_doing = null;
    target.editsetting_back = null;
    target.editsetting_top = null;
    target.editsetting_preview = null;
    target.editsetting_rootview = null;
    target.editsetting_scroll = null;
    target.editsetting_01 = null;
    target.editpoint_01 = null;
    target.editsetting_02 = null;
    target.editpoint_02 = null;
    target.editsetting_03 = null;
    target.editpoint_03 = null;
    target.editsetting_04 = null;
    target.editpoint_04 = null;
    target.editsetting_05 = null;
    target.editpoint_05 = null;
    target.reviewplay_btn = null;
    target.reviewplay_time = null;
    target.reviewtotal_time = null;
    target.reviewseekbar = null;
    target.reviewvideo_bottom_layout = null;
    target.edit_ivliangdu = null;
    target.edit_seekbar01 = null;
    target.edit_text_liangdu = null;
    target.edit_seekbar_root01 = null;
    target.edit_ivduibidu = null;
    target.edit_seekbar02 = null;
    target.edit_text_duibidu = null;
    target.edit_seekbar_root02 = null;
    target.edit_ivsewen = null;
    target.edit_seekbar03 = null;
    target.edit_text_sewen = null;
    target.edit_seekbar_root03 = null;
    target.edit_ivbaohedu = null;
    target.edit_seekbar04 = null;
    target.edit_text_baohedu = null;
    target.edit_seekbar_root04 = null;
    target.edit_settinghuelayout = null;
    target.edit_settingsheap = null;
    target.editsettingfilter_recycrview = null;
    target.editsettingmusic_recycrview = null;
    target.tv_tital = null;
    target.tv_rename = null;
    target.ed_rename = null;
    target.save_line1 = null;
    target.save_line2 = null;
    target.tv_yes = null;
    target.tv_no = null;
    target.savebg = null;
    target.save_layout = null;
    target.doloading_layout = null;
    // Only the references are dropped; unbind() calls no method on the GL views themselves.
    target.glimageview = null;
    target.glvideoview = null;
    target.edit_progress = null;
  }
}
