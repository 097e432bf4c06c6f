/*
 * Checks that SkyAppService builds its app list, app info and store status from the package
 * manager. installPlayer puts one extra app on Robolectric's package manager. Each test gets the
 * service for that application, so the player sits beside the app under test.
 */
package com.obbetia.framework.skysdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkyAppServiceTest {
    private static final String PLAYER = "com.example.player";

    /** Installs a player app with a launcher activity on the package manager. */
    private Application installPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo player = new PackageInfo();
        player.packageName = PLAYER;
        player.versionName = "2.1";
        player.versionCode = 21;
        player.applicationInfo = new ApplicationInfo();
        player.applicationInfo.packageName = PLAYER;
        player.applicationInfo.nonLocalizedLabel = "Player";
        // The activity and its MAIN plus LAUNCHER filter below give the package an entry point for
        // a launcher-category query; the expected mainActivity is this component's class name.
        shadowOf(app.getPackageManager()).installPackage(player);
        ComponentName main = new ComponentName(PLAYER, PLAYER + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        return app;
    }

    @Test
    public void installedAppsComeFromThePackageManager() {
        SkyAppService service = SkyAppService.getSkyAppService(installPlayer());

        List<String> found = new ArrayList<String>();
        for (SkyAppInfo info : service.getInstalledApp(Intent.CATEGORY_LAUNCHER))
            found.add(info.pname + " " + info.mainActivity + " " + info.appName + " " + info.versionName + " " + info.versionCode);
        // Besides the installed player, the list holds the app under test with its own launcher
        // activity, label and version, and the player comes first.
        assertEquals("[com.example.player com.example.player.Main Player 2.1 21, "
                + "com.obbetia.voip com.obbetia.voip.SkyAvengerLoad TV Video Call 2.00.180713 303]", found.toString());
    }

    @Test
    public void appInfoComesFromThePackageManager() {
        SkyAppService service = SkyAppService.getSkyAppService(installPlayer());

        SkyAppInfo info = service.getAppInfo(PLAYER);
        // toString lays out label, package, version code and version name in that order; an
        // uninstalled package gives null rather than an empty info.
        assertEquals("SkyAppInfo: Player pkg:com.example.player vercode:21 vername:2.1", info.toString());
        assertNull(service.getAppInfo("com.example.absent"));
    }

    @Test
    public void storeEntryOfANewerVersionNeedsAnUpdate() {
        SkyAppService service = SkyAppService.getSkyAppService(installPlayer());
        SkyNetAppInfo offered = new SkyNetAppInfo();
        offered.pname = PLAYER;
        offered.versionCode = 22;
        offered.downloadUrl = "http://store.example/player.apk";
        SkyNetAppInfo entry = new SkyNetAppInfo();
        // Deserializing what serialize produced must keep the download URL, so the status checks
        // below run on a round-tripped entry.
        entry.deserialize(offered.serialize());

        assertEquals("http://store.example/player.apk", entry.downloadUrl);
        // Worked cases against the installed player at version code 21: offered 22 is newer, so it
        // needs updating; 21 equals it, so it counts as installed; and an unknown package is not
        // installed.
        assertEquals(SkyAppService.NetAppStatus.NEEEDUPDATED, service.getNetAppStatus(entry));
        entry.versionCode = 21;
        assertEquals(SkyAppService.NetAppStatus.INSTALLED, service.getNetAppStatus(entry));
        entry.pname = "com.example.absent";
        assertEquals(SkyAppService.NetAppStatus.NOINSTALLED, service.getNetAppStatus(entry));
    }
}
