/*
 * Shows a confirmation dialog with no title bar, built from the dialog_fragment_logout layout,
 * with cancel and confirm buttons that forward each tap to an OnClickListenr set by the caller.
 * Content text can be supplied before or after the view exists, because setContent stores it and
 * onCreateView applies it. setTitle writes straight to the view, so onCreateView must have run
 * first. Neither button dismisses the dialog; the listener decides what happens.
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
import android.widget.TextView;

import com.quavidex.phoneticacquisition.R;

public class LoginOutDialogFragment extends DialogFragment implements View.OnClickListener {
    private LoginOutDialogFragment mContext;
    private OnClickListenr mOnClickListenr;
    private String content;
    private TextView mTv_title;
    private TextView mTv_content;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_fragment_logout, container, false);
        // Has to run before the dialog receives its content, which DialogFragment attaches after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        root.findViewById(R.id.tv_cancel).setOnClickListener(this);
        root.findViewById(R.id.tv_sure).setOnClickListener(this);
        mTv_title = root.findViewById(R.id.tv_title);
        mTv_content = root.findViewById(R.id.tv_content);
        // Applies text that was given through setContent before the view was inflated.
        if (content != null) {
            mTv_content.setText(content);
        }
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(
                ContextCompat.getDrawable(getActivity(), R.drawable.transparent));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext = null;
    }

    @Override
    public void onClick(View v) {
        // Other view ids fall through unhandled. With no listener set, a tap does nothing and the
        // dialog stays open.
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (mOnClickListenr != null) {
                    mOnClickListenr.cancel();
                }
                break;
            case R.id.tv_sure:
                if (mOnClickListenr != null) {
                    mOnClickListenr.sure();
                }
                break;
        }
    }

    public void setOnClickListenr(OnClickListenr onClickListenr) {
        mOnClickListenr = onClickListenr;
    }

    public void setTitle(String title) {
        mTv_title.setText(title);
    }

    public void setContent(String content) {
        this.content = content;
        // This is null until onCreateView runs; in that case the stored text is shown once the
        // view is built.
        if (mTv_content != null) {
            mTv_content.setText(content);
        }
    }

    public interface OnClickListenr {
        void cancel();

        void sure();
    }
}
