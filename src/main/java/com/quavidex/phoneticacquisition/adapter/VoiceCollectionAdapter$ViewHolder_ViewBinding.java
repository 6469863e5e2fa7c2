/*
 * Binds a VoiceCollectionAdapter row holder to its icon, container layout, name and time views,
 * and releases them on unbind. The constructor resolves each id against the inflated row and
 * stores the typed view in the holder; unbind clears all four after dropping the holder reference.
 */
package com.quavidex.phoneticacquisition.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.phoneticacquisition.R;

public class VoiceCollectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VoiceCollectionAdapter.ViewHolder target;

  @UiThread
  public VoiceCollectionAdapter$ViewHolder_ViewBinding(VoiceCollectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The icon field is read from the view with id type; a missing or mismatched view fails with
    // the field name in the message.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.type, "field 'ivIcon'", ImageView.class);
    target.layoutVoice = Utils.findRequiredViewAsType(source, R.id.layout_voice, "field 'layoutVoice'", LinearLayout.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceCollectionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.layoutVoice = null;
    target.mName = null;
    target.mTime = null;
  }
}
