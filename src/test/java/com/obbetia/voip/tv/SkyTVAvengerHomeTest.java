/*
 * Robolectric tests that drive the TV home activity through the helpers inherited from
 * HomeTestBase: starting the home, pressing remote keys, idling the looper and writing lines into
 * the SDK's incoming file. They check the full-screen window, the order and wrap-around of the
 * five tab fragments in the contents frame, and opening on the message tab. They also check the
 * two-step BACK exit, the QR dialog shown when no camera is present, and a friend request from
 * another device that ends as a friend record.
 */
package com.obbetia.voip.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.voip.R;
import com.obbetia.voip.binder.SkyTVBinderFragment;
import com.obbetia.voip.picturemsg.fragment.SkyTVMediaFragment;
import com.obbetia.voip.setting.SkyTVSettingFragment;
import com.obbetia.voip.shop.SkyTVShopFragment;
import com.obbetia.voip.txtmsg.fragment.SkyTxtMsgFragment;
import com.tencent.device.TXBinderInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class SkyTVAvengerHomeTest extends HomeTestBase {

	@Test
	public void upAndDownCycleThroughTheFiveTabsAndWrapAround() throws Exception {
		startHome();
		// full screen with no bar above the layout's own title row
		assertNull(home.getSupportActionBar());
		// FLAG_FULLSCREEN is one bit of the window's flag mask, so it is masked out instead of
		// comparing the whole int.
		assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("设备号：" + service.getSociallyNumber(), ((TextView) view(R.id.socailly_number)).getText().toString());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contents) instanceof SkyTVBinderFragment);
		// The home opens on the binder tab, and each DOWN must show the next fragment in this
		// order; the fifth DOWN returns to the binder fragment, which proves that the last tab
		// wraps to the first.
		Class<?>[] down = { SkyTxtMsgFragment.class, SkyTVMediaFragment.class, SkyTVShopFragment.class,
				SkyTVSettingFragment.class, SkyTVBinderFragment.class };
		for (Class<?> tab : down) {
			press(KeyEvent.KEYCODE_DPAD_DOWN);
			assertEquals(tab, home.getSupportFragmentManager().findFragmentById(R.id.contents).getClass());
		}
		// UP from the binder tab wraps back to the last tab. With messages at index 1 and settings
		// at 4, currentTab counts from the binder tab at 0.
		press(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(4, home.currentTab);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contents) instanceof SkyTVSettingFragment);
	}

	@Test
	public void startedFromTheNewMessageNoticeTheHomeOpensOnTheMessages() throws Exception {
		// The "from" extra with the value "notification" makes the home start on the message tab
		// (index 1) instead of the binder tab.
		startHome(new Intent(app, SkyTVAvengerHome.class).putExtra("from", "notification"));
		assertEquals(1, home.currentTab);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contents) instanceof SkyTxtMsgFragment);
		// the tab column goes on from there
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(2, home.currentTab);
	}

	@Test
	public void backOnTheTabsWarnsOnceAndASecondBackWithinTwoSecondsCloses() throws Exception {
		startHome();
		press(KeyEvent.KEYCODE_BACK);
		assertFalse(home.isFinishing());
		assertEquals("再按一次退出程序", toastText());
		// after more than two seconds a BACK only warns again
		idle(2200);
		press(KeyEvent.KEYCODE_BACK);
		assertFalse(home.isFinishing());
		press(KeyEvent.KEYCODE_BACK);
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void onATvWithoutACameraTheHomeShowsTheCamerasQrCode() throws Exception {
		// With no camera info registered, the device looks camera-less, and that is what makes the
		// home show the advert dialog on start.
		ShadowCamera.clearCameraInfo();
		startHome();
		Dialog advert = ShadowDialog.getLatestDialog();
		assertTrue(advert.isShowing());
		ImageView qr = advert.findViewById(R.id.buying_link);
		// The QR image is built as a bitmap 400 pixels wide and set on the buying_link view.
		assertEquals(400, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
		advert.findViewById(R.id.btn_ok).performClick();
		assertFalse(advert.isShowing());
	}

	@Test
	public void aDevicesFriendRequestIsAskedAndAddingItMakesAFriend() throws Exception {
		startHome();
		// another TV asks through the cloud
		sdkFile("incoming", "friendreq|2002|Grandpa TV|Grandpa|1|TV||hello");
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog request = ShadowDialog.getLatestDialog();
		assertEquals("Grandpa的TV\n请求与你的设备加为好友", ((TextView) request.findViewById(R.id.request)).getText().toString());
		request.findViewById(R.id.btn_add_device_friend).performClick();
		assertTrue(idleUntil(() -> !request.isShowing()));
		assertEquals("添加好友成功", toastText());
		// Accepting the request stores the sender under tinyid 2002 with the friend binder type.
		assertEquals(TXBinderInfo.BINDER_TYPE_FRIEND, db.getBinderInfoByTinyId(2002).binder_type);
	}
}
