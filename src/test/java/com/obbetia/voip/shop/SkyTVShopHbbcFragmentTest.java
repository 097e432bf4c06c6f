/*
 * Checks the hbbc channel build. With the channel meta-data set and a launchable mall activity
 * registered, the home shows id_img_icon. The shop tab lays out four product places plus a mall
 * tile in a FrameLayout. Clicking the mall tile's background starts an activity in the mall's
 * package.
 */
package com.obbetia.voip.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbetia.voip.R;
import com.obbetia.voip.tv.HomeTestBase;

import org.junit.Test;

import java.util.Collections;

public class SkyTVShopHbbcFragmentTest extends HomeTestBase {

	@Test
	public void theHbbcBuildShowsItsShopWithTheCableOperatorsTvMallTile() throws Exception {
		// a build for the hbbc channel
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("UMENG_CHANNEL", "hbbc");
		ComponentName mall = new ComponentName("com.maywide.tvhall", "com.maywide.tvhall.Main");
		// The activity plus a MAIN/LAUNCHER filter make the mall package resolvable as a
		// launchable app.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(mall);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(mall, launcher);
		ProductInfo camera = new ProductInfo();
		camera.setProductPara("camera");
		camera.setGoingPrice(299f);
		camera.setCostPrice(399f);
		camera.setPurchaseLink("http://shop.example/buy/camera");
		db.addProducts(Collections.singletonList(camera));

		startHome();
		assertEquals(View.VISIBLE, view(R.id.id_img_icon).getVisibility());
		for (int i = 0; i < 3; i++) {
			press(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		FrameLayout tiles = view(R.id.id_container);
		// four product places (one product, three free) and the mall
		assertTrue(idleUntil(() -> tiles.getChildCount() == 5));
		assertEquals("￥299.0", ((TextView) tiles.getChildAt(0).findViewById(R.id.price)).getText().toString());
		assertEquals("camera", ((TextView) view(R.id.tx_para)).getText().toString());

		// Index 4 is the mall tile, after the four product places.
		tiles.getChildAt(4).findViewById(R.id.shopbg).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("com.maywide.tvhall", opened.getComponent().getPackageName());
	}
}
