package com.obbetia.voip.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.obbetia.voip.R;
import com.obbetia.voip.tv.HomeTestBase;
import com.obbetia.voip.widget.AddDeviceFriendDialogActivity;
import com.tencent.device.TXBinderInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SkyTVBinderFragmentTest extends HomeTestBase {

	private void bindFamily(int count) {
		List<TXBinderInfo> binders = new ArrayList<TXBinderInfo>();
		for (int i = 1; i <= count; i++) {
			TXBinderInfo binder = new TXBinderInfo();
			binder.tinyid = 1000 + i;
			binder.binder_type = TXBinderInfo.BINDER_TYPE_OWNER;
			binder.nick_name = ("家人" + i).getBytes();
			binders.add(binder);
		}
		db.syncBinderDB(binders, TXBinderInfo.BINDER_TYPE_OWNER);
	}

	private String tileName(GridView grid, int position) {
		return ((TextView) grid.getChildAt(position).findViewById(R.id.binder_name)).getText().toString();
	}

	@Test
	public void theBindersShowEightATileAPageWithTheAddTileLastAndDownPagesOnToTheMessages() throws Exception {
		bindFamily(8);
		startHome();
		GridView grid = view(R.id.gridView);
		idleUntil(() -> grid.getChildCount() == 8);
		assertEquals("家人1", tileName(grid, 0));
		assertEquals("1/2", ((TextView) view(R.id.pageindex)).getText().toString());
		screenshot("home-binders");

		// into the grid, down to the bottom row, and down again: the next page
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("2/2", ((TextView) view(R.id.pageindex)).getText().toString());
		idleUntil(() -> grid.getChildCount() == 1);
		assertEquals(1, grid.getChildCount());
		assertEquals(0, home.currentTab);
		// down from the last page's only row: on to the messages
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, home.currentTab);
	}

	@Test
	public void theAddTileOpensTheAddFriendScreen() throws Exception {
		startHome();
		GridView grid = view(R.id.gridView);
		idleUntil(() -> grid.getChildCount() == 1);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AddDeviceFriendDialogActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
