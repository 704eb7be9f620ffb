/*
 * Connects SecendFragment's recycrview field to the view with id recycrview inside the inflated
 * layout, and clears that field again on unbind. The constructor's lookup fails if that view is
 * missing or is not a RecyclerView.
 */
package com.taltemex.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltemex.R;

public class SecendFragment_ViewBinding implements Unbinder {
  private SecendFragment target;

  @UiThread
  public SecendFragment_ViewBinding(SecendFragment target, View source) {
    this.target = target;

    target.recycrview = Utils.findRequiredViewAsType(source, R.id.recycrview, "field 'recycrview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecendFragment target = this.target;
    // unbind may run only once: the first call nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycrview = null;
  }
}
