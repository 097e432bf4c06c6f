/*
 * Checks that the network and wifi command clients answer their queries from the device state that
 * Robolectric shadows report. Every test builds its client on an EchoService started through
 * connectedService. That helper first sets the operator name, SSID and RSSI that the assertions
 * then expect back.
 */
package com.elraro.b.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.elraro.net.data.HotspotConfig;
import com.elraro.net.define.NetModelCodes.HotspotState;
import com.elraro.net.define.NetworkDefine.EthConnectState;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;
import com.obbetia.framework.skysdk.ipc.SkyServiceCommandTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class CmdClientsTest {

    private SkyCmdConnectorListener connectedService() {
        // Idles the main looper before anything else, so queued main-thread work such as the bus
        // bind has run when the service starts.
        shadowOf(Looper.getMainLooper()).idle();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("China Telecom");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // Set without quotes; the wifi client reports it quoted, as WifiInfo.getSSID does for a
        // readable name.
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf(wifi).setRssi(-55);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        return Robolectric.setupService(SkyServiceCommandTest.EchoService.class);
    }

    @Test
    public void networkQueriesAreAnsweredByTheSystemService() {
        NetworkCmdClient client = new NetworkCmdClient(connectedService());

        // The expected state follows isConnect rather than a fixed value, so this checks only that
        // the two calls agree, compared through the enum's string form.
        EthConnectState expected = client.isConnect() ? EthConnectState.CONNECTED : EthConnectState.DISCONNECTED;

        assertEquals(expected.toString(), client.getConnectState());
        // the operator of the TV's network, and a network stack the system supports
        assertEquals("China Telecom", client.getProviderInfo());
        assertTrue(client.isNetworkCompatible());
    }

    @Test
    public void wifiQueriesAreAnsweredFromTheTvsWifi() {
        WifiCommandClient client = new WifiCommandClient(connectedService());

        assertEquals("\"HomeNet\"", client.getWifiConnectSSID());
        assertEquals(-55, client.getWifiRssi());
        assertTrue(client.isSupportWPS());
    }

    @Test
    public void aStartedHotspotIsReportedEnabled() {
        WifiCommandClient client = new WifiCommandClient(connectedService());

        // A default HotspotConfig is enough; only the state after starting is checked.
        client.startWifiHotSpot(new HotspotConfig());

        assertEquals(HotspotState.AP_STATE_ENABLED, client.getHotspotState());
    }
}
