/*
 * Wires a SingleDetailCollectionAdapter row holder to its four views and loads the speed label
 * array from resources. The constructor finds each view by id and fills the array through the
 * row's context; unbind clears the view fields and the holder reference, so it can run only once.
 */
package com.quavidex.phoneticacquisition.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.phoneticacquisition.R;

public class SingleDetailCollectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SingleDetailCollectionAdapter.ViewHolder target;

  @UiThread
  public SingleDetailCollectionAdapter$ViewHolder_ViewBinding(SingleDetailCollectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mSpeed = Utils.findRequiredViewAsType(source, R.id.speed, "field 'mSpeed'", TextView.class);
    target.mInputNum = Utils.findRequiredViewAsType(source, R.id.input_num, "field 'mInputNum'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.image_status, "field 'mStatus'", ImageView.class);
    // The labels come from the context of the row view, so they follow that context's resources
    // and configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mSpeedType = res.getStringArray(R.array.speed_type);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleDetailCollectionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind throw.
    this.target = null;

    target.mName = null;
    target.mSpeed = null;
    target.mInputNum = null;
    target.mStatus = null;
  }
}
