/*
 * Binds SingleDetailCollectionActivity's views to its fields through ButterKnife and wires the
 * left button's clicks to onViewClicked. The constructor looks each view up by id and fails at
 * once if one is missing or of the wrong type. unbind undoes this a single time, clearing the
 * fields and the click listener; a second call throws.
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

public class SingleDetailCollectionActivity_ViewBinding implements Unbinder {
  private SingleDetailCollectionActivity target;

  /**
   * Kept so unbind can remove the click listener from the left button.
   */
  private View view2131296295;

  @UiThread
  public SingleDetailCollectionActivity_ViewBinding(SingleDetailCollectionActivity target) {
    // Without an explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleDetailCollectionActivity_ViewBinding(final SingleDetailCollectionActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is absent
    // or the view has another type.
    target.mListDetail = Utils.findRequiredViewAsType(source, R.id.list_detail, "field 'mListDetail'", ListView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTitle'", TextView.class);
    target.mBtnRight = Utils.findRequiredViewAsType(source, R.id.tv_Right, "field 'mBtnRight'", TextView.class);
    target.mListAll = Utils.findRequiredViewAsType(source, R.id.list_all, "field 'mListAll'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'mBtnLeft' and method 'onViewClicked'");
    target.mBtnLeft = Utils.castView(view, R.id.btnLeft, "field 'mBtnLeft'", ImageButton.class);
    view2131296295 = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleDetailCollectionActivity target = this.target;
    // Fails if unbind already ran, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListDetail = null;
    target.mTitle = null;
    target.mBtnRight = null;
    target.mListAll = null;
    target.mBtnLeft = null;

    view2131296295.setOnClickListener(null);
    view2131296295 = null;
  }
}
