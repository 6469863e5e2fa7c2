/*
 * Shared base for the app's screens. onCreate inflates the layout named by getContentView, makes
 * the status bar transparent where it can, binds views with ButterKnife and registers the screen
 * with the App list and EventBus, and onDestroy undoes these steps. It also offers status-bar icon
 * colouring through the platform light-status flag and two ROM-specific reflection hooks, a single
 * progress dialog, and title-bar setup that pads the bar by the status bar height when immersive.
 * mContext doubles as a liveness flag: it is set in onCreate, cleared at the end of onDestroy, and
 * checked by subclasses in async callbacks.
 */
package com.quavidex.phoneticacquisition.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavidex.phoneticacquisition.App;
import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.bean.EventBusMessage;
import com.quavidex.phoneticacquisition.cloudhttp.manager.HttpReqManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set when the status bar is made transparent; getBarTitle then pads the title bar down by the
     * status bar height.
     */
    public  boolean  isImmersive;
    private static final String TAG = "BaseActivity";
    /**
     * Points at this activity between onCreate and onDestroy and is null otherwise, so callbacks
     * and the dialog methods use it to tell whether the screen is still alive.
     */
    public  BaseActivity                      mContext;
    private ProgressDialog                    mProgressDialog;
    private Unbinder                          mBind;
    protected HttpReqManager mHttpReqManager;

    /**
     * Layout resource that onCreate inflates before binding views.
     */
    protected abstract int getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mHttpReqManager = HttpReqManager.getInstance();
        // The layout must be set before ButterKnife.bind, since binding looks the views up in it.
        setContentView(getContentView());
        setTranslucentTitleBar();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mBind = ButterKnife.bind(this);
        App.getInstance().addActivity(this,getClass());
        // EventBus rejects a subscriber class with no @Subscribe method; getEventBus is that
        // method here.
        EventBus.getDefault().register(this);
    }

    public void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The views are unbound and the dialog dismissed while mContext is still set, because
        // dismissDialog does nothing once it is null; mContext is cleared last.
        mBind.unbind();
        dismissDialog();
        App.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        mContext = null;
    }

    /**
     * Receives EventBusMessage posts on the main thread and does nothing unless a subclass
     * overrides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusMessage eventBusMessage){

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void setTranslucentTitleBar() {
        if (isImmersive)
            return;

        isImmersive = false;

        // From API 23 the window itself draws a transparent status bar with content laid out
        // beneath it, and isImmersive is set whether or not a vendor hook works.
        if (hasM()) {
            Window window = getWindow();
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            isImmersive = true;

            // Icons are reset to light here; subclasses that call StatusBarLightMode(true) after
            // super.onCreate switch them to dark.
            setDarkStatusIcon(false);
            int type = StatusBarLightMode(this, false);
            // When a vendor hook succeeded, the translucent status flag cleared above is added
            // back.
            if (type != -1) {
                isImmersive = true;
                if (hasKitKat()) {
                    Window win = getWindow();
                    WindowManager.LayoutParams winParams = win.getAttributes();
                    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    winParams.flags |= bits;
                    win.setAttributes(winParams);
                }
            }
            return;
        }
        // Below API 23 there is no transparent colour step: only a successful vendor hook marks
        // the bar immersive, otherwise isImmersive stays false and title bars get no top padding.
        int type = StatusBarLightMode(this, false);
        if (type != -1) {
            isImmersive = true;
            if (hasKitKat()) {
                Window win = getWindow();
                WindowManager.LayoutParams winParams = win.getAttributes();
                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                winParams.flags |= bits;
                win.setAttributes(winParams);
            }
        }
    }
    /**
     * 通过 Flyme 私有的 meizuFlags 设置状态栏字体及图标颜色。
     *
     * @param window    需要设置的窗口
     * @param dark      是否把状态栏字体及图标颜色设置为深色
     * @return  boolean 成功执行返回true
     */
    private boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // The flag's bit comes from a static field and the current flags from the window's
                // LayoutParams; on a ROM without these fields the lookup throws and the method
                // returns false.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * true sets the platform light-status flag, giving dark icons, and then also tries the vendor
     * hooks with the same value.
     */
    public void StatusBarLightMode(boolean isLightMode) {
        setDarkStatusIcon(isLightMode);
        StatusBarLightMode(this, isLightMode);
    }


    /**
     * 在 4.4 以上先尝试 MIUI，再尝试 Flyme 设置状态栏字体图标颜色。
     *
     * @param activity
     * @return 1:MIUI 2:Flyme -1:都不支持
     */
    private int StatusBarLightMode(Activity activity, boolean lightModel) {
        int result = -1;
        // The second hook is tried only when the first fails, and below API 19 neither is tried.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (MIUISetStatusBarLightMode(activity.getWindow(), lightModel)) {
                result = 1;
            } else if (FlymeSetStatusBarLightMode(activity.getWindow(), lightModel)) {
                result = 2;
            }
        }
        return result;
    }

    /**
     * 通过 MIUI 的 setExtraFlags 设置状态栏字体及图标颜色
     *
     * @param window
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     */
    private boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The vendor LayoutParams class and the setExtraFlags method exist only on one
                // ROM; elsewhere a lookup throws, the exception is swallowed and false is
                // returned.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;

            } catch (Exception e) {

            }
        }
        return result;
    }

    private void setDarkStatusIcon(boolean bDark) {
        if (hasKitKat()) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                // Only the light-status bit is flipped, so flags set elsewhere, such as the
                // fullscreen layout bits, are kept.
                int vis = decorView.getSystemUiVisibility();
                if (bDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    private boolean hasM() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    private boolean hasKitKat() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    private boolean hasLollipop() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }

    public void showDialog() {
        // Any previous dialog is closed first so only one is held, and nothing is shown once
        // mContext is null during destruction.
        dismissDialog();
        if (mContext != null) {
            mProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.please_wait), true);
        }
    }
    public void showLoadingDialog(int resId) {
        dismissDialog();
        mProgressDialog = ProgressDialog.show(this, "", getResources().getString(resId), true);
    }
    public void dismissDialog() {
        // After onDestroy clears mContext this does nothing.
        if (mProgressDialog != null && mContext != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    public void getBarBackTitle(int titleResId){
        getBarTitle(getString(titleResId),R.mipmap.ic_back,R.color.blue);
    }
    public void getBarBackTitle(String title){
        getBarTitle(title,R.mipmap.ic_back,R.color.blue);
    }
    public void getBarTitle(String title, int backResId, int colorResId){
        // The content layout must contain tvTitle, btnLeft and lay_title_bar, or a lookup returns
        // null and the calls below throw.
        TextView tvTitle = findViewById(R.id.tvTitle);
        ImageButton btnLeft = findViewById(R.id.btnLeft);
        ImageButton btnRight = findViewById(R.id.btnRight);
        RelativeLayout layTitleBar = findViewById(R.id.lay_title_bar);
        tvTitle.setText(title);
        btnLeft.setImageResource(backResId);
         if (isImmersive){
             // Top padding equal to the status bar height keeps the title below the transparent
             // status bar; for example a 72 px status bar gives 72 px of padding.
             layTitleBar.setPadding(0, createStatusView(this),0,0);
         }
        layTitleBar.setBackgroundColor(ContextCompat.getColor(this,colorResId));
    }
    public void getBarTitle(int titleResId,int leftResId,int rightResId, int colorResId){
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvLeft = findViewById(R.id.tv_Left);
        TextView tvRight = findViewById(R.id.tv_Right);
        RelativeLayout layTitleBar = findViewById(R.id.lay_title_bar);
        tvTitle.setText(titleResId);
        tvLeft.setText(leftResId);
        tvLeft.setAlpha(0.56f);
        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_15sp));
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_15sp));
        tvRight.setText(rightResId);
        if (isImmersive){
            layTitleBar.setPadding(0, createStatusView(this),0,0);
        }
        layTitleBar.setBackgroundColor(ContextCompat.getColor(this,colorResId));
    }

    public static int createStatusView(Activity activity) {
        return getStatusBarHeight();
    }
    /**
     * 获取状态栏高度
     *
     * @return int
     */
    public static int getStatusBarHeight() {
        return getInternalDimensionSize(Resources.getSystem(), "status_bar_height");
    }

    private static int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, so the height falls back to
        // 0 and no padding is added.
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
