/*
 * Starts SyncTaskService as a started service against StubServer. It checks that the products and
 * the ad plan land in the DBUtil database and the ad image lands in the files folder. The expected
 * products are parsed from the JSON file the server serves. The test polls the database for up to
 * 10 s without running the main looper, so the sync's writes must complete off it.
 */
package com.obbetia.voip.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.obbetia.ad.AdPlan;
import com.obbetia.stubs.StubServer;
import com.obbetia.utils.CryptoUtils;
import com.obbetia.utils.DBUtil;
import com.obbetia.utils.FileHashUtils;
import com.obbetia.voip.shop.ProductInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncTaskServiceTest {

	@BeforeClass
	public static void startServers() throws Exception {
		StubServer.start();
	}

	@Test
	public void syncStoresTheServersProductsAndTheAdPlanWithItsImage() throws Exception {
		// Clears the DBUtil singleton so that getInstance below builds one on this test's
		// application instead of reusing one left by an earlier test.
		Field instance = DBUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Context context = RuntimeEnvironment.getApplication();
		List<ProductInfo> served = JSON.parseArray(
				new String(Files.readAllBytes(Paths.get("stubs/servers/data/products.json")), "UTF-8"), ProductInfo.class);

		// as the launcher starts it
		Robolectric.buildService(SyncTaskService.class, new Intent(context, SyncTaskService.class)).create()
				.startCommand(0, 1);
		DBUtil db = DBUtil.getInstance(context);
		long deadline = System.currentTimeMillis() + 10000;
		// Stops on the expected count or after 10000 ms; a shortfall then shows in the size
		// assertion below.
		while (db.getProducts().size() < served.size() && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}

		List<ProductInfo> stored = db.getProducts();
		assertEquals(served.size(), stored.size());
		// Compared index by index, so the stored order must match the served order.
		for (int i = 0; i < served.size(); i++) {
			assertEquals(served.get(i).getProductPara(), stored.get(i).getProductPara());
			// Prices are compared as floating-point values with a 0.001 tolerance.
			assertEquals(served.get(i).getGoingPrice(), stored.get(i).getGoingPrice(), 0.001);
			assertEquals(served.get(i).getPurchaseLink(), stored.get(i).getPurchaseLink());
		}
		// the launcher shows the ad when the plan is enabled and the file it names has the plan's MD5
		AdPlan plan = db.getAdPlan();
		assertTrue(plan.getEnable());
		// The ad file is looked up under getFilesDir by the name CryptoUtils derives from the
		// plan's path.
		File image = new File(context.getFilesDir(), CryptoUtils.getFileNameWithSuffix(plan.getFilePath()));
		assertEquals(plan.getAdFileMd5(), FileHashUtils.getFileMD5String(image));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/servers/data/files/ad.png")),
				Files.readAllBytes(image.toPath()));
	}
}
