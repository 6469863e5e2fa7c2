/*
 * Permission screen shown before the next step: skipping goes straight on, while starting now
 * first asks for storage and audio permissions and continues 200 ms after they are all granted.
 * The next screen is picked from the auth state kept in SqlUtils, and this screen finishes once it
 * has launched it.
 */
package com.quavidex.phoneticacquisition.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.util.SqlUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class AuthorizationSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarLightMode(true);
    }

    @OnClick({R.id.btn_jump_over, R.id.btn_start_now})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_jump_over:
                startWriteInformationActivity();
                break;
            case R.id.btn_start_now:
                initPermission();
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void initPermission() {
        final AuthorizationSettingsActivity activity = AuthorizationSettingsActivity.this;
        new RxPermissions(this).
                request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO).
                subscribe(granted -> {
                    // granted is true only when all three permissions are granted; a denial shows
                    // a toast and leaves the user on this screen to try again.
                    if (granted) {
                        new Handler().postDelayed(activity::startWriteInformationActivity, 200);
                    } else {
                        // Oups permission denied
                        Toast.makeText(AuthorizationSettingsActivity.this, getString(R.string.permissions_deniy), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void startWriteInformationActivity() {
        // The state is set to 1 and read straight back: 1 opens LoginActivity, 2 opens
        // WriteInformationActivity, and any other value opens AmbientNoiseActivity.
        SqlUtils.setAuthState(1);
        int authStates = SqlUtils.getAuthStates();
        if (authStates == 1) {
            startActivity(this, LoginActivity.class);
        } else if (authStates == 2) {
            startActivity(this, WriteInformationActivity.class);
        } else {
            startActivity(this, AmbientNoiseActivity.class);
        }
        // finish() removes this screen, so back from the next one does not return here.
        finish();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_authorization_settings;
    }
}
