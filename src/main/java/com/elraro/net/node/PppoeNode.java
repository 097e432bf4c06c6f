/*
 * Abstract node whose constructor fixes the NetNode type to PPPOE. It adds nothing beyond the
 * NetNodeMarker type.
 */
package com.elraro.net.node;

import com.elraro.net.define.NetModelCodes;
import com.elraro.net.listener.NetNodeMarker;

public abstract class PppoeNode extends NetNode implements NetNodeMarker
{
    public PppoeNode()
    {
        super(NetModelCodes.NetNodeType.PPPOE);
    }
}
