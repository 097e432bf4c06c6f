/*
 * Checks that crash reports, app logs, duration anchors and page visits reach the log catcher's
 * content provider. Each test registers LogCatcherProvider under ServerLogInfo.AUTOR, except where
 * the point is its absence. Rows are read back through column, which polls the table until the
 * wanted number of rows appears.
 */
package com.obbetia.framework.skysdk.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.elraro.logcatcher.LogCatcherProvider;
import com.obbetia.framework.skysdk.ipc.SkyStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Crash reports, app logs and page visits reaching the TV's log catcher. */
@RunWith(RobolectricTestRunner.class)
public class ServerLogTest {
    /**
     * Empty activities whose class names the page-visit test looks for as the logged parent and
     * child.
     */
    public static class HomePage extends Activity {
    }

    public static class DetailPage extends Activity {
    }

    private final Application context = RuntimeEnvironment.getApplication();

    /** The given column of each row of the log catcher's table, waiting up to 5 s for count rows. */
    private List<String> column(Uri table, String name, int count) throws InterruptedException {
        List<String> values = new ArrayList<String>();
        // Reads the table at most 100 times, 50 ms apart, so about 5 s in all. values is cleared
        // before each read, so the result is the last full read and can hold fewer than count rows
        // if time runs out.
        for (int i = 0; i < 100 && values.size() < count; i++) {
            values.clear();
            Cursor rows = context.getContentResolver().query(table, new String[] { name }, null, null, null);
            while (rows.moveToNext())
                values.add(rows.getString(0));
            rows.close();
            if (values.size() < count)
                Thread.sleep(50);
        }
        return values;
    }

    @Test
    public void uncaughtCrashIsReportedOnceWithMaskedAddresses() throws Exception {
        // The provider must exist before the crash so the report has somewhere to go.
        Robolectric.setupContentProvider(LogCatcherProvider.class, ServerLogInfo.AUTOR);
        Thread crashing = new Thread() {
            @Override
            public void run() {
                // Putting new Object() in the message adds a hash address to the text; the check
                // below expects it masked.
                throw new IllegalStateException("broken " + new Object());
            }
        };
        crashing.start();
        // Joining waits for the uncaught handler, which runs on the crashing thread before it
        // ends; the row itself is still polled for.
        crashing.join();

        List<String> reports = column(ServerLogInfo.CRASHLOGCONTENTURI, "logmessage", 1);
        // Exactly one row means the crash is not stored twice.
        assertEquals(1, reports.size());
        String message = reports.get(0);
        assertTrue(message, message.contains("IllegalStateException: broken java.lang.Object@Address@"));
        assertEquals("Error", column(ServerLogInfo.CRASHLOGCONTENTURI, "logtype", 1).get(0));
    }

    @Test
    public void appLogIsStoredOnlyWhileTheLogCatcherIsThere() throws Exception {
        Map<String, String> message = new HashMap<String, String>();
        message.put("action", "call");
        // With no provider registered yet, submitAppLog reports false.
        assertFalse(SkyServerLogger.submitAppLog(context, null, SkyServerLogger.LOGTYPE.Action, "click", 1, message, true));

        Robolectric.setupContentProvider(LogCatcherProvider.class, ServerLogInfo.AUTOR);
        assertTrue(SkyServerLogger.submitAppLog(context, null, SkyServerLogger.LOGTYPE.Action, "click", 1, message, true));
        assertEquals(Collections.singletonList("1"), column(ServerLogInfo.APPLOGCONTENTURI, "realtime", 1));
        String stored = column(ServerLogInfo.APPLOGCONTENTURI, "logmessage", 1).get(0);
        // The message map is stored as JSON, together with the app's own package under
        // ext_pkgname.
        assertTrue(stored, stored.contains("\"action\":\"call\"") && stored.contains("\"ext_pkgname\":\"com.obbetia.voip\""));
    }

    @Test
    public void anchorTimesADurationAndStartsTheLogCatcher() throws Exception {
        Robolectric.setupContentProvider(LogCatcherProvider.class, ServerLogInfo.AUTOR);
        SkyServerLogger.LogDurationData first = SkyServerLogger.LogDurationCreator.anchorStart(context, "call", "video");
        SkyServerLogger.LogDurationData unfinished = SkyServerLogger.LogDurationCreator.anchorStart(context, "call", "video");
        SkyServerLogger.LogDurationData end = SkyServerLogger.LogDurationCreator.anchorEnd(context, "call");

        // A first anchor for a name needs no submit. Starting the same name again before it ends
        // does, and keeps its extra string.
        assertFalse(first.isNeedSubmit);
        assertTrue(unfinished.isNeedSubmit);
        assertEquals("video", unfinished.extraString);
        assertTrue(end.startTime >= first.startTime && end.endTime >= end.startTime);
        List<String> started = new ArrayList<String>();
        // Each anchor call starts a service in the log catcher's package, and the actions come in
        // call order: two starts, then one end.
        for (Intent service; (service = Shadows.shadowOf(context).getNextStartedService()) != null; )
            started.add(service.getPackage() + " " + service.getAction());
        assertEquals(Arrays.asList("com.elraro.logcatcher com.obbetia.log.anchorstart", "com.elraro.logcatcher com.obbetia.log.anchorstart",
                "com.elraro.logcatcher com.obbetia.log.anchorend"), started);
    }

    @Test
    public void pageVisitIsLoggedWithItsParent() throws Exception {
        Robolectric.setupContentProvider(LogCatcherProvider.class, ServerLogInfo.AUTOR);
        HomePage home = Robolectric.buildActivity(HomePage.class).create().get();
        SkyStartActivity.onCreate(home);
        // The intent that home starts is the one used to build detail, so whatever startActivity
        // puts in it can tie detail to home.
        SkyStartActivity.startActivity(home, new Intent(home, DetailPage.class), null, false);
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        DetailPage detail = Robolectric.buildActivity(DetailPage.class, started).create().get();

        SkyStartActivity.onCreate(detail);
        SkyStartActivity.onPageOpen(detail);
        // Opening and closing the page store two rows, a page start and a duration, and the
        // closing row names both the parent and the child class.
        SkyStartActivity.onPageClose(detail);

        assertEquals(Arrays.asList("PageRate_PageStart", "PageRate_PageTimelong"),
                column(ServerLogInfo.APPLOGCONTENTURI, "logtypename", 2));
        String close = column(ServerLogInfo.APPLOGCONTENTURI, "logmessage", 2).get(1);
        assertTrue(close, close.contains("\"parentClassName\":\"" + HomePage.class.getName() + "\"")
                && close.contains("\"className\":\"" + DetailPage.class.getName() + "\""));
    }
}
