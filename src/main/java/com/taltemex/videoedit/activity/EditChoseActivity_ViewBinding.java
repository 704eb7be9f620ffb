/*
 * Connects EditChoseActivity's @BindView fields to the views in its layout and clears them later.
 * ButterKnife.bind(activity) reaches this class through the first constructor, which searches the
 * window's decor view. Each lookup needs its id to exist with the declared type. unbind releases
 * the views and may run only once.
 */
package com.taltemex.videoedit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltemex.R;

public class EditChoseActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a non-null value marks the bindings as live.
   */
  private EditChoseActivity target;

  @UiThread
  public EditChoseActivity_ViewBinding(EditChoseActivity target) {
    // Searches the whole window, so setContentView must already have run, as it does in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditChoseActivity_ViewBinding(EditChoseActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is missing or
    // the view has another type.
    target.edit_loge = Utils.findRequiredViewAsType(source, R.id.edit_loge, "field 'edit_loge'", ImageView.class);
    target.edit_doing = Utils.findRequiredViewAsType(source, R.id.edit_doing, "field 'edit_doing'", ImageView.class);
    target.edit_back = Utils.findRequiredViewAsType(source, R.id.edit_back, "field 'edit_back'", ImageView.class);
    target.edit_top = Utils.findRequiredViewAsType(source, R.id.edit_top, "field 'edit_top'", RelativeLayout.class);
    target.edit_scroll = Utils.findRequiredViewAsType(source, R.id.edit_scroll, "field 'edit_scroll'", HorizontalScrollView.class);
    target.scroll_rootview = Utils.findRequiredViewAsType(source, R.id.scroll_rootview, "field 'scroll_rootview'", LinearLayout.class);
    target.edit_chosevp = Utils.findRequiredViewAsType(source, R.id.edit_chosevp, "field 'edit_chosevp'", ImageView.class);
    target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", ImageView.class);
    target.edit_card = Utils.findRequiredViewAsType(source, R.id.edit_card, "field 'edit_card'", ImageView.class);
    // The id here is edit_choserecycview while the field is choseRecyclerView; the quoted text
    // names the field.
    target.choseRecyclerView = Utils.findRequiredViewAsType(source, R.id.edit_choserecycview, "field 'choseRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditChoseActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to the views.
    target.edit_loge = null;
    target.edit_doing = null;
    target.edit_back = null;
    target.edit_top = null;
    target.edit_scroll = null;
    target.scroll_rootview = null;
    target.edit_chosevp = null;
    target.edit_phone = null;
    target.edit_card = null;
    target.choseRecyclerView = null;
  }
}
