/*
 * Declares one check of whether device networking must be released, given the current node type.
 */
package com.elraro.net.listener;

import com.elraro.net.define.NetModelCodes;

public interface NetReleaseChecker
{
    public boolean isNeedReleaseDeviceNetwork(NetModelCodes.NetNodeType currNodeType);
}
