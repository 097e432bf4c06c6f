/*
 * Lays out what the app expects from the device before SkyAvengerApplication.onCreate runs, then
 * starts the app. Both steps come before super.onCreate, so anything the app does at start already
 * finds the config file and a bound hub.
 */
package com.obbetia.voip;

import android.content.Intent;
import android.os.IBinder;

import com.elraro.system.SystemService;
import com.obbetia.framework.skysdk.ipc.IIPCConnector;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdProcessInstance;
import com.obbetia.tvos.ipcservice.SkyIPCService;

import org.robolectric.Shadows;
import org.robolectric.TestLifecycleApplication;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The tests' host, used by Robolectric in place of SkyAvengerApplication (its "Test" name): before
 * the app starts it lays out the TV's config file and binds the IPC hub stand-in for the hub's
 * component, with the system-service stand-in on it; after each test it takes the process off the bus again.
 */
public class TestSkyAvengerApplication extends SkyAvengerApplication implements TestLifecycleApplication {
    /**
     * SkyGeneralPropertiesTest reads this same path back as ROCONFIGDIR.
     */
    public static final String TV_CONFIG_DIR = "/skydir/config";

    @Override
    public void onCreate() {
        // The file is taken from the test classpath root. A missing resource or an unwritable
        // directory ends onCreate with IllegalStateException, so no test runs on a half-prepared
        // app.
        try (InputStream config = getClass().getResourceAsStream("/general_config.xml")) {
            new File(TV_CONFIG_DIR).mkdirs();
            Files.copy(config, new File(TV_CONFIG_DIR, "general_config.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            throw new IllegalStateException("cannot write the TV config under " + TV_CONFIG_DIR, e);
        }
        Intent hub = new Intent().setClassName(SkyIPCService.COMPONENT.getPackageName(), SkyIPCService.COMPONENT.getClassName());
        IBinder hubBinder = new SkyIPCService().onBind(hub);
        // Any bindService call for this intent now connects to hubBinder under the hub's component
        // name.
        Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(hub, SkyIPCService.COMPONENT, hubBinder);
        // The system service registers on the same binder the app will be handed, so both sides
        // meet on one hub.
        new SystemService(this).register(IIPCConnector.Stub.asInterface(hubBinder));
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // The check covers an application that is not a SkyCmdProcessInstance; onDestory runs
        // after every test method, so the next test starts with the process off the bus.
        if (SkyApplication.getApplication() instanceof SkyCmdProcessInstance) {
            ((SkyCmdProcessInstance) SkyApplication.getApplication()).onDestory();
        }
    }
}
