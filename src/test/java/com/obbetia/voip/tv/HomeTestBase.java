/*
 * setUpHome resets the DBUtil singleton, initializes the image loader, turns off touch mode and
 * registers a camera. It also makes a new state folder, published through txdevicesdk.dir, that
 * holds one binder. startHome starts the device service once per test, waits for its binder to
 * reach the local database, then builds the home with window focus. press sends keys through the
 * window's ViewRootImpl and then idles. idle and idleUntil advance the main looper's clock while
 * sleeping in real time, so worker threads can post back.
 */
package com.obbetia.voip.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.obbetia.utils.DBUtil;
import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerLoad;
import com.tencent.device.ITXDeviceService;
import com.tencent.device.TXDeviceService;

import android.app.Instrumentation;
import android.hardware.Camera;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Starts the home as the launcher does (device service on the SDK stand-in, image loader, then the home's intent) and
 * drives it with the remote's keys. Same sandbox as the device service's tests: the SDK stand-in's library loads once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestBase {
	protected Application app;
	protected DBUtil db;
	/**
	 * Set by each startHome call; view and press act on it.
	 */
	protected SkyTVAvengerHome home;
	/** The device SDK stand-in's state folder (stubs/native/txdevicesdk.c). */
	protected File sdkDir;
	/**
	 * Null until startDeviceService runs; startHome uses it to start the service only once per
	 * test instance.
	 */
	protected ITXDeviceService service;

	@Before
	public void setUpHome() throws Exception {
		// Clears the DBUtil singleton so that the database belongs to this test's application.
		Field instance = DBUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
		db = DBUtil.getInstance(app);
		SkyAvengerLoad.initImageLoader(app);
		// a TV has no touch screen: focus follows the remote's keys
		new Instrumentation().setInTouchMode(false);
		// a TV with its camera (without one the home opens the camera advert first)
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		sdkDir = Files.createTempDirectory("txdevicesdk").toFile();
		System.setProperty("txdevicesdk.dir", sdkDir.getPath());
		// One binder is present from the start, so startDeviceService's wait for a stored binder
		// can end well before 10 s.
		sdkFile("binders", "1001|1|妈妈|0|");
	}

	/** Writes a file of the SDK stand-in's state, one line each. */
	protected void sdkFile(String name, String... lines) throws Exception {
		// Lines are joined with newlines and one more is appended, so two lines a and b give a,
		// newline, b, newline.
		Files.write(new File(sdkDir, name).toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
	}

	/** The device service as the launcher starts it; the screens' bindService gets its binder. */
	protected void startDeviceService() throws Exception {
		Intent intent = new Intent(app, TXDeviceService.class);
		TXDeviceService running = Robolectric.buildService(TXDeviceService.class, intent).create().startCommand(0, 1).get();
		IBinder binder = running.onBind(intent);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TXDeviceService.class), binder);
		service = ITXDeviceService.Stub.asInterface(binder);
		// The result is not checked: if no binder arrives within 10 s, the home is started anyway.
		idleUntil(() -> db.getAllBinderFromLocalDB().size() > 0);
	}

	protected SkyTVAvengerHome startHome(Intent intent) throws Exception {
		if (service == null) {
			startDeviceService();
		}
		// windowFocusChanged(true) tells the activity that its window has gained focus, as a shown
		// window would be told.
		home = Robolectric.buildActivity(SkyTVAvengerHome.class, intent).setup().windowFocusChanged(true).get();
		idle(300);
		return home;
	}

	protected SkyTVAvengerHome startHome() throws Exception {
		return startHome(new Intent(app, SkyTVAvengerHome.class));
	}

	/** Runs the main looper for the given time (its clock going on as well), letting worker threads post back. */
	protected static void idle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The do-while runs at least one round even for 0. Each round advances the looper clock 20
		// ms and sleeps 20 ms, so idle(300) runs at most about 15 rounds and moves the clock about
		// 300 ms or less.
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until done holds, for at most 10 s. */
	protected static boolean idleUntil(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < deadline) {
			// idleFor advances the clock 50 ms per round, so delayed posts come due as time
			// passes, unlike an idle that runs only what is already due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		return done.call();
	}

	/** A remote-control key press on the home's window. */
	protected void press(int keyCode) throws Exception {
		// through the window's input stages, which also move focus on arrow keys nobody handles
		android.view.ViewRootImpl root = home.getWindow().getDecorView().getViewRootImpl();
		root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// Lets the key's posted work and focus moves settle before the next press.
		idle(100);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		// Unchecked: a view of another type fails with ClassCastException where the caller assigns
		// it, and an unknown id gives null.
		return (T) home.findViewById(id);
	}

	/** The text of the last toast (the app's toasts have their own layout). */
	protected static String toastText() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		// Null when no toast has been shown.
		return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(R.id.toast_info)).getText().toString();
	}
}
