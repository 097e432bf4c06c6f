package com.obbetia.voip.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obbetia.stubs.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {

	@BeforeClass
	public static void startServers() throws Exception {
		StubServer.start();
	}

	@Test
	public void theRefusingLicenceServerIsReportedAsFailure() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final CountDownLatch answered = new CountDownLatch(1);
		final int[] errno = { 0 };
		final boolean[] succeeded = { false };
		LicenseManager.getInstance(context, new LicenseManager.LicenseListener() {
			@Override
			public void onGetSuccess(LicenseManager info) {
				succeeded[0] = true;
				answered.countDown();
			}

			@Override
			public void onGetFailed(int code, String msg) {
				errno[0] = code;
				answered.countDown();
			}
		});

		assertTrue(answered.await(10, TimeUnit.SECONDS));
		assertFalse(succeeded[0]);
		assertEquals(403, errno[0]);
		assertEquals("", AuthPreferences.getLicenseId(context));
	}
}
