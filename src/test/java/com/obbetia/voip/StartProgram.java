/*
 * Launches the app the way the launcher icon would and dumps the result. It prints every visible,
 * non-empty text of the activity window, of each dialog still showing and of the latest toast,
 * then renders the activity and the showing dialogs into one PNG. draw forces an exact measure and
 * layout before drawing, so windows never laid out against a real screen still render at a known
 * size. printTexts walks the tree depth first and skips any subtree whose root is not visible.
 */
package com.obbetia.voip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.logcatcher.LogCatcherProvider;
import com.obbetia.framework.skysdk.logger.ServerLogInfo;
import com.obbetia.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not part of the test run (surefire excludes it):
 * mvn -B test -Dtest=StartProgram. With the servers' stand-in up, and the hub and the system
 * service bound by the host (TestSkyAvengerApplication), it starts the manifest's launcher as the
 * system does, runs the main looper for a few seconds, prints the texts on screen and writes
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
	/**
	 * Size of the PNG and of the activity's forced layout.
	 */
	private static final int WIDTH = 1920, HEIGHT = 1080;

	@Test
	public void start() throws Exception {
		StubServer.start();
		// Registered before the launch so that the provider is already in place under that
		// authority when the app starts logging.
		Robolectric.setupContentProvider(LogCatcherProvider.class, ServerLogInfo.AUTOR);
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		long end = System.currentTimeMillis() + 5000;
		// Five seconds of idling in 50 ms steps, about 100 rounds, so delayed posts get their
		// turn.
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		// Also shows whether the launcher has already finished itself.
		System.out.println("== " + launcher.getName() + (activity.isFinishing() ? " (finished)" : ""));
		View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		Bitmap shot = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		draw(screen, canvas, WIDTH, HEIGHT);
		// Dialogs are drawn in the order they were shown, on top of the activity.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("== dialog");
				View window = dialog.getWindow().getDecorView();
				printTexts(window);
				int w = dialog.getWindow().getAttributes().width, h = dialog.getWindow().getAttributes().height;
				// save and restore keep one dialog's translation from adding to the next.
				canvas.save();
				// Centres the dialog: a 1200 by 600 dialog is drawn at (360, 240), since (1920 -
				// 1200) / 2 = 360 and (1080 - 600) / 2 = 240.
				canvas.translate((WIDTH - w) / 2f, (HEIGHT - h) / 2f);
				draw(window, canvas, w, h);
				canvas.restore();
			}
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null) {
			System.out.println("== toast");
			// getView can be null; printTexts returns at once on null.
			printTexts(toast.getView());
		}
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + png.getAbsolutePath());
	}

	private static void draw(View view, Canvas canvas, int width, int height) {
		// EXACTLY specs force the view to the given size whatever its layout params, and layout
		// then places it at the canvas origin.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		view.draw(canvas);
	}

	private static void printTexts(View view) {
		// An invisible or gone view hides its whole subtree, so the walk stops there.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped so that only readable lines are printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
