/*
 * Drives an upload-status panel inside an existing view hierarchy, rather than a real dialog,
 * through one shared instance from getInstant. In onCreate, callers pick either a progress status
 * or a final result by string resource id. The panel then shows either a spinning wait icon with a
 * 10-second timeout, or a success or failure layout; success closes itself after one second and
 * posts an EventBus message. Each close goes through gone(), which hides all layouts, cancels
 * pending delayed work and tells the AccountListener whether a final result was shown.
 */
package com.quavidex.phoneticacquisition.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.bean.EventBusMessage;

import org.greenrobot.eventbus.EventBus;

public class UpFileDialogFragment {
    private static UpFileDialogFragment mInstant;
    public Dialog dialog;
    private ImageView imageView;
    private TextView statusName;
    private Animation mAnimation;
    private LinearLayout mLayoutSuccess;
    private LinearLayout mLayoutFail;
    private LinearLayout mLayoutStatus;
    private TextView tvNormal;
    private TextView tvSlowly;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * instance; the delayed close and timeout runnables run there.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable;
    private AccountListener mAccountListener;
    private int status;
    private int type;
    private View mRerecord;
    private int speechType;

    public static UpFileDialogFragment getInstant() {
        if (mInstant == null) {
            mInstant = new UpFileDialogFragment();
        }
        return mInstant;
    }

    public void setInstant(UpFileDialogFragment instant) {
        // Clearing imageView makes the next onCreateView on this object look up all its views
        // again.
        imageView = null;
        mInstant = instant;
    }

    public void setAccountListener(AccountListener accountListener) {
        mAccountListener = accountListener;
    }

    public void onCread(Context context, View root, @StringRes int type, boolean showType, int speechType) {
        // Both fields are zeroed before gone(), so it reports false for the previous run because
        // resource ids are nonzero. Then only one of the two is set, chosen by showType.
        status = 0;
        this.type = 0;
        this.speechType = speechType;
        gone();
        if (showType) {
            setShowType(type);
        } else {
            setStatusName(type);
        }
        onCreateView(context, root);
    }

    public void onCreateView(Context context, View root) {
        // imageView doubles as the marker that the views were already looked up, so later calls
        // reuse them; the animation and click listener are still refreshed each time.
        if (imageView == null) {
            imageView = root.findViewById(R.id.img_status);
            statusName = root.findViewById(R.id.status_name);
            mLayoutStatus = root.findViewById(R.id.lay_item_status);
            mLayoutSuccess = root.findViewById(R.id.lay_success);
            mLayoutFail = root.findViewById(R.id.lay_fail);
            mRerecord = root.findViewById(R.id.btn_rerecord);
            tvNormal = root.findViewById(R.id.tv_normal);
            tvSlowly = root.findViewById(R.id.tv_slowly);
        }
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        mRerecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gone();
            }
        });
        setTextStatusName(status);
        setLastShowType(type);
    }

    public void gone() {
        if (mAccountListener != null) {
            mAccountListener.onAccountComplete(
                    type == R.string.successful_upload
                            || type == R.string.save_failed_record
                            || status == R.string.successful_upload);
        }
        handlerRemoveCallbacks();
        goneAll();
    }

    private void goneAll() {
        if (mLayoutFail != null)
            mLayoutFail.setVisibility(View.GONE);
        if (mLayoutSuccess != null)
            mLayoutSuccess.setVisibility(View.GONE);
        if (mLayoutStatus != null)
            mLayoutStatus.setVisibility(View.GONE);
    }

    private void handlerRemoveCallbacks() {
        // Removes every pending callback on mHandler, not just mRunnable. mRunnable is only
        // checked so that nothing is done before the first post.
        if (mRunnable != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void postDelay() {
        handlerRemoveCallbacks();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventBusMessage("updetail"));
                gone();
            }
        };
        mHandler.postDelayed(mRunnable, 1000);
    }

    // Reports a timeout if no result has arrived after 10 seconds.
    private void postDelayOutTime() {
        handlerRemoveCallbacks();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mAccountListener != null)
                    mAccountListener.onAccountComplete(false);
                EventBus.getDefault().post(new EventBusMessage("timeout"));
                gone();
            }
        };
        mHandler.postDelayed(mRunnable, 10000);
    }


    public void setShowType(@StringRes int type) {
        this.type = type;
    }

    public void setLastShowType(@StringRes int type) {
        if (type == 0)
            return;
        // Other nonzero ids show nothing. For example, speechType 1 with a failed save shows
        // tvSlowly and hides tvNormal.
        if (type == R.string.successful_upload) {
            mLayoutSuccess.setVisibility(View.VISIBLE);
            postDelay();
        } else if (type == R.string.save_failed_record) {
            mLayoutFail.setVisibility(View.VISIBLE);
            if (speechType == 1) {
                tvNormal.setVisibility(View.GONE);
                tvSlowly.setVisibility(View.VISIBLE);
            } else {
                tvNormal.setVisibility(View.VISIBLE);
                tvSlowly.setVisibility(View.GONE);
            }
        }
    }

    public void setStatusName(@StringRes int status) {
        this.status = status;
    }

    public void setTextStatusName(@StringRes int status) {
        if (status == 0)
            return;
        if (mLayoutStatus != null) {
            mLayoutStatus.setVisibility(View.VISIBLE);
        }
        // Stops any spin left from an earlier status before the icon changes, so the success icon
        // does not keep rotating.
        imageView.clearAnimation();
        if (status == R.string.up_loading) {
            imageView.setImageResource(R.mipmap.wait_ic);
            imageView.startAnimation(mAnimation);
            postDelayOutTime();
        } else if (status == R.string.effective_judgment) {
            imageView.setImageResource(R.mipmap.wait_ic);
            imageView.startAnimation(mAnimation);
            postDelayOutTime();
        } else if (status == R.string.successful_upload) {
            imageView.setImageResource(R.mipmap.ic_success);
            postDelay();
        }
        // status is passed as a string resource id, so the text comes from resources.
        statusName.setText(status);
    }

    public interface AccountListener {
        void onAccountComplete(boolean ok);
    }
}
