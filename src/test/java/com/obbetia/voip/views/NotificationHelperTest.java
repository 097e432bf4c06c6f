/*
 * A Robolectric test of the new-message pop-up, built on HomeTestBase. It makes another app the
 * top task, starts the device service and delivers a picture through the SDK's incoming file. It
 * then checks that a dialog appears and that its button starts SkyAvengerLoad marked as coming
 * from a notification, closing the dialog.
 */
package com.obbetia.voip.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerLoad;
import com.obbetia.voip.device.AuthPreferences;
import com.obbetia.voip.tv.HomeTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class NotificationHelperTest extends HomeTestBase {

	@Test
	public void aPictureArrivingWhileTheTvShowsAnotherAppPopsUpAndItsButtonOpensTheMessages() throws Exception {
		// The faked task list has an unrelated app on top, so the service sees the TV showing
		// another app when the picture arrives.
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
		other.baseActivity = other.topActivity;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
		// Setting the stored last-notify date to 0 leaves no earlier notification date on record.
		AuthPreferences.putLastNotifyDate(app, 0);
		startDeviceService();
		File picture = new File(sdkDir, "garden.jpg");
		Files.write(picture.toPath(), new byte[] { 1 });
		// The incoming line is a file message from tinyid 1001 of type ImgMsg, carrying the
		// picture's path.
		sdkFile("incoming", "file|1001|ImgMsg|" + picture.getPath() + "|");

		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
		Dialog popUp = ShadowDialog.getLatestDialog();
		assertTrue(popUp.isShowing());
		popUp.findViewById(R.id.btn_show).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(SkyAvengerLoad.class.getName(), open.getComponent().getClassName());
		// The "notification" value is the same extra that makes the home open on its message tab.
		assertEquals("notification", open.getStringExtra("from"));
		assertFalse(popUp.isShowing());
	}
}
