/*
 * Wraps system requests as IPC commands that SkyApplication sends to a service named by a command
 * URI. Most methods append a SystemCommand name to SERVICE_URI_PREFIX, while several volume, mute,
 * toast, audio and suspend calls target SimplyUIService through literal URIs. Each method
 * serializes its arguments as raw string bytes, SkyData, SkyDataComposer or
 * SkyObjectByteSerialzie. It then either calls execCommand and decodes the reply bytes, or calls
 * sendCommand and reads nothing back. The connector listener, fixed at construction, is the only
 * shared state, and getInstance() returns null until getInstance(listener) has run.
 */
package com.elraro.setting.api;

import android.content.Context;
import android.util.Log;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI.SkyCmdPathErrorException;
import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.framework.skysdk.util.SkyDataComposer;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.upgrade.UpgradeModule.ModuleKey;
import com.elraro.upgrade.UpgradeModule.ModuleType;
import com.elraro.upgrade.UpgradeModule.UpgradeCommand;
import com.elraro.setting.define.SystemCommand;
import com.elraro.screenshot.AppStartData;
import com.elraro.screenshot.AppUsageRecord;
import com.elraro.screenshot.ImageInfo;
import com.elraro.screenshot.KeyAction;
import com.elraro.screenshot.LocaleInfo;
import com.elraro.screenshot.OperationResult;
import com.elraro.screenshot.PowerTimeEvent;
import com.elraro.screenshot.SetData;
import com.elraro.screenshot.SetDataFactory;
import com.elraro.setting.utils.Logger2;
import com.elraro.setting.utils.SystemAppUtil;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

/**
 * The Class SystemClient.
 * 
 * <p>
 * 系统普通应用 Client , 方便TV端应用、UI的调用
 * </p>
 */
public class SystemClient
{
    /**
     * Ends in "cmd=" so that each method appends one command's toString() to it, giving the full
     * SystemService URI for that command.
     */
    private final static String SERVICE_URI_PREFIX = "elraro://com.elraro.system/"
            + "com.elraro.system.SystemService?cmd=";

    /** 单例模式. */
    public static SystemClient instance = null;
    /**
     * Passed as the first argument of every execCommand and sendCommand call; stays null when the
     * no-argument constructor is used.
     */
    SkyApplication.SkyCmdConnectorListener connectorListener = null;

    /**
     * get instance.
     * 
     * @param connectorListener
     *            the connector listener
     * @return the single instance of SystemClient
     */
    public static SystemClient getInstance(SkyCmdConnectorListener connectorListener) {
        // Locking on the class makes concurrent first calls build one instance only. The listener
        // is used only by the call that creates it, and later calls with another listener get the
        // first instance unchanged.
        synchronized (SystemClient.class) {
            if (instance == null) {
                instance = new SystemClient(connectorListener);
            }
            return instance;
        }
    }

    /**
     * get instance.
     * 
     * @return the single instance of SystemClient
     */
    public static SystemClient getInstance() {
        // Takes no lock and creates nothing; it returns null until getInstance(listener) has been
        // called at least once.
        return instance;
    }

    /**
     * Instantiates a new system client.
     */
    public SystemClient() {
    }

    /**
     * set Skycmd connector listener.
     * 
     * @param connectorListener
     *            the connector listener
     */
    public SystemClient(SkyCmdConnectorListener connectorListener) {
        // The stored listener is reused for every command this instance sends and cannot be
        // changed afterwards.
        this.connectorListener = connectorListener;
    }

    /**
     * Gets the set data.
     * 
     * @param keyEntry
     *            the key entry
     * @return the set data
     */
    public SetData getSetData(String keyEntry)
    {
        // The key is sent as its raw bytes in the platform default charset; a null key throws a
        // NullPointerException, which the two catch clauses below do not handle.
        try {
            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_GET_CONFIG.toString());

            // execCommand returns the service's reply bytes, and a null reply means no data came
            // back.
            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener,
                    location, keyEntry.getBytes());
            
