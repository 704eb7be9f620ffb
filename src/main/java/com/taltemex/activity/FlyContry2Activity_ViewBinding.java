/*
 * Connects the view fields of a FlyContry2Activity to the views inflated from its layout, and
 * later releases them. The constructor looks up each view by its resource id in a source view
 * tree. It casts the view to the field's declared type and writes it straight into the activity's
 * field. unbind later sets the same fields to null and forgets the activity. Construction must
 * follow inflation of the layout, and unbind may run only once per instance, since a second call
 * throws.
 */
package com.taltemex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvevan.lgwifilib.LogicGuest;
import com.zenvevan.lgwifilib.lgEyeView;
import com.taltemex.R;
import com.taltemex.widget.MyTarckView1;
import com.taltemex.widget.RockerView2;
import com.taltemex.widget.Seekbar_H;
import com.taltemex.widget.Seekbar_V;
import com.taltemex.widget.WaveView;

/**
 * Implements Butter Knife's Unbinder, so the object returned from binding can be kept by the
 * activity and used to clear its views later.
 */
public class FlyContry2Activity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields were filled; it is null once unbind has run, which is how a second
   * unbind is detected.
   */
  private FlyContry2Activity target;

  /**
   * Uses the window's decor view as the search root, so the window must already hold the inflated
   * content; if setContentView has not run, the first required lookup fails.
   */
  @UiThread
  public FlyContry2Activity_ViewBinding(FlyContry2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fills every field from source in one eager pass on the UI thread; source must be a view whose
   * subtree contains all the ids below.
   */
  @UiThread
  public FlyContry2Activity_ViewBinding(FlyContry2Activity target, View source) {
    this.target = target;

    // Each lookup is required: Butter Knife throws if the id is absent under source or the found
    // view is not of the given class, and the quoted field name goes into that message. One
    // missing view in the layout therefore aborts the whole binding.
    target.icFlyback = Utils.findRequiredViewAsType(source, R.id.ic_flyback, "field 'icFlyback'", ImageView.class);
    target.icContrmode = Utils.findRequiredViewAsType(source, R.id.ic_contrmode, "field 'icContrmode'", ImageView.class);
    target.icTakebtn = Utils.findRequiredViewAsType(source, R.id.ic_takebtn, "field 'icTakebtn'", ImageView.class);
    target.tvRectime = Utils.findRequiredViewAsType(source, R.id.tv_rectime, "field 'tvRectime'", TextView.class);
    target.rock01 = Utils.findRequiredViewAsType(source, R.id.rock01, "field 'rock01'", RockerView2.class);
    target.seekbar01 = Utils.findRequiredViewAsType(source, R.id.seekbar01, "field 'seekbar01'", Seekbar_H.class);
    target.rock02 = Utils.findRequiredViewAsType(source, R.id.rock02, "field 'rock02'", RockerView2.class);
    target.seekbar02 = Utils.findRequiredViewAsType(source, R.id.seekbar02, "field 'seekbar02'", Seekbar_H.class);
    target.icFlyfolder = Utils.findRequiredViewAsType(source, R.id.ic_flyfolder, "field 'icFlyfolder'", ImageView.class);
    target.icStop = Utils.findRequiredViewAsType(source, R.id.ic_stop, "field 'icStop'", ImageView.class);
    target.icTakeon = Utils.findRequiredViewAsType(source, R.id.ic_takeon, "field 'icTakeon'", ImageView.class);
    // No class is passed here, so the view is stored as a plain View without a cast; the field
    // only needs to accept any View.
    target.touchTools = Utils.findRequiredView(source, R.id.touch_tools, "field 'touchTools'");
    target.icFlyspeed = Utils.findRequiredViewAsType(source, R.id.ic_flyspeed, "field 'icFlyspeed'", ImageView.class);
    target.icFlyajust = Utils.findRequiredViewAsType(source, R.id.ic_flyajust, "field 'icFlyajust'", ImageView.class);
    target.icFlyvr = Utils.findRequiredViewAsType(source, R.id.ic_flyvr, "field 'icFlyvr'", ImageView.class);
    target.icFlynoheader = Utils.findRequiredViewAsType(source, R.id.ic_flynoheader, "field 'icFlynoheader'", ImageView.class);
    target.icFlymore = Utils.findRequiredViewAsType(source, R.id.ic_flymore, "field 'icFlymore'", ImageView.class);
    target.toolsLayout = Utils.findRequiredViewAsType(source, R.id.tools_layout, "field 'toolsLayout'", LinearLayout.class);
    target.icSensor = Utils.findRequiredViewAsType(source, R.id.ic_sensor, "field 'icSensor'", ImageView.class);
    target.icTrack = Utils.findRequiredViewAsType(source, R.id.ic_track, "field 'icTrack'", ImageView.class);
    // The view under glview01 must be an lgEyeView in the layout; a different view class under
    // this id makes the cast step fail.
    target.glview01 = Utils.findRequiredViewAsType(source, R.id.glview01, "field 'glview01'", lgEyeView.class);
    target.icTrackspeedsub = Utils.findRequiredViewAsType(source, R.id.ic_trackspeedsub, "field 'icTrackspeedsub'", ImageView.class);
    target.trackspeedbg = Utils.findRequiredViewAsType(source, R.id.trackspeedbg, "field 'trackspeedbg'", ImageView.class);
    target.icTrackspeedadd = Utils.findRequiredViewAsType(source, R.id.ic_trackspeedadd, "field 'icTrackspeedadd'", ImageView.class);
    target.ivp = Utils.findRequiredViewAsType(source, R.id.iv_p, "field 'ivp'", ImageView.class);
    target.layoutTrackspeed = Utils.findRequiredViewAsType(source, R.id.layout_trackspeed, "field 'layoutTrackspeed'", LinearLayout.class);
    target.mytrackview = Utils.findRequiredViewAsType(source, R.id.mytrackview, "field 'mytrackview'", MyTarckView1.class);
    target.seekbar03 = Utils.findRequiredViewAsType(source, R.id.seekbar03, "field 'seekbar03'", Seekbar_V.class);
    target.icTrackeyes = Utils.findRequiredViewAsType(source, R.id.ic_trackeyes, "field 'icTrackeyes'", ImageView.class);
    target.wifistate = Utils.findRequiredViewAsType(source, R.id.wifistate, "field 'wifistate'", ImageView.class);
    target.touchToolsclose = Utils.findRequiredView(source, R.id.touch_toolsclose, "field 'touchToolsclose'");
    target.icTakepvState = Utils.findRequiredViewAsType(source, R.id.ic_takepv_state, "field 'icTakepvState'", Switch.class);
    // Id and field name differ here, as with iv_p for ivp and iv_closeeyebg for closeeyebg; the
    // quoted name in the error message follows the field, not the id.
    target.icCheackState = Utils.findRequiredViewAsType(source, R.id.ic_cheacktools_state, "field 'icCheackState'", Switch.class);
    target.closeeyebg = Utils.findRequiredViewAsType(source, R.id.iv_closeeyebg, "field 'closeeyebg'", ImageView.class);
    target.waveview = Utils.findRequiredViewAsType(source, R.id.waveview, "field 'waveview'", WaveView.class);
    target.layoutControseek = Utils.findRequiredViewAsType(source, R.id.layout_controseek, "field 'layoutControseek'", LinearLayout.class);
    target.ic_flyfight = Utils.findRequiredViewAsType(source, R.id.ic_flyfight, "field 'ic_flyfight'", ImageView.class);
    target.ic_flyroll360 = Utils.findRequiredViewAsType(source, R.id.ic_flyroll360, "field 'ic_flyroll360'", ImageView.class);
    target.ic_rollstats = Utils.findRequiredViewAsType(source, R.id.ic_rollstats, "field 'ic_rollstats'", ImageView.class);
    target.ic_rollup = Utils.findRequiredViewAsType(source, R.id.ic_rollup, "field 'ic_rollup'", ImageView.class);
    target.ic_rolldown = Utils.findRequiredViewAsType(source, R.id.ic_rolldown, "field 'ic_rolldown'", ImageView.class);
    target.ic_rollleft = Utils.findRequiredViewAsType(source, R.id.ic_rollleft, "field 'ic_rollleft'", ImageView.class);
    target.ic_rollright = Utils.findRequiredViewAsType(source, R.id.ic_rollright, "field 'ic_rollright'", ImageView.class);
    target.roll_layout = Utils.findRequiredViewAsType(source, R.id.roll_layout, "field 'roll_layout'", LinearLayout.class);
    target.iv_rockroll = Utils.findRequiredViewAsType(source, R.id.iv_rockroll, "field 'iv_rockroll'", ImageView.class);
    // logicguest is a view from lgwifilib and is looked up like the layout's own widgets, so it
    // must be declared in the same layout under this id.
    target.logicguest = Utils.findRequiredViewAsType(source, R.id.logicguest, "field 'logicguest'", LogicGuest.class);
    target.icGomode = Utils.findRequiredViewAsType(source, R.id.ic_gomode, "field 'icGomode'", ImageView.class);
    target.guestTime = Utils.findRequiredViewAsType(source, R.id.guest_time, "field 'guestTime'", TextView.class);
    target.popuClose = Utils.findRequiredViewAsType(source, R.id.popu_close, "field 'popuClose'", TextView.class);
    target.popuTitle = Utils.findRequiredViewAsType(source, R.id.popu_title, "field 'popuTitle'", TextView.class);
    target.popuMessage = Utils.findRequiredViewAsType(source, R.id.popu_message, "field 'popuMessage'", TextView.class);
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
    target.seekbarfreground = Utils.findRequiredViewAsType(source, R.id.seekbarfreground, "field 'seekbarfreground'", ImageView.class);
    target.popubg = Utils.findRequiredViewAsType(source, R.id.popubg, "field 'popubg'", RelativeLayout.class);
    target.engigneLayout = Utils.findRequiredViewAsType(source, R.id.engigne_layout, "field 'engigneLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlyContry2Activity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is cleared before the views, so this binding drops the activity even
    // though the method keeps working on the local copy.
    this.target = null;

    // Each field set in the constructor is reset to null here in the same order, so the views are
    // not held through the activity after it is gone. A field added to the constructor needs a
    // matching line here.
    target.icFlyback = null;
    target.icContrmode = null;
    target.icTakebtn = null;
    target.tvRectime = null;
    target.rock01 = null;
    target.seekbar01 = null;
    target.rock02 = null;
    target.seekbar02 = null;
    target.icFlyfolder = null;
    target.icStop = null;
    target.icTakeon = null;
    target.touchTools = null;
    target.icFlyspeed = null;
    target.icFlyajust = null;
    target.icFlyvr = null;
    target.icFlynoheader = null;
    target.icFlymore = null;
    target.toolsLayout = null;
    target.icSensor = null;
    target.icTrack = null;
    target.glview01 = null;
    target.icTrackspeedsub = null;
    target.trackspeedbg = null;
    target.icTrackspeedadd = null;
    target.ivp = null;
    target.layoutTrackspeed = null;
    target.mytrackview = null;
    target.seekbar03 = null;
    target.icTrackeyes = null;
    target.wifistate = null;
    target.touchToolsclose = null;
    target.icTakepvState = null;
    target.icCheackState = null;
    target.closeeyebg = null;
    target.waveview = null;
    target.layoutControseek = null;
    target.ic_flyfight = null;
    target.ic_flyroll360 = null;
    target.ic_rollstats = null;
    target.ic_rollup = null;
    target.ic_rolldown = null;
    target.ic_rollleft = null;
    target.ic_rollright = null;
    target.roll_layout = null;
    target.iv_rockroll = null;
    target.logicguest = null;
    target.icGomode = null;
    target.guestTime = null;
    target.popuClose = null;
    target.popuTitle = null;
    target.popuMessage = null;
    target.sbProgress = null;
    target.seekbarfreground = null;
    target.popubg = null;
    target.engigneLayout = null;
  }
}
