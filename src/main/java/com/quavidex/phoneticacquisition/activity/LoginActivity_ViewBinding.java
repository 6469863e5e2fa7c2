/*
 * Wires LoginActivity's annotated fields and click handler: the constructor finds each view by id
 * in the source view, assigns it to the target's field, and routes clicks on the send and confirm
 * buttons to onViewClicked. unbind reverses this and may run only once.
 */
package com.quavidex.phoneticacquisition.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.phoneticacquisition.R;

public class LoginActivity_ViewBinding implements Unbinder {
	private LoginActivity target;

	private View sendVerificationCodeView;
	private View determineView;

	@UiThread
	public LoginActivity_ViewBinding(LoginActivity target) {
		// Without an explicit source, the activity's decor view is searched, so the content view
		// must already be set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public LoginActivity_ViewBinding(final LoginActivity target, View source) {
		this.target = target;

		View view;
		// The required lookups throw if the id is missing or the view has another type; the quoted
		// text names the field in that error.
		target.mAccountNumber = Utils.findRequiredViewAsType(source, R.id.account_number, "field 'mAccountNumber'", EditText.class);
		target.mVerificationCode = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'mVerificationCode'", EditText.class);
		view = Utils.findRequiredView(source, R.id.send_the_verification_code, "field 'mSendVerificationCode' and method 'onViewClicked'");
		target.mSendVerificationCode = Utils.castView(view, R.id.send_the_verification_code, "field 'mSendVerificationCode'", Button.class);
		// The raw views are kept so unbind can detach their listeners.
		sendVerificationCodeView = view;
		// DebouncingOnClickListener hands each accepted click to doClick, which passes the clicked
		// view so onViewClicked can switch on its id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_sure, "field 'mDetermine' and method 'onViewClicked'");
		target.mDetermine = Utils.castView(view, R.id.btn_sure, "field 'mDetermine'", Button.class);
		determineView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.mLoginPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.login_privacy_policy, "field 'mLoginPrivacyPolicy'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		LoginActivity target = this.target;
		// A second call throws because the first one cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mAccountNumber = null;
		target.mVerificationCode = null;
		target.mSendVerificationCode = null;
		target.mDetermine = null;
		target.mLoginPrivacyPolicy = null;

		// Detaching the listeners drops the anonymous classes' references to the activity.
		sendVerificationCodeView.setOnClickListener(null);
		sendVerificationCodeView = null;
		determineView.setOnClickListener(null);
		determineView = null;
	}
}
