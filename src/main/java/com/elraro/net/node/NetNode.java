/*
 * Abstract base that fixes a node's NetNodeType at construction; subclasses read the protected
 * final field, and null is stored as given.
 */
package com.elraro.net.node;

import com.elraro.net.define.NetModelCodes;

/**
 * Base of the network nodes a network plugin provides; each node is of one type.
 */
public abstract class NetNode
{
    protected final NetModelCodes.NetNodeType nodeType;

    public NetNode(NetModelCodes.NetNodeType nodeType)
    {
        this.nodeType = nodeType;
    }
}
