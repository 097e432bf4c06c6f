/*
 * Checks that Logger and SkyLogger go through one shared manager. With a LogManager over a
 * TextLogAppender they write into a temporary folder, and with the default manager they write to
 * the Android log.
 */
package com.obbetia.framework.skysdk.logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void restoreDefaultManager() {
        // Null puts back the default manager, which the Android-log test needs whatever order the
        // tests run in.
        Logger.setManager(null);
    }

    private String logFile() throws Exception {
        // Only the first file is read; each test writes into its own fresh folder.
        File[] files = folder.getRoot().listFiles();
        return new String(Files.readAllBytes(files[0].toPath()));
    }

    @Test
    public void loggerAndSkyLoggerWriteThroughTheAppenderWithTheCaller() throws Exception {
        // Level -1 is below every android.util.Log priority, so nothing is filtered.
        Logger.setManager(new LogManager(new TextLogAppender(folder.getRoot().getPath()), -1, 0));

        Logger.i("Call", "bound");
        SkyLogger.e("Call", "lost");

        String text = logFile();
        assertTrue(text, text.contains("[I]") && text.contains("Call: bound"));
        assertTrue(text, text.contains("[E]") && text.contains("Call: lost"));
        // Each line also carries the calling class and method, which here is this test method.
        assertTrue(text, text.contains(LoggerTest.class.getName() + ".loggerAndSkyLoggerWriteThroughTheAppenderWithTheCaller("));
    }

    @Test
    public void levelsBelowTheManagersAreDropped() throws Exception {
        Logger.setManager(new LogManager(new TextLogAppender(folder.getRoot().getPath()), Log.WARN, 0));

        // DEBUG is below the WARN threshold and must not reach the file, while the warning must.
        SkyLogger.d("Call", "detail");
        Logger.w("Call", "slow");

        String text = logFile();
        assertFalse(text, text.contains("detail"));
        assertTrue(text, text.contains("Call: slow"));
    }

    @Test
    public void defaultManagerWritesToTheAndroidLog() {
        SkyLogger.w("Call", "retry");

        assertTrue(ShadowLog.getLogsForTag("Call").stream().anyMatch(item -> item.msg.equals("retry") && item.type == Log.WARN));
    }
}
