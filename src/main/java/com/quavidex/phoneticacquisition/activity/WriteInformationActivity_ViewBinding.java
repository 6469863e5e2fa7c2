/*
 * Connects WriteInformationActivity to its layout. Each view is looked up by id in the source view
 * and stored in the matching activity field, and the six clickable views get debounced listeners
 * that forward to onViewClicked. References to those clickable views are kept so that unbind can
 * detach their listeners; unbind then clears every field and the target, and a second call throws.
 */
package com.quavidex.phoneticacquisition.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.phoneticacquisition.R;

public class WriteInformationActivity_ViewBinding implements Unbinder {
  private WriteInformationActivity target;

  /**
   * Holds the female view so that unbind can remove its click listener; the fields that follow do
   * the same for native place, male, the confirm button, tv_Left and tv_Right.
   */
  private View view2131296349;

  private View view2131296428;

  private View view2131296414;

  private View view2131296300;

  private View view2131296537;

  private View view2131296538;

  @UiThread
  public WriteInformationActivity_ViewBinding(WriteInformationActivity target) {
    // Binds against the window's decor view, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WriteInformationActivity_ViewBinding(final WriteInformationActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing or the view has the wrong type, and the quoted
    // text names the field in that error.
    target.mAge = Utils.findRequiredViewAsType(source, R.id.age, "field 'mAge'", EditText.class);
    target.hand_translucent = Utils.findRequiredViewAsType(source, R.id.hand_translucent, "field 'hand_translucent'", TextView.class);
    // Views that are both fields and click targets are found once, cast for the field, and then
    // given a listener.
    view = Utils.findRequiredView(source, R.id.female, "field 'mFemale' and method 'onViewClicked'");
    target.mFemale = Utils.castView(view, R.id.female, "field 'mFemale'", TextView.class);
    view2131296349 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so rapid repeated
    // taps are not all delivered to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.native_place, "field 'mNativePlace' and method 'onViewClicked'");
    target.mNativePlace = Utils.castView(view, R.id.native_place, "field 'mNativePlace'", TextView.class);
    view2131296428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mAccountName = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'mAccountName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.male, "field 'mMale' and method 'onViewClicked'");
    target.mMale = Utils.castView(view, R.id.male, "field 'mMale'", TextView.class);
    view2131296414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_determine, "field 'mDetermine' and method 'onViewClicked'");
    target.mDetermine = Utils.castView(view, R.id.btn_determine, "field 'mDetermine'", TextView.class);
    view2131296300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTipTitle = Utils.findRequiredViewAsType(source, R.id.tip_title, "field 'mTipTitle'", TextView.class);
    // tv_Left and tv_Right are bound only for clicks and have no field in the activity.
    view = Utils.findRequiredView(source, R.id.tv_Left, "method 'onViewClicked'");
    view2131296537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_Right, "method 'onViewClicked'");
    view2131296538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteInformationActivity target = this.target;
    // Clearing target first makes any later call fail here instead of working on nulled state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAge = null;
    target.hand_translucent = null;
    target.mFemale = null;
    target.mNativePlace = null;
    target.mAccountName = null;
    target.mMale = null;
    target.mDetermine = null;
    target.mTipTitle = null;

    // Removing the listeners releases the anonymous classes that hold the activity.
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
    view2131296428.setOnClickListener(null);
    view2131296428 = null;
    view2131296414.setOnClickListener(null);
    view2131296414 = null;
    view2131296300.setOnClickListener(null);
    view2131296300 = null;
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
    view2131296538.setOnClickListener(null);
    view2131296538 = null;
  }
}
