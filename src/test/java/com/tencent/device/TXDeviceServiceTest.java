/*
 * Drives TXDeviceService under Robolectric against a device SDK whose input and output are files
 * in a per-test directory. Each test writes input files such as binders and incoming, then starts
 * and binds the service. It then idles the main looper until the database, the sent broadcasts or
 * the output files (outbox, requests) show the expected effect. StubServer starts once for the
 * whole class. freshState gives every test a new DBUtil singleton and an empty SDK directory, and
 * both must be in place before start().
 */
package com.tencent.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obbetia.model.MediaInfo;
import com.obbetia.stubs.StubServer;
import com.obbetia.utils.CryptoUtils;
import com.obbetia.utils.DBUtil;
import com.obbetia.voip.device.AuthPreferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The device service's jobs on the device SDK's stand-in (stubs/native/txdevicesdk.c). */
@RunWith(RobolectricTestRunner.class)
public class TXDeviceServiceTest {
	private Application app;
	/**
	 * Directory the SDK reads binders and incoming from and writes outbox and requests to. It is a
	 * new temporary directory for every test.
	 */
	private File sdkDir;

	@BeforeClass
	public static void startServers() throws Exception {
		StubServer.start();
	}

	@Before
	public void freshState() throws Exception {
		// DBUtil keeps a static instance. Nulling it by reflection stops db() from handing back
		// the instance an earlier test created, so each test starts with an empty database.
		Field instance = DBUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
		sdkDir = Files.createTempDirectory("txdevicesdk").toFile();
		// Must be set before start() so the service's SDK works in this test's empty directory
		// rather than a previous test's.
		System.setProperty("txdevicesdk.dir", sdkDir.getPath());
	}

