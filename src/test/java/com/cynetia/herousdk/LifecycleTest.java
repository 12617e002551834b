/*
 * Checks that MainActivity's start, resume, pause, stop and destroy calls and its activity results
 * reach the YSDK plugin. This is seen through the plugin's log lines and the result YSDKApi last
 * received.
 */
package com.cynetia.herousdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;

public class LifecycleTest extends SdkTestBase {

    @Test
    public void mainActivityLifecycleReachesTheYsdkPlugin() {
        MainActivity activity = launch();
        assertTrue(logged("YsdkPluginLogic onStart"));
        assertTrue(logged("YsdkPluginLogic onResume"));

        Intent result = new Intent("result");
        activity.onActivityResult(1, 2, result);
        // assertSame checks that the very same Intent object arrives.
        assertSame(result, YSDKApi.lastActivityResult);

        controller.pause().stop().destroy();
        assertTrue(logged("YsdkPluginLogic onPause"));
        assertTrue(logged("YsdkPluginLogic onStop"));
        assertTrue(logged("YsdkPluginLogic onDestroy"));
        assertEquals("1001", com.kr.android.core.model.KRConfig.getInstance().getKrGameId());
    }
}
