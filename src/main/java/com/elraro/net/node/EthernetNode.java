/*
 * Abstract Ethernet node whose constructor fixes the NetNode type to ETHERNET, leaving every
 * EthernetControl method to subclasses.
 */
package com.elraro.net.node;

import com.elraro.net.define.NetModelCodes;
import com.elraro.net.listener.EthernetControl;

public abstract class EthernetNode extends NetNode implements EthernetControl
{
    public EthernetNode()
    {
        super(NetModelCodes.NetNodeType.ETHERNET);
    }
}
