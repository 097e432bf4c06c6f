/*
 * Runs a push registration and one message inside a single process. The test marks the push
 * service as running, registers through SkyPush, then feeds the started-service intent and a
 * message intent to PushService by hand. SkyPushHelper delivers both results to one callback,
 * which records them in order.
 */
package com.obbetia.framework.skysdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elraro.push.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SkyPushTest {

    @Test
    public void registrationReturnsAnIdAndMessagesFollow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The push app is running, so SkyPush hands the request on without waiting for it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // setServices makes ActivityManager list this component as a running service.
        running.service = new ComponentName("com.elraro.mergepush", PushService.class.getName());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Copy-on-write, so callbacks arriving on a thread other than the test's can add safely
        // while the test reads.
        final List<String> callbacks = new CopyOnWriteArrayList<String>();
        SkyPushHelper.getInstance().init(app, new SkyPushHelper.SkyPushCallbackInterface() {
            @Override
            public void onCallbackWhenRegID(int result, String rid) {
                callbacks.add(result + ":" + rid);
            }

            @Override
            public void onCallbackWhenMsg(String msg) {
                callbacks.add(msg);
            }
        });

        SkyPush.registID(app, "1001", "token-a");
        Intent request = null;
        // registID starts the service asynchronously, so the test polls for the started intent: at
        // most 100 tries 50 ms apart, about five seconds.
        for (int i = 0; i < 100 && request == null; i++) {
            request = shadowOf(app).getNextStartedService();
            Thread.sleep(50);
        }
        assertNotNull(request);
        // The registration intent is replayed into a PushService instance with start id 1. The
        // message intent, with start id 2, is addressed to this app by its package name.
        Robolectric.buildService(PushService.class, request).create().startCommand(0, 1);
        Robolectric.buildService(PushService.class, new Intent(SkyPush.ACTION_PUSH)
                .putExtra(SkyPush.PKGNAME, app.getPackageName()).putExtra(SkyPush.MSG_RESULT_KEY, "call at eight"))
                .create().startCommand(0, 2);
        // Idling the main looper lets callbacks posted to it run before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, callbacks.size());
        // The registration result comes first, as REGISTERED, a colon and a non-empty id, then the
        // message text.
        assertTrue(callbacks.get(0), callbacks.get(0).matches(PushService.REGISTERED + ":.+"));
        assertEquals("call at eight", callbacks.get(1));
    }
}
