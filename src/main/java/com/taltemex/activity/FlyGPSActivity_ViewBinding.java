/*
 * Binds 64 required views of the GPS flight screen into FlyGPSActivity fields and nulls the same
 * 64 fields on unbind. They cover status images and text readouts, a TextureMapView, an lgXxhView,
 * a RadarScanView, and the follow, surround and assign panels built from AutoRelativeLayout and
 * AutoLinearLayout containers. Binding happens entirely in the constructor, so the layout must be
 * set on the activity before the binding is created. After unbind the binding keeps no reference
 * to the activity, and calling unbind again throws.
 */
package com.taltemex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.zenvevan.newsurfacelib.lgXxhView;
import com.taltemex.R;
import com.taltemex.widget.RadarScanView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class FlyGPSActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; null after unbind, which lets unbind detect a repeated call.
   */
  private FlyGPSActivity target;

  @UiThread
  public FlyGPSActivity_ViewBinding(FlyGPSActivity target) {
    // Starting from the window's decor view lets lookups reach any view in the activity's content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FlyGPSActivity_ViewBinding(FlyGPSActivity target, View source) {
    this.target = target;

    // Each call finds the view by id under source, verifies it is an instance of the given class,
    // and returns it cast. A missing id or wrong class throws IllegalStateException whose message
    // includes the quoted field description. Fields are assigned directly, so they cannot be
    // private in the activity.
    target.ivGps = Utils.findRequiredViewAsType(source, R.id.iv_gps, "field 'ivGps'", ImageView.class);
    target.tvGpsnum = Utils.findRequiredViewAsType(source, R.id.tv_gpsnum, "field 'tvGpsnum'", TextView.class);
    target.wifistate = Utils.findRequiredViewAsType(source, R.id.wifistate, "field 'wifistate'", ImageView.class);
    target.icBattery = Utils.findRequiredViewAsType(source, R.id.ic_battery, "field 'icBattery'", ImageView.class);
    target.icTakebtn = Utils.findRequiredViewAsType(source, R.id.ic_takebtn, "field 'icTakebtn'", ImageView.class);
    target.tvRectime = Utils.findRequiredViewAsType(source, R.id.tv_rectime, "field 'tvRectime'", TextView.class);
    target.icFlyreturn = Utils.findRequiredViewAsType(source, R.id.ic_flyreturn, "field 'icFlyreturn'", ImageView.class);
    target.icFollow = Utils.findRequiredViewAsType(source, R.id.ic_follow, "field 'icFollow'", ImageView.class);
    target.icSurround = Utils.findRequiredViewAsType(source, R.id.ic_surround, "field 'icSurround'", ImageView.class);
    target.icAssign = Utils.findRequiredViewAsType(source, R.id.ic_assign, "field 'icAssign'", ImageView.class);
    target.zoomUp = Utils.findRequiredViewAsType(source, R.id.zoom_up, "field 'zoomUp'", ImageView.class);
    target.leida = Utils.findRequiredViewAsType(source, R.id.leida, "field 'leida'", ImageView.class);
    target.icCompsensor = Utils.findRequiredViewAsType(source, R.id.ic_compsensor, "field 'icCompsensor'", ImageView.class);
    // glview01 is found like any other view. This class does nothing with it beyond assigning the
    // reference.
    target.glview01 = Utils.findRequiredViewAsType(source, R.id.glview01, "field 'glview01'", lgXxhView.class);
    target.radarscanview = Utils.findRequiredViewAsType(source, R.id.radarscanview, "field 'radarscanview'", RadarScanView.class);
    // The layout element at this id must be a Switch or a subclass of it, or the type check throws
    // at bind time.
    target.icTakepvState = Utils.findRequiredViewAsType(source, R.id.ic_takepv_state, "field 'icTakepvState'", Switch.class);
    // Several containers are declared as AutoRelativeLayout rather than the platform
    // RelativeLayout. The layout must use that class, or a subclass, at these ids, or the cast
    // check fails.
    target.radarlayout = Utils.findRequiredViewAsType(source, R.id.radarlayout, "field 'radarlayout'", AutoRelativeLayout.class);
    target.mapUplayout = Utils.findRequiredViewAsType(source, R.id.map_uplayout, "field 'mapUplayout'", AutoRelativeLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
    // Only the reference to the TextureMapView is stored here. No map lifecycle calls are made by
    // this binding.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", TextureMapView.class);
    target.layout_gps01 = Utils.findRequiredViewAsType(source, R.id.layout_gps01, "field 'layout_gps01'", AutoRelativeLayout.class);
    target.icFlyfolder = Utils.findRequiredViewAsType(source, R.id.ic_flyfolder, "field 'icFlyfolder'", ImageView.class);
    target.icBack = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'icBack'", ImageView.class);
    target.icGpssetting = Utils.findRequiredViewAsType(source, R.id.ic_gpssetting, "field 'icGpssetting'", ImageView.class);
    target.icFlyjilu = Utils.findRequiredViewAsType(source, R.id.ic_flyjilu, "field 'icFlyjilu'", ImageView.class);
    target.icVr = Utils.findRequiredViewAsType(source, R.id.ic_vr, "field 'icVr'", ImageView.class);
    target.point = Utils.findRequiredViewAsType(source, R.id.point, "field 'point'", ImageView.class);
    target.gpstoolsLayout = Utils.findRequiredViewAsType(source, R.id.gpstools_layout, "field 'gpstoolsLayout'", AutoLinearLayout.class);
    target.icFollowback = Utils.findRequiredViewAsType(source, R.id.ic_followback, "field 'icFollowback'", ImageView.class);
    target.tvFollowlenght = Utils.findRequiredViewAsType(source, R.id.tv_followlenght, "field 'tvFollowlenght'", TextView.class);
    target.tvFollowhight = Utils.findRequiredViewAsType(source, R.id.tv_followhight, "field 'tvFollowhight'", TextView.class);
    target.followlayout = Utils.findRequiredViewAsType(source, R.id.followlayout, "field 'followlayout'", AutoRelativeLayout.class);
    target.icFlyviewhide = Utils.findRequiredViewAsType(source, R.id.ic_flyviewhide, "field 'icFlyviewhide'", ImageView.class);
    target.followTips1 = Utils.findRequiredViewAsType(source, R.id.follow_tips1, "field 'followTips1'", AutoRelativeLayout.class);
    // The field followTips2 is bound from id ic_follow_tips2. Because the description string
    // carries the field name, a failure message points at followTips2, not at the id.
    target.followTips2 = Utils.findRequiredViewAsType(source, R.id.ic_follow_tips2, "field 'followTips2'", ImageView.class);
    // icFlystart is a TextView while the neighbouring ic_fly lookups expect ImageView. Turning
    // this layout element into an ImageView would make this lookup throw.
    target.icFlystart = Utils.findRequiredViewAsType(source, R.id.ic_flystart, "field 'icFlystart'", TextView.class);
    target.icFlystop = Utils.findRequiredViewAsType(source, R.id.ic_flystop, "field 'icFlystop'", ImageView.class);
    target.icFlyoff = Utils.findRequiredViewAsType(source, R.id.ic_flyoff, "field 'icFlyoff'", ImageView.class);
    target.icFlyicon = Utils.findRequiredViewAsType(source, R.id.ic_flyicon, "field 'icFlyicon'", ImageView.class);
    target.tvSurroundraiod = Utils.findRequiredViewAsType(source, R.id.tv_surroundraiod, "field 'tvSurroundraiod'", TextView.class);
    target.tvSurroundhight = Utils.findRequiredViewAsType(source, R.id.tv_surroundhight, "field 'tvSurroundhight'", TextView.class);
    // The field surroundlayout comes from id ic_surroundlayout, so renaming either side must keep
    // the id argument in step.
    target.surroundlayout = Utils.findRequiredViewAsType(source, R.id.ic_surroundlayout, "field 'surroundlayout'", AutoRelativeLayout.class);
    target.assigncount = Utils.findRequiredViewAsType(source, R.id.assigncount, "field 'assigncount'", TextView.class);
    target.assignjuli = Utils.findRequiredViewAsType(source, R.id.assignjuli, "field 'assignjuli'", TextView.class);
    target.assignlayout = Utils.findRequiredViewAsType(source, R.id.assignlayout, "field 'assignlayout'", AutoRelativeLayout.class);
    target.assignnumbe1 = Utils.findRequiredViewAsType(source, R.id.assignnumbe1, "field 'assignnumbe1'", TextView.class);
    target.assignnumbe2 = Utils.findRequiredViewAsType(source, R.id.assignnumbe2, "field 'assignnumbe2'", TextView.class);
    target.assigncourentjuli = Utils.findRequiredViewAsType(source, R.id.assigncourentjuli, "field 'assigncourentjuli'", TextView.class);
    target.assignlayoutips = Utils.findRequiredViewAsType(source, R.id.assignlayoutips, "field 'assignlayoutips'", AutoRelativeLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", AutoRelativeLayout.class);
    // swOran is typed as Switch, as icTakepvState is, so the layout must supply a Switch at
    // sw_oran.
    target.swOran = Utils.findRequiredViewAsType(source, R.id.sw_oran, "field 'swOran'", Switch.class);
    target.tvLongitude = Utils.findRequiredViewAsType(source, R.id.tv_longitude, "field 'tvLongitude'", TextView.class);
    target.tvHeight = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'tvHeight'", TextView.class);
    target.tvSpeedH = Utils.findRequiredViewAsType(source, R.id.tv_speedH, "field 'tvSpeedH'", TextView.class);
    target.tvLatitude = Utils.findRequiredViewAsType(source, R.id.tv_latitude, "field 'tvLatitude'", TextView.class);
    target.tvJulitop = Utils.findRequiredViewAsType(source, R.id.tv_julitop, "field 'tvJulitop'", TextView.class);
    target.tvSpeedV = Utils.findRequiredViewAsType(source, R.id.tv_speedV, "field 'tvSpeedV'", TextView.class);
    target.tvFollow01 = Utils.findRequiredViewAsType(source, R.id.tv_follow01, "field 'tvFollow01'", TextView.class);
    target.tvFollow02 = Utils.findRequiredViewAsType(source, R.id.tv_follow02, "field 'tvFollow02'", TextView.class);
    target.surround01 = Utils.findRequiredViewAsType(source, R.id.surround01, "field 'surround01'", TextView.class);
    target.surround02 = Utils.findRequiredViewAsType(source, R.id.surround02, "field 'surround02'", TextView.class);
    // This lookup passes no class, so the view is stored as a plain View and any view type at this
    // id is accepted. Only a missing id throws.
    target.changeView = Utils.findRequiredView(source, R.id.changeView, "field 'changeView'");
    target.lowbatterytips = Utils.findRequiredViewAsType(source, R.id.lowbatterytips, "field 'lowbatterytips'", TextView.class);
    target.surroundswlayout = Utils.findRequiredViewAsType(source, R.id.surroundswlayout, "field 'surroundswlayout'", AutoRelativeLayout.class);
  }

  /**
   * Subclasses overriding unbind must call this method so these 64 references are released too.
   */
  @Override
  @CallSuper
  public void unbind() {
    FlyGPSActivity target = this.target;
    // A second unbind on the same binding ends here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the check above rejects any later call.
    this.target = null;

    // This list mirrors the constructor's assignments in the same order. Any field added to the
    // constructor needs a matching null here, or the activity keeps that view after unbind.
    target.ivGps = null;
    target.tvGpsnum = null;
    target.wifistate = null;
    target.icBattery = null;
    target.icTakebtn = null;
    target.tvRectime = null;
    target.icFlyreturn = null;
    target.icFollow = null;
    target.icSurround = null;
    target.icAssign = null;
    target.zoomUp = null;
    target.leida = null;
    target.icCompsensor = null;
    target.glview01 = null;
    target.radarscanview = null;
    target.icTakepvState = null;
    target.radarlayout = null;
    target.mapUplayout = null;
    target.mainLayout = null;
    target.mapView = null;
    target.layout_gps01 = null;
    target.icFlyfolder = null;
    target.icBack = null;
    target.icGpssetting = null;
    target.icFlyjilu = null;
    target.icVr = null;
    target.point = null;
    target.gpstoolsLayout = null;
    target.icFollowback = null;
    target.tvFollowlenght = null;
    target.tvFollowhight = null;
    target.followlayout = null;
    target.icFlyviewhide = null;
    target.followTips1 = null;
    target.followTips2 = null;
    target.icFlystart = null;
    target.icFlystop = null;
    target.icFlyoff = null;
    target.icFlyicon = null;
    target.tvSurroundraiod = null;
    target.tvSurroundhight = null;
    target.surroundlayout = null;
    target.assigncount = null;
    target.assignjuli = null;
    target.assignlayout = null;
    target.assignnumbe1 = null;
    target.assignnumbe2 = null;
    target.assigncourentjuli = null;
    target.assignlayoutips = null;
    target.topLayout = null;
    target.swOran = null;
    target.tvLongitude = null;
    target.tvHeight = null;
    target.tvSpeedH = null;
    target.tvLatitude = null;
    target.tvJulitop = null;
    target.tvSpeedV = null;
    target.tvFollow01 = null;
    target.tvFollow02 = null;
    target.surround01 = null;
    target.surround02 = null;
    // changeView is released like the typed fields, even though it was bound without a class
    // check.
    target.changeView = null;
    target.lowbatterytips = null;
    target.surroundswlayout = null;
  }
}
