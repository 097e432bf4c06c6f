/*
 * Starts the launch activity SkyAvengerLoad under Robolectric against StubServer's servers and
 * checks what it ends up showing: the licence failure notice, the no-network notice and its
 * recovery, the ad splash guarded by an MD5 check, and the update dialog. Every test first clears
 * DBUtil's singleton, so the activity opens the current application's database. The activity's
 * work finishes asynchronously, so the tests wait with idleUntil instead of asserting right after
 * setup. Native graphics lets the splash bitmap be decoded and its pixels compared.
 */
package com.obbetia.voip;

import static com.obbetia.voip.bindtype.SkyTVMixBindActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbetia.ad.AdPlan;
import com.obbetia.stubs.StubServer;
import com.obbetia.utils.DBUtil;
import com.obbetia.utils.FileHashUtils;
import com.obbetia.voip.device.AuthPreferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkyAvengerLoadTest {
	private Context context;

	@BeforeClass
	public static void startServers() throws Exception {
		StubServer.start();
	}

	@Before
	public void freshDatabaseClient() throws Exception {
		Field instance = DBUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * True only when the notice is visible and reads get_license_fail_no_mac, the state in which
	 * launching is expected to end against these servers.
	 */
	private boolean showsLicenceFailure(SkyAvengerLoad load) {
		TextView notice = load.findViewById(R.id.notify_txt);
		return notice.getVisibility() == View.VISIBLE
				&& context.getString(R.string.get_license_fail_no_mac).equals(notice.getText().toString());
	}

	@Test
	public void launchingEndsOnTheLicenceFailureAndClearsTheCachedAuth() throws Exception {
		// Stored auth values the failed licence attempt must drop: afterwards the whole
		// preferences file has to be empty.
		AuthPreferences.putSnId(context, "SN0123456789ABXY");
		AuthPreferences.putCameraUrl(context, "http://camera.example/");

		final SkyAvengerLoad load = Robolectric.buildActivity(SkyAvengerLoad.class).setup().get();

		assertTrue(idleUntil(() -> showsLicenceFailure(load)));
		assertTrue(context.getSharedPreferences(AuthPreferences.PREFS_NAME, 0).getAll().isEmpty());
	}

	@Test
	public void withoutNetworkTheNoticeShowsAndTheLicenceIsAskedForWhenItComesBack() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes getActiveNetworkInfo report no network.
		shadowOf(cm).setActiveNetworkInfo(null);

		final SkyAvengerLoad load = Robolectric.buildActivity(SkyAvengerLoad.class).setup().get();
		final TextView notice = load.findViewById(R.id.notify_txt);
		assertTrue(idleUntil(() -> notice.getVisibility() == View.VISIBLE));
		assertEquals(context.getString(R.string.net_not_found), notice.getText().toString());

		// A connected Ethernet network is set and CONNECTIVITY_ACTION is sent by hand, because
		// changing the shadow alone sends no broadcast. The activity must react by asking for the
		// licence again, which ends on the failure notice.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(idleUntil(() -> showsLicenceFailure(load)));
	}

	@Test
	public void anEnabledAdPlanIsTheSplashOnlyWhenItsFileMatchesItsMd5() throws Exception {
		File image = new File(context.getFilesDir(), "ad.png");
		// The image is copied into the files directory and its MD5 is taken from that copy, so the
		// plan's hash matches the file.
		Files.copy(Paths.get("stubs/servers/data/files/ad.png"), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
		AdPlan plan = new AdPlan();
		plan.setEnable(true);
		plan.setFilePath("http://ad.vendor.example/files/ad.png");
		plan.setAdFileMd5(FileHashUtils.getFileMD5String(image));
		DBUtil.getInstance(context).addAdPlan(plan);

		final ImageView shown = Robolectric.buildActivity(SkyAvengerLoad.class).setup().get().findViewById(R.id.load_bg);
		assertTrue(idleUntil(() -> shown.getDrawable() != null));
		byte[] png = Files.readAllBytes(image.toPath());
		BitmapFactory.Options asShown = new BitmapFactory.Options();
		// The reference is decoded with RGB_565, the config the comparison expects on screen, so
		// the reduced colour depth affects both sides alike.
		asShown.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap ad = BitmapFactory.decodeByteArray(png, 0, png.length, asShown);
		assertEquals(ad.getPixel(0, 0), ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));

		// A hash that does not match the file: the second launch must not start loading the
		// splash, and no drawable is set.
		plan.setAdFileMd5("0123456789abcdef0123456789abcdef");
		DBUtil.getInstance(context).addAdPlan(plan);
		ImageView bad = Robolectric.buildActivity(SkyAvengerLoad.class).setup().get().findViewById(R.id.load_bg);
		shadowOf(Looper.getMainLooper()).idle();
		// getLoadingUriForView is null when ImageLoader has no load pending or running for that
		// view.
		assertNull(ImageLoader.getInstance().getLoadingUriForView(bad));
		assertNull(bad.getDrawable());
	}

	@Test
	public void theUpdateDialogShowsTheNewerVersionOfTheUpdateServer() throws Exception {
		// Only the launch is needed; the update check runs by itself and shows the dialog.
		Robolectric.buildActivity(SkyAvengerLoad.class).setup();

		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		String verName = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/servers/data/update.json")), "UTF-8"))
				.getString("verName");
		// The dialog shows the served verName with a V in front.
		assertEquals("V" + verName, ((TextView) dialog.findViewById(R.id.new_vername)).getText().toString());
		assertTrue(dialog.isShowing());
	}
}
