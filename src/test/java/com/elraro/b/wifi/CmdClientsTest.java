package com.elraro.b.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elraro.net.data.HotspotConfig;
import com.elraro.net.define.NetModelCodes.HotspotState;
import com.elraro.net.define.NetworkDefine.EthConnectState;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;
import com.obbetia.framework.skysdk.ipc.SkyServiceCommandTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CmdClientsTest {

    private SkyCmdConnectorListener connectedService() {
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.setupService(SkyServiceCommandTest.EchoService.class);
    }

    @Test
    public void networkQueriesAreAnsweredByTheSystemService() {
        NetworkCmdClient client = new NetworkCmdClient(connectedService());

        EthConnectState expected = client.isConnect() ? EthConnectState.CONNECTED : EthConnectState.DISCONNECTED;

        assertEquals(expected.toString(), client.getConnectState());
    }

    @Test
    public void aStartedHotspotIsReportedEnabled() {
        WifiCommandClient client = new WifiCommandClient(connectedService());

        client.startWifiHotSpot(new HotspotConfig());

        assertEquals(HotspotState.AP_STATE_ENABLED, client.getHotspotState());
    }
}
