/*
 * Robolectric tests for the raffle flow against StubServer. SweepStakesAgent sends a qualifying
 * request, and the reply must start CordovaTestActivity with the page address and activity id.
 * That page's plug-in calls must come back through the WebView's JavaScript bridge, and binder
 * broadcasts must either keep the page open or close it. Each test first clears the DBUtil and
 * SweepStakesAgent singletons and seeds a serial number and one owner binder, so the agent and the
 * page see the same device state in every test.
 */
package com.obbetia.voip.tv.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obbetia.stubs.StubServer;
import com.obbetia.sweepstakes.SweepStakesAgent;
import com.obbetia.utils.DBUtil;
import com.obbetia.voip.device.AuthPreferences;
import com.tencent.device.TXBinderInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RafflePageTest {
	/**
	 * The tests compare this page address literally: once as the extra the qualify reply leads to,
	 * and once with the query that the page activity appends on load.
	 */
	private static final String PAGE = "http://push.vendor.example:8686/files/raffle.html";
	private Application app;

	@BeforeClass
	public static void startServers() throws Exception {
		// The server is started once per class, and the HTTP requests of all three tests go to it.
		StubServer.start();
	}

	/** The app's singletons hold the application of the test before. */
	@Before
	public void freshSingletons() throws Exception {
		// Setting the private static "instance" field to null through reflection makes the next
		// getInstance call build a new object for this test's application.
		for (Class<?> singleton : new Class<?>[] {DBUtil.class, SweepStakesAgent.class}) {
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		app = RuntimeEnvironment.getApplication();
		AuthPreferences.putSnId(app, "SN0123456789ABXY");
		TXBinderInfo owner = new TXBinderInfo();
		owner.binder_type = TXBinderInfo.BINDER_TYPE_OWNER;
		owner.tinyid = 144115210L;
		// TXBinderInfo keeps the nick name as bytes, so the text is stored as UTF-8.
		owner.nick_name = "妈妈".getBytes(StandardCharsets.UTF_8);
		owner.head_url = "http://q.example/head.png";
		// syncBinderDB takes the whole list for the OWNER_OR_SHARER type, so after this call the
		// database holds exactly this one owner for that type.
		DBUtil.getInstance(app).syncBinderDB(Collections.singletonList(owner), TXBinderInfo.BINDER_TYPE_OWNER_OR_SHARER);
	}

	@Test
	public void aQualifyingAnswerOpensTheRafflePage() throws Exception {
		// The request runs off the main thread, and its result starts an activity later, so the
		// loop below polls for it.
		SweepStakesAgent.getInstance(app).async("http://push.vendor.example:8686/api/qyq/qualifyreqverify");

		Intent started = null;
		// The loop polls for up to ten seconds, idling the main looper every 50 ms until a started
		// activity is recorded. getNextStartedActivity takes the recorded intent off the list, so
		// each intent is seen once.
		for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(started);
		assertEquals(CordovaTestActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(PAGE, started.getStringExtra("activityUrl"));
		// The id comes from the server's reply; getIntExtra falls back to 0, so a missing extra
		// fails this check.
		assertEquals(7, started.getIntExtra("activityId", 0));
	}

	@Test
	public void thePagesCallsToItsPlugInAreAnswered() throws Exception {
		Intent open = new Intent(app, CordovaTestActivity.class).putExtra("activityUrl", PAGE).putExtra("activityId", 7);
		CordovaTestActivity page = Robolectric.buildActivity(CordovaTestActivity.class, open).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// The activity loads the page with "?version=35" appended to the address it was given.
		assertEquals(PAGE + "?version=35", shadowOf(web).getLastLoadedUrl());

		// the page's cordova.exec(success, fail, "TVQyqAPI", action, args), as the stand-in's bridge takes it
		Object bridge = shadowOf(web).getJavascriptInterface("_cordovaNative");
		Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
		// setAccessible lets the call go through even when the bridge's class itself is not
		// public.
		exec.setAccessible(true);
		exec.invoke(bridge, "TVQyqAPI", "getDeviceMacInfo", "TVQyqAPI0", "[]");
		shadowOf(Looper.getMainLooper()).idle();
		// The last loaded URL is passed as the failure message, so a failed check shows what the
		// page was actually sent.
		assertTrue(shadowOf(web).getLastLoadedUrl(),
				shadowOf(web).getLastLoadedUrl().contains("callbackFromNative(\"TVQyqAPI0\",true,0,\"0123456789ab\",false)"));

		exec.invoke(bridge, "TVQyqAPI", "sendTxtMsg2BinderOwner", "TVQyqAPI1", "[\"谢谢你的礼物\"]");
		shadowOf(Looper.getMainLooper()).idle();
		// The plug-in forwards the text as a broadcast, so the newest recorded broadcast must be
		// the one it sent.
		Intent toOwner = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("send_txt_msg_action", toOwner.getAction());
		assertEquals("谢谢你的礼物", toOwner.getStringExtra("content"));
	}

	@Test
	public void thePageStaysOnAFailedUnbindAndClosesWhenNoBinderIsLeft() throws Exception {
		Intent open = new Intent(app, CordovaTestActivity.class).putExtra("activityUrl", PAGE).putExtra("activityId", 7);
		CordovaTestActivity page = Robolectric.buildActivity(CordovaTestActivity.class, open).setup().get();

		// An OperationResult of 1 reports a failed erase, and the page must stay open.
		app.sendBroadcast(new Intent("OnEraseAllBinders").putExtra("OperationResult", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.isFinishing());

		// An empty binder list leaves the device with no binder, and that closes the page.
		app.sendBroadcast(new Intent("BinderListChange").putExtra("binderlist", new TXBinderInfo[0]));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
	}
}
