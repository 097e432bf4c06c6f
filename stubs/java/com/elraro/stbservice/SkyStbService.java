/*
 * Stand-in for the TV's set-top-box service (package com.elraro.stbservice, SkyStbService), which
 * the TV firmware runs and no registry serves. On the IPC hub it answers StbSmartRcClient's
 * commands: the province, city, provider and box lists come from a data file (one node a line: its
 * kind, then its SkyData form) and are sent back to the asking module as a command of the same
 * name; the saved settings, the current choice and the active sources are its own small state.
 */
package com.elraro.stbservice;

import android.os.RemoteException;

import com.elraro.region.model.CityNode;
import com.elraro.region.model.ProviderNode;
import com.elraro.region.model.ProvinceNode;
import com.elraro.region.model.SourceNode;
import com.elraro.region.model.StbNode;
import com.elraro.stb.StbSettingCmds;
import com.elraro.system.BusModule;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;
import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SkyStbService extends BusModule {
    /** The kind of node each list command asks for. */
    private static final Map<String, String> LIST_KINDS = Map.of(StbSettingCmds.GET_PROVINCE_LIST_CMD, "province",
            StbSettingCmds.GET_CITY_LIST_CMD, "city", StbSettingCmds.GET_PROVIDER_LIST_CMD, "provider",
            StbSettingCmds.GET_STB_LIST_CMD, "stb");
    /** Each node of the data file: its kind, its parent's id and the node. */
    private final List<Object[]> nodes = new ArrayList<Object[]>();
    private final Map<String, SourceNode> saved = new HashMap<String, SourceNode>();
    private final Set<String> activeSources = new HashSet<String>();
    private SourceNode current;

    public SkyStbService(File regions) throws IOException {
        super("com.elraro.stbservice");
        for (String line : Files.readAllLines(regions.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty())
                continue;
            String kind = line.substring(0, line.indexOf(' '));
            String form = line.substring(line.indexOf(' ') + 1);
            SkyData data = new SkyData(form);
            switch (kind) {
            case "province":
                nodes.add(new Object[] { kind, null, new ProvinceNode(form) });
                break;
            case "city":
                nodes.add(new Object[] { kind, data.getString("provinceId"), new CityNode(form) });
                break;
            case "provider":
                nodes.add(new Object[] { kind, data.getString("cityId"), new ProviderNode(form) });
                break;
            default:
                nodes.add(new Object[] { kind, data.getString("providerId"), new StbNode(form) });
            }
        }
    }

    @Override
    protected byte[] answer(String cmd, byte[] body, SkyCmdHeader header) throws RemoteException {
        String arg = body != null ? new String(body) : "";
        switch (cmd) {
        case StbSettingCmds.SMART_RC_SUPPORT_CMD:
            return "true".getBytes();
        case StbSettingCmds.STB_ALIVE_CMD:
            return String.valueOf(activeSources.contains(arg)).getBytes();
        case StbSettingCmds.SET_STB_ALIVE_CMD:
            SkyData alive = new SkyData(arg);
            if (Boolean.parseBoolean(alive.getString("isActive")))
                activeSources.add(alive.getString("source"));
            else
                activeSources.remove(alive.getString("source"));
            return "true".getBytes();
        case StbSettingCmds.GET_PROVINCE_LIST_CMD:
        case StbSettingCmds.GET_CITY_LIST_CMD:
        case StbSettingCmds.GET_PROVIDER_LIST_CMD:
        case StbSettingCmds.GET_STB_LIST_CMD:
            sendBack(header, SkyObjectByteSerialzie.toBytes(list(LIST_KINDS.get(cmd), arg)));
            return null;
        case StbSettingCmds.SAVE_STB_SETTINGS_CMD:
            current = SkyObjectByteSerialzie.toObject(body, SourceNode.class);
            saved.put(current.source, current);
            return null;
        case StbSettingCmds.GET_SAVED_STB_SETTINGS_CMD:
            return saved.containsKey(arg) ? SkyObjectByteSerialzie.toBytes(saved.get(arg)) : null;
        case StbSettingCmds.GET_CURRENT_PROVINCE_CMD:
            return current != null ? SkyObjectByteSerialzie.toBytes(current.provinceNode) : null;
        case StbSettingCmds.GET_CURRENT_CITY_CMD:
            return current != null && current.cityNode.provinceId.equals(arg) ? SkyObjectByteSerialzie.toBytes(current.cityNode) : null;
        case StbSettingCmds.GET_CURRENT_PROVIDER_CMD:
            return current != null && current.providerNode.cityId.equals(arg) ? SkyObjectByteSerialzie.toBytes(current.providerNode) : null;
        case StbSettingCmds.GET_CURRENT_STB_CMD:
            return current != null && current.stbNode.providerId.equals(arg) ? SkyObjectByteSerialzie.toBytes(current.stbNode) : null;
        default:
            return null;
        }
    }

    /** The nodes of a kind under the parent id (all of them for a kind without parents). */
    private ArrayList<Serializable> list(String kind, String parent) {
        ArrayList<Serializable> list = new ArrayList<Serializable>();
        for (Object[] node : nodes) {
            if (node[0].equals(kind) && (node[1] == null || node[1].equals(parent)))
                list.add((Serializable) node[2]);
        }
        return list;
    }
}
