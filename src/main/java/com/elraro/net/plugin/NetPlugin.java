/*
 * Abstract SkyPlugin that a network back end extends. It hands out NetNode instances by
 * NetNodeType and NetFunction objects by FunctionType. It also starts forwarding network state
 * changes to a given NetStateListener.
 */
package com.elraro.net.plugin;

import com.obbetia.framework.skysdk.plugins.SkyPlugin;
import com.elraro.common.function.NetFunction;
import com.elraro.common.function.NetFunctionProvider;
import com.elraro.net.define.NetModelCodes;
import com.elraro.net.listener.NetStateListener;
import com.elraro.net.node.NetNode;

public abstract class NetPlugin extends SkyPlugin
{
    public abstract NetNode getNetNode(NetModelCodes.NetNodeType type);

    public abstract NetFunction getFunction(NetFunctionProvider.FunctionType type);

    public abstract void startPluginNetListener(NetStateListener listener);
}
