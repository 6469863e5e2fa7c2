/*
 * Collects a user's name, age, sex and home province and city, prefills them from values stored
 * through SqlUtils, and submits them with mHttpReqManager.postUserModify. The confirm button is
 * enabled only while the name, age and native-place fields are all non-empty, and text watchers
 * recheck this on every edit. Province and city come from a CustomUiAddressPicker, whose selection
 * updates both the displayed text and the entity fields that are later written back as JSON. A
 * successful request stores every value, sets the auth state to 3, posts "upuserdata" over
 * EventBus and closes the screen; when there is no "type" extra it first opens
 * AmbientNoiseActivity.
 */
package com.quavidex.phoneticacquisition.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qqtheme.framework.popup.contract.OnDismissListener;
import cn.qqtheme.framework.wheelpicker.contract.OnAddressSelectedListener;
import cn.qqtheme.framework.wheelpicker.entity.CityEntity;
import cn.qqtheme.framework.wheelpicker.entity.CountyEntity;
import cn.qqtheme.framework.wheelpicker.entity.ProvinceEntity;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.adapter.CustomUiAddressPicker;
import com.quavidex.phoneticacquisition.bean.EventBusMessage;
import com.quavidex.phoneticacquisition.bean.ServerRequestResult;
import com.quavidex.phoneticacquisition.cloudhttp.callback.BaseCallback;
import com.quavidex.phoneticacquisition.util.SqlUtils;
import com.quavidex.phoneticacquisition.util.ToastUI;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * 准备提供完善的资料
 */
public class WriteInformationActivity extends BaseActivity {

    @BindView(R.id.tip_title)
    TextView mTipTitle;
    @BindView(R.id.male)
    TextView mMale;
    @BindView(R.id.account_name)
    EditText mAccountName;
    @BindView(R.id.female)
    TextView mFemale;
    @BindView(R.id.age)
    EditText mAge;
    @BindView(R.id.hand_translucent)
    TextView hand_translucent;
    @BindView(R.id.native_place)
    TextView mNativePlace;
    @BindView(R.id.btn_determine)
    TextView mDetermine;

    /**
     * Display names of the chosen province and city, loaded from storage in init and replaced by
     * picker selections.
     */
    private String mProvince, mCity;
    private ProvinceEntity mProvinceEntity;
    private CityEntity mCityEntity;
    /**
     * Whichever of mMale or mFemale is currently selected; its id decides both the sex code sent
     * to the server and the sex string saved afterwards.
     */
    private View mSelectedSexView;
    private CustomUiAddressPicker picker;
    private Gson gson;
    /**
     * The stored city value read at startup, which may hold JSON or a plain name; it is rewritten
     * from mCityEntity before saving if a city entity exists.
     */
    private String mCityJson;
    /**
     * The "type" extra; empty means first-run mode with the in-page title and button, otherwise
     * the title bar actions are used.
     */
    private String mType;
    private String mProvinceJson;

