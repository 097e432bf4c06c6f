/*
 * Drives the bind screen under Robolectric with remote-control key presses and checks its QR code,
 * its move to the home once a binder appears, the bind SMS and captcha flow, a refused number and
 * the first-run guide. StubServer starts once for the class. Before each test a new temp folder is
 * published through the txdevicesdk.dir property, and touch mode is turned off so that keys move
 * the focus. The helpers serveDeviceService, idleUntil, focus, press and type are public, static
 * and hold no test state. A test that needs the device service calls serveDeviceService before
 * bindScreen, so the screen's bindService is answered with the registered binder.
 */
package com.obbetia.voip.bindtype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obbetia.stubs.StubServer;
import com.obbetia.voip.R;
import com.obbetia.voip.device.AuthPreferences;
import com.obbetia.voip.tv.SkyTVAvengerHome;
import com.tencent.device.ITXDeviceService;
import com.tencent.device.TXDeviceService;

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
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SkyTVMixBindActivityTest {
	private Context context;
	/**
	 * A new folder for each test; the binder test writes its binders file here to make a binder
	 * appear while the screen is open.
	 */
	private File sdkDir;

	@BeforeClass
	public static void startServers() throws Exception {
		StubServer.start();
	}

	@Before
	public void device() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// A new folder for each test keeps state files written by one test, such as binders, out
		// of the next; the property is set before any service is built.
		sdkDir = Files.createTempDirectory("txdevicesdk").toFile();
		System.setProperty("txdevicesdk.dir", sdkDir.getPath());
		AuthPreferences.putSnId(context, "SN0123456789ABXY");
		// a TV has no touch screen: the remote's keys move the focus
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
	}

	/** Starts the device service as the launcher does and serves its binder to the screens that bind it. */
	public static ITXDeviceService serveDeviceService() {
		Application app = RuntimeEnvironment.getApplication();
		// greeted just now: coming online asks no weather, whose answer could land in a later test
		AuthPreferences.putLastWeatherNotifyDate(app, System.currentTimeMillis());
		Intent intent = new Intent(app, TXDeviceService.class);
		// startCommand(0, 1) passes no flags and start id 1, taking the service through onCreate
		// and onStartCommand as a started service.
		TXDeviceService service = Robolectric.buildService(TXDeviceService.class, intent).create().startCommand(0, 1).get();
		IBinder binder = service.onBind(intent);
		// Any bindService on the application for this component is now answered with this binder,
		// so screens that bind the service receive it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TXDeviceService.class), binder);
		return ITXDeviceService.Stub.asInterface(binder);
	}

	/** Runs the main looper until done holds, for at most 10 s. */
	public static boolean idleUntil(Callable<Boolean> done) throws Exception {
		// The condition is checked before each round, so a condition that already holds returns at
		// once; after 10000 ms the result comes back as false rather than being thrown, so callers
		// wrap it in assertTrue where it matters.
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < deadline) {
			// idle() runs only the tasks already due and leaves the looper's clock alone, so
			// delayed posts are not reached; the sleep gives worker threads time to post their
			// results.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return done.call();
	}

	public static View focus(android.app.Activity activity) {
		return activity.getWindow().getDecorView().findFocus();
	}

	/** Presses the remote's keys (Robolectric's activity reports the focused view only when told it). */
	public static void press(android.app.Activity activity, int... keyCodes) {
		for (int keyCode : keyCodes) {
			// Set again before every key, since the previous key may have moved the focus.
			shadowOf(activity).setCurrentFocus(focus(activity));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
			// Each key's posted work runs before the next key, so focus moves settle in order.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Types the digits with the remote's number keys. */
	public static void type(android.app.Activity activity, String digits) {
		for (char digit : digits.toCharArray()) {
			// Digit key codes are consecutive: '7' - '0' is 7, and KEYCODE_0 + 7 is KEYCODE_7; any
			// other character gives some other key code.
			press(activity, KeyEvent.KEYCODE_0 + digit - '0');
		}
	}

	private SkyTVMixBindActivity bindScreen() {
		// setup() takes the activity through create, start, resume and visible; the idle then runs
		// what those steps posted.
		SkyTVMixBindActivity bind = Robolectric.buildActivity(SkyTVMixBindActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return bind;
	}

	/** Types the number with the remote's digit keys, its last digit on the dial pad, and sends it with OK. */
	private void sendBindSms(SkyTVMixBindActivity bind, String number) {
		// The number needs at least ten characters; callers pass eleven digits ending in the digit
		// that button6 enters, since the eleventh comes from the dial pad.
		type(bind, number.substring(0, 10));
		assertEquals(R.id.button1, focus(bind).getId());
		press(bind, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("left of the first key wraps to the row's end", R.id.button6, focus(bind).getId());
		press(bind, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(number, ((TextView) bind.findViewById(R.id.digitsEdit)).getText().toString());
		assertEquals("a full number moves the focus to the send button", R.id.btn_send_bind_msg, focus(bind).getId());
		press(bind, KeyEvent.KEYCODE_DPAD_CENTER);
		// idleFor advances the looper clock by 3 s, so posts delayed up to that long after the
		// send also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void theQrCodeShowsTheServicesBindUrl() throws Exception {
		// Marks the guide as already shown, which keeps its overlay and focused button off the
		// screen so that keys reach the bind controls.
		AuthPreferences.putShowBindGuideInfoFlag(context, true);
		// Taken from the same service the screen will bind, so the expected URL and the shown one
		// come from one source.
		String url = serveDeviceService().getQRCodeUrl();
		final ImageView qr = bindScreen().findViewById(R.id.img);

		// The QR image is set after the screen's setup, so the test waits until the view holds a
		// bitmap.
		assertTrue(idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable));
		Bitmap shown = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] pixels = new int[shown.getWidth() * shown.getHeight()];
		shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
		// The bitmap's ARGB pixels go through RGBLuminanceSource and HybridBinarizer into
		// QRCodeReader, so the test compares the encoded text, not the pixels.
		BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)));
		assertEquals(url, new QRCodeReader().decode(scanned).getText());
	}

	@Test
	public void bindersArrivingMoveToTheHome() throws Exception {
		AuthPreferences.putShowBindGuideInfoFlag(context, true);
		serveDeviceService();
		SkyTVMixBindActivity bind = bindScreen();
		// Waits for a BinderListChange broadcast, so the screen has had a binder list to react to
		// before the check that it did not leave.
		idleUntil(() -> shadowOf((Application) context).getBroadcastIntents().stream().anyMatch(i -> "BinderListChange".equals(i.getAction())));
		assertNull("no binder yet: the screen stays", shadowOf(bind).getNextStartedActivity());

		// One binder line in the same pipe-separated form that HomeTestBase writes; nothing in the
		// test tells the screen, so it must pick up the change while the looper runs.
		Files.write(new File(sdkDir, "binders").toPath(), "1001|1|Mum|0|\n".getBytes(StandardCharsets.UTF_8));
		// isFinishing becomes true once the screen has called finish on its way to the home.
		assertTrue(idleUntil(bind::isFinishing));
		assertEquals(SkyTVAvengerHome.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBindSmsGoesToTheTypedNumberAndARepeatAsksForTheCaptcha() throws Exception {
		AuthPreferences.putShowBindGuideInfoFlag(context, true);
		final SkyTVMixBindActivity bind = bindScreen();
		final TextView hint = bind.findViewById(R.id.remote_bind_hint);

		sendBindSms(bind, "13800000006");
		// endsWith allows a prefix before the success text in the hint.
		assertTrue(idleUntil(() -> hint.getText().toString().endsWith("绑定短信发送成功，请等待对方确认绑定")));

		// the same number again: the server asks for the captcha, whose image is shown for the code
		final SkyTVMixBindActivity again = bindScreen();
		sendBindSms(again, "13800000006");
		final ImageView captcha = again.findViewById(R.id.verify_img);
		assertTrue(idleUntil(() -> captcha.getDrawable() != null));
		assertTrue(((TextView) again.findViewById(R.id.remote_bind_hint)).getText().toString().endsWith("请输入验证码"));
		assertEquals(View.VISIBLE, again.findViewById(R.id.verify_area).getVisibility());
		// Number entry is hidden and the captcha area shown, so later digit keys fill
		// verifyNumEdit.
		assertEquals(View.GONE, again.findViewById(R.id.digitsEdit).getVisibility());
		assertTrue(((BitmapDrawable) captcha.getDrawable()).getBitmap().getWidth() > 0);

		// digits now go to the captcha; a wrong code is asked for again with a new image
		Bitmap first = ((BitmapDrawable) captcha.getDrawable()).getBitmap();
		press(again, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5);
		assertEquals("12345", ((TextView) again.findViewById(R.id.verifyNumEdit)).getText().toString());
		again.findViewById(R.id.btn_send_bind_msg).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(idleUntil(() -> ((BitmapDrawable) captcha.getDrawable()).getBitmap() != first));
		// The wrong code is cleared, so the new captcha starts from an empty field.
		assertEquals("", ((TextView) again.findViewById(R.id.verifyNumEdit)).getText().toString());
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNumberOutsideTheMobileRangesIsRefusedWithoutSending() throws Exception {
		AuthPreferences.putShowBindGuideInfoFlag(context, true);
		SkyTVMixBindActivity bind = bindScreen();

		// The refusal comes before any send: no loading indicator shows, and the hint keeps the
		// bind_method2 text.
		sendBindSms(bind, "15400000006");
		assertEquals("非法手机号，无法发送绑定短信", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, bind.findViewById(R.id.msg_send_loading).getVisibility());
		assertEquals(context.getString(R.string.bind_method2), ((TextView) bind.findViewById(R.id.remote_bind_hint)).getText().toString());
	}

	@Test
	public void theFirstRunGuideShowsOnceAndClosesWithItsButton() throws Exception {
		// Preferences start empty in each Robolectric test and the flag is not set here, so the
		// guide shows.
		SkyTVMixBindActivity bind = bindScreen();

		View close = bind.findViewById(R.id.highlight_btn_experience);
		assertNotNull(close);
		assertTrue(close.isFocused());
		// The flag is already true while the guide is up, which is why the screen opened at the
		// end shows no guide.
		assertTrue(AuthPreferences.getShowBindGuideInfoFlag(context));
		press(bind, KeyEvent.KEYCODE_DPAD_CENTER);
		// Null, not hidden: closing removes the guide's views from the hierarchy.
		assertNull(bind.findViewById(R.id.highlight_btn_experience));

		assertNull(bindScreen().findViewById(R.id.highlight_btn_experience));
	}
}