            if (ackData != null) {
                // SetDataFactory rebuilds a SetData object from the reply bytes.
                return SetDataFactory.createSetData(ackData);
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdPathErrorException e) {
            e.printStackTrace();
        }

        // Reached when there is no reply or after a caught URI or path error, so callers must
        // handle null.
        return null;
    }

    /**
     * Sets the data.
     * 
     * @param data
     *            the data
     * @return the operation result
     */
    public OperationResult setData(SetData data) {
        try {
            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_SET_CONFIG.toString());

            // The reply is discarded, so a true result only means the call returned without a URI
            // or path error, not that the service accepted the value.
            SkyApplication.getApplication().execCommand(connectorListener, location,
                    data.toBytes());

            return new OperationResult(true);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdPathErrorException e) {
            e.printStackTrace();
        }

        // On a caught error this returns null rather than OperationResult.FALSE, unlike
        // setLanguage.
        return null;
    }

    /**
     * 设置语言.
     * 
     * @param language
     *            the language
     * @param country
     *            the country
     * @return the operation result
     */
    public OperationResult setLanguage(String language, String country)
    {
        // Only the language is validated; country is passed to LocaleInfo as given, null included.
        if (language == null || language.equals("")) {
            Logger2.info("language == null || language.equals('')");
            return OperationResult.FALSE;
        }

        try {
            LocaleInfo setLang = new LocaleInfo(language, country);

            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_SET_LANGUAGE_BY_LANGUAGE_AND_COUNTRY.toString());

            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener,
                    location, SkyObjectByteSerialzie.toBytes(setLang));

            if (ackData != null) {
                // Success only when the reply, decoded with the default charset, is exactly
                // "true"; a reply of "TRUE" or "1" gives a false result.
                return new OperationResult(new String(ackData).equals("true"));
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdPathErrorException e) {
            e.printStackTrace();
        }

        // Covers both an absent reply and a caught URI or path error.
        return OperationResult.FALSE;
    }

    /**
     * 重启系统.
     * 
     * @param context
     *            the context
     * @return the operation result
     */
    public OperationResult rebootSystem(Context context) {
        // Callers that SystemAppUtil does not report as system apps get false, and no command is
        // sent.
        if (!SystemAppUtil.isSystemApp(context)) {
            return new OperationResult(false);
        }

        try {
            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_REBOOT_SYSTEM.toString());

            // Fire-and-forget with an empty payload, and no reply is read.
            SkyApplication.getApplication().sendCommand(connectorListener, location,
                    new String().getBytes());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdPathErrorException e) {
            e.printStackTrace();
        }

        // Reached after a successful send and also after a caught error, so true only reflects
        // that the system-app check passed.
        return new OperationResult(true);
    }
    
    /**
     * 重启并清除userdata.
     * 
     * @param context
     *            the context
     * @return the operation result
     */
    public OperationResult rebootWipUserdata(Context context) {
        // Same gate as rebootSystem: non-system callers get false before any IPC.
        if (!SystemAppUtil.isSystemApp(context)) {
            return new OperationResult(false);
        }

        try {
            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_REBOOT_WIP_USERDATA.toString());

            // Empty payload sent with sendCommand, so the outcome of the wipe is never reported
            // back.
            SkyApplication.getApplication().sendCommand(connectorListener, location,
                    new String().getBytes());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdPathErrorException e) {
            e.printStackTrace();
        }

        // Returned even when building the URI or sending failed, because the catch blocks fall
        // through to here.
        return new OperationResult(true);
    }
    
    /**
     * 注册升级模块
     * 
     * @param moduleType
     *            the module type
     * @param moduleName
     *            the module name
     * @param version
     *            the version
     * @return the operation result
     */
    public OperationResult registerUpgradeModule(ModuleType moduleType, String moduleName, int version)
    {
        try {
            // Module fields go into SkyData under the ModuleKey names. The version is stored as
            // decimal text, so 12 becomes "12", and a null moduleType throws at toString() before
            // any IPC.
            SkyData data = new SkyData();
            data.add(ModuleKey.MODULE_TYPE.toString(), moduleType.toString());
            data.add(ModuleKey.MODULE_NAME.toString(), moduleName);
            data.add(ModuleKey.MODULE_VERSION.toString(), String.valueOf(version));

            // Uses an UpgradeCommand name with the same SystemService prefix, so upgrade
            // registration goes to the same endpoint as the system commands.
            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + UpgradeCommand.LOADERSERVICE_CMD_REG_UPGRADE_PACKAGE.toString());

            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener,
                    location, data.toBytes());

            if (ackData != null) {
                // As in setLanguage, only the exact reply text "true" counts as success.
                return new OperationResult(new String(ackData).equals("true"));
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdPathErrorException e) {
            e.printStackTrace();
        }

        // Unlike setLanguage, the failure path builds a new OperationResult(false) instead of
        // using the FALSE constant.
        return new OperationResult(false);
    }

    /**
     * 设置manu的environment环境变量.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public void setEnv(String key, String value) {
        try {
            // Key and value travel as two named entries, "key" and "value", in a SkyDataComposer
            // payload.
            SkyDataComposer dataComposer = new SkyDataComposer();
            dataComposer.addValue("key", key);
            dataComposer.addValue("value", value);

            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_SET_ENV_CONFIG.toString());

            // execCommand is used, but the reply is ignored, so callers get no signal of success
            // or failure.
            SkyApplication.getApplication().execCommand(connectorListener, location,
                    dataComposer.toByteArray());

        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得manu的environment的环境变量值.
     * 
     * @param key
     *            the key
     * @return the env
     */
    public String getEnv(String key) {
        // Stays null when the service sends no reply or when any exception occurs.
        String val = null;
        try {
            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_GET_ENV_CONFIG.toString());

            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener,
                    location, key.getBytes());
            if (ackData != null) {
                // Reply bytes are taken as the value text in the platform default charset.
                val = new String(ackData);
            } else
                Log.d("getenv", "ackdata=null");
        } catch (Exception e) {
            // This catch takes any Exception, so a null key, which throws at key.getBytes(), ends
            // here and returns null.
            Log.d("getenv", "get ackdata exception。");
            e.printStackTrace();
        }

        return val;
    }

    /**
     * 注册TC_SYSTEM_CMD_REG_POWER_TIME_EVENT.
     * 
     * @param event
     *            the event
     */
    public void regPowerTimeEvent(PowerTimeEvent event) {
        // The whole PowerTimeEvent is serialized with SkyObjectByteSerialzie, and the reply is
        // ignored.
        try {
            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_REG_POWER_TIME_EVENT.toString());

            SkyApplication.getApplication().execCommand(connectorListener, location,
                    SkyObjectByteSerialzie.toBytes(event));
        } catch (Exception e) {
            Log.d("PowerTime", "get ackdata exception。");
            e.printStackTrace();
        }
    }

    /**
     * 注销TC_SYSTEM_CMD_UN_REG_POWER_TIME_EVENT.
     * 
     * @param event
     *            the event
     */
    public void unRegPowerTimeEvent(PowerTimeEvent event) {
        // Sends the same serialized form of the event as regPowerTimeEvent, but under the
        // un-register command.
        try {
            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_UN_REG_POWER_TIME_EVENT.toString());

            SkyApplication.getApplication().execCommand(connectorListener, location,
                    SkyObjectByteSerialzie.toBytes(event));
        } catch (Exception e) {
            Log.d("PowerTime", "get ackdata exception。");
            e.printStackTrace();
        }
    }

    /**
     * 获取sessionID.
     * 
     * @return the system session id
     */
    public String getSystemSessionId() {
        // Defaults to an empty string, which is returned when there is no reply or after any
        // exception.
        String ssid = "";
        try {

            // A one-byte placeholder payload; the request carries no data, and only the reply
            // matters.
            byte buff[] = new byte[1];

            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_GET_SYSTEM_SESSION_ID.toString());

            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener,
                    location, buff);
            if (ackData != null) {
                // The session id is the reply decoded as text.
                ssid = new String(ackData);
            }
        } catch (Exception e) {
            Log.d("ssid", "get ackdata exception。");
            e.printStackTrace();
        }

        return ssid;
    }

    /**
     * get screenshot with custom size.
     * 
     * @param width
     *            the width
     * @param height
     *            the height
     * @return true, if successful
     */
    public boolean getScreenshotCustomSize(int width, int height) {
        try {
            // Width and height are wrapped unchecked; any range limits are left to the service.
            ImageInfo info = new ImageInfo(width, height);

            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_GET_SCREENSHOT_CUSTOM_SIZE.toString());

            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener,
                    location, SkyObjectByteSerialzie.toBytes(info));

            if (ackData != null) {
                // The reply is read as a serialized Boolean, not as the text "true" that
                // setLanguage compares against.
                return SkyObjectByteSerialzie.toObject(ackData, boolean.class).booleanValue();
            } else {
                Log.d("getScreenshotCustomSize", "ackdata=null");
                return false;
            }
        } catch (Exception e) {
            Log.d("getScreenshotCustomSize", "get ackdata exception。");
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Request screenshot.
     * 
     * @return true, if successful
     */
    @Deprecated
    public boolean requestScreenshot() {
        // Returns true without contacting the service.
        return true;
    }

    /**
     * Release screenshot.
     * 
     * @return true, if successful
     */
    @Deprecated
    public boolean releaseScreenshot() {
        // Returns true without contacting the service.
        return true;
    }

    /**
     * 旧方法，请使用getEnv(String key).
     * 
     * @param feature
     *            the feature
     * @return the backdoor value
     */
    @Deprecated
    public String getBackdoorValue(String feature) {
        // Returns null without contacting the service.
        return null;
    }

    /**
     * 设置音量（数值控制）,showUI代表是否显示UI
     */
    public void setVolume(int value, boolean showUI) {
        try {
            // Arguments travel as the SkyData entries "volume" and "showui".
            SkyData data = new SkyData();
            data.add("volume", value);
            data.add("showui", showUI);

            // The command name is written into this literal SimplyUIService URI rather than taken
            // from SystemCommand.
            SkyCmdURI location = new SkyCmdURI(
                    "elraro://com.elraro.system/com.elraro.uiservice.SimplyUIService?cmd=SYSTEM_CMD_SET_VOLUME");

            // sendCommand returns nothing here, so the caller cannot learn whether the volume
            // changed.
            SkyApplication.getApplication().sendCommand(connectorListener, location,
                    data.toBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调整音量大小（步进控制）
     */
    public void changeVolume(int step, boolean isAdd)
    {
        try {
            // Both arguments are passed through unchanged as the SkyData entries "isAdd" and
            // "step", and the service decides how to apply them.
            SkyData data = new SkyData();
            data.add("isAdd", isAdd);
            data.add("step", step);

            SkyCmdURI location = new SkyCmdURI(
                    "elraro://com.elraro.system/com.elraro.uiservice.SimplyUIService?cmd=SYSTEM_CMD_CHANGE_VOLUME");

            SkyApplication.getApplication().sendCommand(connectorListener, location,
                    data.toBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置配置并弹出minitoast提示
     * 
     * @param setData the set data
     */
    public void setConfigWithMinitoast(SetData setData) {
        // A null setData sends nothing and reports nothing.
        if (null != setData) {
            try {

                SkyCmdURI location = new SkyCmdURI(
                        "elraro://com.elraro.system/com.elraro.uiservice.SimplyUIService?cmd=SYSTEM_CMD_SET_CONFIG_WITH_MINITTOAST");

                // The SetData goes in its own toBytes() form, the same encoding that setData uses
                // for the SystemService.
                SkyApplication.getApplication().sendCommand(connectorListener, location,
                        setData.toBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置静音
     */
    public void setMute(boolean isMute) {
        try {
            SkyCmdURI location = new SkyCmdURI(
                    "elraro://com.elraro.system/com.elraro.uiservice.SimplyUIService?cmd=SYSTEM_CMD_SET_MUTE");

            // The payload is the text "true" or "false".
            SkyApplication.getApplication().sendCommand(connectorListener, location,
                    String.valueOf(isMute).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置进入播放音乐模式和退出播放音乐模式
     */
    public boolean setAudioOnlyMode(SkyData skydata) {
        try {
            // The only SimplyUIService call whose command name comes from SystemCommand instead of
            // a literal.
            SkyCmdURI location = new SkyCmdURI(
                    "elraro://com.elraro.system/com.elraro.uiservice.SimplyUIService?cmd="
                    + SystemCommand.TC_SYSTEM_CMD_SET_AUDIO_ONLY_MODE.toString());

            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener,
                    location, skydata.toBytes());

            if (ackData != null) {
                // Decodes the reply with Boolean.class where the screenshot methods use
                // boolean.class. A null skydata throws at toBytes(), is caught below and gives
                // false.
                return SkyObjectByteSerialzie.toObject(ackData, Boolean.class).booleanValue();
            } else {
                Log.e("AudioOnly", "setAudioOnlyMode ackdata=null");
                return false;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * get screenshot with custom size.
     * 
     * @param width
     *            the width
     * @param height
     *            the height
     * @return true, if successful
     */
    public boolean getScreenshot(int width, int height)
    {
        try {
            // Same flow as getScreenshotCustomSize but with a different command, and its log lines
            // reuse the getScreenshotCustomSize tag.
            ImageInfo info = new ImageInfo(width, height);

            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_GET_SCREENSHOT.toString());

            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener,
                    location, SkyObjectByteSerialzie.toBytes(info));

            if (ackData != null) {
                return SkyObjectByteSerialzie.toObject(ackData, boolean.class).booleanValue();
            } else {
                Log.d("getScreenshotCustomSize", "ackdata=null");
                return false;
            }
        } catch (Exception e) {
            Log.d("getScreenshotCustomSize", "get ackdata exception。");
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 休眠前释放完成通知.
     * 
     * @param str
     *            the str
     */
    public void onReleaseFinishBeforeSuspend(String str)
    {
        // A null str sends nothing.
        if (str != null) {
            try {
                SkyCmdURI location = new SkyCmdURI(
                        "elraro://com.elraro.system/com.elraro.uiservice.SimplyUIService?cmd=SYSTEM_CMD_ON_RELEASE_FINISH_BEFORE_SUSPEND");

                // The notification text is sent as raw bytes in the default charset, with no
                // reply.
                SkyApplication.getApplication().sendCommand(connectorListener, location,
                        str.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否支持截屏.
     * 
     * @return true, if successful
     */
    public boolean isSupportScreenshot() {
        try {

            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_IS_SUPPORT_SCREENSHOT.toString());

            // The payload is the serialized form of null, while getOneKeyActionList passes null
            // itself.
            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener,
                    location, SkyObjectByteSerialzie.toBytes(null));
            if (ackData != null) {
                return SkyObjectByteSerialzie.toObject(ackData, boolean.class).booleanValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when there is no reply or after any exception.
        return false;
    }

    /**
     * 获取即将演过的时间.
     * 
     * @param time
     *            the time
     * @return the nearly end time
     */
    public long getNearlyEndTime(Long time) {
        try {
            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_RETURN_NEARLY_TIME.toString());

            // The boxed Long goes through SkyObjectByteSerialzie, and the reply is decoded back
            // into a Long.
            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener,
                    location, SkyObjectByteSerialzie.toBytes(time));

            if (ackData != null) {
                return SkyObjectByteSerialzie.toObject(ackData, Long.class).longValue();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdPathErrorException e) {
            e.printStackTrace();
        }

        // 0 means no reply or a caught URI or path error; other runtime exceptions are not caught
        // here and reach the caller.
        return 0;
    }

    /**
     * 特殊应用启动收集.
     * 
     * @param packageName
     *            the package name
     * @param startReason
     *            the business type
     * @param infos
     *            the infos
     * @return true, if successful
     */
    public boolean collectSpecialpAppStart(String packageName, String startReason, HashMap<String, String> infos) {
        try {
            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_COLLECT_APP_START.toString());

            // All three arguments are wrapped in one AppStartData, so infos travels with the
            // package name and start reason in a single payload.
            AppStartData data = new AppStartData(packageName, startReason, infos);
            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener,
                    location, SkyObjectByteSerialzie.toBytes(data));

            if (ackData != null) {
                return SkyObjectByteSerialzie.toObject(ackData, boolean.class).booleanValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned when there is no reply or after any exception.
        return false;
    }

    /**
     * 屏保启动.
     */
    @Deprecated
    public void startDream() {
        try {

            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_START_DREAM.toString());

            // Serializes the bytes of an empty string, so the payload is the serialized form of an
            // empty array, not the raw empty bytes that the reboot commands send.
            SkyApplication.getApplication().sendCommand(connectorListener, location,
                    SkyObjectByteSerialzie.toBytes("".getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the serialized reason and decodes the reply into an AppUsageRecord. It returns null
     * when there is no reply or after any exception.
     */
    public AppUsageRecord getSkyUsageEvent(String reason) {
        try {
            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_GET_SKY_USAGE_EVENT.toString());
            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener,
                    location, SkyObjectByteSerialzie.toBytes(reason));
            if (ackData != null) {
                return SkyObjectByteSerialzie.toObject(ackData, AppUsageRecord.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 查找checkAndMac.
     * 
     * @param code
     *            the code
     * @param mac
     *            the mac
     */
    public boolean isCheckCodeAndMacInLocal(String code, String mac)
    {
        // Both the code and the mac are written to the log at info level before the request is
        // sent.
        Log.i("test_dev", "isCheckCodeAndMacInLocal code = " + code + ",mac = " + mac);
        
        try {
            SkyData skyData = new SkyData();
            // Code and mac travel as the SkyData entries "code" and "mac".
            skyData.add("code", code);
            skyData.add("mac", mac);
            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_CHECK_CODE_MAC_LOCAL.toString());
            byte[] res = SkyApplication.getApplication().execCommand(connectorListener, location,
                    skyData.toBytes());
            if (res != null)
            {
                // The reply is read as a serialized Boolean, and false also covers no reply or any
                // caught exception.
                return (SkyObjectByteSerialzie.toObject(res, Boolean.class).booleanValue());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return false;
    }

    /**
     * get screenshot with UI.
     * 
     * @param width
     *            the width
     * @param height
     *            the height
     * @return true, if successful
     */
    public boolean getScreenshotWithUI(int width, int height) {
        
        
        try {
            ImageInfo info = new ImageInfo(width, height);
            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_GET_SCREENSHOT_WITH_UI.toString());
            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener,
                    location, SkyObjectByteSerialzie.toBytes(info));
            
            // The reply is handled like the other screenshot calls, but under its own log tag.
            if (ackData != null) {
                return SkyObjectByteSerialzie.toObject(ackData, boolean.class).booleanValue();
            } else {
                Log.d("getScreenshotWithUI", "ackdata=null");
                return false;
            }
        } catch (Exception e) {
            Log.d("getScreenshotWithUI", "get ackdata exception。");
            e.printStackTrace();
        }
        
        return false;
    }

    /**
     * 设置单个快捷键
     * 
     * @param keyIndex
     *            快捷按键编号
     * @param jsonValue
     *            快捷按键设置的值
     */
    public OperationResult setOneKeyAction(int keyIndex, String jsonValue) {
        // Negative indexes are rejected before any IPC. jsonValue is not checked and goes into
        // KeyAction as given.
        if (keyIndex < 0) {
            Logger2.info("set OneKeyAction keyIndex<0");
            return OperationResult.FALSE;
        }

        try {
            KeyAction setAction = new KeyAction(keyIndex, jsonValue);

            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_SET_ONE_KEY_ACTION_PROGRAM.toString());

            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener,
                    location, SkyObjectByteSerialzie.toBytes(setAction));

            if (ackData != null) {
                // Success only when the reply text is exactly "true".
                return new OperationResult(new String(ackData).equals("true"));
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdPathErrorException e) {
            e.printStackTrace();
        }

        // Returned when there is no reply or after a caught URI or path error.
        return OperationResult.FALSE;
    }

    /**
     * 获取单个快捷键
     * 
     * @param keyIndex
     *            快捷按键编号
     * @return 快捷按键设置的值
     */
    public String getOneKeyAction(int keyIndex) {
        // A negative index returns null before any IPC, which is the same value a missing reply
        // gives.
        if (keyIndex < 0) {
            Logger2.info("set OneKeyAction keyIndex< 0");
            return null;
        }
        String ackReturn = null;
        try {
            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_GET_ONE_KEY_ACTION_PROGRAM.toString());

            // The index is sent as serialized decimal text, so index 3 goes out as the serialized
            // string "3".
            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener,
                    location, SkyObjectByteSerialzie.toBytes(String.valueOf(keyIndex)));

            if (ackData != null) {
                // The reply is decoded as plain text rather than through SkyObjectByteSerialzie,
                // unlike the serialized request.
                ackReturn = new String(ackData);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdPathErrorException e) {
            e.printStackTrace();
        }

        return ackReturn;
    }

    /**
     * 获取快捷键列表
     * 
     * @return 快捷键列表
     */
    public List<String> getOneKeyActionList() {
        try {

            SkyCmdURI location = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_GET_ONE_KEY_ACTION_LIST.toString());
            // Passes a null payload directly instead of a serialized null.
            byte[] ackData = SkyApplication.getApplication().execCommand(connectorListener,
                    location, null);
            if (ackData != null) {
                // SystemAppUtil decodes the reply as a raw List, which is returned as List<String>
                // without checking its element types.
                return SystemAppUtil.toObject(ackData, List.class);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdPathErrorException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * AI屏保进入什么模式.
     * 
     * @param isNeedAd
     *            the is need ad
     */
    public void setAIScreenMode(boolean isNeedAd) {
        try { 
            SkyCmdURI uri = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_SET_AI_SCREEN_MODE.toString());

            // The flag is sent as the text "true" or "false", fire-and-forget.
            SkyApplication.getApplication().sendCommand(connectorListener, uri,
                    String.valueOf(isNeedAd).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
 
    /**
     * 控制语音logo
     * 
     * @param mode
     *            the mode
     * @param arg
     *            the arg
     */
    public void setVoiceLogoControl(int mode, int arg) {
        try {

            // Mode and arg are passed unchanged as the SkyData entries "mode" and "arg", and no
            // reply is read.
            SkyData data = new SkyData();
            data.add("mode", mode);
            data.add("arg", arg);

            SkyCmdURI uri = new SkyCmdURI(SERVICE_URI_PREFIX
                    + SystemCommand.TC_SYSTEM_CMD_SET_VOICE_CONTROL_LOGO.toString());

            SkyApplication.getApplication().sendCommand(connectorListener, uri, data.toBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
