/*
 * Robolectric tests of the home screen's binder grid, built on HomeTestBase's helpers: sdkFile
 * writes the binders, startHome starts the home, press sends keys and idleUntil waits for the UI.
 * They cover how the family tiles page, with the add tile after them. They also cover the add tile
 * opening the add-friend screen, OK on a family tile leading through VideoService to the call
 * screen, and unbinding everyone from the menu.
 */
package com.obbetia.voip.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obbetia.voip.R;
import com.obbetia.voip.bindtype.SkyTVMixBindActivity;
import com.obbetia.voip.tv.HomeTestBase;
import com.obbetia.voip.widget.AddDeviceFriendDialogActivity;
import com.tencent.av.VideoService;
import com.tencent.device.TXBinderInfo;
import com.tencent.devicedemo.VideoChatActivitySF;

import org.junit.Test;
import org.robolectric.Robolectric;


public class SkyTVBinderFragmentTest extends HomeTestBase {

	/** The family bound to the TV, as the device service stores them. */
	private void bindFamily(int count) throws Exception {
		// Each binder is one line of bar-separated fields, uin first: for a count of 2 the uins
		// are 1001 and 1002, with the names 家人1 and 家人2.
		String[] binders = new String[count];
		for (int i = 1; i <= count; i++) {
			binders[i - 1] = (1000 + i) + "|" + TXBinderInfo.BINDER_TYPE_SHARER + "|家人" + i + "|0|";
		}
		sdkFile("binders", binders);
	}

	private String tileName(GridView grid, int position) {
		return ((TextView) grid.getChildAt(position).findViewById(R.id.binder_name)).getText().toString();
	}

	@Test
	public void theBindersShowEightATileAPageWithTheAddTileLastAndDownPagesOnToTheMessages() throws Exception {
		bindFamily(8);
		startHome();
		GridView grid = view(R.id.gridView);
		// Eight binders plus the add tile make nine tiles, so page one holds eight and the page
		// index reads 1/2.
		assertTrue(idleUntil(() -> grid.getChildCount() == 8));
		assertEquals("家人1", tileName(grid, 0));
		assertEquals("1/2", ((TextView) view(R.id.pageindex)).getText().toString());

		// into the grid, down to the bottom row, and down again: the next page
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("2/2", ((TextView) view(R.id.pageindex)).getText().toString());
		// Page two holds only the ninth tile, the add tile.
		assertTrue(idleUntil(() -> grid.getChildCount() == 1));
		assertEquals(1, grid.getChildCount());
		// Tab 0 is the binder grid and tab 1 the messages.
		assertEquals(0, home.currentTab);
		// down from the last page's only row: on to the messages
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, home.currentTab);
	}

	@Test
	public void theAddTileOpensTheAddFriendScreen() throws Exception {
		startHome();
		GridView grid = view(R.id.gridView);
		// Without a bindFamily call the grid has two tiles, so the second right press moves from
		// the first tile to the add tile.
		assertTrue(idleUntil(() -> grid.getChildCount() == 2));
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AddDeviceFriendDialogActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void okOnAFamilyTileCallsThem() throws Exception {
		startHome();
		GridView grid = view(R.id.gridView);
		assertTrue(idleUntil(() -> grid.getChildCount() == 2));
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		// One right press enters the grid on its first tile, the family member whose uin is 1001.
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		// the device service starts the call service, which opens the call screen for 妈妈
		Intent videoService = shadowOf(app).getNextStartedService();
		// Other services may be started first, so the queue is drained until the VideoService
		// intent turns up or the queue gives null.
		while (videoService != null && !VideoService.class.getName().equals(videoService.getComponent().getClassName())) {
			videoService = shadowOf(app).getNextStartedService();
		}
		assertTrue(videoService != null);
		// Robolectric does not run started services by itself, so the test creates VideoService
		// from the captured intent and lets it open the call screen.
		Robolectric.buildService(VideoService.class, videoService).create();
		assertTrue(idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoChatActivitySF.class.getName(), call.getComponent().getClassName());
		assertEquals("1001", call.getStringExtra("uin"));
	}

	@Test
	public void menuUnbindsEveryoneAndTheHomeGoesToTheBindScreen() throws Exception {
		bindFamily(2);
		startHome();
		// the home takes the unbind result from this app's device service alone
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.hasAction("OnEraseAllBinders")
				&& (r.flags & Context.RECEIVER_NOT_EXPORTED) == 0));
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		press(KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, view(R.id.unbind_layout).getVisibility());
		// cancel comes first; the unbind button is above it
		assertTrue(view(R.id.cancle_unbind).isFocused());
		press(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(view(R.id.unbind_all).isFocused());
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		// The home finishes once the unbind is done; only then are the local database, the
		// service's binder list and the toast checked.
		assertTrue(idleUntil(() -> home.isFinishing()));
		assertTrue(db.getAllBinderFromLocalDB().isEmpty());
		assertEquals(0, service.getBinderList().length);
		assertEquals("解除绑定成功", toastText());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(SkyTVMixBindActivity.class.getName(), next.getComponent().getClassName());
	}
}
