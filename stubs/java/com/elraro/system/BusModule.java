/*
 * Part of the stand-ins for the TV's system services (SystemService, SkyStbService), which the TV
 * firmware runs and no registry serves: a command receiver on the IPC hub under a module's package.
 * Each command is answered by answer(); a command sent with needack gets that answer back as its
 * ack, and sendBack() sends a command of the module's own to the one that sent a command.
 */
package com.elraro.system;

import android.os.RemoteException;

import com.obbetia.framework.skysdk.ipc.ICmdReceiver;
import com.obbetia.framework.skysdk.ipc.IIPCConnector;
import com.obbetia.framework.skysdk.schema.ParcelableUtil;
import com.obbetia.framework.skysdk.schema.SkyCmdByte;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

public abstract class BusModule extends ICmdReceiver.Stub {
    private final String packageName;
    private IIPCConnector hub;
    private int transportId;

    protected BusModule(String packageName) {
        this.packageName = packageName;
    }

    /** Puts this module on the hub under its package. */
    public void register(IIPCConnector hub) {
        this.hub = hub;
        try {
            transportId = hub.getTransportID();
            hub.addReceiver(transportId, packageName, this);
        } catch (RemoteException e) {
            throw new IllegalStateException("cannot register " + packageName + " on the hub", e);
        }
    }

    /** The answer to a command (its name, its body and its header), or null for none. */
    protected abstract byte[] answer(String cmd, byte[] body, SkyCmdHeader header) throws RemoteException;

    @Override
    public void onReceive(int source, byte[] header, byte[] body) throws RemoteException {
        SkyCmdHeader in = ParcelableUtil.unmarshall(header, SkyCmdHeader.CREATOR);
        byte[] answer = answer(in.getCmd(), body, in);
        if (in.isNeedAck()) {
            SkyCmdHeader ack = reply(in, in.getFrom());
            ack.setAckId(in.getCmdId());
            hub.send(source, ParcelableUtil.marshall(ack), answer != null ? answer : new byte[0]);
        }
    }

    @Override
    public byte[] onReceiveSync(int source, byte[] header, byte[] body) throws RemoteException {
        SkyCmdHeader in = ParcelableUtil.unmarshall(header, SkyCmdHeader.CREATOR);
        byte[] answer = answer(in.getCmd(), body, in);
        return ParcelableUtil.marshall(new SkyCmdByte(ParcelableUtil.marshall(reply(in, in.getFrom())),
                answer != null ? answer : new byte[0]));
    }

    /** Sends the command of the header, with this body, to the module that sent it. */
    protected void sendBack(SkyCmdHeader in, byte[] body) throws RemoteException {
        SkyCmdHeader out = reply(in, in.getFrom() + "?cmd=" + in.getCmd());
        hub.send(Integer.parseInt(in.getSourceId()), ParcelableUtil.marshall(out), body);
    }

    private SkyCmdHeader reply(SkyCmdHeader in, String to) {
        SkyCmdHeader out = new SkyCmdHeader(in.getTo(), to, in.getCmd(), in.getPriority(), false, false);
        out.setSourceId(String.valueOf(transportId));
        return out;
    }
}
