/*
 * Static helpers that read device and system facts: a version prefix from a vendor file, the local
 * IP address, the device MAC address, build board and model, the version of a fixed installed
 * package, and several read-only build properties. The MAC lookup tries three sources in turn and
 * stops at the first that yields a value. Most methods are stateless; the singleton only holds the
 * context given on first use.
 */
package com.obbetia.voip.wxvideoplayer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.obbetia.voip.SkyAvengerApplication;
import com.obbetia.voip.wxvideoplayer.util.common.CoocaaOSTypeChecker;
import com.obbetia.voip.wxvideoplayer.util.common.RegexUtils;
import com.obbetia.voip.wxvideoplayer.util.common.SystemPropertiesProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class SystemUtils {
    private static final String TAG = "WeChatTV-lmx-" + SystemUtils.class.getSimpleName();
    /**
     * Alphabet of 62 characters from which getRandomString draws.
     */
    public static final String RANDDOM_STR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static boolean isIQiyiSource = false;

    private static SystemUtils instance;
    private Thread thread;
    private Context mContext;

    private SystemUtils(Context context) {
        mContext = context;
    }

    /**
     * Not synchronized. The context from the first call is kept, and later arguments are ignored.
     */
    public static SystemUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SystemUtils(context);
        }
        return instance;
    }

    /**
     * Keeps the first four characters of the file's trimmed contents, so "1234abc" gives "1234";
     * three characters or fewer give null.
     */
    public static String getCoocaaVersion() {
        String tc_version = CoocaaOSTypeChecker.readFileByLines("/system/vendor/ElraroVersion").trim();
        //取前4位当作版本号
        if (tc_version != null && tc_version.length() > 3)
            tc_version = tc_version.substring(0, 4);
        else
            tc_version = null;
        Log.d(TAG, "getCoocaaVersion:" + tc_version);
        return tc_version;
    }

    /**
     * Returns the first address, across all interfaces in enumeration order, that is not loopback
     * and that RegexUtils.isIp accepts. A single space is returned when none qualifies or the
     * interfaces cannot be listed.
     */
    private String getLocalIpAddress() {
        try {
            ArrayList<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface ni : nilist) {
                ArrayList<InetAddress> ialist = Collections.list(ni.getInetAddresses());
                for (InetAddress address : ialist) {
                    if (!address.isLoopbackAddress()) {
                        String ipaddress = address.getHostAddress();
                        boolean isIP = RegexUtils.isIp(ipaddress);
                        if (isIP) {  // 取得第一个非回环的有效IP地址即返回
                            Log.i(TAG, "getLocalIpAddress ipaddress===>" + ipaddress);
                            return ipaddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, "getLocalIpAddress SocketException===>" + ex.toString());
        }
        return " ";
    }

    /**
     * Returns every line of the file in order. A missing or unreadable file gives an empty or
     * partial list instead of an exception.
     */
    private static List<String> readFileLines(String filename) {
        File file = new File(filename);
        BufferedReader reader = null;
        List<String> mResult = new ArrayList<String>();
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString;

            //一次读入一行，直到读入null文件结束

            while ((tempString = reader.readLine()) != null) {
                mResult.add(tempString);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return mResult;
    }

    private static String getMacFromFile() {
        Log.d(TAG, "get mac address from file");
        String mac = null;
        List<String> mResult = readFileLines("/sys/class/net/eth0/address");
        for (int i = 0; i < mResult.size(); i++) {
            // The break means only the first line is used: "AA:BB:CC:DD:EE:FF" becomes
            // "aabbccddeeff", and an empty or missing file leaves mac null.
            mac = mResult.get(i).replace(":", "").trim().toLowerCase(Locale.ENGLISH);
            break;
        }
        return mac;
    }

    private static String getMacFromNetInterface() {
        Log.d(TAG, "get mac address from net interface");
        String mac = null;

        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface inter = interfaces.nextElement();
                byte[] addr = inter.getHardwareAddress();
                String name = inter.getName();
                // Takes the first interface whose name starts with "eth" or "wlan" and that
                // reports a hardware address.
                if (addr != null && name != null && (name.startsWith("eth") || name.startsWith("wlan"))) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < addr.length; i++) {
                        // Masking with 0xFF avoids sign extension of negative bytes, and single
                        // digits are padded, so byte 0x0A becomes "0a" and 0xFE becomes "fe".
                        String str = Integer.toHexString(addr[i] & 0xFF);
                        if (str.length() == 1) {
                            str = "0" + str;
                        }
                        buffer.append(str);
                    }
                    mac = buffer.toString().toLowerCase();
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return mac;
    }

    private static String getMacFromSysProp(Context context) {
        Log.d(TAG, "get mac address from SystemPropertiesProxy");
        String mac = null;
        mac = SystemPropertiesProxy.get(context, "third.get.mac", "");
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toLowerCase();
            mac = mac.replaceAll(":", "");
            // After colons are removed, only a 12-character value such as "aabbccddeeff" is kept
            // and anything else becomes null; an empty property value is returned as it came.
            if (mac == null || mac.length() != 12) {
                mac = null;
            }
        }
        return mac;
    }

    /**
     * Tries the eth0 sysfs file, then the network interfaces, then the system property, and
     * returns "" when all three give null.
     */
    public static String getDeviceMacAddress(Context context) {
        String mac = getMacFromFile();
        if (mac == null) {
            mac = getMacFromNetInterface();
            if (mac == null) {
                mac = getMacFromSysProp(context);
                if (mac == null) {
                    return "";
                }
            }
        }
        Log.d(TAG, "getDeviceMacAddress:" + mac);
        return mac.toLowerCase();
    }

    private static String getRandomString() {
        String str = RANDDOM_STR;
        char[] temp = new char[2];
        for (int i = 0; i < temp.length; i++) {
            // Math.random() is below 1, so the index stays within 0..61; a draw of 0.5 gives index
            // 31, the character 'v'.
            int index = (int) (Math.random() * str.length());
            temp[i] = str.charAt(index);
        }
        String res = String.valueOf(temp[0]) + String.valueOf(temp[1]);
        return res;
    }


    public static String getChipType() {
        return Build.BOARD;
    }

    public static String getMode() {
        return Build.MODEL;
    }

    /**
     * Returns "" when the fixed package is not installed or reports no version name.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo("com.elraro.micromsgtvservice", 0);
            versionName = pi.versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns 0 when the package cannot be found.
     */
    public static int getAppVersionCode(Context context) {
        int versioncode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo("com.elraro.micromsgtvservice", 0);
            versioncode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "versionCode:" + versioncode);
        return versioncode;
    }

    /**
     * Reads the build property through SystemPropertiesProxy with the application instance,
     * passing "" as the default.
     */
    public static String getSkyModel() {
        return SystemPropertiesProxy.get(SkyAvengerApplication.getInstance(), "ro.build.skymodel", "");
    }

    public static String getSkyType() {
        return SystemPropertiesProxy.get(SkyAvengerApplication.getInstance(), "ro.build.skytype", "");
    }

    public static String getSkyVersion() {
        return SystemPropertiesProxy.get(SkyAvengerApplication.getInstance(), "ro.build.skyversion", "");
    }


    /**
     * Reads the build property as a boolean, passing false as the default.
     */
    public static boolean getSkySecurity() {
        return SystemPropertiesProxy.getBoolean(SkyAvengerApplication.getInstance(), "ro.build.skysecurity", false);
    }
}
