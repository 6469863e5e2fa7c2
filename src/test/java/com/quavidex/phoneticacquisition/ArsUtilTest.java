/*
 * Checks ARSUtil directly: how readJSON turns each kind of answer into a listener event, and that
 * the library warns with its network toast when no connection is up.
 */
package com.quavidex.phoneticacquisition;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.demo.sisyphus.hellorobot.Util.ARSUtil;
import com.demo.sisyphus.hellorobot.callback.AllOnCompletionListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Tuling answer as ARSUtil hands it to the record dialog (the text a Tuling take is judged by). */
public class ArsUtilTest extends JobBase {

    @Test
    public void code220GivesStrippedTextAnyOtherCodeAnErrorAndNoJsonACompletion() {
        List<String> heard = new ArrayList<>();
        ARSUtil ars = ARSUtil.getInstatnce(RuntimeEnvironment.getApplication());
        // Records every event in arrival order; the assertion right after the calls means each
        // readJSON delivers its event before returning.
        ars.setOnCompletionListener(new AllOnCompletionListener() {
            @Override
            public void OnCompletion() {
                heard.add("completion");
            }

            @Override
            public void onTextRet(String message) {
                heard.add(message);
            }

            @Override
            public void error() {
                heard.add("error");
            }
        });
        // Code 220 passes the text on with punctuation and spaces removed: "早上好，世界! 晚安。" arrives
        // as "早上好世界晚安".
        ars.readJSON("{\"token\":\"t1\",\"code\":220,\"text\":\"早上好，世界! 晚安。\"}");
        // Any other code, here 4000, gives error and no text.
        ars.readJSON("{\"token\":\"t2\",\"code\":4000,\"text\":\"\"}");
        // A body that is not JSON gives OnCompletion.
        ars.readJSON("<html><body>502 Bad Gateway</body></html>");
        assertEquals(List.of("早上好世界晚安", "error", "completion"), heard);
    }

    @Test
    public void deviceWithoutMobileRadioAndWifiOffIsToldItIsOffline() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network info at all, as on a device without a radio, and Wi-Fi present but
        // disconnected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Both calls run offline; only the latest toast is checked, so it must be the library's
        // network string.
        ARSUtil.getInstatnce(app).getTopicClientId();
        ARSUtil.getInstatnce(app).clearBindDeviceHandler();
        assertEquals(app.getString(com.demo.sisyphus.hellorobot.R.string.network), ShadowToast.getTextOfLatestToast());
    }
}
