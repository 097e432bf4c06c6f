/*
 * Checks an update round trip against the servers StubServer starts. checkUpdate must report the
 * version described by stubs/servers/data/update.json, and downloadApk must deliver a file
 * byte-identical to the served package. Both answer through callbacks on the main looper, so the
 * test alternates idling it and sleeping until a callback fills its one-element array or ten
 * seconds pass. The arrays let the anonymous callbacks write results that the test method reads.
 */
package com.obbetia.srtnj.skyupdatesdk;

import static org.junit.Assert.assertArrayEquals;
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
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SkyAppUpdateTest {

	@BeforeClass
	public static void startServers() throws Exception {
		StubServer.start();
	}

	@Test
	public void checkUpdateReportsTheNewerVersionAndDownloadApkDeliversItsPackage() throws Exception {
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
		// Stops on either callback. A timeout leaves both null, so assertNull passes and
		// assertNotNull then fails.
		while (found[0] == null && error[0] == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		assertNull(error[0]);
		assertNotNull(found[0]);
		JSONObject served = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/servers/data/update.json")), "UTF-8"));
		assertEquals(served.getString("verName"), found[0].verName);
		assertEquals(served.getString("description"), found[0].description);
		// appChannel is compared with a fixed value, not with a field of the served file.
		assertEquals("build-in", found[0].appChannel);
		// The offered version must be newer than the version code of the package under test.
		assertTrue(found[0].getVerCode() > SkyUpdateUtil.getVersionCode(context));

		// the update button: the package is downloaded and handed on once its MD5 matches (this
		// package's MD5 starts with a 0)
		ShadowStatFs.registerStats(context.getCacheDir(), 100000, 100000, 100000);
		final File[] apk = { null };
		final int[] result = { -1 };
		appUpdate.setOnDownloadCallback(new SkyAppUpdate.OnDownloadCallback() {
			@Override
			public void OnDownloadStart() {
			}

			@Override
			public void OnDownloadUpdate(int progress) {
			}

			@Override
			public void OnDownloadEnd(SkyVersionInfo info, int code, File file) {
				result[0] = code;
				apk[0] = file;
			}
		});
		// The cache directory was registered with 100000 blocks, all free and available, so it
		// reports room for the download.
		appUpdate.downloadApk(found[0]);
		deadline = System.currentTimeMillis() + 10000;
		// -1 means no end callback yet; any real code ends the wait.
		while (result[0] == -1 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// 1 is the code expected for a finished download whose MD5 matched.
		assertEquals(1, result[0]);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/servers/data/files/avenger-update.apk")),
				Files.readAllBytes(apk[0].toPath()));
	}
}
