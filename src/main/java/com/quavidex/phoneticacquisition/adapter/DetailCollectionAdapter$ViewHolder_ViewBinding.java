/*
 * Connects a DetailCollectionAdapter row holder to the views of an inflated row and later detaches
 * them. The constructor looks up each view by id and stores it in the holder; unbind clears those
 * references and may run only once.
 */
package com.quavidex.phoneticacquisition.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.phoneticacquisition.R;

public class DetailCollectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DetailCollectionAdapter.ViewHolder target;

  @UiThread
  public DetailCollectionAdapter$ViewHolder_ViewBinding(DetailCollectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is absent or the view has
    // another type.
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mInputNum = Utils.findRequiredViewAsType(source, R.id.input_num, "field 'mInputNum'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.image_status, "field 'mStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailCollectionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw instead of clearing again.
    this.target = null;

    target.mName = null;
    target.mInputNum = null;
    target.mStatus = null;
  }
}
