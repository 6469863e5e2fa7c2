/*
 * Binds the views of MainActivity's layout to the activity's fields and routes clicks on twelve of
 * them to the activity's single onViewClicked method. The constructor looks up every view by id
 * under a root view, casts it to the field's type and stores it on the target. For each clickable
 * view it also keeps a reference in a view field, so that unbind can detach the listener later.
 * unbind is the only way to release the views; it clears every field on the target and every
 * listener it registered, and it may run only once per binding.
 */
package com.quavidex.phoneticacquisition.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.phoneticacquisition.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; unbind sets it to null, and a null value marks the
     * binding as already cleared.
     */
    private MainActivity target;

    /**
     * Each of these twelve fields holds one view that got a click listener, including views with
     * no matching activity field, so unbind can remove exactly those listeners; the names are used
     * as they stand.
     */
    private View view2131296299;
    private View view2131296307;
    private View view2131296571;
    private View view2131296570;
    private View view2131296573;
    private View view2131296572;
    private View view2131296295;
    private View view2131296296;
    private View view2131296398;
    private View view2131296574;
    private View view2131296262;
    private View view2131296412;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Searches the whole window's decor view, so the activity's content view must already be
        // set; otherwise the required lookups below find nothing and throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        // Reused for each clickable view, because the view is needed both for the cast into the
        // field and for attaching the listener.
        View view;
        // findRequiredViewAsType throws if the id is absent under source or the view is not of the
        // given class; the quoted text only names the field in that error message.
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mListCompleted = Utils.findRequiredViewAsType(source, R.id.list_completed, "field 'mListCompleted'", ListView.class);
        target.mListUnCompleted = Utils.findRequiredViewAsType(source, R.id.list_uncompleted, "field 'mListUnCompleted'", ListView.class);
        target.mVersionNumber = Utils.findRequiredViewAsType(source, R.id.version_number, "field 'mVersionNumber'", TextView.class);
        // Looked up without a cast first, then cast separately, so the same uncast view can be
        // stored for unbind and given a listener.
        view = Utils.findRequiredView(source, R.id.btn_completed, "field 'mBtnCompleted' and method 'onViewClicked'");
        target.mBtnCompleted = Utils.castView(view, R.id.btn_completed, "field 'mBtnCompleted'", TextView.class);
        view2131296299 = view;
        // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession.
        // Every listener here forwards the clicked view to the same target.onViewClicked, so that
        // method can tell the sources apart only by the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_uncompleted, "field 'mBtnUnCompleted' and method 'onViewClicked'");
        target.mBtnUnCompleted = Utils.castView(view, R.id.btn_uncompleted, "field 'mBtnUnCompleted'", TextView.class);
        view2131296307 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_name, "field 'mUserName' and method 'onViewClicked'");
        target.mUserName = Utils.castView(view, R.id.user_name, "field 'mUserName'", TextView.class);
        view2131296571 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_age, "field 'mUserAge' and method 'onViewClicked'");
        target.mUserAge = Utils.castView(view, R.id.user_age, "field 'mUserAge'", TextView.class);
        view2131296570 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_sex, "field 'mUserSex' and method 'onViewClicked'");
        target.mUserSex = Utils.castView(view, R.id.user_sex, "field 'mUserSex'", TextView.class);
        view2131296573 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These two are bound as plain View, so no cast is done and any view type with these ids
        // is accepted.
        target.mEmptyOn = Utils.findRequiredView(source, R.id.empty_on, "field 'mEmptyOn'");
        target.mEmptyOff = Utils.findRequiredView(source, R.id.empty_off, "field 'mEmptyOff'");
        target.mEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_emp, "field 'mEmptyTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.user_photo, "field 'mUserPhoto' and method 'onViewClicked'");
        target.mUserPhoto = Utils.castView(view, R.id.user_photo, "field 'mUserPhoto'", ImageView.class);
        view2131296572 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnLeft, "field 'mBtnLeft' and method 'onViewClicked'");
        target.mBtnLeft = Utils.castView(view, R.id.btnLeft, "field 'mBtnLeft'", ImageButton.class);
        view2131296295 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnRight, "field 'mBtnRight' and method 'onViewClicked'");
        target.mBtnRight = Utils.castView(view, R.id.btnRight, "field 'mBtnRight'", ImageButton.class);
        view2131296296 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.lay_title_bar, "field 'mTitleBar'", RelativeLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mRefreshLayoutOn = Utils.findRequiredViewAsType(source, R.id.refresh_on, "field 'mRefreshLayoutOn'", SwipeRefreshLayout.class);
        target.mFrameRefreshLayout = Utils.findRequiredViewAsType(source, R.id.lay_refresh, "field 'mFrameRefreshLayout'", FrameLayout.class);
        target.mFrameRefreshLayoutOn = Utils.findRequiredViewAsType(source, R.id.lay_refresh_on, "field 'mFrameRefreshLayoutOn'", FrameLayout.class);
        // lay_version, using_help, about_us and login_out have no activity field; they are looked
        // up only to attach the click listener and are kept only in the view fields.
        view = Utils.findRequiredView(source, R.id.lay_version, "method 'onViewClicked'");
        view2131296398 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.using_help, "method 'onViewClicked'");
        view2131296574 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.about_us, "method 'onViewClicked'");
        view2131296262 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_out, "method 'onViewClicked'");
        view2131296412 = view;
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
        MainActivity target = this.target;
        // A second call finds target already null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are reset, so a repeated call is rejected even if a
        // later step fails.
        this.target = null;

        // Nulling the fields lets the views be released while the activity object still exists;
        // after this, any access to them in the activity sees null.
        target.mDrawerLayout = null;
        target.mListCompleted = null;
        target.mListUnCompleted = null;
        target.mVersionNumber = null;
        target.mBtnCompleted = null;
        target.mBtnUnCompleted = null;
        target.mUserName = null;
        target.mUserAge = null;
        target.mUserSex = null;
        target.mEmptyOn = null;
        target.mEmptyOff = null;
        target.mEmptyTip = null;
        target.mUserPhoto = null;
        target.mBtnLeft = null;
        target.mBtnRight = null;
        target.mTitleBar = null;
        target.mRefreshLayout = null;
        target.mRefreshLayoutOn = null;
        target.mFrameRefreshLayout = null;
        target.mFrameRefreshLayoutOn = null;

        // Each listener holds a reference to the activity through target, so removing it breaks
        // that link from the view back to the activity.
        view2131296299.setOnClickListener(null);
        view2131296299 = null;
        view2131296307.setOnClickListener(null);
        view2131296307 = null;
        view2131296571.setOnClickListener(null);
        view2131296571 = null;
        view2131296570.setOnClickListener(null);
        view2131296570 = null;
        view2131296573.setOnClickListener(null);
        view2131296573 = null;
        view2131296572.setOnClickListener(null);
        view2131296572 = null;
        view2131296295.setOnClickListener(null);
        view2131296295 = null;
        view2131296296.setOnClickListener(null);
        view2131296296 = null;
        view2131296398.setOnClickListener(null);
        view2131296398 = null;
        view2131296574.setOnClickListener(null);
        view2131296574 = null;
        view2131296262.setOnClickListener(null);
        view2131296262 = null;
        view2131296412.setOnClickListener(null);
        view2131296412 = null;
    }
}
