/*
 * Wraps commands to the set-top box setting service in typed methods, except
 * startStbSmartRcSetting, which only launches a settings activity by intent. Each method encodes
 * its arguments as bytes: a plain string, a SkyData map or a serialized region node. sendCmd then
 * posts the command without a reply, while execCmd returns reply bytes, which are parsed as a
 * Boolean or deserialized into a region node. Both helpers build the URI with buildCmdUri and pass
 * the connector listener fixed at construction.
 */
package com.elraro.stb;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.region.model.CityNode;
import com.elraro.region.model.ProviderNode;
import com.elraro.region.model.ProvinceNode;
import com.elraro.region.model.SourceNode;
import com.elraro.region.model.StbNode;

import java.net.URISyntaxException;

/**
 * This class wraps the operation of stb setting smart rc service
 * 
 */
public class StbSmartRcClient {
  /**
   * buildCmdUri prepends this prefix unless the command already starts with it.
   */
  private final String cmdUriPrefix = "elraro://com.elraro.stbservice/com.elraro.stbservice.SkyStbService?cmd=";

  /**
   * Passed with every sendCommand and execCommand call; it is set once and never replaced.
   */
  private SkyApplication.SkyCmdConnectorListener cmdListener;

  public StbSmartRcClient(SkyApplication.SkyCmdConnectorListener cbListener) {
    cmdListener = cbListener;
  }

  /* start stb setting smart rc page */
  public void startStbSmartRcSetting(Context context, String sourceName) {
    // TextUtils.isEmpty is true for null or "", so either bad argument makes the call a silent
    // no-op.
    if (context != null && !TextUtils.isEmpty(sourceName)) {
      Intent i = new Intent("android.settings.STB_SETTINGS.SMART_RC");
      i.putExtra("source", sourceName);
      // If no activity handles this action, the exception is only printed and the caller is not
      // told.
      try {
        context.startActivity(i);
      }
      catch (ActivityNotFoundException e) {
        e.printStackTrace();
      }
    }
  }

  public boolean isSupportStbSmartRc() {
    boolean ret = false;
    // new String().getBytes() yields a zero-length payload. Boolean.valueOf gives true only for
    // "true" in any case, so a reply like "yes" or a null ack returns false.
    byte[] ack = execCmd(StbSettingCmds.SMART_RC_SUPPORT_CMD, new String().getBytes());
    if (ack != null) {
      ret = Boolean.valueOf(new String(ack));
    }
    return ret;
  }

  public boolean isStbSmartRcActive(String sourceName) {
    boolean ret = false;
    // sourceName must be non-null, since getBytes on null throws NullPointerException.
    byte[] ack = execCmd(StbSettingCmds.STB_ALIVE_CMD, sourceName.getBytes());
    if (ack != null) {
      ret = Boolean.valueOf(new String(ack));
    }
    return ret;
  }

  public boolean setStbSmartRcActive(String sourceName, boolean isActive) {
    boolean ret = false;
    // Packs source and isActive as named SkyData entries; the reply is parsed like the other
    // Boolean queries.
    SkyData data = new SkyData();
    data.add("source", sourceName);
    data.add("isActive", isActive);
    byte[] ack = execCmd(StbSettingCmds.SET_STB_ALIVE_CMD, data.toBytes());
    if (ack != null) {
      ret = Boolean.valueOf(new String(ack));
    }
    return ret;
  }

  public void sendKeyCodeToStbSmartRc(String sourceName, int keyCode, int keyEventAction) {
    // Sent through sendCmd, so nothing confirms that the key was delivered.
    SkyData data = new SkyData();
    data.add("source", sourceName);
    data.add("keyCode", keyCode);
    sendCmd(StbSettingCmds.SEND_KEYCODE_CMD, data.toBytes());
  }

  public void onTvWindowFocusChanged(String source, boolean hasWindowFocus) {

  }

  public void getProvinceList() {
    // Returns nothing itself; the command goes out with the constructor's connector listener, and
    // no reply is read here.
    sendCmd(StbSettingCmds.GET_PROVINCE_LIST_CMD, new String().getBytes());
  }

