/*
 * Drives a SkyPluginManager subclass over a temporary folder that holds two files and one
 * subfolder. Each test passes either a class the app's class loader can find or a name it cannot.
 * FolderManager turns every callback, the all-loaded count and each load failure into a string in
 * one list, so each test checks the order of events by comparing that list. The subfolder is not
 * counted, and the first failing file ends the whole load.
 */
package com.obbetia.framework.skysdk.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The manager walks its plug-in folder. The JVM cannot load dex files, so each file's class loader
 * finds the plug-in class through its parent, the app's class loader, where the test puts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SkyPluginManagerTest {
    /**
     * Being public and static gives it a no-argument constructor reachable from outside the test
     * class. Its init reports "init" through callback, which reaches
     * FolderManager.onPluginCallback as "counting init"; the other members only fill the abstract
     * contract.
     */
    public static class CountingPlugin extends SkyPlugin {
        @Override
        protected void init() {
            callback("init", null);
        }

        @Override
        public void release() {
        }

        @Override
        public String getName() {
            return "counting";
        }

        @Override
        public int getVersion() {
            return 1;
        }

        @Override
        public SkyPluginParam getConfig(String key, SkyPluginParam param) {
            return param;
        }

        @Override
        public SkyPluginParam setConfig(String key, SkyPluginParam param) {
            return param;
        }
    }

    /**
     * Points the manager at the given folder and class name and records each hook in events; ready
     * always returns true, so loading is never held back.
     */
    static class FolderManager extends SkyPluginManager {
        final String folder;
        final String className;
        final List<String> events = new ArrayList<String>();

        FolderManager(Context context, String folder, String className) {
            super(context);
            this.folder = folder;
            this.className = className;
        }

        @Override
        public SkyPluginParam onPluginCallback(SkyPlugin source, String operate, SkyPluginParam param) {
            events.add(source.getName() + " " + operate);
            return null;
        }

        @Override
        public boolean ready() {
            return true;
        }

        @Override
        protected void onPluginAllLoaded(List<SkyPlugin> list) {
            events.add("loaded " + list.size());
        }

        @Override
        protected void onPluginAllReleased() {
        }

        @Override
        protected void onPluginLoadedException(String filepath, Exception e) {
            // Only the file name is kept, because the temporary folder's path differs on every
            // run.
            events.add("failed " + new File(filepath).getName());
        }

        @Override
        protected void onPluginReleasedException(SkyPlugin s, SkyPluginException e) {
        }

        @Override
        protected String filepath() {
            return folder;
        }

        @Override
        protected String pluginClassName() {
            return className;
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The subfolder lets the tests show that only files become plug-ins: two files and one folder
     * give "loaded 2", not 3.
     */
    private String pluginFolder() throws Exception {
        temp.newFile("a.dex");
        temp.newFile("b.dex");
        temp.newFolder("old");
        return temp.getRoot().getAbsolutePath() + "/";
    }

    @Test
    public void eachFileOfTheFolderGivesAnInitialisedPlugin() throws Exception {
        FolderManager manager = new FolderManager(RuntimeEnvironment.getApplication(), pluginFolder(), CountingPlugin.class.getName());

        assertTrue(manager.loadSync());
        // One init per file comes before the single loaded event, so every plug-in is initialised
        // before onPluginAllLoaded sees the list.
        assertEquals("[counting init, counting init, loaded 2]", manager.events.toString());
    }

    @Test
    public void aFileWithoutThePluginClassStopsTheLoad() throws Exception {
        FolderManager manager = new FolderManager(RuntimeEnvironment.getApplication(), pluginFolder(), "com.example.Missing");

        // Which file fails first depends on the folder's listing order, hence the [ab] pattern. A
        // single event shows that loading stops at that failure and onPluginAllLoaded is never
        // reached.
        assertFalse(manager.loadSync());
        assertEquals(1, manager.events.size());
        assertTrue(manager.events.get(0), manager.events.get(0).matches("failed [ab]\\.dex"));
        // With no plug-in loaded, release is expected to report false.
        assertFalse(manager.release());
    }
}
