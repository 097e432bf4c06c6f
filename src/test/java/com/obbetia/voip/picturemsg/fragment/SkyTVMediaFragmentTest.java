/*
 * Tests the album tab of the home started through HomeTestBase, using real files in
 * AppConfig.ROOT_DIR. openAlbum writes a photo, a clip and a .mov file and gives the photo the
 * later modification time. It then opens the home, moves down two tabs to the album, waits for the
 * two tiles and steps right into the grid. The tests then open each tile, delete the ticked tile
 * through the menu, or delete everything after a confirmation, checking both the grid and the
 * files on disk.
 */
package com.obbetia.voip.picturemsg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.obbetia.voip.R;
import com.obbetia.voip.config.AppConfig;
import com.obbetia.voip.tv.HomeTestBase;
import com.obbetia.voip.videoplayer.SkyVideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class SkyTVMediaFragmentTest extends HomeTestBase {
	/**
	 * Set by openAlbum so that tests can check afterwards which files still exist.
	 */
	private File photo;
	private File clip;

	/** Two received files that the album shows in the media folder: the photo is the newer, so it comes first. */
	private GridView openAlbum() throws Exception {
		File folder = new File(AppConfig.ROOT_DIR);
		folder.mkdirs();
		clip = new File(folder, "clip.mp4");
		photo = new File(folder, "photo.jpg");
		Files.write(clip.toPath(), new byte[] { 1 });
		Files.write(photo.toPath(), new byte[] { 2 });
		// The photo's time is 100000000000 ms later, so newest-first puts the photo at index 0 and
		// the clip at index 1, which the play_video and delete checks rely on.
		clip.setLastModified(1000000000000L);
		photo.setLastModified(1100000000000L);
		// a video in a case the album does not play is not listed
		Files.write(new File(folder, "walk.mov").toPath(), new byte[] { 3 });
		startHome();
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		GridView grid = view(R.id.mediagridView);
		// Two children, not three: the .mov file is left out.
		assertTrue(idleUntil(() -> grid.getChildCount() == 2));
		// Moves focus from the tabs onto the first tile, the photo.
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		return grid;
	}

	@Test
	public void theAlbumShowsTheFolderGridAndOpensAPhotoFullScreenAndAVideoInThePlayer() throws Exception {
		GridView grid = openAlbum();
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.play_video).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.play_video).getVisibility());
		// Both tiles fit on one page.
		assertEquals("1/1", ((android.widget.TextView) view(R.id.pageindex)).getText().toString());

		press(KeyEvent.KEYCODE_DPAD_CENTER);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown instanceof ImageDetailDialog && shown.isShowing());
		shown.dismiss();

		// Right moves to the clip, whose tile starts the player with its path.
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(SkyVideoView.class.getName(), play.getComponent().getClassName());
		assertEquals(clip.getAbsolutePath(), play.getStringExtra("path"));
	}

	@Test
	public void menuDeletesTheTickedItems() throws Exception {
		GridView grid = openAlbum();
		press(KeyEvent.KEYCODE_MENU);
		assertTrue(view(R.id.choose_model).isFocused());
		// Center on choose_model enters tick mode: focus goes to del_media and the checkboxes
		// show.
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(view(R.id.del_media).isFocused());
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.del_checkbox).getVisibility());
		// over to the album, tick the video, back to the buttons
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.item_delete_icon).getVisibility());
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(view(R.id.cancle_del).isFocused());
		press(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(view(R.id.del_media).isFocused());
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(idleUntil(() -> grid.getChildCount() == 1));
		assertFalse(clip.exists());
		assertTrue(photo.exists());
	}

	@Test
	public void menuDeletesEverythingAfterTheConfirmation() throws Exception {
		openAlbum();
		press(KeyEvent.KEYCODE_MENU);
		// Down from choose_model reaches the delete-all entry.
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		// the cancel button comes first; down goes to the confirmation
		assertTrue(view(R.id.cancle_del_all).isFocused());
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(idleUntil(() -> view(R.id.emptyimg).getVisibility() == View.VISIBLE));
		assertEquals(app.getString(R.string.picture_empty_content), ((android.widget.TextView) view(R.id.empty_text)).getText().toString());
		assertFalse(clip.exists() || photo.exists());
		assertEquals(View.VISIBLE, view(R.id.radioGroup).getVisibility());
	}
}
