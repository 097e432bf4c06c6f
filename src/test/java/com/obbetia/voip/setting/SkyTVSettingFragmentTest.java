/*
 * Tests the settings tab of the home. openSettings wraps up from the first tab to the settings and
 * moves right into them, leaving the focus on the update button. The update button's first press
 * asks the update server and shows the new version; a second press opens the market for the app's
 * package. The guide button shows a QR code dialog that its OK button closes, and up from a button
 * returns to the previous tab.
 */
package com.obbetia.voip.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.stubs.StubServer;
import com.obbetia.voip.R;
import com.obbetia.voip.tv.HomeTestBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SkyTVSettingFragmentTest extends HomeTestBase {

	@BeforeClass
	public static void startServers() throws Exception {
		StubServer.start();
	}

	/** Up from the first tab wraps round to the settings; right goes into them. */
	private void openSettings() throws Exception {
		startHome();
		press(KeyEvent.KEYCODE_DPAD_UP);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
	}

	@Test
	public void theUpdateButtonFindsTheNewVersionAndASecondPressOpensTheMarket() throws Exception {
		openSettings();
		Button update = view(R.id.btn_update);
		assertTrue(update.isFocused());
		assertEquals("在线升级", update.getText().toString());
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		// The label changes only once the server's answer is back, so the test waits for it.
		assertTrue(idleUntil(() -> "立即升级".equals(update.getText().toString())));
		// as the update server has it (stubs/servers/data/update.json), full-width ASCII signs made half-width
		assertEquals("V2.01.181020", ((TextView) view(R.id.new_vername)).getText().toString());
		assertEquals("修复已知问题,提升通话稳定性。", ((TextView) view(R.id.modify_text)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.state_search_end).getVisibility());

		// the build-in channel updates through the market
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=com.obbetia.voip", market.getDataString());
	}

	@Test
	public void theGuideButtonOpensTheGuidesQrCodeAndUpGoesBackToTheTabs() throws Exception {
		openSettings();
		ImageView pageQr = view(R.id.shop_qr_code);
		assertEquals(400, ((BitmapDrawable) pageQr.getDrawable()).getBitmap().getWidth());
		// The installed version, distinct from the new one shown after the check.
		assertEquals("版本号:V2.00.180713", ((TextView) view(R.id.tx_version_name)).getText().toString());
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(view(R.id.btn_instructions).isFocused());
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		assertEquals("手机扫描二维码，查看使用说明", ((TextView) guide.findViewById(R.id.text_hint)).getText().toString());
		ImageView qr = guide.findViewById(R.id.buying_link);
		assertEquals(400, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
		guide.findViewById(R.id.btn_ok).performClick();
		assertTrue(!guide.isShowing());

		// up from a button: the previous tab, and focus back in its content
		press(KeyEvent.KEYCODE_DPAD_UP);
		// Tab index 3 is the one before the settings, which are the tab that up from the first tab
		// wraps to.
		assertEquals(3, home.currentTab);
	}
}
