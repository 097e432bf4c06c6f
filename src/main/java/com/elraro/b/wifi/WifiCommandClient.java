/*
 * Wraps each Wi-Fi and hotspot operation as a command sent over the Sky IPC layer. Every method
 * builds a SkyCmdURI from a NetworkCmd name through the inherited getCmd, then does one of two
 * things: it calls execCommand and decodes the reply bytes, or it calls sendCommand and returns
 * nothing. Arguments travel as bytes from SkyObjectByteSerialzie.toBytes, or as a zero-length
 * payload when the command takes none. A URISyntaxException or SkyCmdPathErrorException is printed
 * and replaced by a fixed fallback (null, false, 0 or AP_STATE_FAILED), so callers cannot tell a
 * failed request from a genuine negative answer.
 */
package com.elraro.b.wifi;

import android.content.Context;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI.SkyCmdPathErrorException;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.net.cmd.NetworkCmd;
import com.elraro.net.data.HotspotConfig;
import com.elraro.net.data.WifiAp;
import com.elraro.net.data.WifiSaveConfig;
import com.elraro.net.define.NetModelCodes;
import com.elraro.setting.utils.SystemAppUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class WifiCommandClient extends BaseCmdClient{
	/**
	 * The listener goes to the base class, and every request below passes connectorListener as the
	 * first argument of execCommand or sendCommand.
	 */
	public WifiCommandClient(SkyCmdConnectorListener listener) {
		super(listener);
	}
	
    public String getWifiConnectSSID() {
    	 try {
			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_GET_CONNECT_SSID.toString()));
	         // new String().getBytes() yields a zero-length array, so the command carries no
	         // argument; the reply is decoded by the inherited parseString.
	         byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener, cmdUrl, new String().getBytes());
	         return parseString(ackData);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
    	// Reached when the URI cannot be built or the command path is rejected, so null here
    	// covers failure as well as whatever parseString may return.
    	return null;
     }
    
    public List<WifiAp> getCurrentWifiInfoList() {
   	 try {
			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_GET_CURRENT_WIFI_INFO_LIST.toString()));
	        byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener, cmdUrl, new String().getBytes());
	        // toObject is given the raw List.class, so element types are not checked here; a
	        // caller that reads WifiAp items relies on the reply having been serialized with that
	        // type.
	        return SkyObjectByteSerialzie.toObject(ackData, List.class);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
   	 	return null;
    }
    
    public void startScanWifiInfoList() {
	   	 try {
				SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_START_SCAN_WIFI_INFO_LIST.toString()));
				// The result of sendCommand is not read, so nothing about the scan comes back to
				// the caller from this method.
				SkyApplication.getApplication().sendCommand(connectorListener, cmdUrl, new String().getBytes());
	        } catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (SkyCmdPathErrorException e) {
				e.printStackTrace();
			}
    }
    
    public String getWifiConnectState() {
   	 try {
			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_GET_CONNECT_STATE.toString()));
            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener, cmdUrl, new String().getBytes());
            // The reply is decoded as a string by parseString rather than as an enum, so callers
            // compare the text themselves.
            return parseString(ackData);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
   	 	return null;
    }
    
    public boolean isWifiEnable() {
       	 try {
    			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_GET_ENABLE.toString()));
                byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener, cmdUrl, new String().getBytes());
                // A failed request also yields false, the same value as Wi-Fi being reported off.
                return parseBoolean(ackData);
    		} catch (URISyntaxException e) {
    			e.printStackTrace();
    		} catch (SkyCmdPathErrorException e) {
    			e.printStackTrace();
    		}
       	 	return false;
    }
    
    public boolean setWifiEnable(boolean setEnable) {
       	 try {
    			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_SET_ENABLE.toString()));
                // The flag itself is serialized as the payload, and the boolean returned is the
                // decoded reply, not an echo of setEnable.
                byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener, cmdUrl, SkyObjectByteSerialzie.toBytes(setEnable));                
      		 	return parseBoolean(ackData);
    		} catch (URISyntaxException e) {
    			e.printStackTrace();
    		} catch (SkyCmdPathErrorException e) {
    			e.printStackTrace();
    		}
       	 	return false;
    }
    
    public void connectWifiByDhcp(WifiAp wifiApItem) {
   	 try {
			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_CONNECT_BY_DHCP.toString()));
			// The whole WifiAp object is serialized as the payload, so the receiving end decodes
			// the same WifiAp type; no reply is awaited.
			SkyApplication.getApplication().sendCommand(connectorListener, cmdUrl, SkyObjectByteSerialzie.toBytes(wifiApItem));
        } catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
    }
    
    public void connectWifiByStatic(WifiSaveConfig wifiAPStaticItem) {
      	 try {
   			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_CONNECT_BY_STATIC.toString()));
   			// Static addressing is sent as a WifiSaveConfig rather than a WifiAp, unlike the DHCP
   			// path above.
   			SkyApplication.getApplication().sendCommand(connectorListener, cmdUrl, SkyObjectByteSerialzie.toBytes(wifiAPStaticItem));
           } catch (URISyntaxException e) {
   			e.printStackTrace();
   		} catch (SkyCmdPathErrorException e) {
   			e.printStackTrace();
   		}
    }
   
    public boolean isSupportWPS() {
     	 try {
	    		SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_IS_SUPPORT_WPS.toString()));
	            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener, cmdUrl, new String().getBytes());
	            // false means either no WPS support reported or a failed request.
	            return parseBoolean(ackData);
  		 } catch (URISyntaxException e) {
 			e.printStackTrace();
 		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
     	 return false;
    }
    
    public void startWPS() {
      	 try {
   			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_START_WPS.toString()));
   			// Sent without reading a reply, so the caller learns nothing here about whether WPS
   			// actually started.
   			SkyApplication.getApplication().sendCommand(connectorListener, cmdUrl, new String().getBytes());
           } catch (URISyntaxException e) {
   			e.printStackTrace();
   		} catch (SkyCmdPathErrorException e) {
   			e.printStackTrace();
   		}
       }
    
    public void closeWPS() {
    	 try {
  			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_CLOSE_WPS.toString()));
  			// Like startWPS, this fires the command and ignores any outcome.
  			SkyApplication.getApplication().sendCommand(connectorListener, cmdUrl, new String().getBytes());
          } catch (URISyntaxException e) {
  			e.printStackTrace();
  		} catch (SkyCmdPathErrorException e) {
  			e.printStackTrace();
  		}
    }
    
    public boolean isSupportWiFiHotspot() {
      	 try {
    		SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_IS_SUPPORT_HOTSPOT.toString()));
            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener, cmdUrl, new String().getBytes());
            // As with isSupportWPS, false also stands for a failed request.
            return parseBoolean(ackData);
  		 } catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
     	 return false;
    }
    
    public void startWifiHotSpot(HotspotConfig hotSpotData) {
      	 try {
			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_START_HOTSPOT.toString()));
			// The HotspotConfig is serialized whole as the payload; any result of starting the
			// hotspot is read separately, for example through getHotspotState.
			SkyApplication.getApplication().sendCommand(connectorListener, cmdUrl,SkyObjectByteSerialzie.toBytes(hotSpotData));
      	 } catch (URISyntaxException e) {
  			e.printStackTrace();
  		} catch (SkyCmdPathErrorException e) {
  			e.printStackTrace();
  		}
    }
    
    public void closeWifiHotSpot() {
      	 try {
			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_CLOSE_HOTSPOT.toString()));
			// No payload and no reply are used.
			SkyApplication.getApplication().sendCommand(connectorListener, cmdUrl, new String().getBytes());
      	 } catch (URISyntaxException e) {
    			e.printStackTrace();
    	 } catch (SkyCmdPathErrorException e) {
    			e.printStackTrace();
    	 }
    }
    
    @Deprecated
    public ArrayList<String> getSearchApHistoryList() {
      	 try {
			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_GET_LOCAL_AP_LIST.toString()));
			byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener, cmdUrl, new String().getBytes());
			// The decoded List is cast to ArrayList, so the call returns normally only when the
			// deserialized object is an ArrayList or null.
			return  (ArrayList<String>) SkyObjectByteSerialzie.toObject(ackData, List.class);
	    } catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
    }
    
	public  String getLastPwdBySSID(Context context, String ssid) {
		String pwd = null;
		// The remote request is made only for a system app; for any other caller pwd stays null
		// and no command is sent.
		if (SystemAppUtil.isSystemApp(context)) {
			try {
				SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_GET_LAST_PWD_BY_SSID.toString()));
		        // The SSID string is serialized as the lookup key, and the reply is decoded by
		        // parseString.
		        byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener, cmdUrl, SkyObjectByteSerialzie.toBytes(ssid));
		        pwd = parseString(ackData);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (SkyCmdPathErrorException e) {
				e.printStackTrace();
			}
		}
		return pwd;
   } 

    public NetModelCodes.HotspotState getHotspotState() {
      	 try {
			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_GET_HOTSPOT_STATE.toString()));
            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener, cmdUrl, new String().getBytes());
            // The reply is mapped to a HotspotState by the inherited parseApState.
            return parseApState(ackData);
		 } catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		// On failure the method reports AP_STATE_FAILED rather than null, so callers always get a
		// state value.
		return NetModelCodes.HotspotState.AP_STATE_FAILED;
    }
    
    public int getWifiRssi() {
      	 try {
    			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_GET_RSSI.toString()));
                byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener, cmdUrl, new String().getBytes());
                // A null reply skips decoding and falls through to return 0, the same value given
                // after an exception; for example, a null ack yields 0.
                if(ackData != null){
                    return SkyObjectByteSerialzie.toObject(ackData, Integer.class);
                }
    		 } catch (URISyntaxException e) {
    			e.printStackTrace();
    		} catch (SkyCmdPathErrorException e) {
    			e.printStackTrace();
    		}
       	 	return 0;
    }
    
	 public boolean forgetAp(String ssid) {
	    	// A null or empty SSID returns false before any command is built, so forgetAp("")
	    	// sends nothing.
	    	if ((ssid != null) && (!ssid.equals(""))) {
	    		try {
	    			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_FORGET_AP.toString()));
	    			byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener, cmdUrl, SkyObjectByteSerialzie.toBytes(ssid));
	    			if(ackData != null){
	                    // The reply is decoded as a Boolean and unboxed to the primitive result.
	                    return SkyObjectByteSerialzie.toObject(ackData, Boolean.class);
	                }
				 } catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (SkyCmdPathErrorException e) {
					e.printStackTrace();
				}
	    	}
			return false;
	 }
	
	public  WifiAp getCurrConnApInfo() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_GET_CURRENT_CONNECTED_AP_INFO.toString()));
			// "".getBytes() is the same zero-length payload that new String().getBytes() gives in
			// the other methods.
			byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener, cmdUrl, "".getBytes());
			if(ackData != null){
                 // null is returned both when the reply is null and when a request fails, so it
                 // does not by itself mean "not connected".
                 return SkyObjectByteSerialzie.toObject(ackData, WifiAp.class);
            }
		 } catch (URISyntaxException e) {
			e.printStackTrace();
		 } catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public boolean isApHadConfig(WifiAp item) {
		// A null item returns false at once without contacting the service.
		if(item == null) return false;
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_GET_AP_IS_CONFIG.toString()));
			// The whole WifiAp is serialized as the query, and the decoded Boolean says whether a
			// saved configuration exists for it.
			byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener, cmdUrl, SkyObjectByteSerialzie.toBytes(item));
			if(ackData != null){
                 return SkyObjectByteSerialzie.toObject(ackData, Boolean.class);
            }
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return false;
	}
	
    public  boolean saveConfig(WifiSaveConfig item) {
	    	// A null item returns false without sending, so a false result may mean nothing was
	    	// attempted.
	    	if(item == null) return false;
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_SAVE_AP_CONFIG.toString()));
			// The WifiSaveConfig is serialized whole, and the decoded Boolean reply becomes the
			// result.
			byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener, cmdUrl, SkyObjectByteSerialzie.toBytes(item));
			if(ackData != null){
                return SkyObjectByteSerialzie.toObject(ackData, Boolean.class);
            }
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (SkyCmdPathErrorException e) {
					e.printStackTrace();
				}
				return false;
    }
    
    public boolean clearAllConfig() {
    	try {
			SkyCmdURI cmdUrl = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_WIFI_CLEAN_ALL_CONFIG.toString()));
			 byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener, cmdUrl, "".getBytes());
            // This method decodes its reply with the inherited parseBoolean, where saveConfig and
            // isApHadConfig instead call toObject with Boolean.class.
            return parseBoolean(ackData);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return false;
    }
    
}
