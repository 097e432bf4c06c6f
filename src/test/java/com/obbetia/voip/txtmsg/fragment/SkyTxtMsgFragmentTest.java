/*
 * Robolectric tests of the messages tab on the home screen. receive writes a small file and stores
 * it in the database as a message from tinyid 1001 with the given nickname. openMessages starts
 * the home and moves down to the messages. It then waits for the expected number of rows and moves
 * right into the list. The tests check the rows, opening a picture full screen, deleting from the
 * menu and playing a voice clip.
 */
package com.obbetia.voip.txtmsg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.media.ResourceType;
import com.obbetia.model.MediaInfo;
import com.obbetia.voip.R;
import com.obbetia.voip.picturemsg.fragment.ImageDetailDialog;
import com.obbetia.voip.tv.HomeTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

public class SkyTxtMsgFragmentTest extends HomeTestBase {

	/** A message as the device service stores it when a file has come in. */
	private File receive(ResourceType type, String name, String sender) throws Exception {
		File file = new File(app.getFilesDir(), name);
		// Three bytes are enough for a file to exist at the path the message stores.
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		MediaInfo media = new MediaInfo();
		media.mediaType = type;
		media.filePath = file.getAbsolutePath();
		media.tinyid = 1001;
		media.nickName = sender;
		db.addReceiveMsg(media);
		return file;
	}

	private ListView openMessages(int rows) throws Exception {
		startHome();
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		ListView chat = view(R.id.chat_list);
		// The right press into the list comes only after all expected rows are laid out.
		assertTrue(idleUntil(() -> chat.getChildCount() == rows));
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		return chat;
	}

	@Test
	public void theMessagesListTheFamilysPicturesAndOpenOneFullScreen() throws Exception {
		receive(ResourceType.PICTURE, "first.jpg", "妈妈");
		receive(ResourceType.PICTURE, "second.jpg", "爸爸");
		ListView chat = openMessages(2);
		// Row 0 is the first message received, so it carries 妈妈.
		assertEquals("妈妈", ((TextView) chat.getChildAt(0).findViewById(R.id.nick_name)).getText().toString());
		// the newest message is selected, and shows its focus frame
		assertEquals(1, chat.getSelectedItemPosition());
		assertEquals(View.VISIBLE, chat.getSelectedView().findViewById(R.id.contentbg).getVisibility());

		press(KeyEvent.KEYCODE_DPAD_CENTER);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown instanceof ImageDetailDialog && shown.isShowing());
	}

	@Test
	public void aPictureSentFromTheTvIsListedUnderTheTvsName() throws Exception {
		File file = new File(app.getFilesDir(), "sent.jpg");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		db.addSendedMsg(ResourceType.PICTURE, file.getAbsolutePath(), null);
		ListView chat = openMessages(1);
		// A message added with addSendedMsg is listed under the my_device_name string rather than
		// a nickname.
		assertEquals(app.getString(R.string.my_device_name),
				((TextView) chat.getChildAt(0).findViewById(R.id.nick_name)).getText().toString());
	}

	@Test
	public void menuOnAMessageAsksAndDeletesIt() throws Exception {
		receive(ResourceType.PICTURE, "first.jpg", "妈妈");
		receive(ResourceType.AUDIO, "voice.amr", "爸爸");
		ListView chat = openMessages(2);
		// MENU acts on the selected row, which is the newest one, here the voice clip. So the
		// prompt shows the audio delete text, and only the picture is left afterwards.
		press(KeyEvent.KEYCODE_MENU);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.delete_audio_msg),
				((TextView) ask.findViewById(R.id.msg)).getText().toString());
		ask.findViewById(R.id.okbtn).performClick();
		assertTrue(idleUntil(() -> chat.getCount() == 1));
		assertEquals(1, db.getAllMediaInfo().size());
		assertEquals(ResourceType.PICTURE, db.getAllMediaInfo().get(0).mediaType);
	}

	@Test
	public void okOnAVoiceClipPlaysItWithItsMarkMovingUntilItEnds() throws Exception {
		File clip = receive(ResourceType.AUDIO, "voice.amr", "爸爸");
		// ShadowMediaPlayer needs media info for each data source; this gives the clip a 2000 ms
		// duration and no preparation delay, so it ends after 2000 ms of looper time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		ListView chat = openMessages(1);
		ImageView mark = chat.getChildAt(0).findViewById(R.id.audio_animation);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(mark.getBackground() instanceof AnimationDrawable && ((AnimationDrawable) mark.getBackground()).isRunning());
		// Once playback completes, the mark's background is no longer an AnimationDrawable, and
		// idleUntil waits for that.
		assertTrue(idleUntil(() -> !(mark.getBackground() instanceof AnimationDrawable)));
	}
}
