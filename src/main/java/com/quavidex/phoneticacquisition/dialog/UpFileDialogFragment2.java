/*
 * Drives an upload-status panel inside a caller-supplied view: a spinning wait icon with status
 * text, a success layout, or a failure layout with a rerecord button. onCread resets both ids,
 * records either a status id or a panel-type id, then calls onCreateView, which finds the views
 * and shows the panel those ids select. Waiting states start a ten-second timer that reports
 * false, posts a "timeout" event and hides the panel. Success starts a one-second timer that posts
 * "updetail" and hides it. gone() reports the current outcome to AccountListener, cancels pending
 * timers and hides every layout.
 */
package com.quavidex.phoneticacquisition.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.bean.EventBusMessage;

import org.greenrobot.eventbus.EventBus;

public class UpFileDialogFragment2 {

    /**
     * The shared instance is created on the first getInstant call and replaced only through
     * setInstant.
     */
    private static UpFileDialogFragment2 mInstant = null;
    public Dialog dialog;
    /**
     * The Handler binds to the Looper of the thread that builds the instance, so both timers run
     * their callbacks on that thread.
     */
    private Handler mHandler = new Handler();
    private ImageView imageView;
    private TextView statusName;
    /**
     * Only tested for null: once any timer has been posted, every later cancel clears the whole
     * handler queue.
     */
    private Runnable mRunnable;
    private LinearLayout mLayoutStatus, mLayoutSuccess, mLayoutFail;
    private Animation mAnimation;
    private View mRerecord;
    private AccountListener mAccountListener;
    /**
     * status and type hold string resource ids, and 0 means nothing to show.
     */
    private int status;
    private int type;

    public static UpFileDialogFragment2 getInstant() {
        if (mInstant == null) {
            mInstant = new UpFileDialogFragment2();
        }
        return mInstant;
    }

    public void setInstant(UpFileDialogFragment2 instant) {
        // Clearing imageView makes the next onCreateView look the views up again under the new
        // root.
        imageView = null;
        mInstant = instant;
    }

    public static void startActivity(Context context, int type, boolean isHint) {
        Intent intent = new Intent(context, UpFileDialogFragment2.class);
        intent.putExtra("isComplete", isHint);
        intent.putExtra("title", type);
        context.startActivity(intent);
    }

    public void setAccountListener(AccountListener accountListener) {
        this.mAccountListener = accountListener;
    }

    public void onCread(Context context, View view, int status, boolean showType) {
        // Both values are reset before gone() runs, so this gone() always reports false to the
        // listener. showType decides whether the id becomes the panel type or the status text. Ids
        // are string resources, and 0 means none.
        this.status = 0;
        this.type = 0;
        gone();
        if (showType) {
            setShowType(status);
        } else {
            setStatusName(status);
        }

        // For example, onCread(ctx, v, R.string.up_loading, false) leaves status as up_loading and
        // type as 0. This shows the spinning wait icon with its text and starts the ten-second
        // timeout.
        onCreateView(context, view);
    }

    public void onCreateView(Context context, View rootView) {

        // Views are cached after the first lookup, so a later call with a different rootView keeps
        // using the earlier views until setInstant clears imageView.
        if (imageView == null) {
            imageView = rootView.findViewById(R.id.img_status);
            statusName = rootView.findViewById(R.id.status_name);
            mLayoutStatus = rootView.findViewById(R.id.lay_item_status);
            mLayoutSuccess = rootView.findViewById(R.id.lay_success);
            mLayoutFail = rootView.findViewById(R.id.lay_fail);
            mRerecord = rootView.findViewById(R.id.btn_rerecord);
        }
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        // Rerecord hides the panel through gone(), which reports the current ids to the listener.
        mRerecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gone();
            }
        });
        setTextStatusName(status);
        setLastShowType(type);

    }

    public void gone() {
        if (mAccountListener != null) {
            // The listener gets true when type is successful_upload or save_failed_record, or when
            // status is successful_upload. For status up_loading with type 0, it gets false.
            mAccountListener.onAccountComplete(type == R.string.successful_upload
                    || type == R.string.save_failed_record
                    || status == R.string.successful_upload);
        }
        // Pending timers are cancelled before hiding, so a queued runnable cannot report and hide
        // a second time later.
        handlerRemoveCallbacks();
        goneAll();
    }


    private void goneAll() {

        if (mLayoutFail != null) {
            mLayoutFail.setVisibility(View.GONE);
        }

        if (mLayoutSuccess != null) {
            mLayoutSuccess.setVisibility(View.GONE);
        }

        if (mLayoutStatus != null) {
            mLayoutStatus.setVisibility(View.GONE);
        }
    }

    private void handlerRemoveCallbacks() {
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

    private void postDelayOutTime() {
        handlerRemoveCallbacks();
        mRunnable = new Runnable() {
            @Override
            public void run() {

                if (mAccountListener != null) {
                    // The listener is told false here and then called again inside gone() with the
                    // flag computed from the current ids.
                    mAccountListener.onAccountComplete(false);
                }

                EventBus.getDefault().post(new EventBusMessage("timeout"));

                gone();
            }
        };
        // The timeout is 10 000 ms.
        mHandler.postDelayed(mRunnable, 1000 * 10);
    }

    public void setShowType(int type) {
        this.type = type;
    }

    public void setLastShowType(int type) {
        if (type == 0) {
            return;
        }
        // Success shows its layout and closes itself after one second. Failure stays visible with
        // no timer until gone() runs. Any other nonzero id shows nothing.
        if (type == R.string.successful_upload) {
            mLayoutSuccess.setVisibility(View.VISIBLE);
            postDelay();
        } else if (type == R.string.save_failed_record) {
            mLayoutFail.setVisibility(View.VISIBLE);
        }
    }

    public void setStatusName(int status) {
        this.status = status;
    }

    public void setTextStatusName(int status) {
        if (status == 0) {
            return;
        }

        if (mLayoutStatus != null) {
            mLayoutStatus.setVisibility(View.VISIBLE);
        }

        // The spin is cleared first so the success icon does not keep rotating from an earlier
        // waiting state.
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
        // Any nonzero status is shown as text through its string resource id, even one outside the
        // three handled cases.
        statusName.setText(status);
    }

    public interface AccountListener {
        void onAccountComplete(boolean isUpDetail);
    }
}
