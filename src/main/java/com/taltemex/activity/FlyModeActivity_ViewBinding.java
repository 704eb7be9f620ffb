/*
 * Fills FlyModeActivity's four view fields by ID lookup and clears them again on unbind.
 */
package com.taltemex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltemex.R;

public class FlyModeActivity_ViewBinding implements Unbinder {
  private FlyModeActivity target;

  @UiThread
  public FlyModeActivity_ViewBinding(FlyModeActivity target) {
    // Binding against the window's decor view lets the lookups reach every view in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FlyModeActivity_ViewBinding(FlyModeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent or the view has another type. A layout
    // lacking any of these four views therefore fails here rather than later when the field is
    // used.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.tvFlymode = Utils.findRequiredViewAsType(source, R.id.tv_flymode, "field 'tvFlymode'", TextView.class);
    target.flymodetopLayout = Utils.findRequiredViewAsType(source, R.id.flymodetop_layout, "field 'flymodetopLayout'", RelativeLayout.class);
    target.recyclerFlymode = Utils.findRequiredViewAsType(source, R.id.recycler_flymode, "field 'recyclerFlymode'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlyModeActivity target = this.target;
    // target doubles as the bound flag, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.tvFlymode = null;
    target.flymodetopLayout = null;
    target.recyclerFlymode = null;
  }
}
