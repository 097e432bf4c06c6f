/*
 * Keeps a setting as a SkyData with two entries named "key" and "value". The public constructor
 * builds them, the package constructor wraps a SkyData that SetDataFactory produced from bytes,
 * and the getters read the same two names back.
 */
package com.elraro.screenshot;

import com.obbetia.framework.skysdk.util.SkyData;

/**
 * A system setting: its key and value, sent to the system service in the SkyData form.
 */
public class SetData {
    private final SkyData data;

    public SetData(String key, String value) {
        data = new SkyData();
        data.add("key", key);
        data.add("value", value);
    }

    SetData(SkyData data) {
        this.data = data;
    }

    public String getKey() {
        return data.getString("key");
    }

    public String getValue() {
        return data.getString("value");
    }

    public byte[] toBytes() {
        return data.toBytes();
    }
}
