/*
 * Binds the views of a FlyContryActivity by id from a view tree and clears them again. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches any
 * given root. Each found view is cast and written straight into a field of the activity. unbind
 * nulls those fields and the stored activity, and a second call throws, so each instance is
 * unbound at most once.
 */
package com.taltemex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvevan.newsurfacelib.lgXxhView;
import com.taltemex.R;
import com.taltemex.widget.MyTarckView;
import com.taltemex.widget.RockerView2;
import com.taltemex.widget.Seekbar_H;
import com.taltemex.widget.Seekbar_V;
import com.taltemex.widget.WaveView;

/**
 * Unbinder handle returned from binding, kept so the activity's views can be cleared later.
 */
public class FlyContryActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private FlyContryActivity target;

  /**
   * Requires setContentView to have run, since the decor view is only a useful search root once
   * the layout is inflated.
   */
  @UiThread
  public FlyContryActivity_ViewBinding(FlyContryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Runs on the UI thread and performs every lookup eagerly; if one throws, the fields after it
   * stay unassigned.
   */
  @UiThread
  public FlyContryActivity_ViewBinding(FlyContryActivity target, View source) {
    this.target = target;

    // Required lookup: a missing id or a view of another class throws, naming the quoted field in
    // the message.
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
    // Stored without a cast, so touchTools and touchToolsclose below only have to be
    // View-compatible fields.
    target.touchTools = Utils.findRequiredView(source, R.id.touch_tools, "field 'touchTools'");
    target.icFlyspeed = Utils.findRequiredViewAsType(source, R.id.ic_flyspeed, "field 'icFlyspeed'", ImageView.class);
    target.icFlyajust = Utils.findRequiredViewAsType(source, R.id.ic_flyajust, "field 'icFlyajust'", ImageView.class);
    target.icFlyvr = Utils.findRequiredViewAsType(source, R.id.ic_flyvr, "field 'icFlyvr'", ImageView.class);
    target.icFlynoheader = Utils.findRequiredViewAsType(source, R.id.ic_flynoheader, "field 'icFlynoheader'", ImageView.class);
    target.icFlymore = Utils.findRequiredViewAsType(source, R.id.ic_flymore, "field 'icFlymore'", ImageView.class);
    target.toolsLayout = Utils.findRequiredViewAsType(source, R.id.tools_layout, "field 'toolsLayout'", LinearLayout.class);
    target.icSensor = Utils.findRequiredViewAsType(source, R.id.ic_sensor, "field 'icSensor'", ImageView.class);
    target.icTrack = Utils.findRequiredViewAsType(source, R.id.ic_track, "field 'icTrack'", ImageView.class);
    // The view under glview01 must be an lgXxhView from newsurfacelib, and the one under
    // mytrackview a MyTarckView, for the casts to pass.
    target.glview01 = Utils.findRequiredViewAsType(source, R.id.glview01, "field 'glview01'", lgXxhView.class);
    target.icTrackspeedsub = Utils.findRequiredViewAsType(source, R.id.ic_trackspeedsub, "field 'icTrackspeedsub'", ImageView.class);
    target.trackspeedbg = Utils.findRequiredViewAsType(source, R.id.trackspeedbg, "field 'trackspeedbg'", ImageView.class);
    target.icTrackspeedadd = Utils.findRequiredViewAsType(source, R.id.ic_trackspeedadd, "field 'icTrackspeedadd'", ImageView.class);
    target.ivp = Utils.findRequiredViewAsType(source, R.id.iv_p, "field 'ivp'", ImageView.class);
    target.layoutTrackspeed = Utils.findRequiredViewAsType(source, R.id.layout_trackspeed, "field 'layoutTrackspeed'", LinearLayout.class);
    target.mytrackview = Utils.findRequiredViewAsType(source, R.id.mytrackview, "field 'mytrackview'", MyTarckView.class);
    target.seekbar03 = Utils.findRequiredViewAsType(source, R.id.seekbar03, "field 'seekbar03'", Seekbar_V.class);
    target.icTrackeyes = Utils.findRequiredViewAsType(source, R.id.ic_trackeyes, "field 'icTrackeyes'", ImageView.class);
    target.wifistate = Utils.findRequiredViewAsType(source, R.id.wifistate, "field 'wifistate'", ImageView.class);
    target.touchToolsclose = Utils.findRequiredView(source, R.id.touch_toolsclose, "field 'touchToolsclose'");
    target.icTakepvState = Utils.findRequiredViewAsType(source, R.id.ic_takepv_state, "field 'icTakepvState'", Switch.class);
    target.icCheackState = Utils.findRequiredViewAsType(source, R.id.ic_cheacktools_state, "field 'icCheackState'", Switch.class);
    // ivView reads R.id.iv_view; it is bound and cleared like the rest, so the layout must contain
    // it.
    target.ivView = Utils.findRequiredViewAsType(source, R.id.iv_view, "field 'ivView'", ImageView.class);
    target.closeeyebg = Utils.findRequiredViewAsType(source, R.id.iv_closeeyebg, "field 'closeeyebg'", ImageView.class);
    target.waveview = Utils.findRequiredViewAsType(source, R.id.waveview, "field 'waveview'", WaveView.class);
    // Last lookup; a field added to the activity needs a line here and a matching null assignment
    // in unbind.
    target.layoutControseek = Utils.findRequiredViewAsType(source, R.id.layout_controseek, "field 'layoutControseek'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlyContryActivity target = this.target;
    // Guards against a repeated unbind by throwing once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored reference first means this binding no longer holds the activity; the
    // rest of the method uses the local copy.
    this.target = null;

    // Each bound field is set back to null so views from a finished activity are not retained
    // through it.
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
    target.ivView = null;
    target.closeeyebg = null;
    target.waveview = null;
    target.layoutControseek = null;
  }
}
