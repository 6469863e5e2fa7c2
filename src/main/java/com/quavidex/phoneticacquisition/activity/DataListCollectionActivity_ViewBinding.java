/*
 * Connects DataListCollectionActivity's annotated view fields to its layout and sends btnLeft
 * clicks to onViewClicked. unbind nulls those fields and detaches the listener. An instance can be
 * unbound only once.
 */
package com.quavidex.phoneticacquisition.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.phoneticacquisition.R;

public class DataListCollectionActivity_ViewBinding implements Unbinder {
  private DataListCollectionActivity target;

  private View view2131296295;

  @UiThread
  public DataListCollectionActivity_ViewBinding(DataListCollectionActivity target) {
    // The decor view of the activity's window serves as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataListCollectionActivity_ViewBinding(final DataListCollectionActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type throws, and the message names the field.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'mBtnLeft' and method 'onViewClicked'");
    target.mBtnLeft = Utils.castView(view, R.id.btnLeft, "field 'mBtnLeft'", ImageButton.class);
    // Held so unbind can detach the click listener from this view.
    view2131296295 = view;
    // Debouncing ignores further clicks until the current one has been handled, so a rapid double
    // tap finishes the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mBtnRight = Utils.findRequiredViewAsType(source, R.id.tv_Right, "field 'mBtnRight'", TextView.class);
    target.mListAll = Utils.findRequiredViewAsType(source, R.id.list_all, "field 'mListAll'", ListView.class);
    target.mListDetail = Utils.findRequiredViewAsType(source, R.id.list_detail, "field 'mListDetail'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataListCollectionActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBtnLeft = null;
    target.mBtnRight = null;
    target.mListAll = null;
    target.mListDetail = null;

    // Detaching the listener drops the button's reference to the activity.
    view2131296295.setOnClickListener(null);
    view2131296295 = null;
  }
}
