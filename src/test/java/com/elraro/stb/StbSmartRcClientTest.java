package com.elraro.stb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elraro.region.model.ProvinceNode;
import com.elraro.stbservice.SkyStbService;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.ipc.SkyServiceCommandTest;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StbSmartRcClientTest {

    /** A service of the app that keeps the commands the bus brings it. */
    public static class ListReceiver extends SkyServiceCommandTest.EchoService {
        final LinkedBlockingQueue<byte[]> bodies = new LinkedBlockingQueue<byte[]>();

        @Override
        public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
            bodies.add(body);
            return null;
        }
    }

    @Test
    public void theProvinceListComesBackToTheAskingService() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        new SkyStbService(new File("stubs/data/stb-regions.txt")).register(SkyContext.getIPCService());
        ListReceiver service = Robolectric.setupService(ListReceiver.class);

        new StbSmartRcClient(service).getProvinceList();

        List<String> names = new ArrayList<String>();
        for (Object province : SkyObjectByteSerialzie.toObject(service.bodies.poll(5, TimeUnit.SECONDS), ArrayList.class))
            names.add(((ProvinceNode) province).name);
        assertEquals(List.of("GuangDong", "An Hui"), names);
    }
}
