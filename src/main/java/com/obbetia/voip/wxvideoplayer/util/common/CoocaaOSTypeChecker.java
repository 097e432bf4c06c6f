/*
 * Answers questions about the running Coocaa system from two sources. String system properties,
 * read through SystemPropertiesProxy, give the mixed-model type and the current user scene. A
 * version file under /system/vendor gives a dotted number that is parsed into 5.0 and 5.5 checks.
 * Scene queries read the property afresh on every call and map it to the CooaaMixOSScene enum,
 * while the version checks are computed once when the class initializes and then cached in static
 * fields.
 */
package com.obbetia.voip.wxvideoplayer.util.common;

import com.obbetia.voip.SkyAvengerApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 用于判断用户当前的酷开系统版本
 */
public class CoocaaOSTypeChecker {

    /**
     * Both flags are filled by reading the version file during class initialization, so the file
     * is read twice on first use of the class and never again; later changes to it are not seen.
     */
    private static boolean iscoocaa5_0 = isTcVersionUpper5_0();
    private static boolean iscoocaa5_5 = isTcCoocaaOSUper5_5();

    /**
     * 混合模型用户，支持正常和青少年模式切换
     */
    public static boolean isMixedCoocaaOSType() {
        // 完整模式
        // ro.build.ccos.type;intact;
        // 手机模式
        // ro.build.ccos.type;kid;
        // 混合模式
        // ro.build.ccos.type;mix;
        String ostype = SystemPropertiesProxy.get(SkyAvengerApplication.getInstance(), "ro.build.ccos.type", "intact");

        boolean isMixedType = false;
        // Only the suffix counts: "mix" gives true, while the fallback "intact" or "kid" gives
        // false.
        if (ostype != null && ostype.endsWith("mix")) {
            isMixedType = true;
        }

        return isMixedType;
    }


    /**
     * 当前处于青少年模式
     */
    public static boolean isCurrentChildScene() {
        CooaaMixOSScene scene = getCoocaaMixOSScene();
        return scene == CooaaMixOSScene.SCENE_CHILD;
    }

    /**
     * 当前处于普通模式
     */
    public static boolean isCurrentNormalScene() {
        CooaaMixOSScene scene = getCoocaaMixOSScene();
        // Every scene except SCENE_CHILD and SCENE_OLD counts as normal, including the default
        // idle state.
        return scene == CooaaMixOSScene.SCENE_DEFAULT
                || scene == CooaaMixOSScene.SCENE_NORMAL
                || scene == CooaaMixOSScene.SCENE_THIRDPARTY
                || scene == CooaaMixOSScene.SCENE_NATIVE;
    }

    /**
     * 当前处于普通模式
     */
    public static boolean isCurrentNormalScene(CooaaMixOSScene scene) {
        return scene == CooaaMixOSScene.SCENE_DEFAULT
                || scene == CooaaMixOSScene.SCENE_NORMAL
                || scene == CooaaMixOSScene.SCENE_THIRDPARTY
                || scene == CooaaMixOSScene.SCENE_NATIVE;
    }

    /**
     * 当前处于旧版兼容模式
     */
    public static boolean isCurrentOldScene() {
        CooaaMixOSScene scene = getCoocaaMixOSScene();
        return scene == CooaaMixOSScene.SCENE_OLD;
    }

    public enum CooaaMixOSScene {
        SCENE_DEFAULT, // 默认
        SCENE_NORMAL, // 普通
        SCENE_CHILD, // 青少年
        SCENE_OLD, // 旧版兼容
        SCENE_NATIVE, // 原生
        SCENE_THIRDPARTY // 三方应用
    }

    /**
     * 获取当前模式
     */
    public static CooaaMixOSScene getCoocaaMixOSScene() {
        String scene = SystemPropertiesProxy.get(SkyAvengerApplication.getInstance(), "coocaa.user.scene", "idle");

        return getCoocaaMixOSScene(scene);
    }


    /**
     * 获取当前模式
     */
    public static CooaaMixOSScene getCoocaaMixOSScene(String scene) {
        // Matches are exact and case-sensitive. Null or any unlisted value, such as "Child", falls
        // through to SCENE_NORMAL, while the property fallback "idle" maps to SCENE_DEFAULT.
        return scene != null && scene.equals("idle") ? CooaaMixOSScene.SCENE_DEFAULT
                : scene != null && scene.equals("normal") ? CooaaMixOSScene.SCENE_NORMAL
                : scene != null && scene.equals("child") ? CooaaMixOSScene.SCENE_CHILD
                : scene != null && scene.equals("old") ? CooaaMixOSScene.SCENE_OLD
                : scene != null && scene.equals("native") ? CooaaMixOSScene.SCENE_NATIVE
                : scene != null && scene.equals("thirdapp") ? CooaaMixOSScene.SCENE_THIRDPARTY
                : CooaaMixOSScene.SCENE_NORMAL;
    }

    /**
     * 是否是酷开系统5.0以后的版本
     */
    public static boolean isCoocaaOSUpper5_0() {
        return iscoocaa5_0;
    }

    /**
     * 是否是酷开系统5.5以后的版本
     */
    public static boolean isCoocaaOSUpper5_5() {
        return iscoocaa5_5;
    }


    /**
     * 根据读取系统版本号TianciVersion，判断系统版本是否大于5_0
     */
    private static boolean isTcVersionUpper5_0() {
        boolean result = false;
        // A missing file reads as the empty string, which splits into a single empty element, so
        // Integer.valueOf throws and the caught exception leaves the result false. For "5.0" the
        // first element is 5, giving true.
        String[] versions = readFileByLines("/system/vendor/ElraroVersion").trim().split("\\.");
        if (versions.length > 0) {
            try {
                Integer version = Integer.valueOf(versions[0]);
                if (version >= 5) {
                    result = true;
                }
            } catch (NumberFormatException e) {
            }
        }

        return result;
    }

    /**
     * 根据读取系统版本号TianciVersion，判断系统版本是否大于5_5
     */
    public static boolean isTcCoocaaOSUper5_5() {
        String[] versions = readFileByLines("/system/vendor/ElraroVersion").trim().split("\\.");
        // At least two parts are needed. The minor part is compared as a whole integer, so "5.50"
        // and "6.0" give true and "5.49" gives false.
        if (versions != null && versions.length > 1) {
            try {
                int major = Integer.parseInt(versions[0]);
                int minor = Integer.parseInt(versions[1]);
                if (major > 5 || (major == 5 && minor >= 50)) {
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Joins all lines of the file with no separator between them and echoes each line to standard
     * output. Any IOException, including a missing file, is printed, and whatever was read so far
     * (often "") is returned.
     */
    public static String readFileByLines(String fileName) {
        File file = new File(fileName);
        BufferedReader reader = null;
        String total = "";
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            int line = 1;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                total += tempString;
                // 显示行号
                System.out.println("line " + line + ": " + tempString);
                line++;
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
        return total;
    }
}
