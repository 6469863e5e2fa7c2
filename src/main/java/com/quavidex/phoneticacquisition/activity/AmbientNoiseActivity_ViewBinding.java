/*
 * Connects AmbientNoiseActivity to its layout: the constructor looks up the time text, the voice
 * line view and the start button, stores them in the activity's fields and sends button clicks to
 * onViewClicked, while unbind undoes all of it. BaseActivity keeps the instance returned by
 * ButterKnife.bind and calls unbind in onDestroy.
 */
package com.quavidex.phoneticacquisition.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.widget.VoiceLineView;

public class AmbientNoiseActivity_ViewBinding implements Unbinder {
  private AmbientNoiseActivity target;

  private View view2131296305;

  @UiThread
  public AmbientNoiseActivity_ViewBinding(AmbientNoiseActivity target) {
    // The activity form uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AmbientNoiseActivity_ViewBinding(final AmbientNoiseActivity target, View source) {
    this.target = target;

    View view;
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mVoiceLineView = Utils.findRequiredViewAsType(source, R.id.voice_line_view, "field 'mVoiceLineView'", VoiceLineView.class);
    view = Utils.findRequiredView(source, R.id.btn_start_recording, "field 'mStartRecording' and method 'onViewClicked'");
    target.mStartRecording = Utils.castView(view, R.id.btn_start_recording, "field 'mStartRecording'", TextView.class);
    view2131296305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AmbientNoiseActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, the activity's null checks on mTime and mVoiceLineView skip late
    // updates.
    target.mTime = null;
    target.mVoiceLineView = null;
    target.mStartRecording = null;

    view2131296305.setOnClickListener(null);
    view2131296305 = null;
  }
}
