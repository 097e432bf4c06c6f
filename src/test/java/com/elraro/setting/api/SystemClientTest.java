/*
 * Exercises SystemClient against an EchoService started on the command bus. A value written with
 * setData must come back from getSetData under the same key, and collectSpecialpAppStart must
 * report true.
 */
package com.elraro.setting.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elraro.screenshot.SetData;
import com.elraro.sdk.constants.SysConfigKeys;
import com.obbetia.framework.skysdk.ipc.SkyServiceCommandTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SystemClientTest {

    @Test
    public void aSettingSetOverTheBusIsWhatGetSetDataReturns() {
        // Each test idles the main looper first, so pending main-thread work finishes before the
        // service is set up.
        shadowOf(Looper.getMainLooper()).idle();
        SystemClient client = SystemClient.getInstance(Robolectric.setupService(SkyServiceCommandTest.EchoService.class));

        client.setData(new SetData(SysConfigKeys.PARLOUR_TV_NAME_KEY, "Living room"));

        assertEquals("Living room", client.getSetData(SysConfigKeys.PARLOUR_TV_NAME_KEY).getValue());
    }

    @Test
    public void aBooleanReplyComesBackAsSent() {
        shadowOf(Looper.getMainLooper()).idle();
        SystemClient client = SystemClient.getInstance(Robolectric.setupService(SkyServiceCommandTest.EchoService.class));

        // An empty map is enough; only the boolean reply is checked.
        assertTrue(client.collectSpecialpAppStart("com.obbetia.voip", "launcher", new HashMap<String, String>()));
    }
}
