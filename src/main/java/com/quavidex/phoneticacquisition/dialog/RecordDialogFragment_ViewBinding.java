/*
 * Connects a RecordDialogFragment to its inflated views. The constructor looks up each view by id,
 * writes it into the matching field of the fragment, and gives the play, cancel and record views
 * click listeners that forward to the fragment's onViewClicked. Those three clickable views are
 * also kept here so unbind can detach their listeners. unbind clears every bound field and
 * listener and may be called once; a second call throws IllegalStateException. Construct this only
 * after the layout holding all these ids is inflated.
 */
package com.quavidex.phoneticacquisition.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.widget.VoiceLineView;

public class RecordDialogFragment_ViewBinding implements Unbinder {
  private RecordDialogFragment target;

  private View playView;
  private View cancelView;
  private View recordView;

  @UiThread
  public RecordDialogFragment_ViewBinding(final RecordDialogFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired calls fail with an exception naming the quoted field when the id is absent
    // or the view has a different type, so a layout missing any of these ids cannot be bound.
    target.mCorpus = Utils.findRequiredViewAsType(source, R.id.tv_corpus, "field 'mCorpus'", TextView.class);
    target.mVoiceLineView = Utils.findRequiredViewAsType(source, R.id.voice_line_view, "field 'mVoiceLineView'", VoiceLineView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
    target.mRerecord = Utils.findRequiredViewAsType(source, R.id.rerecord, "field 'mRerecord'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_play, "field 'mPlay' and method 'onViewClicked'");
    target.mPlay = Utils.castView(view, R.id.tv_play, "field 'mPlay'", TextView.class);
    playView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // rapid double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'onViewClicked'");
    target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_record, "field 'mRecord' and method 'onViewClicked'");
    target.mRecord = Utils.castView(view, R.id.iv_record, "field 'mRecord'", ImageView.class);
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvRecordTip = Utils.findRequiredViewAsType(source, R.id.tv_record_tip, "field 'tvRecordTip'", TextView.class);
    target.tvRecordTipSlowly = Utils.findRequiredViewAsType(source, R.id.tv_record_tip_slowly, "field 'tvRecordTipSlowly'", TextView.class);
    target.layRecording = Utils.findRequiredViewAsType(source, R.id.lay_recording, "field 'layRecording'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and nulling target first makes a second call hit the exception instead of touching
    // the fields again.
    RecordDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCorpus = null;
    target.mVoiceLineView = null;
    target.mTime = null;
    target.mRerecord = null;
    target.mPlay = null;
    target.mCancel = null;
    target.mRecord = null;
    target.tvRecordTip = null;
    target.tvRecordTipSlowly = null;
    target.layRecording = null;

    // Detaching the listeners stops the anonymous callbacks, which hold the fragment, from
    // reaching it after unbinding.
    playView.setOnClickListener(null);
    playView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    recordView.setOnClickListener(null);
    recordView = null;
  }
}
