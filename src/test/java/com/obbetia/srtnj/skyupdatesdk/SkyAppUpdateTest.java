package com.obbetia.srtnj.skyupdatesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.srtnj.update.data.SkyVersionInfo;
import com.obbetia.srtnj.update.util.SkyUpdateUtil;
import com.obbetia.stubs.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SkyAppUpdateTest {

	@BeforeClass
	public static void startServers() throws Exception {
		StubServer.start();
	}

	@Test
	public void checkUpdateReportsTheNewerVersionOfTheUpdateServer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final SkyVersionInfo[] found = { null };
		final String[] error = { null };
		// as the launcher calls it
		SkyAppUpdate appUpdate = new SkyAppUpdate(context, false);
		appUpdate.setOnUpdateInfoCallback(new SkyAppUpdate.OnUpdateInfoCallback() {
			@Override
			public void OnUpdate(SkyVersionInfo info) {
				found[0] = info;
			}

			@Override
			public void OnUpdateInfoError(int errcode, String msg) {
				error[0] = msg;
			}
		});
		appUpdate.checkUpdate();
		long deadline = System.currentTimeMillis() + 10000;
		while (found[0] == null && error[0] == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		assertNull(error[0]);
		assertNotNull(found[0]);
		JSONObject served = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/servers/data/update.json")), "UTF-8"));
		assertEquals(served.getString("verName"), found[0].verName);
		assertEquals(served.getString("description"), found[0].description);
		assertEquals("build-in", found[0].appChannel);
		assertTrue(found[0].getVerCode() > SkyUpdateUtil.getVersionCode(context));
	}
}
