/*
 * Fills the @BindView fields of EditMainActivity by finding each id in a view tree and casting it
 * to the field's type, and sets them back to null in unbind.
 */
package com.taltemex.videoedit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltemex.R;

public class EditMainActivity_ViewBinding implements Unbinder {
  private EditMainActivity target;

  @UiThread
  public EditMainActivity_ViewBinding(EditMainActivity target) {
    // Uses the window's decor view as the tree to search, so this constructor is only useful after
    // setContentView has installed the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditMainActivity_ViewBinding(EditMainActivity target, View source) {
    this.target = target;

    target.edit_top = Utils.findRequiredViewAsType(source, R.id.edit_top, "field 'edit_top'", RelativeLayout.class);
    target.edit_edit = Utils.findRequiredViewAsType(source, R.id.edit_edit, "field 'edit_edit'", ImageView.class);
    target.edit_symalogo = Utils.findRequiredViewAsType(source, R.id.edit_symalogo, "field 'edit_symalogo'", ImageView.class);
    // The view id edit_downloan is stored in the field edit_download.
    target.edit_download = Utils.findRequiredViewAsType(source, R.id.edit_downloan, "field 'edit_download'", ImageView.class);
    target.edit_chose = Utils.findRequiredViewAsType(source, R.id.edit_chose, "field 'edit_chose'", ImageView.class);
    target.edit_back = Utils.findRequiredViewAsType(source, R.id.edit_back, "field 'edit_back'", ImageView.class);
    target.edit_add = Utils.findRequiredViewAsType(source, R.id.edit_add, "field 'edit_add'", ImageView.class);
    target.edit_gridview = Utils.findRequiredViewAsType(source, R.id.edit_gridview, "field 'edit_gridview'", GridView.class);
    target.edit_delect = Utils.findRequiredViewAsType(source, R.id.edit_delect, "field 'edit_delect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind call reaches the exception above instead of
    // clearing the fields again.
    this.target = null;

    target.edit_top = null;
    target.edit_edit = null;
    target.edit_symalogo = null;
    target.edit_download = null;
    target.edit_chose = null;
    target.edit_back = null;
    target.edit_add = null;
    target.edit_gridview = null;
    target.edit_delect = null;
  }
}
