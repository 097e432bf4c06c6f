/*
 * Robolectric tests of the SkyVideoView player activity, started with the file path in the "path"
 * extra. An mp4 under AppConfig.ROOT_DIR is shown in a VideoView, and BACK closes the player and
 * empties its container. A .jpg path is refused in onCreate with the error_path toast.
 */
package com.obbetia.voip.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.obbetia.voip.R;
import com.obbetia.voip.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SkyVideoViewTest {

	/** The intent the album and the messages send. */
	private Intent play(String path) {
		return new Intent(RuntimeEnvironment.getApplication(), SkyVideoView.class).putExtra("path", path);
	}

	@Test
	public void theVideoFillsThePlayerScreenAndBackClosesIt() throws Exception {
		File clip = new File(AppConfig.ROOT_DIR, "clip.mp4");
		// ROOT_DIR may not exist in the test's file system, so it is created before the one-byte
		// clip is written.
		clip.getParentFile().mkdirs();
		Files.write(clip.toPath(), new byte[] { 1 });
		SkyVideoView player = Robolectric.buildActivity(SkyVideoView.class, play(clip.getAbsolutePath())).setup().get();
		RelativeLayout container = player.findViewById(R.id.video);
		assertTrue(container.getChildAt(0) instanceof VideoView);

		// onKeyDown is called directly with a BACK down event instead of dispatching the event
		// through the window.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		// Closing removes the VideoView from the container.
		assertEquals(0, container.getChildCount());
	}

	@Test
	public void aFileThatIsNoVideoIsRefused() throws Exception {
		// finishing in onCreate, the screen is not resumed
		SkyVideoView player = Robolectric.buildActivity(SkyVideoView.class,
				play(new File(AppConfig.ROOT_DIR, "photo.jpg").getAbsolutePath())).create().get();
		assertTrue(player.isFinishing());
		// The toast uses a custom view, so its text is read from the toast_info TextView.
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_info);
		assertEquals(player.getString(R.string.error_path), toast.getText().toString());
	}
}