    /**
     * Pass a null or empty type for first-run mode, which ends by opening AmbientNoiseActivity
     * after a successful save.
     */
    public static void startActivity(Context context, String type) {
        Intent intent = new Intent(context, WriteInformationActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_information;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initTextChangedListener();
    }

    //限制EditText输入量
    public TextWatcher inputWatch(EditText input) {
        // The age watcher keeps the value within 0 to 100 by reverting bad edits to the last
        // accepted two-digit value.
        return new TextWatcher() {
            // Last two-digit value of 10 or more seen before an edit, restored when an edit
            // produces an out-of-range number.
            private String outStr = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String str = s.toString();
                //String是2 位数
                if (str.length() >= 2) {
                    // Only two-or-more-character values of 10 or more are recorded here, for
                    // example "10" through "99"; parseInt assumes the field holds digits only.
                    if (Integer.parseInt(str) >= 10) {
                        outStr = str;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same enable rule as the other watchers, here driven by the age field:
                // age, native place and name must all be non-empty.
                if (s.length() > 0 && mNativePlace.getText().length() > 0 && mAccountName.getText().length() > 0) {
                    mDetermine.setEnabled(true);
                } else {
                    mDetermine.setEnabled(false);
                }
                String str = s.toString();
                // The pattern accepts 0 to 100 without leading zeros. For example, typing 5 after
                // "10" gives "105", which fails the pattern and is longer than 2, so the text
                // reverts to "10"; "100" passes and stays, and two-character values are never
                // reverted here.
                if (!TextUtils.isEmpty(str) && !Pattern.compile("^(100|[1-9]\\d|\\d)$").matcher(str).find() && !"".equals(str) && str.length() > 2) {
                    input.setText(outStr);
                    // setText puts the cursor at the start, so it is moved back to the end.
                    input.setSelection(input.getText().length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears zero values that the length check lets through; "0" and "00" both parse
                // to 0 and empty the field.
                if (!TextUtils.isEmpty(s.toString()) && Integer.parseInt(s.toString()) <= 0) {
                    input.setText("");
                }
            }
        };
    }

    //监听用户是否 EditText内容过滤
    private void initTextChangedListener() {
        // Each of these watchers enables the confirm button only when its own field and the other
        // two are non-empty, so the button follows whichever field changed last.
        mAccountName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && mNativePlace.getText().length() > 0 && mAge.getText().length() > 0) {
                    mDetermine.setEnabled(true);
                } else {
                    mDetermine.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAge.addTextChangedListener(inputWatch(mAge));
        // Native place is a TextView filled by the picker, so this fires when a selection is
        // displayed rather than on typing.
        mNativePlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && mAccountName.getText().length() > 0 && mAge.getText().length() > 0) {
                    mDetermine.setEnabled(true);
                } else {
                    mDetermine.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mNativePlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && mAccountName.getText().length() > 0 && mAge.getText().length() > 0) {
                    mDetermine.setEnabled(true);
                } else {
                    mDetermine.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus can be null when no view has focus, and then there is no window token to
        // hide the keyboard from.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // gson must exist before initProvince and initCity parse the stored values, and mType must
        // be read before initTitle uses it.
        gson = new Gson();
        mType = getIntent().getStringExtra("type");
        initTitle();
        //初始化名字
        String name = initName();
        //初始化年龄和性别
        initAgeSex();
        //初始化省
        initProvince();
        //初始化城市
        initCity();
        // Province and city are joined with a tab, the same format the picker listener writes.
        if (!TextUtils.isEmpty(mProvince) || !TextUtils.isEmpty(mCity)) {
            mNativePlace.setText(mProvince + "\t" + mCity);
        }
        // The watchers are attached only after init in onCreate, so they miss this prefilled text
        // and the button state is set here directly.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mNativePlace.getText()) && !TextUtils.isEmpty(mAge.getText())) {
            mDetermine.setEnabled(true);
        }
    }

    private String initName() {
        String shareName = SqlUtils.getShareName();
        if (!TextUtils.isEmpty(shareName)) {
            mAccountName.setText(shareName);
        }
        // The name is returned as read, possibly empty, so that init can include it in the enable
        // check.
        return shareName;
    }

    private void initCity() {
        // The stored city may be JSON for a CityEntity or a plain name, and both forms are handled
        // below.
        mCityJson = SqlUtils.getShareCity();
        if (!TextUtils.isEmpty(mCityJson)) {
            try {
                mCityEntity = gson.fromJson(mCityJson, CityEntity.class);
                // Gson yields null for a JSON null literal, and then the raw stored string is used
                // as the name.
                if (mCityEntity != null) {
                    mCity = mCityEntity.getName();
                } else {
                    mCity = mCityJson;
                }
            } catch (JsonSyntaxException e) {
                // A non-JSON string, such as a bare city name, ends up here and is used as the
                // name directly.
                mCity = SqlUtils.getShareCity();
            }
        }
    }

    private void initProvince() {
        // Uses the same two-form handling as initCity, applied to the province.
        mProvinceJson = SqlUtils.getShareProvince();
        if (!TextUtils.isEmpty(mProvinceJson)) {
            try {
                mProvinceEntity = gson.fromJson(mProvinceJson, ProvinceEntity.class);
                if (mProvinceEntity != null) {
                    mProvince = mProvinceEntity.getName();
                } else {
                    mProvince = mProvinceJson;
                }
            } catch (JsonSyntaxException e) {
                mProvince = SqlUtils.getShareProvince();
            }
        }
    }

    private void initAgeSex() {
        String shareAge = SqlUtils.getShareAge();
        String shareSex = SqlUtils.getShareSex();
        // A stored "0" means no age, so the field is left empty instead of showing 0.
        if (TextUtils.isEmpty(shareAge) || shareAge.equals("0")) {
            mAge.setText("");
        } else {
            mAge.setText(shareAge);
        }
        // An unknown or missing sex defaults to male, so mSelectedSexView is always set afterwards.
        if (TextUtils.isEmpty(shareSex) || shareSex.equals(getString(R.string.unknown))) {
            mMale.setSelected(true);
            mSelectedSexView = mMale;
        } else if (shareSex.equals(getString(R.string.male))) {
            mMale.setSelected(true);
            mSelectedSexView = mMale;
        } else {
            mFemale.setSelected(true);
            mSelectedSexView = mFemale;
        }
    }

    private void initTitle() {
        // First-run mode shows the in-page tip and confirm button with a light status bar;
        // otherwise both are hidden and the title bar provides cancel and confirm.
        if (TextUtils.isEmpty(mType)) {
            StatusBarLightMode(true);
            mTipTitle.setVisibility(View.VISIBLE);
            mDetermine.setVisibility(View.VISIBLE);
        } else {
            mDetermine.setVisibility(View.GONE);
            mTipTitle.setVisibility(View.GONE);
            getBarTitle(R.string.personal_information, R.string.cancel, R.string.determine, R.color.blue);
        }
    }

    /**
     * btn_determine and tv_Right both submit, and tv_Left closes without saving.
     */
    @OnClick({R.id.tv_Left, R.id.tv_Right, R.id.female, R.id.male, R.id.btn_determine, R.id.native_place})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_Left:
                finish();
                break;
            case R.id.btn_determine:
            case R.id.tv_Right:
                onDetermine();
                break;
            case R.id.female:
            case R.id.male:
                onSelectSex(view);
                break;
            case R.id.native_place:
                onShowPicker();
                break;
        }
    }

    private void onShowPicker() {
        // A new picker is built on each tap, preset to the current province and city.
        picker = new CustomUiAddressPicker(this, mProvince, mCity);
        picker.setOnAddressSelectedListener(getOnAddressSelectedListener());
        picker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The null check covers a dismissal that happens after the views are unbound.
                if (hand_translucent != null) {
                    hand_translucent.setVisibility(View.GONE);
                }
            }
        });
        picker.showAtBottom();
        hideKeyboard();
        // The overlay stays visible until the dismiss listener above hides it.
        hand_translucent.setVisibility(View.VISIBLE);
    }

    private void onDetermine() {
        String name = mAccountName.getText().toString();
        String age = mAge.getText().toString();

        // The native place is checked later, in postUserAdd, with its own message.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(age)) {
            ToastUI.showShort(R.string.name_isempty);
        } else {
            postUserAdd();
        }
    }

    //省市选择回调
    private OnAddressSelectedListener getOnAddressSelectedListener() {
        return new OnAddressSelectedListener() {
            @Override
            public void onItemSelected(ProvinceEntity province, CityEntity city, CountyEntity county) {
                // The entities are stored even when null, but names and text change only when both
                // a province and a city are given.
                mProvinceEntity = province;
                mCityEntity = city;
                if (province != null && city != null) {
                    mProvince = province.getName();
                    mCity = city.getName();
                    if (!TextUtils.isEmpty(mProvince) || !TextUtils.isEmpty(mCity)) {
                        if (mNativePlace != null) {
                            mNativePlace.setText(mProvince + "\t" + mCity);
                        }
                    }
                }
            }
        };
    }


    /**
     * 完善数据
     */
    private void postUserAdd() {
        final String name = mAccountName.getText().toString();
        final String age = mAge.getText().toString();

        // && binds tighter than ||, so this stops when both names are empty, or when the displayed
        // place is empty.
        if (TextUtils.isEmpty(mProvince)
                && TextUtils.isEmpty(mCity)
                || TextUtils.isEmpty(mNativePlace.getText())) {
            ToastUI.showShort(R.string.please_enter_your_real_place);
            return;
        }
        showDialog();
        // Sex is sent as 1 for male, 2 for female and 0 when nothing is selected; the dialog shown
        // above is dismissed in either callback.
        mHttpReqManager.postUserModify(name, mSelectedSexView == null ? 0 : mSelectedSexView.getId() == R.id.male ? 1 : 2, age, mProvince, mCity, getUserAddCallBack());

    }

    private BaseCallback<ServerRequestResult> getUserAddCallBack() {
        return new BaseCallback<ServerRequestResult>() {
            @Override
            public void onSuccess(int reqTag, Response<ServerRequestResult> response) {
                // A null mContext ends the callback before any dialog or UI work.
                if (mContext == null) return;

                dismissDialog();
                saveInformation();
            }

            @Override
            public void onFail(int reqTag, String err) {
                if (mContext == null) return;

                dismissDialog();
                // The callback's own message is shown when present, otherwise a generic
                // network-error text.
                if (!TextUtils.isEmpty(err)) {
                    ToastUI.showShort(err);
                } else {
                    ToastUI.showShort(R.string.network_error);
                }
            }
        };
    }

    /**
     * 保存信息
     * 更改AuthState为3
     */
    private void saveInformation() {
        // This runs only from onSuccess, so the stored values match what the server accepted.
        SqlUtils.setAuthState(3);
        if (mSelectedSexView == null) {
            SqlUtils.setShareSex(getString(R.string.unknown));
        } else if (mSelectedSexView.getId() == R.id.male) {
            SqlUtils.setShareSex(getString(R.string.male));
        } else {
            SqlUtils.setShareSex(getString(R.string.female));
        }
        if (mAccountName != null) {
            SqlUtils.setShareName(mAccountName.getText().toString());
        }
        if (mAge != null) {
            SqlUtils.setShareAge(mAge.getText().toString());
        }
        // Without an entity, the province string loaded at startup is written back unchanged.
        if (mProvinceEntity != null) {
            mProvinceJson = gson.toJson(mProvinceEntity);
        }

        if (mCityEntity != null) {
            mCityJson = gson.toJson(mCityEntity);
        }
        SqlUtils.setShareProvince(mProvinceJson);
        SqlUtils.setShareCity(mCityJson);
        // Only first-run mode moves on to AmbientNoiseActivity; otherwise the screen just closes.
        if (TextUtils.isEmpty(mType)) {
            startActivity(this, AmbientNoiseActivity.class);
        }
        //通知更新用户信息
        EventBus.getDefault().post(new EventBusMessage("upuserdata"));
        finish();
    }

    /**
     * 选择性别
     *
     * @param v 选择的View
     */
    private void onSelectSex(View v) {
        // Tapping the option that is already selected does nothing, so exactly one option stays
        // selected once one is chosen.
        if (mSelectedSexView != null && mSelectedSexView.getId() == v.getId()) {
            return;
        }
        if (mSelectedSexView != null) {
            mSelectedSexView.setSelected(false);
        }
        v.setSelected(true);
        mSelectedSexView = v;
    }
}
