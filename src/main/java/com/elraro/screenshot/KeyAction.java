/*
 * Serializable, mutable pairing of an integer key index with a string action value; both are given
 * at construction and can be replaced through the setters.
 */
package com.elraro.screenshot;

import java.io.Serializable;

public class KeyAction implements Serializable {
    private static final long serialVersionUID = 2031631134663798935L;
    private int keyIndex;
    private String keyActionValue;

    public KeyAction(int keyIndex, String keyActionValue) {
        this.keyIndex = keyIndex;
        this.keyActionValue = keyActionValue;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public String getKeyActionValue() {
        return keyActionValue;
    }

    /**
     * Replaces the string that getKeyActionValue returns; the key index is left untouched.
     */
    public void setKeyActionIndex(String keyActionValue) {
        this.keyActionValue = keyActionValue;
    }
}
