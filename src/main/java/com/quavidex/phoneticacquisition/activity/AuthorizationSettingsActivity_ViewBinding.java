/*
 * Wires AuthorizationSettingsActivity's skip and start-now buttons to its onViewClicked, passing
 * the tapped view so the activity can switch on its id; no view fields are set on the activity.
 * unbind removes both listeners, forgets the views and throws if called twice.
 */
package com.quavidex.phoneticacquisition.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.phoneticacquisition.R;

public class AuthorizationSettingsActivity_ViewBinding implements Unbinder {
  private AuthorizationSettingsActivity target;

  private View view2131296301;

  private View view2131296304;

  @UiThread
  public AuthorizationSettingsActivity_ViewBinding(AuthorizationSettingsActivity target) {
    // Lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthorizationSettingsActivity_ViewBinding(final AuthorizationSettingsActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_jump_over, "method 'onViewClicked'");
    view2131296301 = view;
    // ButterKnife's debouncing listener drops a rapid repeat tap, so one quick double tap does not
    // run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start_now, "method 'onViewClicked'");
    view2131296304 = view;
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
    AuthorizationSettingsActivity target = this.target;
    // Only the first unbind is allowed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131296301.setOnClickListener(null);
    view2131296301 = null;
    view2131296304.setOnClickListener(null);
    view2131296304 = null;
  }
}
