/*
 * Drives StbSmartRcClient against a SkyStbService registered on the IPC service, which reads its
 * regions from stubs/data/stb-regions.txt. The province list is not a return value: the service
 * sends it back as a command to the module that asked. So the first test gives the client a
 * ListReceiver and waits on that receiver's queue. The second test saves a full choice, then reads
 * the city back by the saved province's id.
 */
package com.elraro.stb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elraro.region.model.CityNode;
import com.elraro.region.model.ProviderNode;
import com.elraro.region.model.ProvinceNode;
import com.elraro.region.model.StbNode;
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
            // Each command body is queued so the test can wait for it with a timeout; returning
            // null gives the sender no direct answer.
            bodies.add(body);
            return null;
        }
    }

    @Test
    public void theProvinceListComesBackToTheAskingService() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Province lines have no parent id, so the service returns every one of them in file
        // order, and the assertion below depends on that order.
        new SkyStbService(new File("stubs/data/stb-regions.txt")).register(SkyContext.getIPCService());
        ListReceiver service = Robolectric.setupService(ListReceiver.class);

        new StbSmartRcClient(service).getProvinceList();

        List<String> names = new ArrayList<String>();
        // poll gives null if nothing came within five seconds; otherwise the body is a serialized
        // ArrayList of nodes.
        for (Object province : SkyObjectByteSerialzie.toObject(service.bodies.poll(5, TimeUnit.SECONDS), ArrayList.class))
            names.add(((ProvinceNode) province).name);
        assertEquals(List.of("GuangDong", "An Hui"), names);
    }

    @Test
    public void theCitySavedForAProvinceIsItsCurrentCity() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        new SkyStbService(new File("stubs/data/stb-regions.txt")).register(SkyContext.getIPCService());
        StbSmartRcClient client = new StbSmartRcClient(Robolectric.setupService(ListReceiver.class));
        CityNode city = new CityNode("{\"name\":\"ShenZhen\",\"id\":\"001102\",\"provinceId\":\"0011\"}");

        client.saveStbSettings("HDMI1", new ProvinceNode("{\"name\":\"GuangDong\",\"id\":\"0011\"}"), city,
                new ProviderNode("{\"name\":\"SheKouYouXian\",\"id\":\"222222\",\"lineUpId\":\"22222\",\"cityId\":\"001102\"}"),
                new StbNode("{\"name\":\"SheKouYouXian\",\"id\":\"1111111\",\"providerId\":\"222222\"}"));

        // The service answers only while the saved city's provinceId equals the argument, here
        // 0011 from the city above; any other id gives null.
        CityNode current = client.getCurrentCity("0011");
        assertEquals("ShenZhen", current.name);
        assertEquals("001102", current.id);
        assertEquals("0011", current.provinceId);
    }
}
