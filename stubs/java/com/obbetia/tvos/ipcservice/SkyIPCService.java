/*
 * Stand-in for the TV firmware's IPC hub (package com.elraro.ipc, service
 * com.obbetia.tvos.ipcservice.SkyIPCService), which no registry serves. It hands out transport
 * ids, keeps the receiver each module registers under its package, and carries send/sendWithAck
 * to the receiver of the target id, with the sender's id (from the command header) as source.
 * The host binds it for that component (Robolectric: setComponentNameAndServiceForBindService).
 */
package com.obbetia.tvos.ipcservice;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.obbetia.framework.skysdk.ipc.ICmdReceiver;
import com.obbetia.framework.skysdk.ipc.IIPCConnector;
import com.obbetia.framework.skysdk.schema.ParcelableUtil;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

import java.util.HashMap;
import java.util.Map;

public class SkyIPCService extends Service {
    public static final ComponentName COMPONENT =
            new ComponentName("com.elraro.ipc", "com.obbetia.tvos.ipcservice.SkyIPCService");

    private final Map<Integer, ICmdReceiver> receivers = new HashMap<Integer, ICmdReceiver>();
    private final Map<String, Integer> packageIds = new HashMap<String, Integer>();
    private int nextId = 1;

    private final IIPCConnector.Stub binder = new IIPCConnector.Stub() {
        @Override
        public synchronized int getTransportID() {
            return nextId++;
        }

        @Override
        public synchronized int getTargetTransportID(String packageName) {
            Integer id = packageIds.get(packageName);
            return id != null ? id : -1;
        }

        @Override
        public synchronized void addReceiver(int id, String packageName, ICmdReceiver receiver) {
            receivers.put(id, receiver);
            packageIds.put(packageName, id);
        }

        @Override
        public synchronized void removeReceiver(int id) {
            receivers.remove(id);
            packageIds.values().remove(id);
        }

        @Override
        public void send(int target, byte[] header, byte[] body) throws RemoteException {
            ICmdReceiver receiver = receiver(target);
            if (receiver != null) {
                receiver.onReceive(source(header), header, body);
            }
        }

        @Override
        public byte[] sendWithAck(int target, byte[] header, byte[] body) throws RemoteException {
            ICmdReceiver receiver = receiver(target);
            return receiver != null ? receiver.onReceiveSync(source(header), header, body) : new byte[0];
        }

        private synchronized ICmdReceiver receiver(int target) {
            return receivers.get(target);
        }

        private int source(byte[] header) {
            String sourceId = ParcelableUtil.unmarshall(header, SkyCmdHeader.CREATOR).getSourceId();
            return sourceId.isEmpty() ? -1 : Integer.parseInt(sourceId);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