  public ProvinceNode getCurrentProvince() {
    // Starts as an empty node, so a failed execCmd returns an empty ProvinceNode instead of null.
    ProvinceNode data = new ProvinceNode();
    byte[] ack = execCmd(StbSettingCmds.GET_CURRENT_PROVINCE_CMD, new String().getBytes());
    if (ack != null) {
      data = SkyObjectByteSerialzie.toObject(ack, ProvinceNode.class);
    }
    return data;
  }

  public void getCityList(String provinceId) {
    sendCmd(StbSettingCmds.GET_CITY_LIST_CMD, provinceId.getBytes());
  }

  public CityNode getCurrentCity(String provinceId) {
    // Same empty-node fallback as getCurrentProvince; provinceId must be non-null.
    CityNode data = new CityNode();
    byte[] ack = execCmd(StbSettingCmds.GET_CURRENT_CITY_CMD, provinceId.getBytes());
    if (ack != null) {
      data = SkyObjectByteSerialzie.toObject(ack, CityNode.class);
    }
    return data;
  }

  public void getProviderList(String cityId) {
    sendCmd(StbSettingCmds.GET_PROVIDER_LIST_CMD, cityId.getBytes());
  }

  public ProviderNode getCurrentProvider(String cityId) {
    ProviderNode data = new ProviderNode();
    byte[] ack = execCmd(StbSettingCmds.GET_CURRENT_PROVIDER_CMD, cityId.getBytes());
    if (ack != null) {
      data = SkyObjectByteSerialzie.toObject(ack, ProviderNode.class);
    }
    return data;
  }

  public void getStbList(String providerId) {
    sendCmd(StbSettingCmds.GET_STB_LIST_CMD, providerId.getBytes());
  }

  public StbNode getCurrentStb(String providerId) {
    StbNode data = new StbNode();
    byte[] ack = execCmd(StbSettingCmds.GET_CURRENT_STB_CMD, providerId.getBytes());
    if (ack != null) {
      data = SkyObjectByteSerialzie.toObject(ack, StbNode.class);
    }
    return data;
  }
  
  public void saveStbSettings(String source,ProvinceNode provinceNode,CityNode cityNode,ProviderNode providerNode,StbNode stbNode){
    // All five values travel as one serialized SourceNode; no reply is read, so the save is not
    // confirmed.
    SourceNode data = new SourceNode();
    data.source = source;
    data.provinceNode = provinceNode;
    data.cityNode = cityNode;
    data.providerNode = providerNode;
    data.stbNode = stbNode;
    sendCmd(StbSettingCmds.SAVE_STB_SETTINGS_CMD, SkyObjectByteSerialzie.toBytes(data));
  }

  public SourceNode getSavedStbSettings(String source){
    // Unlike the getCurrent methods, this starts as null, so callers must handle null when execCmd
    // fails.
    SourceNode data = null;
    byte[] ack = execCmd(StbSettingCmds.GET_SAVED_STB_SETTINGS_CMD, source.getBytes());
    if (ack != null) {
      data = SkyObjectByteSerialzie.toObject(ack, SourceNode.class);
    }
    return data;
  }
  /**
   * Send cmd to stb setting
   */
  private void sendCmd(String stbSettingCmd, byte[] params) {
    // URI errors are printed and dropped, so a bad command is silently not sent.
    try {
    	SkyApplication.getApplication().sendCommand(cmdListener, new SkyCmdURI(buildCmdUri(stbSettingCmd)), params);
    } catch (URISyntaxException e) {
      e.printStackTrace();
    } catch (SkyCmdURI.SkyCmdPathErrorException e) {
      e.printStackTrace();
    }
  }

  private byte[] execCmd(String stbSettingCmd, byte[] params) {
    // Returns the service reply, or null when the URI cannot be built; every caller treats null as
    // failure.
    try {
      return SkyApplication.getApplication().execCommand(cmdListener, new SkyCmdURI(buildCmdUri(stbSettingCmd)),
          params);
    } catch (URISyntaxException e) {
      e.printStackTrace();
    } catch (SkyCmdURI.SkyCmdPathErrorException e) {
      e.printStackTrace();
    }
    return null;
  }

  private String buildCmdUri(String scheme) {
    // For example, GET_STB_LIST_CMD becomes the prefix followed by that name, while a string that
    // already begins with the prefix passes through unchanged, which avoids a doubled prefix.
    if (scheme.startsWith(cmdUriPrefix)) {
      return scheme;
    } else {
      return cmdUriPrefix + scheme;
    }
  }
}
