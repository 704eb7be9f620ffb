/*
 * Connects EditsettingView's five annotated fields to their child views by id and clears them
 * again on unbind. The one-argument constructor searches the target itself, each required lookup
 * throws when its id is missing or of the wrong type, and unbind may be called only once per
 * binding.
 */
package com.taltemex.videoedit.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltemex.R;

public class EditsettingView_ViewBinding implements Unbinder {
  private EditsettingView target;

  @UiThread
  public EditsettingView_ViewBinding(EditsettingView target) {
    this(target, target);
  }

  @UiThread
  public EditsettingView_ViewBinding(EditsettingView target, View source) {
    this.target = target;

    // Each lookup searches source by id; the quoted string names the field in the error thrown
    // when the view is absent.
    target.editsetting_link = Utils.findRequiredViewAsType(source, R.id.editsetting_link, "field 'editsetting_link'", ImageView.class);
    target.editsetting_image = Utils.findRequiredViewAsType(source, R.id.editsetting_image, "field 'editsetting_image'", RangerSeekView.class);
    target.editsetting_card = Utils.findRequiredViewAsType(source, R.id.editsetting_card, "field 'editsetting_card'", CardView.class);
    target.editsetting_edittext = Utils.findRequiredViewAsType(source, R.id.editsetting_edittext, "field 'editsetting_edittext'", EditText.class);
    target.editsetting_line = Utils.findRequiredView(source, R.id.editsetting_line, "field 'editsetting_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EditsettingView target = this.target;
    // Clearing target first makes a second unbind fail here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editsetting_link = null;
    target.editsetting_image = null;
    target.editsetting_card = null;
    target.editsetting_edittext = null;
    target.editsetting_line = null;
  }
}
