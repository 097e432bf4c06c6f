/*
 * Checks SkyCmdPool's queueing rules with header-only commands. getCmd hands out the highest
 * priority first and equal priorities in arrival order. A command marked override takes the place
 * of a queued one with the same name.
 */
package com.obbetia.framework.skysdk.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.obbetia.framework.skysdk.schema.Priority;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

import org.junit.Test;

public class SkyCmdPoolTest {

    private static SkyCmd cmd(String name, Priority priority, boolean override) {
        return new SkyCmd(new SkyCmdHeader("elraro://a/A", "elraro://b/B", name, priority, false, override), null);
    }

    @Test
    public void higherPriorityIsHandledFirstAndEqualOnesInArrivalOrder() {
        SkyCmdPool pool = new SkyCmdPool();
        pool.putCmd(cmd("low", Priority.LOW, false));
        pool.putCmd(cmd("mid1", Priority.MID, false));
        pool.putCmd(cmd("max", Priority.MAX, false));
        pool.putCmd(cmd("mid2", Priority.MID, false));
        pool.putCmd(cmd("min", Priority.MIN, false));

        // From puts of low, mid1, max, mid2 and min, the order is max, then mid1 before mid2 by
        // arrival, then low and min; an empty pool returns null instead of waiting.
        for (String name : new String[] { "max", "mid1", "mid2", "low", "min" })
            assertEquals(name, pool.getCmd().getCmdHeader().getCmd());
        assertNull(pool.getCmd());
    }

    @Test
    public void overrideReplacesTheQueuedCommandOfTheSameName() {
        SkyCmdPool pool = new SkyCmdPool();
        pool.putCmd(cmd("show", Priority.HIGH, false));
        pool.putCmd(cmd("hide", Priority.HIGH, false));
        SkyCmd latest = cmd("hide", Priority.HIGH, true);
        pool.putCmd(latest);

        // Three puts leave two entries because the override replaced the earlier hide, and the
        // instance handed out is the newer one.
        assertEquals(2, pool.getSize());
        assertEquals("show", pool.getCmd().getCmdHeader().getCmd());
        assertSame(latest, pool.getCmd());
    }
}
