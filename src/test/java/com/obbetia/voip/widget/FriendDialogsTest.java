/*
 * Robolectric tests of the two friend dialogs, run through the device service. Each test gets a
 * new temporary directory, named by the txdevicesdk.dir system property, whose line files seed the
 * SDK's data. write sets one file to a single line, and read returns a file's lines, or an empty
 * list if the file is absent. The tests send a request for a typed device number, refuse the
 * device's own number, a number already added and an unknown number, and accept an incoming
 * request. Key, focus and polling helpers come from SkyTVMixBindActivityTest.
 */
package com.obbetia.voip.widget;

import static com.obbetia.voip.bindtype.SkyTVMixBindActivityTest.focus;
import static com.obbetia.voip.bindtype.SkyTVMixBindActivityTest.idleUntil;
import static com.obbetia.voip.bindtype.SkyTVMixBindActivityTest.press;
import static com.obbetia.voip.bindtype.SkyTVMixBindActivityTest.serveDeviceService;
import static com.obbetia.voip.bindtype.SkyTVMixBindActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obbetia.stubs.StubServer;
import com.obbetia.voip.R;
import com.tencent.device.TXFriendInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The friend dialogs through the device service on the device SDK's stand-in (stubs/native/txdevicesdk.c). */
@RunWith(RobolectricTestRunner.class)
public class FriendDialogsTest {
	private File sdkDir;

	@BeforeClass
	public static void startServers() throws Exception {
		StubServer.start();
	}

	@Before
	public void deviceSdk() throws Exception {
		// A new directory per test keeps the files of earlier tests out of each run.
		sdkDir = Files.createTempDirectory("txdevicesdk").toFile();
		System.setProperty("txdevicesdk.dir", sdkDir.getPath());
		// Leaving touch mode makes focus follow the remote's keys, which the focus assertion
		// depends on.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
	}

	private void write(String name, String line) throws Exception {
		// The file is overwritten with one line ending in a newline.
		Files.write(new File(sdkDir, name).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private List<String> read(String name) throws Exception {
		File file = new File(sdkDir, name);
		// A missing file reads as an empty list, so "never written" and "emptied" both compare
		// equal to List.of().
		return file.exists() ? Files.readAllLines(file.toPath()) : List.of();
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_info)).getText().toString();
	}

	@Test
	public void aDeviceAddedByItsNumberIsSentAFriendRequest() throws Exception {
		// The number 8000000001 is listed for tinyid 3003. The request later sent carries 3003 and
		// a name made from the remark and the type text.
		write("devices", "8000000001|3003|客厅电视|爸爸|1|电视|");
		serveDeviceService();
		AddDeviceFriendDialogActivity dialog = Robolectric.buildActivity(AddDeviceFriendDialogActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		type(dialog, "8000000001");
		assertEquals("8000000001", ((TextView) dialog.findViewById(R.id.digitsEdit)).getText().toString());
		// After the tenth digit, focus has moved to the add button, so the CENTER press below acts
		// on it.
		assertEquals(R.id.btn_add_device_friend, focus(dialog).getId());
		press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
		// Advancing three seconds lets the dialog's delayed work run before the test polls for it
		// to close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertTrue(idleUntil(dialog::isFinishing));
		assertEquals("添加好友请求发送成功", toast());
		// Only friendreq lines are compared, since the outbox may also hold other lines.
		assertEquals(List.of("friendreq|3003|爸爸的电视|"), read("outbox").stream().filter(l -> l.startsWith("friendreq")).toList());
	}

	@Test
	public void itsOwnNumberAFriendAlreadyAddedAndAnUnknownNumberAreRefused() throws Exception {
		// The second field of the device line is this TV's own number, 8000000009. Typing it is
		// refused at once, with no idle before the toast check.
		write("device", "100000001|8000000009|SN0123456789ABXY|1700002545");
		write("devices", "8000000001|3003|客厅电视|爸爸|1|电视|");
		write("friends", "3003|客厅电视|爸爸|1|电视|");
		serveDeviceService();
		AddDeviceFriendDialogActivity dialog = Robolectric.buildActivity(AddDeviceFriendDialogActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		type(dialog, "8000000009");
		press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("不能添加自己为好友", toast());

		assertRefusedWith(dialog, "8000000001", "已经添加了对方为好友，不能重复添加");
		// a number the cloud does not know
		assertRefusedWith(dialog, "8000000002", "您输入的设备号不存在");
	}

	/** Types a new number in place of the last, asks for it, and waits for the dialog's refusal. */
	private static void assertRefusedWith(AddDeviceFriendDialogActivity dialog, String number, String refusal) throws Exception {
		// Ten DEL presses clear the ten-digit number left from the previous attempt; every number
		// here has ten digits.
		for (int i = 0; i < 10; i++) {
			press(dialog, KeyEvent.KEYCODE_DEL);
		}
		type(dialog, number);
		press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(idleUntil(() -> refusal.equals(toast())));
		// A refusal keeps the dialog open for another try.
		assertFalse(dialog.isFinishing());
	}

	@Test
	public void anAcceptedRequestMakesTheDeviceAFriend() throws Exception {
		// A pending request from 3003 is seeded, so accepting it must both write the friend and
		// empty this file.
		write("requests", "3003|客厅电视|爸爸|1|电视||你好");
		serveDeviceService();
		TXFriendInfo request = new TXFriendInfo();
		request.friend_din = 3003;
		request.device_name = "客厅电视".getBytes(StandardCharsets.UTF_8);
		request.admin_remark = "爸爸".getBytes(StandardCharsets.UTF_8);
		request.device_type = 1;
		request.str_device_type = "电视";
		// The dialog reads the request from the "friend_info" extra as a TXFriendInfo.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmAddDeviceFriendDialogActivity.class).putExtra("friend_info", request);
		ConfirmAddDeviceFriendDialogActivity dialog = Robolectric.buildActivity(ConfirmAddDeviceFriendDialogActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("爸爸的电视\n请求与你的设备加为好友", ((TextView) dialog.findViewById(R.id.request)).getText().toString());

		dialog.findViewById(R.id.btn_add_device_friend).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertTrue(idleUntil(dialog::isFinishing));
		assertEquals("添加好友成功", toast());
		// The friend line's second field becomes the remark joined with the type text, as in the
		// dialog's prompt.
		assertEquals(List.of("3003|爸爸的电视|爸爸|1|电视|"), read("friends"));
		assertEquals(List.of(), read("requests"));
	}
}
