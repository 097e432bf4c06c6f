/*
 * Checks that commands travel through the IPC hub to a started SkyService and that replies come
 * back. EchoService, which other tests reuse, answers every command with its name and body and
 * queues acknowledged results. The tests reach it through SkyApplication's execCommand and
 * sendCommand, and directly through the hub with a hand-built header.
 */
package com.obbetia.framework.skysdk.ipc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.obbetia.framework.skysdk.schema.ParcelableUtil;
import com.obbetia.framework.skysdk.schema.Priority;
import com.obbetia.framework.skysdk.schema.SkyCmdByte;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SkyServiceCommandTest {

    public static class EchoService extends SkyService {
        /**
         * Results can arrive after sendCommand returns, so tests read this queue with a timed
         * poll.
         */
        final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<String>();

        @Override
        public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
            // For cmd ping and body hello, the reply is the bytes of ping:hello.
            return (cmd + ":" + new String(body)).getBytes();
        }

        @Override
        public void onResult(String fromtarget, String cmd, byte[] body) {
            // With needack, the echoed reply ping:hi arrives here as body, giving ping=ping:hi.
            results.add(cmd + "=" + new String(body));
        }

        @Override
        public byte[] requestPause(String fromtarget, String cmd, byte[] body) {
            // These lifecycle requests all answer with no body.
            return null;
        }

        @Override
        public byte[] requestResume(String fromtarget, String cmd, byte[] body) {
            return null;
        }

        @Override
        public byte[] requestRelease(String fromtarget, String cmd, byte[] body) {
            return null;
        }

        @Override
        public byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body) {
            return null;
        }

        @Override
        public byte[] requestStartToForground(String fromtarget, String cmd, byte[] body) {
            return null;
        }

        @Override
        public void onCmdConnectorInit() {
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private static final String SERVICE_PATH = "elraro://com.obbetia.voip/" + EchoService.class.getName();

    /** The app connected to the hub at start; its looper runs the bind. */
    private EchoService startService() {
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.setupService(EchoService.class);
    }

    @Test
    public void execCommandReachesTheServiceAndBringsItsReply() throws Exception {
        EchoService service = startService();

        // execCommand returns the handler's reply to the caller directly.
        byte[] reply = SkyApplication.getApplication().execCommand(service,
                new SkyCmdURI(SERVICE_PATH + "?cmd=ping"), "hello".getBytes());

        assertEquals("ping:hello", new String(reply));
    }

    @Test
    public void sendCommandWithAckBringsTheReplyToOnResult() throws Exception {
        EchoService service = startService();

        // sendCommand gives nothing back; the reply only shows up through onResult.
        SkyApplication.getApplication().sendCommand(service,
                new SkyCmdURI(SERVICE_PATH + "?cmd=ping&needack=true"), "hi".getBytes());

        assertEquals("ping=ping:hi", service.results.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void commandFromAnotherModuleReachesTheStartedService() throws Exception {
        startService();
        IIPCConnector hub = SkyContext.getIPCService();
        String cmd = "TC_SYSTEM_BROADCAST_MEDIA_MOUNTED";
        // Built by hand as another module would send it: a different source path, this service as
        // target and MAX priority.
        SkyCmdHeader header = new SkyCmdHeader("elraro://com.elraro.system/com.elraro.system.SystemService",
                SERVICE_PATH + "?cmd=" + cmd, cmd, Priority.MAX, false, false);

        // The header goes as marshalled Parcel bytes to the transport id of this app's package,
        // and the reply is a marshalled SkyCmdByte whose out body holds the echo.
        byte[] reply = hub.sendWithAck(hub.getTargetTransportID("com.obbetia.voip"),
                ParcelableUtil.marshall(header), "/mnt/usb".getBytes());

        assertEquals(cmd + ":/mnt/usb", new String(ParcelableUtil.unmarshall(reply, SkyCmdByte.CREATOR).getOutBody()));
    }
}
