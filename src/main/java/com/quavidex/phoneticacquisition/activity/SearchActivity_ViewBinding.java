/*
 * Binds SearchActivity's query box, result list and delete icon to its fields and sends clicks on
 * the delete icon and the cancel button to its onViewClicked. Both clickable views are kept so
 * unbind can remove their listeners, and unbind throws if it is called a second time.
 */
package com.quavidex.phoneticacquisition.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.phoneticacquisition.R;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    /**
     * The delete icon and the cancel button, in that order, kept only so unbind can remove their
     * listeners.
     */
    private View view2131296374;
    private View view2131296297;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target) {
        // Uses the window's decor view as the search root, so the activity's layout must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        View view;
        target.mEditQuery = Utils.findRequiredViewAsType(source, R.id.edit_query, "field 'mEditQuery'", EditText.class);
        target.mListSearch = Utils.findRequiredViewAsType(source, R.id.list_search, "field 'mListSearch'", ListView.class);
        view = Utils.findRequiredView(source, R.id.img_delete, "field 'mDelete' and method 'onViewClicked'");
        target.mDelete = Utils.castView(view, R.id.img_delete, "field 'mDelete'", ImageView.class);
        view2131296374 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The cancel button has no field on the activity and is looked up only to get the click
        // listener.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
        view2131296297 = view;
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
        SearchActivity target = this.target;
        // Clearing target first makes any later call throw, so each binding is released exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditQuery = null;
        target.mListSearch = null;
        target.mDelete = null;

        view2131296374.setOnClickListener(null);
        view2131296374 = null;
        view2131296297.setOnClickListener(null);
        view2131296297 = null;
    }
}
