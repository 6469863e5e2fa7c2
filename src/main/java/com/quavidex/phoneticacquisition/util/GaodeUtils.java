/*
 * Wraps the AMap location client in a lazily created singleton that fetches device location fixes.
 * startLocation builds and starts a one-shot high-accuracy request, and the listener stores each
 * successful fix in aMapLocation and pushes it to the emitter of the latest getMapLocation
 * subscription. getMapLocation replays the cached fix to each new subscriber, and setUpdate
 * toggles a flag that its filter reads, holding back every fix while it is true. The client,
 * cached fix, emitter and flag live in instance fields shared by these methods, and new fixes
 * arrive only after startLocation has run.
 */
package com.quavidex.phoneticacquisition.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quavidex.phoneticacquisition.App;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GaodeUtils {
    /**
     * Holds the single instance; getInstance creates it on the first call.
     */
    public static GaodeUtils mGaodeUtils;
    private Context mContext;
    /**
     * Last successful fix, null until the listener reports a success; getaMapLocation returns it
     * and each new subscription replays it.
     */
    private AMapLocation aMapLocation;
    /**
     * Emitter of the most recent subscription only; a new subscription overwrites it, so an
     * earlier subscriber receives no further fixes.
     */
    private ObservableEmitter emitter;
    /**
     * While true, the filter in getMapLocation drops every fix, including the cached one replayed
     * on subscription.
     */
    private boolean isUpdate = false;

    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }

    private GaodeUtils() {

    }

    public static GaodeUtils getInstance() {
        if (mGaodeUtils == null)
            mGaodeUtils = new GaodeUtils();
        return mGaodeUtils;
    }

    /**
     * Builds a fresh client on each call, destroying the one before, and requests a single high-accuracy fix with address
     * information. Results arrive in mLocationListener, not as a return value.
     */
    public void startLocation() {
        // Takes the context from the App singleton, which must already exist when this runs.
        mContext = App.getInstance().getApplicationContext();
        // Destroys the previous client before replacing it, so repeated calls leave only one
        // client running.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        //选择声明定位客户端
        mLocationClient = new AMapLocationClient(mContext);
        //设置定位监听,这里选用内部类的实现方式
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置单次定位
        mLocationOption.setOnceLocation(true);
        //true 定位精度较高的位置
        mLocationOption.setOnceLocationLatest(true);
        //设置定位间隔
        mLocationOption.setInterval(2000);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //关闭使用模拟定位接口
        mLocationOption.setMockEnable(false);
        //设置定位参数    给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

    }

    //声明AMapLocationClient类对象,定位发起端
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象,定位参数
    public AMapLocationClientOption mLocationOption = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Only a success code updates the cache and notifies the subscriber; any other
                // code is just logged.
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    double latitude = amapLocation.getLatitude();//获取纬度
                    double longitude = amapLocation.getLongitude();//获取经度
                    float accuracy = amapLocation.getAccuracy();//获取精度信息
                    String address = amapLocation.getAddress();//详细地址信息
                    String country = amapLocation.getCountry();//国家信息
                    String province = amapLocation.getProvince();//省信息
                    String city = amapLocation.getCity();//城市信息
                    String district = amapLocation.getDistrict();//城区信息
                    String street = amapLocation.getStreet();//街道信息
                    String streetNum = amapLocation.getStreetNum();//街道门牌号信息
                    String cityCode = amapLocation.getCityCode();//城市编码
                    String adCode = amapLocation.getAdCode();//地区编码
                    String poiName = amapLocation.getAoiName();//获取当前定位点的AOI信息
                    String buildingId = amapLocation.getBuildingId();//获取当前室内定位的建筑物Id
                    String floor = amapLocation.getFloor();//获取当前室内定位的楼层
                    int GPSStatus = amapLocation.getGpsAccuracyStatus();//获取GPS的当前状态
                    //获取定位时间
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = df.format(new Date(amapLocation.getTime()));

                    // Caching before emitting lets a subscription that arrives later still receive
                    // this fix.
                    aMapLocation = amapLocation;
                    logShow("aMapLocation success");
                    // With no subscriber yet, the fix is only cached and reaches the next
                    // subscriber through the replay in getMapLocation.
                    if (emitter != null) {
                        logShow("aMapLocation success1");
                        emitter.onNext(amapLocation);
                    }
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    logShow("aMapLocation: location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            } else {
                //没有定位结果
                logShow("aMapLocation: location Error, location is null");
            }
        }
    };

    /**
     * Each subscription stores its emitter and immediately receives the cached fix if one exists;
     * later fixes come through the listener, and the trailing filter drops null values and
     * everything while isUpdate is true.
     */
    public Observable<AMapLocation> getMapLocation() {
        return Observable.<AMapLocation>create(emitter -> {
            logShow("aMapLocation subscribe");
            this.emitter = emitter;
            if (aMapLocation != null) {
                emitter.onNext(aMapLocation);
            }
        }).filter(o -> o != null && !isUpdate);
    }

    /**
     * Set true to hold back fixes from subscribers, false to let them through again; the flag is
     * read at emission time, not at subscription.
     */
    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public void logShow(String msg) {
        // All messages go out at error level under the class name tag.
        Log.e(TAG, msg);
    }

    private static final String TAG = GaodeUtils.class.getSimpleName();
}
