/*
 * Checks that SkyGeneralProperties reads the general_config.xml that TestSkyAvengerApplication
 * copies under /skydir/config: the config directory, a boolean flag looked up by its key's string
 * form, and the panel size.
 */
package com.obbetia.framework.skysdk.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbetia.framework.skysdk.properties.SkyGeneralProperties.GeneralPropKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkyGeneralPropertiesTest {

    @Test
    public void readsPropertiesFromTheTvConfigXml() {
        assertEquals("/skydir/config", SkyGeneralProperties.getProperty(GeneralPropKey.ROCONFIGDIR));
        assertTrue(SkyGeneralProperties.getBoolProperty(GeneralPropKey.SUPPORT_SCREENSAVER.toString()));
        assertEquals("1920x1080", SkyGeneralProperties.getProperty(GeneralPropKey.PANEL));
    }
}
