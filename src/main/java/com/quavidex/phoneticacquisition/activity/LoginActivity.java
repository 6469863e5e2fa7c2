/*
 * Drives a phone-number and verification-code login screen. Clicks on the two bound buttons go
 * through onViewClicked: the send button starts a 60-second TimeCount and requests a code, and the
 * confirm button cancels the countdown and posts the login. The shared isStartCount flag is set by
 * the timer ticks and read by the text watchers, so the send button stays disabled while counting.
 * A successful login stores the returned profile through SqlUtils, then startActivityPerson picks
 * the next screen from the stored name and finishes this activity.
 */
package com.quavidex.phoneticacquisition.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.bean.ServerContent;
import com.quavidex.phoneticacquisition.bean.ServerRequestResult;
import com.quavidex.phoneticacquisition.cloudhttp.callback.BaseCallback;
import com.quavidex.phoneticacquisition.util.SqlUtils;
import com.quavidex.phoneticacquisition.util.ToastUI;

import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.account_number)
    EditText mAccountNumber;
    @BindView(R.id.verification_code)
    EditText mVerificationCode;
    @BindView(R.id.send_the_verification_code)
    Button mSendVerificationCode;
    @BindView(R.id.btn_sure)
    Button mDetermine;
    @BindView(R.id.login_privacy_policy)
    TextView mLoginPrivacyPolicy;

    /**
     * Current countdown; null when none has started or after timeCancel, and replaced on each
     * send.
     */
    private TimeCount time;

    /**
     * Launcher that starts this screen from the caller's context with no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarLightMode(true);
        // initRergisterVertifyCode reads and configures the bound view fields, so they must
        // already be set when it runs.
        initRergisterVertifyCode();
    }

    /**
     * True from the first timer tick until onFinish; the prefill and the account watcher read it
     * so that editing the number cannot re-enable the send button mid-countdown.
     */
    private boolean isStartCount;

    @OnClick({R.id.send_the_verification_code, R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send_the_verification_code:
                sendVerificationCode();
                break;
            case R.id.btn_sure:
                onNextStep();
                break;
        }
    }

    /**
     * The click is silently ignored unless both fields have text. Cancelling the countdown first
     * restores the send button before the login dialog is shown.
     */
    private void onNextStep() {
        String userId = mAccountNumber.getText().toString();
        String codeNum = mVerificationCode.getText().toString();
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(codeNum)) {
            timeCancel();
            showDialog();
            setLogin(userId, codeNum);
        }
    }

    private void setLogin(String userId, String codeNum) {
        mHttpReqManager.postRegisterLogin(userId, codeNum, getLoginCallback());
    }

    @NonNull
    private BaseCallback<ServerRequestResult> getLoginCallback() {
        return new BaseCallback<ServerRequestResult>() {
            @Override
            public void onSuccess(int statusCode, Response<ServerRequestResult> response) {
                // The callback can arrive after the activity is gone. In that case, and when the
                // body or content is null, the result is dropped (the latter closing the dialog).
                if (mContext == null) return;
                if (mContext instanceof LoginActivity) {
                    ServerRequestResult loginResult = response.body();
                    if (loginResult == null || loginResult.getContent() == null) dismissDialog();
                    if (loginResult == null) return;
                    ServerContent content = loginResult.getContent();
                    if (content == null) return;
                    String userId = content.getUserId();
                    String mobile = content.getMobile();
                    String fullName = content.getFullName();
                    String age = content.getAge();
                    int gender = content.getGender();
                    String province = content.getProvince();
                    String city = content.getCity();
                    // Profile fields are stored before navigation because startActivityPerson
                    // reads the stored name to choose the next screen.
                    SqlUtils.setShareAge(age);
                    SqlUtils.setShareName(fullName);
                    // Gender codes: 0 maps to the unknown label, 1 to male, and any other value,
                    // including negatives, to female.
                    if (gender == 0) {
                        SqlUtils.setShareSex(getString(R.string.unknown));
                    } else if (gender == 1) {
                        SqlUtils.setShareSex(getString(R.string.male));
                    } else {
                        SqlUtils.setShareSex(getString(R.string.female));
                    }
                    SqlUtils.setShareUserid(userId);
                    SqlUtils.setSharePhone(mobile);
                    SqlUtils.setShareCity(city);
                    SqlUtils.setShareProvince(province);
                    dismissDialog();
                    startActivityPerson();
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                dismissDialog();
                if (!TextUtils.isEmpty(msg))
                    ToastUI.showShort(msg);
                else
                    ToastUI.showShort(R.string.network_error);
            }
        };
    }

    /**
     * An empty stored name, e.g. when the response had no fullName, sets auth state 2 and opens
     * the information form; otherwise the state is 3 and the noise screen opens. finish removes
     * the login screen so Back does not return to it.
     */
    private void startActivityPerson() {
        if (TextUtils.isEmpty(SqlUtils.getShareName())) {
            SqlUtils.setAuthState(2);
            startActivity(new Intent(this, WriteInformationActivity.class));
        } else {
            SqlUtils.setAuthState(3);
            startActivity(new Intent(this, AmbientNoiseActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no further tick touches the views of a destroyed activity.
        if (time != null) {
            time.cancel();
        }
    }

    private void timeCancel() {
        if (time != null) {
            // Calling onFinish directly resets the button text, clickability, enabled state and
            // isStartCount at once, because CountDownTimer.cancel alone never invokes onFinish.
            time.onFinish();
            time.cancel();
            time = null;
        }
    }

    private void initRergisterVertifyCode() {
        initPrivacyPolicy();
        // A saved phone prefills the account field; the send button is then enabled only when no
        // countdown is running.
        String phone = SqlUtils.getSharePhone();
        if (!TextUtils.isEmpty(phone)) {
            mAccountNumber.setText(phone);
            if (isStartCount) {
                mSendVerificationCode.setEnabled(false);
            } else {
                mSendVerificationCode.setEnabled(true);
            }
        }
        mAccountNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With text, the send button follows isStartCount and confirm turns on only if a
                // code is also entered; an empty field disables both buttons.
                if (s.length() > 0) {
                    if (isStartCount) {
                        mSendVerificationCode.setEnabled(false);
                    } else {
                        mSendVerificationCode.setEnabled(true);
                    }
                    if (mVerificationCode.getText().length() > 0) {
                        mDetermine.setEnabled(true);
                    }
                } else {
                    mSendVerificationCode.setEnabled(false);
                    mDetermine.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Confirm is enabled only when both fields have text; clearing the code always
                // disables it.
                if (s.length() > 0) {
                    if (mAccountNumber.getText().length() > 0) {
                        mDetermine.setEnabled(true);
                    }
                } else {
                    mDetermine.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initPrivacyPolicy() {
        SpannableString spannableString = new SpannableString(getString(R.string.login_privacy_policy));
        // Character ranges of the user agreement and privacy policy links in the text
        Clickable userAgreementSpan = new Clickable(userAgreementListener);
        spannableString.setSpan(userAgreementSpan, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Clickable privacyPolicySpan = new Clickable(privacyPolicyListener);
        spannableString.setSpan(privacyPolicySpan, 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mLoginPrivacyPolicy.setText(spannableString);
        // A transparent highlight hides the default tap background on the links.
        mLoginPrivacyPolicy.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // LinkMovementMethod is what lets the ClickableSpans receive taps in this TextView.
        mLoginPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * An empty number does nothing. Otherwise the button is disabled and a 60 000 ms countdown
     * with 1 000 ms ticks starts before the request is sent, so repeated taps cannot send again.
     */
    private void sendVerificationCode() {
        String accountNumber = mAccountNumber.getText().toString();
        if (TextUtils.isEmpty(accountNumber)) {
            return;
        }
        time = new TimeCount(60 * 1000, 1000);
        time.start();
        mSendVerificationCode.setEnabled(false);
        getCheckCode(accountNumber);
    }

    private void getCheckCode(String codeKey) {
        // The dialog opened here is closed by whichever callback method runs.
        showDialog();
        mHttpReqManager.postCheckCode(codeKey, getCallBack());
    }

    private BaseCallback<ServerRequestResult> getCallBack() {
        return new BaseCallback<ServerRequestResult>() {
            @Override
            public void onSuccess(int statusCode, Response<ServerRequestResult> response) {
                // Results that arrive after the context is gone are dropped.
                if (mContext == null) return;
                dismissDialog();
                ToastUI.showShort(R.string.register_check_code_succ);
            }

            @Override
            public void onFail(int statusCode, String msg) {
                if (mContext == null) return;
                dismissDialog();
                // Status -4 gets its own message; other failures show the server text or a generic
                // failure string. timeCancel then restores the send button so the user can retry
                // at once.
                if (statusCode == -4) {
                    ToastUI.showShort(R.string.register_thisphoneisregister);
                } else {
                    if (!TextUtils.isEmpty(msg))
                        ToastUI.showShort(msg);
                    else
                        ToastUI.showShort(R.string.register_check_code_fail);
                }
                timeCancel();
            }
        };
    }

    /**
     * Countdown that relabels the send button each second and restores it at the end; its
     * callbacks check the view fields for null because unbinding clears them.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mSendVerificationCode != null) {
                mSendVerificationCode.setClickable(false);
                // Whole seconds left, truncated: 59 999 ms shows 59 and 1 500 ms shows 1.
                String str = String.format(getResources().getString(R.string.countdown), millisUntilFinished / 1000);
                mSendVerificationCode.setText(str);
                isStartCount = true;
            }
        }

        @Override
        public void onFinish() {
            if (mSendVerificationCode != null) {
                mSendVerificationCode.setText(R.string.get_verification_code);
                mSendVerificationCode.setClickable(true);
                String phoneNum = "";
                if (mAccountNumber != null) {
                    phoneNum = mAccountNumber.getText().toString();
                }
                // Sending is re-enabled only if a number is still entered, matching the account
                // watcher's rule.
                if (phoneNum.length() > 0) {
                    mSendVerificationCode.setEnabled(true);
                } else {
                    mSendVerificationCode.setEnabled(false);
                }
                isStartCount = false;
            }
        }
    }

    /**
     * Span that forwards taps to its listener and draws blue text without an underline.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.blue));    //设置颜色
            ds.setUnderlineText(false);    //设置下划线
        }
    }

    /**
     * Both links open WebViewActivity with a title string; as field initializers they exist before
     * onCreate runs initPrivacyPolicy.
     */
    private View.OnClickListener userAgreementListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WebViewActivity.startActivity(mContext, getString(R.string.user_agreement));
        }
    };
    private View.OnClickListener privacyPolicyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WebViewActivity.startActivity(mContext, getString(R.string.privacy_policy));
        }
    };
}
