/*
 * Connects DataDetailCollectionActivity's annotated view fields to views in its layout and sends
 * clicks on btnLeft to onViewClicked. unbind undoes both: it nulls the fields and removes the
 * listener. Only one bind and one unbind per instance are allowed.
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

public class DataDetailCollectionActivity_ViewBinding implements Unbinder {
  private DataDetailCollectionActivity target;

  private View view2131296295;

  @UiThread
  public DataDetailCollectionActivity_ViewBinding(DataDetailCollectionActivity target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataDetailCollectionActivity_ViewBinding(final DataDetailCollectionActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field if the id is missing or the view has a different type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'mBtnLeft' and method 'onViewClicked'");
    target.mBtnLeft = Utils.castView(view, R.id.btnLeft, "field 'mBtnLeft'", ImageButton.class);
    // The view is kept so unbind can remove its click listener.
    view2131296295 = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap calls onViewClicked only once.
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
    DataDetailCollectionActivity target = this.target;
    // target is cleared below, so a second unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBtnLeft = null;
    target.mBtnRight = null;
    target.mListAll = null;
    target.mListDetail = null;

    // Removing the listener stops the button from keeping a reference to the activity after
    // unbinding.
    view2131296295.setOnClickListener(null);
    view2131296295 = null;
  }
}
