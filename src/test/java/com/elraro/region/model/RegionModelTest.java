/*
 * Round-trips a SourceNode through toString and the String constructor. One field is set on each
 * of its four nested nodes, so the parse must rebuild every level.
 */
package com.elraro.region.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegionModelTest {

    @Test
    public void aSourceWithItsNestedNodesSurvivesItsStringForm() {
        SourceNode from = new SourceNode();
        from.source = "HDMI1";
        from.provinceNode = new ProvinceNode();
        from.provinceNode.name = "An Hui";
        from.cityNode = new CityNode();
        from.cityNode.provinceId = "01";
        from.providerNode = new ProviderNode();
        from.providerNode.lineUpId = "1111111";
        from.stbNode = new StbNode();
        from.stbNode.providerId = "01001001";

        // If the String constructor skipped a nested node, the matching assertion below would
        // throw NullPointerException instead of failing on a value.
        SourceNode to = new SourceNode(from.toString());

        assertEquals("HDMI1", to.source);
        assertEquals("An Hui", to.provinceNode.name);
        assertEquals("01", to.cityNode.provinceId);
        assertEquals("1111111", to.providerNode.lineUpId);
        assertEquals("01001001", to.stbNode.providerId);
    }
}
