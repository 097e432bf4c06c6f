/*
 * Rebuilds a SetData by turning the bytes into a string, building a SkyData from it and passing
 * that to the package-private constructor.
 */
package com.elraro.screenshot;

import com.obbetia.framework.skysdk.util.SkyData;

/**
 * Reads a SetData back from the bytes of its SkyData form.
 */
public class SetDataFactory {

    public static SetData createSetData(byte[] bytes) {
        return new SetData(new SkyData(new String(bytes)));
    }
}
