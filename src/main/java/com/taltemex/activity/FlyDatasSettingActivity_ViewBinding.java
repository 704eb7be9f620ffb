/*
 * Looks up seven required views in the settings activity's window and stores them in its fields,
 * then nulls those same fields on unbind. The one-argument constructor searches from the window's
 * decor view, so the activity's layout must already be set before binding. Each binding can be
 * unbound once.
 */
package com.taltemex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltemex.R;

public class FlyDatasSettingActivity_ViewBinding implements Unbinder {
  private FlyDatasSettingActivity target;

  @UiThread
  public FlyDatasSettingActivity_ViewBinding(FlyDatasSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FlyDatasSettingActivity_ViewBinding(FlyDatasSettingActivity target, View source) {
    this.target = target;

    // If an id is missing, or the view found is not of the given class, the lookup throws
    // IllegalStateException whose message includes the quoted field description.
    target.icBack = Utils.findRequiredViewAsType(source, R.id.ic_back, "field 'icBack'", ImageView.class);
    target.seek01 = Utils.findRequiredViewAsType(source, R.id.seek01, "field 'seek01'", SeekBar.class);
    target.settingJuli = Utils.findRequiredViewAsType(source, R.id.setting_juli, "field 'settingJuli'", TextView.class);
    target.seek02 = Utils.findRequiredViewAsType(source, R.id.seek02, "field 'seek02'", SeekBar.class);
    target.settingGaodu = Utils.findRequiredViewAsType(source, R.id.setting_gaodu, "field 'settingGaodu'", TextView.class);
    target.sw = Utils.findRequiredViewAsType(source, R.id.sw, "field 'sw'", Switch.class);
    target.icSave = Utils.findRequiredViewAsType(source, R.id.ic_save, "field 'icSave'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlyDatasSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the fields means any later unbind call fails at the check above.
    this.target = null;

    target.icBack = null;
    target.seek01 = null;
    target.settingJuli = null;
    target.seek02 = null;
    target.settingGaodu = null;
    target.sw = null;
    target.icSave = null;
  }
}