	private void write(String name, String... lines) throws Exception {
		// Files.write truncates an existing file, so writing incoming a second time in one test
		// replaces the earlier batch instead of appending to it. Lines are joined with \n and end
		// with a trailing newline.
		Files.write(new File(sdkDir, name).toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private List<String> read(String name) throws Exception {
		File file = new File(sdkDir, name);
		// A file the SDK has not written yet reads as no lines, so greetings() is 0 before
		// anything was sent.
		return file.exists() ? Files.readAllLines(file.toPath()) : Collections.<String>emptyList();
	}

	/** Starts the service with the launcher's intent and binds it as the screens do. */
	private ITXDeviceService start() {
		Intent intent = new Intent(app, TXDeviceService.class);
		// startCommand(0, 1) runs onStartCommand as a launcher start would, before onBind. Calling
		// start() twice in one test builds a second service object in the same application.
		TXDeviceService service = Robolectric.buildService(TXDeviceService.class, intent).create().startCommand(0, 1).get();
		return ITXDeviceService.Stub.asInterface(service.onBind(intent));
	}

	/** Runs the main looper until done holds, for at most 10 s. */
	private static boolean idleUntil(Callable<Boolean> done) throws Exception {
		return idleUntil(10000, done);
	}

	private static boolean idleUntil(long millis, Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + millis;
		// done is checked before each idle, so a condition that already holds returns at once. The
		// 50 ms sleep lets work off the main thread progress between idles.
		while (!done.call() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// A final idle after success or timeout flushes posted work, and done is checked again so
		// a condition met during that idle still counts. False means the deadline passed.
		shadowOf(Looper.getMainLooper()).idle();
		return done.call();
	}

	private Intent broadcast(String action) {
		// Gives the first broadcast with the action, or null. Broadcasts accumulate for the whole
		// test, so after a second start() the earlier ones are still in the list.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	private DBUtil db() {
		return DBUtil.getInstance(app);
	}

	@Test
	public void startsLogsInComesOnlineAndStoresTheBinders() throws Exception {
		// Each line is tinyid|type|nickname|…; the owner asserted below is 1001, the line whose
		// second field is 1, and 1002 has 2.
		write("binders", "1001|1|Mum|0|http://head/1.png", "1002|2|Tom|0|");

		start();

		assertTrue(idleUntil(() -> db().getAllBinderFromLocalDB().size() == 2));
		TXBinderInfo owner = db().getOwnerBinder();
		assertEquals(1001, owner.tinyid);
		assertEquals("Mum", owner.getNickName());
		assertTrue(idleUntil(() -> broadcast(TXDeviceService.BinderListChange) != null));
		assertEquals(2, broadcast(TXDeviceService.BinderListChange).getParcelableArrayExtra("binderlist").length);
		assertTrue(broadcast("sky.device.bc.action.online.success") != null);
	}

	@Test
	public void comingOnlineGreetsTheBindersWithTheWeatherAtMostOnceInTwoHours() throws Exception {
		write("binders", "1001|1|Mum|0|");
		start();
		assertTrue(idleUntil(() -> greetings() == 1));
		String greeting = read("outbox").get(0);
		assertTrue(greeting, greeting.startsWith("text|2||设备已上线: 深圳 多云 19~26°C 东北风 3级 "));

		start();
		// After the second start, the binder rows must still number 1, not 2. Waiting for the
		// second online broadcast makes the greeting check below run after the service came online
		// again.
		assertTrue(idleUntil(() -> db().getAllBinderFromLocalDB().size() == 1 && onlineCount() == 2));
		// Gives a second greeting up to 2 s to appear, and the result is ignored. The assert below
		// then demands the count stayed 1, because the first greeting went out moments earlier,
		// inside the two-hour window.
		idleUntil(2000, () -> greetings() > 1);
		assertEquals(1, greetings());
	}

	private long greetings() throws Exception {
		return read("outbox").stream().filter(line -> line.contains("设备已上线")).count();
	}

	private long onlineCount() {
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(intent -> "sky.device.bc.action.online.success".equals(intent.getAction())).count();
	}

	@Test
	public void aPictureFromABinderIsCopiedToTheMediaFolderWithARow() throws Exception {
		File picture = new File(sdkDir, "sent/garden.jpg");
		picture.getParentFile().mkdirs();
		byte[] content = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
		Files.write(picture.toPath(), content);
		write("binders", "1001|1|Mum|0|");
		// An incoming line here is file|sender tinyid|ImgMsg|path|text; the picture comes from
		// 1001, who is bound.
		write("incoming", "file|1001|ImgMsg|" + picture.getPath() + "|from the garden");

		start();

		assertTrue(idleUntil(() -> db().getAllMediaInfo().size() == 1));
		MediaInfo media = db().getAllMediaInfo().get(0);
		// The copy keeps the picture's name under OBBETIA_AVENGER in CryptoUtils' internal-space
		// path. The row's filePath points at that copy, not at the original in sdkDir.
		File received = new File(CryptoUtils.getCurrentUsedPathWithInternalSpace(app) + "/OBBETIA_AVENGER/garden.jpg");
		assertEquals(received.getPath(), media.filePath);
		assertEquals(1001, media.tinyid);
		assertArrayEquals(content, Files.readAllBytes(received.toPath()));
		assertTrue(idleUntil(() -> broadcast("com.obbetia.avenger.receive.file.action") != null));
		// The SDK removes what it delivered, so an empty incoming file shows the message was
		// consumed.
		assertTrue(read("incoming").isEmpty());
	}

	@Test
	public void aFailedTransferOrAFileFromSomeoneNotBoundIsNotStored() throws Exception {
		File picture = new File(sdkDir, "stranger.jpg");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		write("binders", "1001|1|Mum|0|");
		// The first line names lost.jpg, which was never created, so the transfer fails. The
		// second comes from 4242, which is not in binders.
		write("incoming", "file|1001|ImgMsg|" + new File(sdkDir, "lost.jpg").getPath() + "|",
				"file|4242|ImgMsg|" + picture.getPath() + "|");

		start();

		assertTrue(idleUntil(() -> read("incoming").isEmpty()));
		// incoming emptying only shows the SDK consumed both lines. This extra idle runs any
		// insert or broadcast posted afterwards before the negative checks below.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(db().getAllMediaInfo().isEmpty());
		assertNull(broadcast("com.obbetia.avenger.receive.file.action"));
		// the SDK dropped the copy it had received for the cancelled transfer
		assertTrue(!new File(app.getFilesDir(), "stranger.jpg").exists());
	}

	@Test
	public void aFriendRequestIsStoredAndConfirmingItAddsTheFriend() throws Exception {
		write("incoming", "friendreq|2002|Grandpa TV|Grandpa|1|TV||hello");
		ITXDeviceService service = start();

		assertTrue(idleUntil(() -> db().getFirstFriendReq() != null));
		TXFriendInfo request = db().getFirstFriendReq();
		assertEquals(2002, request.friend_din);
		Intent received = broadcast(TXDeviceService.OnReceiveAddFriendReq);
		assertEquals("hello", received.getStringExtra("ValidationMsg"));

		// The remark is the admin remark, then 的, then the device type. For this request that
		// gives Grandpa的TV, the nickname the friend row must carry below.
		assertTrue(service.confirmAddFriend(2002, request.getAdminRemark() + "的" + request.str_device_type, true));

		assertTrue(idleUntil(() -> db().getAllBinderFromLocalDB().size() == 1));
		TXBinderInfo friend = db().getAllBinderFromLocalDB().get(0);
		assertEquals(TXBinderInfo.BINDER_TYPE_FRIEND, friend.binder_type);
		assertEquals(2002, friend.tinyid);
		assertEquals("Grandpa的TV", friend.getNickName());
		assertEquals(0, broadcast(TXDeviceService.OnConfirmAddFriend).getIntExtra(TXDeviceService.OperationResult, -1));
		assertEquals(1, service.getFriendList().length);
		// Confirming clears the pending request from the SDK's requests file.
		assertTrue(read("requests").isEmpty());
	}

	@Test
	public void theRafflePagesTextGoesToTheOwner() throws Exception {
		write("binders", "1002|2|Tom|0|", "1001|1|Mum|0|");
		start();
		assertTrue(idleUntil(() -> db().getAllBinderFromLocalDB().size() == 2));

		// 1002 is listed first in binders, yet the outbox line below must name 1001, the owner.
		app.sendBroadcast(new Intent("send_txt_msg_action").putExtra("content", "I won"));

		assertTrue(idleUntil(() -> read("outbox").contains("text|2|1001|I won")));
	}

	@Test
	public void inTheBackgroundAPictureIsAnnouncedAtMostOnceInTwoHours() throws Exception {
		// With another app's activity as the top task, the service counts as running in the
		// background.
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
		File picture = new File(sdkDir, "a.jpg");
		Files.write(picture.toPath(), new byte[] { 1 });
		write("binders", "1001|1|Mum|0|");
		// Last announcement one hour ago is inside the two-hour window. So the first picture is
		// stored without a dialog, and the stored date must stay exactly hourAgo.
		long hourAgo = System.currentTimeMillis() - 3600000L;
		AuthPreferences.putLastNotifyDate(app, hourAgo);
		start();

		// Written after start(), so this picture arrives while the service is already running.
		write("incoming", "file|1001|ImgMsg|" + picture.getPath() + "|");
		assertTrue(idleUntil(() -> db().getAllMediaInfo().size() == 1));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(hourAgo, AuthPreferences.getLastNotifyDate(app));

		// Moving the last announcement to three hours ago opens the window. The next picture must
		// therefore show a dialog and store a date later than hourAgo.
		AuthPreferences.putLastNotifyDate(app, hourAgo - 2 * 3600000L);
		File second = new File(sdkDir, "b.jpg");
		Files.write(second.toPath(), new byte[] { 2 });
		write("incoming", "file|1001|ImgMsg|" + second.getPath() + "|");
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(AuthPreferences.getLastNotifyDate(app) > hourAgo);
		// The first row returned is still unread (isRead 0) even though a dialog was shown.
		assertEquals(0, db().getAllMediaInfo().get(0).isRead);
	}
}
