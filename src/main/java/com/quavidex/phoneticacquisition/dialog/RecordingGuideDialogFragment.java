/*
 * Shows a guide dialog with no title bar from dialog_recording_guide, containing a checkbox and a
 * start button. Tapping anywhere in the check row toggles the box, and start closes the dialog and
 * hands the box's state to the IsRecordingListener. setAccountListener must be called before start
 * is pressed, since the listener is invoked unconditionally.
 */
package com.quavidex.phoneticacquisition.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import com.quavidex.phoneticacquisition.R;

public class RecordingGuideDialogFragment extends DialogFragment {
    private IsRecordingListener mAccountListener;

    public void setAccountListener(IsRecordingListener accountListener) {
        mAccountListener = accountListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.dialog_recording_guide, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_voicedetail_search));
        getDialog().setCanceledOnTouchOutside(false);
        final CheckBox btnCheck = root.findViewById(R.id.btn_check);
        root.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses with state loss allowed so closing works even after the host has saved
                // its state, then reports the checkbox value.
                dismissAllowingStateLoss();
                mAccountListener.isRecoding(btnCheck.isChecked());
            }
        });
        root.findViewById(R.id.lay_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lets the whole row act as the checkbox's touch target.
                btnCheck.setChecked(!btnCheck.isChecked());
            }
        });

        return root;
    }

    public interface IsRecordingListener {
        void isRecoding(boolean select);
    }
}
