package com.quavidex.phoneticacquisition;

import com.demo.sisyphus.hellorobot.Util.ARSUtil;
import com.demo.sisyphus.hellorobot.callback.AllOnCompletionListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The Tuling answer as ARSUtil hands it to the record dialog (the issue behind J15's text). */
public class ArsUtilTest extends JobBase {

    @Test
    public void code220GivesStrippedTextAnyOtherCodeAnError() {
        List<String> heard = new ArrayList<>();
        ARSUtil ars = ARSUtil.getInstatnce(RuntimeEnvironment.getApplication());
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
        ars.readJSON("{\"token\":\"t1\",\"code\":220,\"text\":\"早上好，世界! 晚安。\"}");
        ars.readJSON("{\"token\":\"t2\",\"code\":4000,\"text\":\"\"}");
        assertEquals(List.of("早上好世界晚安", "error"), heard);
    }
}
