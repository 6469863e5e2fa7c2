/*
 * Binds the views of a RecordDialogFragment2 from a source view hierarchy into the target's fields
 * and sends clicks on the play, cancel and record views to the target's onViewClicked. The
 * constructor looks up each required id under source and casts it into the matching field. It also
 * keeps the three clickable views so that unbind can detach their listeners. unbind clears the
 * fields and listeners, and it can run only once.
 */
package com.quavidex.phoneticacquisition.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.weidge.VoiceLineView;

public class RecordDialogFragment2_ViewBinding implements Unbinder {
    private RecordDialogFragment2 target;

    /**
     * The three clickable views are kept here as plain Views only so that unbind can remove their
     * click listeners after the target fields are nulled.
     */
    private View playView;

    private View cancelView;

    private View recordView;

    @UiThread
    public RecordDialogFragment2_ViewBinding(final RecordDialogFragment2 target, View source) {
        this.target = target;

        target.mCorpus = Utils.findRequiredViewAsType(source, R.id.tv_corpus, "field 'mCorpus'", TextView.class);
        target.mVoiceLineView = Utils.findRequiredViewAsType(source, R.id.voice_line_view, "field 'mVoiceLineView'", VoiceLineView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
        // Lookup and cast are split so the uncast View can be stored for listener removal. The
        // description string names the field and method in the error raised when the id is
        // missing.
        playView = Utils.findRequiredView(source, R.id.tv_play, "field 'mPlay' and method 'onViewClicked'");
        target.mPlay = Utils.castView(playView, R.id.tv_play, "field 'mPlay'", TextView.class);
        // The debouncing listener suppresses rapid repeated clicks before they reach
        // onViewClicked. All three views share that one handler, which tells them apart by the
        // View passed in.
        playView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        cancelView = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'onViewClicked'");
        target.mCancel = Utils.castView(cancelView, R.id.cancel, "field 'mCancel'", TextView.class);
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        recordView = Utils.findRequiredView(source, R.id.iv_record, "field 'mRecord' and method 'onViewClicked'");
        target.mRecord = Utils.castView(recordView, R.id.iv_record, "field 'mRecord'", ImageView.class);
        recordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RecordDialogFragment2 target = this.target;
        // target is nulled first, so a second unbind fails here instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCorpus = null;
        target.mVoiceLineView = null;
        target.mTime = null;
        target.mPlay = null;
        target.mCancel = null;
        target.mRecord = null;

        // Listeners are removed so the views no longer hold the anonymous classes that reference
        // the fragment.
        playView.setOnClickListener(null);
        playView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        recordView.setOnClickListener(null);
        recordView = null;
    }
}
