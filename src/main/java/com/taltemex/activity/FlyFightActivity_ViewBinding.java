/*
 * Binds 38 required views of the fight screen into fields of FlyFightActivity, then nulls the same
 * 38 fields on unbind. The views include an lgEyeView, two RockerView2 controls, a WaveView, a
 * SeekBar, image buttons, and several menu, popup and defeat layouts. All lookups run inside the
 * constructor, so the activity's content view must be in place before the binding is created. A
 * binding is single-use: after unbind it no longer holds the activity, and a second unbind throws.
 */
package com.taltemex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvevan.lgwifilib.lgEyeView;
import com.taltemex.R;
import com.taltemex.widget.RockerView2;
import com.taltemex.widget.WaveView;

public class FlyFightActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills; set to null by unbind, which is how a repeated
   * unbind is detected.
   */
  private FlyFightActivity target;

  @UiThread
  public FlyFightActivity_ViewBinding(FlyFightActivity target) {
    // The decor view is the root of the window, so lookups from it reach every view in the content
    // layout set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FlyFightActivity_ViewBinding(FlyFightActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source, checks that it is an instance of the given
    // class, and returns it cast to that class. A missing id or a wrong class throws
    // IllegalStateException naming the quoted field. The activity's fields must not be private,
    // because they are assigned directly from this class.
    target.lgeye_view = Utils.findRequiredViewAsType(source, R.id.lgeye_view, "field 'lgeye_view'", lgEyeView.class);
    // Both rockers share the RockerView2 class and differ only by id. If the two ids were swapped
    // in the layout, the fields would swap silently, because the type check still passes.
    target.rock_left = Utils.findRequiredViewAsType(source, R.id.rock_left, "field 'rock_left'", RockerView2.class);
    target.rock_right = Utils.findRequiredViewAsType(source, R.id.rock_right, "field 'rock_right'", RockerView2.class);
    target.ic_hightsight = Utils.findRequiredViewAsType(source, R.id.ic_hightsight, "field 'ic_hightsight'", ImageView.class);
    target.wifi = Utils.findRequiredViewAsType(source, R.id.wifi, "field 'wifi'", ImageView.class);
    target.ic_energy = Utils.findRequiredViewAsType(source, R.id.ic_energy, "field 'ic_energy'", ImageView.class);
    target.ic_gun = Utils.findRequiredViewAsType(source, R.id.ic_gun, "field 'ic_gun'", ImageView.class);
    target.ic_guided = Utils.findRequiredViewAsType(source, R.id.ic_guided, "field 'ic_guided'", ImageView.class);
    target.ic_stop = Utils.findRequiredViewAsType(source, R.id.ic_stop, "field 'ic_stop'", ImageView.class);
    target.ic_back = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'ic_back'", ImageView.class);
    target.ic_fightmune = Utils.findRequiredViewAsType(source, R.id.ic_fightmune, "field 'ic_fightmune'", ImageView.class);
    target.ic_takeon = Utils.findRequiredViewAsType(source, R.id.ic_takeon, "field 'ic_takeon'", ImageView.class);
    target.ic_battery = Utils.findRequiredViewAsType(source, R.id.ic_battery, "field 'ic_battery'", ImageView.class);
    target.ic_noheader = Utils.findRequiredViewAsType(source, R.id.ic_noheader, "field 'ic_noheader'", ImageView.class);
    target.ic_gravity = Utils.findRequiredViewAsType(source, R.id.ic_gravity, "field 'ic_gravity'", ImageView.class);
    target.ic_speed = Utils.findRequiredViewAsType(source, R.id.ic_speed, "field 'ic_speed'", ImageView.class);
    target.ic_roll = Utils.findRequiredViewAsType(source, R.id.ic_roll, "field 'ic_roll'", ImageView.class);
    // The container classes here must be LinearLayout or RelativeLayout, or a subclass of them, at
    // these ids in the layout. Otherwise binding fails when the activity starts rather than when
    // the container is used.
    target.fightmuneLayout = Utils.findRequiredViewAsType(source, R.id.fightmuneLayout, "field 'fightmuneLayout'", LinearLayout.class);
    target.ic_rollup = Utils.findRequiredViewAsType(source, R.id.ic_rollup, "field 'ic_rollup'", ImageView.class);
    target.ic_rolldown = Utils.findRequiredViewAsType(source, R.id.ic_rolldown, "field 'ic_rolldown'", ImageView.class);
    target.ic_rollleft = Utils.findRequiredViewAsType(source, R.id.ic_rollleft, "field 'ic_rollleft'", ImageView.class);
    target.ic_rollright = Utils.findRequiredViewAsType(source, R.id.ic_rollright, "field 'ic_rollright'", ImageView.class);
    target.fightroll_layout = Utils.findRequiredViewAsType(source, R.id.fightroll_layout, "field 'fightroll_layout'", LinearLayout.class);
    // All four popup views are required lookups, so each must exist in the layout even if the
    // popup is shown only at times.
    target.popu_close = Utils.findRequiredViewAsType(source, R.id.popu_close, "field 'popu_close'", TextView.class);
    target.popu_title = Utils.findRequiredViewAsType(source, R.id.popu_title, "field 'popu_title'", TextView.class);
    target.popu_message = Utils.findRequiredViewAsType(source, R.id.popu_message, "field 'popu_message'", TextView.class);
    target.popubg = Utils.findRequiredViewAsType(source, R.id.popubg, "field 'popubg'", RelativeLayout.class);
    target.engigne_layout = Utils.findRequiredViewAsType(source, R.id.engigne_layout, "field 'engigne_layout'", RelativeLayout.class);
    target.tv_playagin = Utils.findRequiredViewAsType(source, R.id.tv_playagin, "field 'tv_playagin'", TextView.class);
    target.tv_exit = Utils.findRequiredViewAsType(source, R.id.tv_exit, "field 'tv_exit'", TextView.class);
    target.defeat_bg = Utils.findRequiredViewAsType(source, R.id.defeat_bg, "field 'defeat_bg'", RelativeLayout.class);
    target.defeat_layout = Utils.findRequiredViewAsType(source, R.id.defeat_layout, "field 'defeat_layout'", RelativeLayout.class);
    target.sb_progress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sb_progress'", SeekBar.class);
    target.waveview = Utils.findRequiredViewAsType(source, R.id.waveview, "field 'waveview'", WaveView.class);
    target.tip_stt_stp = Utils.findRequiredViewAsType(source, R.id.tip_stt_stp, "field 'tip_stt_stp'", ImageView.class);
    target.iv_rockroll = Utils.findRequiredViewAsType(source, R.id.iv_rockroll, "field 'iv_rockroll'", ImageView.class);
    target.seekbarfreground = Utils.findRequiredViewAsType(source, R.id.seekbarfreground, "field 'seekbarfreground'", ImageView.class);
    // The field name icStruck differs from the id ic_struck. The description string follows the
    // field name, so a failure message names icStruck.
    target.icStruck = Utils.findRequiredViewAsType(source, R.id.ic_struck, "field 'icStruck'", ImageView.class);
  }

  /**
   * Subclasses that override unbind must call this method so these view references are also
   * released.
   */
  @Override
  @CallSuper
  public void unbind() {
    FlyFightActivity target = this.target;
    // A second unbind on the same binding stops here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the null check above catches every later call, even if
    // clearing were interrupted.
    this.target = null;

    // This list mirrors the constructor's assignments one for one. A field bound there but not
    // nulled here would keep its view reachable from the activity after unbind.
    target.lgeye_view = null;
    target.rock_left = null;
    target.rock_right = null;
    target.ic_hightsight = null;
    target.wifi = null;
    target.ic_energy = null;
    target.ic_gun = null;
    target.ic_guided = null;
    target.ic_stop = null;
    target.ic_back = null;
    target.ic_fightmune = null;
    target.ic_takeon = null;
    target.ic_battery = null;
    target.ic_noheader = null;
    target.ic_gravity = null;
    target.ic_speed = null;
    target.ic_roll = null;
    target.fightmuneLayout = null;
    target.ic_rollup = null;
    target.ic_rolldown = null;
    target.ic_rollleft = null;
    target.ic_rollright = null;
    target.fightroll_layout = null;
    target.popu_close = null;
    target.popu_title = null;
    target.popu_message = null;
    target.popubg = null;
    target.engigne_layout = null;
    target.tv_playagin = null;
    target.tv_exit = null;
    target.defeat_bg = null;
    target.defeat_layout = null;
    target.sb_progress = null;
    target.waveview = null;
    target.tip_stt_stp = null;
    target.iv_rockroll = null;
    target.seekbarfreground = null;
    target.icStruck = null;
  }
}
