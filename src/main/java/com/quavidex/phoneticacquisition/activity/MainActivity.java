/*
 * Home screen that loads uncompleted (type 0) and completed (type 1) audio projects from the
 * server into two list views behind a pair of tabs, with a side drawer that shows the stored user
 * profile and the app version. onCreate sets the device identifiers, then starts the update check
 * and the engine query, builds the views and lists, and requests both project lists. Each response
 * refills the matching list and notifies its adapter. Once the uncompleted list arrives, projects
 * whose committed count has reached their total are reported as finished, and each report's
 * response posts an "updata" event that reloads both lists. Pull-to-refresh and EventBus messages
 * drive later reloads and profile updates.
 */
package com.quavidex.phoneticacquisition.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.adapter.VoiceCollectionAdapter;
import com.quavidex.phoneticacquisition.bean.AppBean;
import com.quavidex.phoneticacquisition.bean.EventBusMessage;
import com.quavidex.phoneticacquisition.bean.ServerContent;
import com.quavidex.phoneticacquisition.bean.ServerRequestResult;
import com.quavidex.phoneticacquisition.cloudhttp.callback.BaseCallback;
import com.quavidex.phoneticacquisition.cloudhttp.manager.HttpReqManager;
import com.quavidex.phoneticacquisition.dialog.LoginOutDialogFragment;
import com.quavidex.phoneticacquisition.dialog.PromptDialogFragment;
import com.quavidex.phoneticacquisition.util.AppUtils;
import com.quavidex.phoneticacquisition.util.Constants;
import com.quavidex.phoneticacquisition.util.RecordUtils;
import com.quavidex.phoneticacquisition.util.SqlUtils;
import com.quavidex.phoneticacquisition.util.ToastUI;
import com.demo.sisyphus.hellorobot.Util.ARSUtil;
import com.demo.sisyphus.hellorobot.manager.TulingManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    @BindView(R.id.btnLeft)
    ImageButton mBtnLeft;
    @BindView(R.id.btnRight)
    ImageButton mBtnRight;
    @BindView(R.id.lay_title_bar)
    RelativeLayout mTitleBar;
    @BindView(R.id.empty_off)
    View mEmptyOff;
    @BindView(R.id.empty_on)
    View mEmptyOn;

    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.user_photo)
    ImageView mUserPhoto;
    @BindView(R.id.user_sex)
    TextView mUserSex;
    @BindView(R.id.user_age)
    TextView mUserAge;
    @BindView(R.id.version_number)
    TextView mVersionNumber;
    @BindView(R.id.list_completed)
    ListView mListCompleted;
    @BindView(R.id.list_uncompleted)
    ListView mListUnCompleted;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.btn_completed)
    TextView mBtnCompleted;
    @BindView(R.id.btn_uncompleted)
    TextView mBtnUnCompleted;
    @BindView(R.id.lay_refresh)
    FrameLayout mFrameRefreshLayout;
    @BindView(R.id.lay_refresh_on)
    FrameLayout mFrameRefreshLayoutOn;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.refresh_on)
    SwipeRefreshLayout mRefreshLayoutOn;
    @BindView(R.id.tv_emp)
    TextView mEmptyTip;

    private VoiceCollectionAdapter mVoiceCollectionAdapterOn;
    private VoiceCollectionAdapter mVoiceCollectionAdapterOff;
    private ArrayList<ServerContent.ResultBean> mCompletedList;
    private ArrayList<ServerContent.ResultBean> mUnCompletedList;
    /**
     * Update entry chosen by postAppUrl when the server offers a newer build; showPromptDialog
     * reads it and does nothing while it is null.
     */
    private AppBean.UpdatesBean mUpdate;
    private boolean isWeiLaInstall;
    /** Projects already reported finished; the reload that follows does not report them again. */
    private Set<String> mFinishSent = new HashSet<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    /**
     * Tapping a completed row sets the shared COMPLETEDTYPE flag to 1 before opening the detail
     * screen, so the flag always reflects the list that was tapped last.
     */
    private AdapterView.OnItemClickListener onItemCompletedClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Constants.COMPLETEDTYPE = 1;
            ServerContent.ResultBean bean = mCompletedList.get(position);
            startDetail(bean);
        }
    };
    private AdapterView.OnItemClickListener onItemUnCompletedClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Constants.COMPLETEDTYPE = 0;
            // The size check guards against a position beyond the list (for example, a tap right
            // after postUnCompleted cleared it). In that case a null bean goes to startDetail,
            // which skips saving a project id but still opens the detail screen.
            ServerContent.ResultBean bean = mUnCompletedList.size() > position ? mUnCompletedList.get(position) : null;
            startDetail(bean);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Device identifiers are set on the Tuling manager before any requests are made; the same
        // device string serves as both uid and device id.
        ARSUtil.getInstatnce(this).setTuling_web_id(null);
        ARSUtil.getInstatnce(this).setDefaultANDROID_ID(this);
        //获取设备的唯一标识码
        String device = ARSUtil.getInstatnce(this).getPhoneDevice(this);
        //设置设备的唯一标识码
        TulingManager.getInstance(this).setUid(device);
        TulingManager.getInstance(this).setDeviceId(device);
        TulingManager.getInstance(this).setmApiKey(true);

        RecordUtils.getInstance().init(this);

        // The update check and engine query only start requests here; their callbacks update views
        // and storage later, when responses arrive.
        postAppUrl();

        postEngine();

        // initList must run before initData, because postCompleted and postUnCompleted clear the
        // lists and notify the adapters that initList creates.
        initUI();
        initList();

        //获取数据
        initData();

        upUserData();
    }

    /**
     * 检查更新
     */
    private void postAppUrl() {
        mHttpReqManager.postAppUrl(new retrofit2.Callback<AppBean>() {
            @Override
            public void onResponse(Call<AppBean> call, Response<AppBean> response) {
                // Does nothing when mContext is null, so a late response does not touch views or
                // show a dialog.
                if (mContext == null) return;
                AppBean mAppBean = response.body();
                if (mAppBean != null) {
                    // Only the entry whose project matches the voice_collection string is
                    // considered. The loop stops at the first newer one, so only that entry
                    // becomes mUpdate.
                    for (AppBean.UpdatesBean updatesBean : mAppBean.getUpdates()) {
                        if (getString(R.string.voice_collection).equals(updatesBean.getProject())) {
                            String versionName = updatesBean.getVersionName();
                            int VersionCode = Integer.parseInt(updatesBean.getVersionCode());
                            String version = AppUtils.getVersion();
                            // Both tests must pass. Example: installed code 5 with server code 6,
                            // and compareVersion returning -1 for the names, gives a prompt. With
                            // an installed code of 6 against a server code of 6 there is no
                            // prompt, whatever the names are.
                            boolean isNewUpdate = AppUtils.getVersionCode() < VersionCode && AppUtils.compareVersion(version, versionName) == -1;
                            if (isNewUpdate) {
                                mUpdate = updatesBean;
                                showPromptDialog();
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean> call, Throwable t) {
            }
        });
    }

    /**
     * Runs both automatically after the update check and when the version row is tapped. The
     * version row gets a red marker, and the dialog's confirm button opens the update file URL in
     * a browser.
     */
    private void showPromptDialog() {
        if (mUpdate == null) return;
        mVersionNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_red_shape, 0);
        final PromptDialogFragment mPromptDialogFragment = new PromptDialogFragment();
        mPromptDialogFragment.setContent(mUpdate.getDescription());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(mPromptDialogFragment, "");
        // commitAllowingStateLoss lets the dialog be added even if the activity state has already
        // been saved, for example when the response arrives while the screen is in the background.
        fragmentTransaction.commitAllowingStateLoss();
        mPromptDialogFragment.setOnClickListenr(new PromptDialogFragment.OnClickListenr() {
            @Override
            public void sure() {
                AppUtils.openUrlWithBrowser(MainActivity.this, mUpdate.getFile());
                mPromptDialogFragment.dismissAllowingStateLoss();
            }

            @Override
            public void cancel() {
                mPromptDialogFragment.dismissAllowingStateLoss();
            }
        });
    }

    private void showLoginOutDialog() {
        final LoginOutDialogFragment loginOutDialogFragment = new LoginOutDialogFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(loginOutDialogFragment, "");
        fragmentTransaction.commitAllowingStateLoss();
        loginOutDialogFragment.setOnClickListenr(new LoginOutDialogFragment.OnClickListenr() {
            @Override
            public void sure() {
                // The dialog is dismissed before loginOut, which finishes this activity.
                loginOutDialogFragment.dismissAllowingStateLoss();
                loginOut();
            }

            @Override
            public void cancel() {
                loginOutDialogFragment.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * 退出登陆
     */
    private void loginOut() {
        // These two stored flags send the next launch back through the guide dialog and the login
        // flow. finish then removes the home screen, so Back cannot return to it.
        SqlUtils.setHideGuideDialog(false);//重新打开授权弹窗
        SqlUtils.setAuthState(1);//从登陆开始重新走流程
        LoginActivity.startActivity(this);
        finish();
    }

    /**
     * 获取引擎类型
     */
    public void postEngine() {
        mHttpReqManager.postEngine(getCallBackEngine());
    }

    private BaseCallback<ServerRequestResult> getCallBackEngine() {
        return new BaseCallback<ServerRequestResult>() {
            @Override
            public void onSuccess(int ret, Response<ServerRequestResult> response) {
                // Stores the server's audio engine type in SqlUtils. A missing context, body or
                // content leaves the stored value unchanged, and failures are ignored.
                if (mContext == null) return;
                ServerRequestResult body = response.body();
                if (body == null) {
                    return;
                }
                ServerContent content = body.getContent();
                if (content == null) {
                    return;
                }
                SqlUtils.setAudioEngine(content.getAudioEngine());
            }

            @Override
            public void onFail(int ret, String msg) {
            }
        };
    }

    private void initData() {
        //获取已完成的工程
        postCompleted();

        //获取未完成的工程
        postUnCompleted();
    }

    /**
     * The list is cleared and the adapter notified before the request, so old rows disappear while
     * new data loads. If the request then fails, the list stays empty and the empty view shows.
     */
    private void postUnCompleted() {
        mUnCompletedList.clear();
        mVoiceCollectionAdapterOff.notifyDataSetChanged();
        mHttpReqManager.postAudioProject(0, getUnCompletedCallback());
    }

    private void postCompleted() {
        mCompletedList.clear();
        mVoiceCollectionAdapterOn.notifyDataSetChanged();
        // Project type 1 asks for completed projects; postUnCompleted sends 0 for uncompleted
        // ones.
        mHttpReqManager.postAudioProject(1, getCompletedCallback());
    }

    /**
     * The "Off" adapter backs the uncompleted list and the "On" adapter backs the completed one.
     * The callbacks later refill these same ArrayList objects with clear and addAll and then
     * notify the adapters, instead of assigning new lists.
     */
    private void initList() {
        mCompletedList = new ArrayList<>();
        mUnCompletedList = new ArrayList<>();
        mVoiceCollectionAdapterOff = new VoiceCollectionAdapter(this, mUnCompletedList);
        mVoiceCollectionAdapterOn = new VoiceCollectionAdapter(this, mCompletedList);
        mListCompleted.setAdapter(mVoiceCollectionAdapterOn);
        mListUnCompleted.setAdapter(mVoiceCollectionAdapterOff);
        mListCompleted.setOnItemClickListener(onItemCompletedClickListener);
        mListUnCompleted.setOnItemClickListener(onItemUnCompletedClickListener);

        //设置空数据时的缺省页
        TextView textViewOff = mEmptyOff.findViewById(R.id.tv_emp);
        textViewOff.setText(R.string.no_outstanding_projects);
        mListUnCompleted.setEmptyView(mEmptyOff);
        TextView textViewOn = mEmptyOn.findViewById(R.id.tv_emp);
        textViewOn.setText(R.string.no_completed_projects_yet);
        mListCompleted.setEmptyView(mEmptyOn);
    }

    private void initUI() {
        mBtnLeft.setImageResource(R.mipmap.ic_home_more);
        mBtnRight.setImageResource(R.mipmap.ic_home_search);
        // In immersive mode, the title bar is padded down by the height that createStatusView
        // returns, so its contents sit below the status bar.
        if (isImmersive) {
            mTitleBar.setPadding(0, createStatusView(this), 0, 0);
        }
        mBtnUnCompleted.setSelected(true);
        mVersionNumber.setText("V" + AppUtils.getVersion());

        mRefreshLayout.setOnRefreshListener(onRefreshListener);
        mRefreshLayout.setColorSchemeResources(R.color.blue);
        mRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        // Both swipe layouts share one listener, so pulling on either tab reloads both lists.
        mRefreshLayoutOn.setOnRefreshListener(onRefreshListener);
        mRefreshLayoutOn.setColorSchemeResources(R.color.blue);
        mRefreshLayoutOn.setProgressBackgroundColorSchemeResource(R.color.white);

        // The completed empty view starts hidden; onUnCompleted then makes the uncompleted tab the
        // selected one at startup.
        mEmptyOn.setVisibility(View.GONE);

        onUnCompleted();
    }

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The spinner is stopped at once rather than when the data arrives; the cleared lists
            // and their empty views show the reload instead.
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            } else if (mRefreshLayoutOn.isRefreshing()) {
                mRefreshLayoutOn.setRefreshing(false);
            }
            // Clearing the set lets a manual refresh report finished projects again; the automatic
            // "updata" reloads keep it, so they cannot start another round of reports.
            mFinishSent.clear();
            initData();
        }
    };

    /**
     * Reads the profile saved in SqlUtils; this also runs again when an "upuserdata" event
     * arrives.
     */
    private void upUserData() {
        String age = SqlUtils.getShareAge();
        String sex = SqlUtils.getShareSex();
        String name = SqlUtils.getShareName();
        // An empty sex is shown as the "unknown" string, and any value other than the female
        // string, including unknown, gets the male photo.
        if (TextUtils.isEmpty(sex)) {
            sex = getString(R.string.unknown);
        }
        // An empty age leaves the age view's current text in place instead of blanking it.
        if (!TextUtils.isEmpty(age)) {
            mUserAge.setText(age);
        }
        mUserName.setText(name);
        mUserSex.setText(sex);
        mUserPhoto.setImageResource(sex.equals(getString(R.string.female)) ? R.mipmap.ic_women : R.mipmap.ic_man);
    }

    private void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @OnClick({R.id.using_help, R.id.login_out, R.id.user_photo, R.id.user_name, R.id.user_age
            , R.id.user_sex, R.id.about_us, R.id.btn_completed, R.id.btn_uncompleted, R.id.lay_version
            , R.id.btnLeft, R.id.btnRight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.using_help:
                WebViewActivity.startActivity(this, "HELP_URL");
                break;
            case R.id.login_out:
                // The double-click guard keeps two quick taps from starting the login screen
                // twice.
                if (!AppUtils.isDoubleClick()) {
                    loginOut();
                }
                break;
            // Tapping any of the four profile fields opens the same edit screen.
            case R.id.user_photo:
            case R.id.user_name:
            case R.id.user_age:
            case R.id.user_sex:
                WriteInformationActivity.startActivity(this, "type");
                break;
            case R.id.about_us:
                WebViewActivity.startActivity(this, "ABOUT_URL");
                break;
            case R.id.btn_completed:
                onCompleted();
                break;
            case R.id.btn_uncompleted:
                onUnCompleted();
                break;
            case R.id.lay_version:
                // If no newer version was found, showPromptDialog returns at once and the tap has
                // no effect.
                showPromptDialog();
                break;
            case R.id.btnLeft:
                toggleDrawer();
                break;
            case R.id.btnRight:
                startActivity(this, SearchActivity.class);
                break;
        }
    }

    /**
     * Switches to the completed tab. Text sizes are set in pixels, matching getDimension's pixel
     * result. The 6 px top padding lowers the smaller unselected label, and the underline drawable
     * marks the selected tab.
     */
    private void onCompleted() {
        mBtnCompleted.setSelected(true);
        mBtnUnCompleted.setSelected(false);
        mFrameRefreshLayoutOn.setVisibility(View.VISIBLE);
        mFrameRefreshLayout.setVisibility(View.GONE);
        mBtnUnCompleted.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14sp));
        mBtnUnCompleted.setPadding(0, 6, 0, 0);
        mBtnCompleted.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_17sp));
        mBtnCompleted.setPadding(0, 0, 0, 0);
        mBtnUnCompleted.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mBtnCompleted.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.ic_bg_rectangle);
    }

    /**
     * Mirror of onCompleted: the uncompleted frame is shown and its label gets the larger size and
     * the underline, while the completed label shrinks and drops 6 px.
     */
    private void onUnCompleted() {
        mFrameRefreshLayoutOn.setVisibility(View.GONE);
        mFrameRefreshLayout.setVisibility(View.VISIBLE);
        mBtnCompleted.setSelected(false);
        mBtnUnCompleted.setSelected(true);
        mBtnUnCompleted.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_17sp));
        mBtnUnCompleted.setPadding(0, 0, 0, 0);
        mBtnCompleted.setPadding(0, 6, 0, 0);
        mBtnCompleted.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14sp));
        mBtnUnCompleted.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.ic_bg_rectangle);
        mBtnCompleted.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * 已完成工程成功回调
     */
    private BaseCallback<ServerRequestResult> getCompletedCallback() {
        return new BaseCallback<ServerRequestResult>() {
            @Override
            public void onSuccess(int ret, Response<ServerRequestResult> response) {
                // Results are applied only while mContext is a MainActivity. A null data list,
                // meaning no body or content, leaves the list as postCompleted left it: cleared.
                if (mContext == null) return;
                List<ServerContent.ResultBean> data = getResultBeans(response);
                if (mContext != null) {
                    if (!(mContext instanceof MainActivity)) return;
                    if (data != null) {
                        mCompletedList.clear();
                        mCompletedList.addAll(data);
                        if (mVoiceCollectionAdapterOn != null) {
                            mVoiceCollectionAdapterOn.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFail(int ret, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUI.showShort(msg);
                } else {
                    ToastUI.showShort(R.string.network_error);
                }
            }
        };
    }

    /**
     * Returns null when the body or its content is missing. Otherwise it returns the content's own
     * result list, which callers copy into their lists with addAll.
     */
    private List<ServerContent.ResultBean> getResultBeans(Response<ServerRequestResult> response) {
        List<ServerContent.ResultBean> result = null;
        ServerRequestResult body = response.body();
        if (body == null) {
            return result;
        }
        ServerContent content = body.getContent();
        if (content == null) {
            return result;
        }
        result = content.getResult();
        return result;
    }

    /**
     * 未完成工程成功回调
     */
    private BaseCallback<ServerRequestResult> getUnCompletedCallback() {
        return new BaseCallback<ServerRequestResult>() {
            @Override
            public void onSuccess(int ret, Response<ServerRequestResult> response) {
                if (mContext == null) return;
                List<ServerContent.ResultBean> data = getResultBeans(response);
                if (mContext != null) {
                    if (!(mContext instanceof MainActivity)) return;
                    if (data != null) {
                        mUnCompletedList.clear();
                        mUnCompletedList.addAll(data);
                        if (mVoiceCollectionAdapterOff != null) {
                            mVoiceCollectionAdapterOff.notifyDataSetChanged();
                        }
                        // Finished projects are checked only after the uncompleted list has been
                        // refreshed, and only when data was returned, because the check walks
                        // mUnCompletedList.
                        uploadFinishedProjects();
                    }
                }
            }

            @Override
            public void onFail(int ret, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUI.showShort(msg);
                } else {
                    ToastUI.showShort(R.string.network_error);
                }
            }
        };
    }

    /**
     * Every uncompleted project whose committed count equals its total is reported as finished,
     * once until the user pulls to refresh. Any response then posts "updata", which reloads both
     * lists through getEventBus.
     */
    private void uploadFinishedProjects() {
        for (ServerContent.ResultBean resultBean : mUnCompletedList) {
            int total = resultBean.getTotalCorpusCount();
            int commit = resultBean.getCommitCorpusCount();
            // The count test runs first, so unfinished projects are never added to the set. For
            // example, total 20 with commit 20 and an id not yet sent triggers one upload. When
            // the "updata" reload brings the same project back, add returns false and it is
            // skipped. Total 20 with commit 19 is skipped and not recorded.
            if (total == commit && mFinishSent.add(resultBean.getAudioProjectId())) {
                HttpReqManager.getInstance().uploadAudioFinish(resultBean.getAudioProjectId(), new retrofit2.Callback<ServerRequestResult>() {
                    @Override
                    public void onResponse(Call<ServerRequestResult> call, Response<ServerRequestResult> response) {
                        // Any response, whatever its HTTP status, posts the reload. A failed call
                        // posts nothing, and its id stays in the set until the next
                        // pull-to-refresh.
                        if (mContext == null) return;
                        EventBus.getDefault().post(new EventBusMessage("updata"));
                    }

                    @Override
                    public void onFailure(Call<ServerRequestResult> call, Throwable t) {

                    }
                });
            }
        }
    }

    /**
     * 开始收音详情
     */
    private void startDetail(ServerContent.ResultBean bean) {
        // The project id is saved only for a real bean; the detail activity is started either way.
        if (bean != null)
            SqlUtils.setShareAudioProjectId(bean.getAudioProjectId());
        DataListCollectionActivity.startActivity(this, bean, "");
    }

    @Override
    public void getEventBus(EventBusMessage m) {
        super.getEventBus(m);
        String message = m.message;
        // "updata" reloads both lists without clearing mFinishSent, so projects already reported
        // are not reported again.
        if ("updata".equals(message)) {
            initData();
        } else if ("upuserdata".equals(message)) {//更新用户信息
            upUserData();
        }
    }

}
