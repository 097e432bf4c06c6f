/*
 * Builds a process-wide string map of device configuration when the class is first used, then
 * serves typed lookups from it. loadDefaultDirDef picks a table of directory paths by OS version
 * check. On newer systems it resolves the pcfg root through initPcfgPath. loadConfig then merges
 * the general_config.xml in the common config directory and, if different, the one in the product
 * config directory, with later entries replacing earlier ones. The getters only read the map, so
 * changes on disk after class initialization are not seen.
 */
package com.obbetia.framework.skysdk.properties;

import android.text.TextUtils;
import android.util.Log;

import com.obbetia.voip.wxvideoplayer.util.common.CoocaaOSTypeChecker;
import com.obbetia.framework.skysdk.android.SkySystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SkyGeneralProperties {
    /**
     * Filled once by the static initializer. All getters read this map, and nothing here writes to
     * it afterwards.
     */
    private static HashMap<String, String> mPropertyKeys = loadConfig();

    /**
     * Static fields initialize in textual order, so loadConfig runs before this line. When
     * initialization reaches this line, any path set during loadConfig is replaced by null.
     */
    private static String PCFG_PATH = null;

    /**
     * Order matters: directory defaults come first, then the common XML, then the product XML. A
     * name defined in both files therefore takes the product value.
     */
    private static HashMap<String, String> loadConfig() {
        HashMap<String, String> mProperties = loadDefaultDirDef();

        // load configdir from default
        String configDocPath = mProperties.get(GeneralPropKey.ROCONFIGDIR
                .toString());
        loadGeneralConfigXml(mProperties, configDocPath);

        // load productconfigdir from default
        String productpath = mProperties
                .get(GeneralPropKey.ROPRODUCTCONFIGDIR.toString());
        // Skips a second read when both keys name the same directory. That happens on 5.5+ systems
        // unless a panel-size subdirectory exists.
        if (!productpath.equals(configDocPath)) {
            loadGeneralConfigXml(mProperties, productpath);
        }

        return mProperties;
    }

    private static void loadGeneralConfigXml(
            HashMap<String, String> mProperties, String filePath) {

        final String mNamekey = "name";
        final String mValueKey = "value";

        // Joins without doubling the separator: "/skydir/config" becomes
        // "/skydir/config/general_config.xml", and "/skydir/database/" becomes
        // "/skydir/database/general_config.xml".
        String generalConfigFilePath;
        if (filePath.endsWith(File.separator)) {
            generalConfigFilePath = filePath + "general_config.xml";
        } else {
            generalConfigFilePath = filePath + File.separator
                    + "general_config.xml";
        }
        Log.d("yzzz", "loadGeneralConfigXml from : " + generalConfigFilePath);

        File productfile = new File(generalConfigFilePath);
        // A missing file leaves the map unchanged, so the directory defaults and any earlier
        // file's entries stand.
        if (productfile.exists()) {

            Document generalConfigDoc = SkyXmlHelper
                    .createDocFromFile(generalConfigFilePath);

            Node generalConfigRoot;
            // The loop has an empty body. It steps past leading whitespace text and comment nodes
            // to the first other top-level node, which is treated as the root. A null result means
            // nothing is loaded.
            for (generalConfigRoot = generalConfigDoc.getFirstChild(); generalConfigRoot != null
                    && (generalConfigRoot.getNodeName().equals("#text") || generalConfigRoot
                    .getNodeName().equals("#comment")); generalConfigRoot = generalConfigRoot
                    .getNextSibling())
                ;

            if (generalConfigRoot != null) {

                NodeList generalConfigItems = generalConfigRoot.getChildNodes();
                for (int i = 0; i < generalConfigItems.getLength(); ++i) {
                    Node item = generalConfigItems.item(i);
                    // Only child nodes carrying a name attribute become entries. The name is the
                    // key and the value attribute is the value, and a repeated name keeps the last
                    // one in document order.
                    if (item.getNodeName() != null
                            && !item.getNodeName().equals("#text")
                            && !item.getNodeName().equals("#comment")
                            && (item.getAttributes().getNamedItem(mNamekey) != null)) {
                        if (mProperties != null) {
                            mProperties.put(item.getAttributes()
                                    .getNamedItem(mNamekey).getNodeValue(), item
                                    .getAttributes().getNamedItem(mValueKey)
                                    .getNodeValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the ten directory keys with one of two path tables: the second set when the
     * 5.0-or-above check passes, otherwise the first. On 5.5 or above, the menu, config,
     * setting-menu and product-config paths move under PCFG_PATH + "/config".
     */
    protected static HashMap<String, String> loadDefaultDirDef() {

        final String rwpathkey = "RWDIR";
        final String rwvalue_4 = "/skydir";
        final String rwvalue_5 = "/data/ccos";

        final String roplatformpluginPathkey = "ROPLATFORMPLUGINDIR";
        final String ropluginPathvalue_4 = "/skydir/plugins";
        final String ropluginPathvalue_5 = "/system/plugins";

        final String rofreepluginPathkey = "ROCROSSPLATFORMPLUGINDIR";
        final String rofreepluginPathvalue_4 = "/skydir/plugins";
        final String rofreepluginPathvalue_5 = "/system/vendor/plugins";

        final String rwtemppathkey = "RWTEMPDIR";
        final String rwtemppathvalue_4 = "/skydir/temp";
        final String rwtemppathvalue_5 = "/data/ccos";

        final String rodbpathkey = "RODBDIR";
        final String rodbpathvalue_4 = "/skydir/database/";
        final String rodbpathvalue_5 = "/system/etc";

        final String romenupathkey = "ROMENUDIR";
        final String romenupathvalue_4 = "/skydir/menu";
        String romenupathvalue_5 = "/system/pcfg/menu";

        final String roconfigpathkey = "ROCONFIGDIR";
        final String roconfigpathvalue_4 = "/skydir/config";
        String roconfigpathvalue_5 = "/system/pcfg/config";

        final String roproductconfigpathkey = "ROPRODUCTCONFIGDIR";
        final String roproductconfigpathkey_4 = "/skydir/config/product";
        String roproductconfigpathkey_5 = "/system/pcfg/config/product";

        final String rovendorlibpathkey = "ROVENDORLIB";
        final String rovendorlibpathvalue_4 = "/system/lib";
        final String rovendorlibpathvalue_5 = "/system/vendor/lib";

        final String rosettingmenupathkey = "ROSETTINGMENU";
        final String rosettingmenupathvalue_4 = romenupathvalue_4;
        String rosettingmenupathvalue_5 = "/system/pcfg/setting";

        HashMap<String, String> properties = new HashMap<String, String>();
        if (CoocaaOSTypeChecker.isCoocaaOSUpper5_0()) {
            if (CoocaaOSTypeChecker.isCoocaaOSUpper5_5()) {
                initPcfgPath();
                romenupathvalue_5 = PCFG_PATH + "/config";
                roconfigpathvalue_5 = PCFG_PATH + "/config";
                rosettingmenupathvalue_5 = PCFG_PATH + "/config";
                roproductconfigpathkey_5 = PCFG_PATH + "/config";
                // Example: PCFG_PATH "/system/pcfg/A_B" with panel size "X" gives
                // "/system/pcfg/A_B/config/X". That path becomes the product config directory only
                // if it exists on disk. An empty size keeps the shared config path.
                String panelSize = SkySystemUtil.getTvPanelSize();
                if (!TextUtils.isEmpty(panelSize)) {
                    String tmpPath = roconfigpathvalue_5 + File.separator
                            + panelSize;
                    File tmpPathDir = new File(tmpPath);
                    if (tmpPathDir.exists()) {
                        roproductconfigpathkey_5 = tmpPath;
                    }
                }
            }
            properties.put(rwpathkey, rwvalue_5);
            properties.put(roplatformpluginPathkey, ropluginPathvalue_5);
            properties.put(rofreepluginPathkey, rofreepluginPathvalue_5);
            properties.put(rwtemppathkey, rwtemppathvalue_5);
            properties.put(rodbpathkey, rodbpathvalue_5);
            properties.put(romenupathkey, romenupathvalue_5);
            properties.put(roconfigpathkey, roconfigpathvalue_5);
            properties.put(roproductconfigpathkey, roproductconfigpathkey_5);
            properties.put(rovendorlibpathkey, rovendorlibpathvalue_5);
            properties.put(rosettingmenupathkey, rosettingmenupathvalue_5);

            Log.d("yzzz", "rwvalue_5 = " + rwvalue_5);
            Log.d("yzzz", "ropluginPathvalue_5 = " + ropluginPathvalue_5);
            Log.d("yzzz",
                    "rofreepluginPathvalue_5 = " + rofreepluginPathvalue_5);
            Log.d("yzzz", "rwtemppathvalue_5 = " + rwtemppathvalue_5);
            Log.d("yzzz", "rodbpathvalue_5 = " + rodbpathvalue_5);
            Log.d("yzzz", "romenupathvalue_5 = " + romenupathvalue_5);
            Log.d("yzzz", "roconfigpathvalue_5 = " + roconfigpathvalue_5);
            Log.d("yzzz",
                    "roproductconfigpathkey_5 = " + roproductconfigpathkey_5);
            Log.d("yzzz", "rovendorlibpathvalue_5 = " + rovendorlibpathvalue_5);
            Log.d("yzzz", "rosettingmenupathvalue_5 = "
                    + rosettingmenupathvalue_5);
            return properties;
        }
        // Older systems: every path lives under /skydir except the vendor library, and the setting
        // menu reuses the menu path.
        properties.put(rwpathkey, rwvalue_4);
        properties.put(roplatformpluginPathkey, ropluginPathvalue_4);
        properties.put(rofreepluginPathkey, rofreepluginPathvalue_4);
        properties.put(rwtemppathkey, rwtemppathvalue_4);
        properties.put(rodbpathkey, rodbpathvalue_4);
        properties.put(romenupathkey, romenupathvalue_4);
        properties.put(roconfigpathkey, roconfigpathvalue_4);
        properties.put(roproductconfigpathkey, roproductconfigpathkey_4);
        properties.put(rovendorlibpathkey, rovendorlibpathvalue_4);
        properties.put(rosettingmenupathkey, rosettingmenupathvalue_4);

        return properties;
    }

    /**
     * Sets PCFG_PATH, starting from "/system/pcfg". A non-empty cached value in the
     * third.get.pcfg_path system property wins and returns early without rewriting it. Otherwise
     * the path is built from the model and type build properties, e.g. model "A" and type "B" give
     * "/system/pcfg/A_B". The result is written back to that property so later callers reuse it.
     */
    private static void initPcfgPath() {
        PCFG_PATH = "/system/pcfg";
        // The only caller already runs inside the same 5.5 check, so this branch is taken when
        // called from there.
        if (CoocaaOSTypeChecker.isCoocaaOSUpper5_5()) {
            Log.d("yzzz", "isCoocaaOSUpper5_2");
            String curPcfgPath = SkySystemProperties.getProperty("third.get.pcfg_path");
            if (!TextUtils.isEmpty(curPcfgPath)) {
                Log.d("yzzz", "already initialized PCFG_PATH : " + curPcfgPath);
                PCFG_PATH = curPcfgPath;
                return;
            }

            Log.d("yzzz", "need initPcfgPath");
            String skyModel = SkySystemProperties
                    .getProperty("ro.build.skymodel");
            String skyType = SkySystemProperties.getProperty(
                    "ro.build.skytype");
            PCFG_PATH = "/system/pcfg/" + skyModel + "_" + skyType;

            Log.d("yzzz", "isCoocaaOSUpper5_2, " +
                    "initialized PCFG_PATH to :  " + PCFG_PATH);
        }

        Log.d("yzzz", "PCFG_PATH is  :  " + PCFG_PATH);
        SkySystemProperties.setProperty("third.get.pcfg_path", PCFG_PATH);
    }

    public static String getProperty(String key) {
        // Unknown keys return null rather than throwing.
        if (!mPropertyKeys.containsKey(key))
            return null;
        return mPropertyKeys.get(key);
    }

    public static int getIntConfig(String key) {
        String value = getProperty(key);
        // A missing key yields 0. A value that is not a decimal int makes Integer.parseInt throw
        // NumberFormatException.
        return (value == null) ? 0 : Integer.parseInt(value);
    }

    public static boolean getBoolProperty(String key) {
        String value = getProperty(key);
        // True only for "true" in any letter case. A missing key gives null, which parseBoolean
        // turns into false.
        return Boolean.parseBoolean(value);
    }

    public static String getProperty(GeneralPropKey key) {
        // Looks up by the constant's name, e.g. ROCONFIGDIR. That name matches the directory keys
        // and any XML item with that exact name.
        return getProperty(key.toString());
    }

    public static List<String> getPropertyList() {
        // Returns a fresh list of the keys, so callers can modify it without touching the map.
        // Order follows HashMap iteration and is not fixed.
        return new ArrayList<String>(mPropertyKeys.keySet());
    }

    /**
     * Constant names double as map keys. A constant resolves only if the directory table or a
     * loaded XML file defines that exact name; otherwise lookups return null.
     */
    public enum GeneralPropKey {

        RWDIR,

        ROPLATFORMPLUGINDIR,

        ROCROSSPLATFORMPLUGINDIR,

        RWTEMPDIR,

        RODBDIR,

        ROMENUDIR,//单项设置配置

        ROCONFIGDIR,//设置项的公共配置

        ROPRODUCTCONFIGDIR,//设置项的产品配置

        ROVENDORLIB,

        ROSETTINGMENU,

        @Deprecated
        BACK_TASK_THREADING,

        @Deprecated
        FORE_TASK_THREADING,

        @Deprecated
        ALLOW_DOWNLOAD_TO_FLASH,
        @Deprecated
        ALLOW_INSTALL_TO_FLASH,

        AUDIO_SUFFIX,

        PICTURE_SUFFIX,

        VIDEO_SUFFIX,
        @Deprecated
        IMAGE_CACHE_SIZE, // in KB

        @Deprecated
        MULTI_USERS, // true 表示支持多用户,false 表示不支持多用户

        @Deprecated
        BACK_MUSIC_SUPPORT,//后台播放音乐

        @Deprecated
        EPG_TOKEN,//EPG访问时所需的可配置口令

        HOMEPAGE,

        @Deprecated
        NET_CERTIFICATION,

        CURRENT_SERVER, // 获取当前数据应用程序配置的服务器地址

        CURRENT_HOME_SERVER, // 获取当前HomeServer
        @Deprecated
        CURRENT_AITV_SERVER, // 智能电视服务器

        @Deprecated
        DEBUG_MODE,

        @Deprecated
        SRT_DTV,

        @Deprecated
        WIFI_HOTSPOT,

        SOURCE_LIST,

        BITMAP_DECODE_MAX_SIZE,


        BROWSER_LABEL_COUNT, // 常用网址标签数目

        @Deprecated
        LONG_MENU_SHOW_HOME, // 长菜单显示 Home 图标

        @Deprecated
        SHOW_OBBETIA_APP_STORE, // 长菜单显示维盟市场

        CURRENT_PUSH_SERVER, // 推送服务地址

        CURRENT_TC_SERVER,

        CURRENT_PAY_SERVER,

        CURRENT_PASSPORT_SERVER,

        CURRENT_LOGGER_SERVER,

        CURRENT_API_MEMBER_SERVER,
        @Deprecated
        PLATFORM_PERFORMANCE,

        @Deprecated
        CUSTOM_MACHINE,

        @Deprecated
        NEED_SCREENSAVER,

        SUPPORT_BLE_REMOTE, // 支持BLE遥控

        DEFAULT_HOMEPAGE, // 默认主页

        PANEL, // 获取面板分辨率

        SUPPORT_SCREENSAVER, // 是否支持屏保

        BOOT_AD, // 开机广告



        SUPPORT_NEW_SUBTITLE, /* 是否支持新的字幕和翻译功能 */

        SUPPORT_SAMBA, /* 是否支持管理员权限的SMB */

        SUPPORT_PIC_PREVIEW, /* 是否支持图片预览 */

        SUPPORT_VIDEO_PREVIEW, /* 是否支持视屏预览 */

        SUPPORT_SORT_FUNCTION, /* 是否支持文件列表排序 */

        SUPPORT_MUSIC_DURATION, /* 是否支持音乐时长解析 */

        PLUGSTATE_CHANGE_DISABLE, /* 是否限制第三方插件控制自己的状态 */

        SUPPORT_CHILDMODE, /* 是否支持儿童模式 */



        CURRENT_DEVICE_SERVER, // 获取长链server

        CURRENT_AD_SERVER,  // 获取开机广告资源

        BROWSER_HOMEPAGE;   // 获取浏览器激活码地址
    }

    @Deprecated
    public enum PLATFORM_PERFORMANCE {

        // 智能插件平台性能
        HIGHEST, // 超级快
        HIGH,   // 很快
        NORMAL, // 一般
        LOW, // 较慢
        LOWEST // 很慢

    }
}
