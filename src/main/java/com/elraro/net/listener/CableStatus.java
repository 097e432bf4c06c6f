/*
 * Declares one query that reports whether a network cable is connected.
 */
package com.elraro.net.listener;

public interface CableStatus
{
    public boolean isCableConnected();
}
