/*
 * Builds a prompt dialog with no title bar from dialog_fragment_prompt, whose cancel and confirm
 * buttons call cancel() or sure() on the caller's OnClickListenr. Body text is kept in a field so
 * it can be set before or after inflation. setTitle writes to the inflated TextView and therefore
 * depends on onCreateView having run first. Touching outside does not close the dialog, and it
 * does not dismiss itself on either button.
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

public class PromptDialogFragment extends DialogFragment implements View.OnClickListener {
    private PromptDialogFragment mContext;
    private OnClickListenr mOnClickListenr;
    private String content;
    private TextView mTv_title;
    private TextView mTv_content;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_fragment_prompt, container, false);
        // Called before DialogFragment sets the inflated view as the dialog's content, while
        // window features can still be requested.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        root.findViewById(R.id.tv_cancel).setOnClickListener(this);
        root.findViewById(R.id.tv_sure).setOnClickListener(this);
        mTv_title = root.findViewById(R.id.tv_title);
        mTv_content = root.findViewById(R.id.tv_content);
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

    /**
     * Keeps the text for a later onCreateView and, if the view is already inflated, updates it at
     * once.
     */
    public void setContent(String content) {
        this.content = content;
        if (mTv_content != null) {
            mTv_content.setText(content);
        }
    }

    public interface OnClickListenr {
        void cancel();

        void sure();
    }
}
