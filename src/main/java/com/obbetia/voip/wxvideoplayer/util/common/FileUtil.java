/*
 * Holds storage mount paths and Local Media launch constants, and offers file helpers: creating
 * directories under the storage root, recursive deletion, copying an asset to a path, and running
 * shell commands such as chmod. The path fields start with one set of mounts, and the static block
 * swaps them for another set when the build ID differs. Every helper that reads LOCAL_STORAGE_PATH
 * therefore uses whichever set matched the device.
 */
package com.obbetia.voip.wxvideoplayer.util.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.obbetia.framework.skysdk.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    private static final String TAG = "WeChatTV-lmx-" + FileUtil.class.getSimpleName();
    public final static String APP_NAME = "MmLocalMedia.apk";
    public final static String BUILD_ID = "31P23";
    /**
     * These fields are not final because the static block below may reassign them.
     */
    public static String ROOT_PATH = "/mnt/usb_storage";
    public static String TF_PATH = "/mnt/external_sd";
    public static String LOCAL_PATH = "/storage/emulated";
    public static String SAVE_LOCAL_PATH_NAME = "/微信相册";
    public static String LOCAL_STORAGE_PATH = TF_PATH;
    public static File LOCAL_STORAGE_FILE = new File(LOCAL_STORAGE_PATH);
    public static String EXTRA_MEDIA_TYPE = "extra_media_type";
    public static int EXTRA_MEDIA_TYPE_VALUE = 0;
    public static String MEDIA_DISK_TYPE = "media_disk_type";
    public static int MEDIA_DISK_TYPE_VALUE = 3;
    public static String WX_PATH = "wx_path";
    public static String LOCALMEDIA_PACKAGE_NAME = "com.obbetia.LocalMedia";
    public static String LOCALMEDIA_CLASS_NAME = "com.obbetia.LocalMedia.FolderContentActivity";

    static {
        // This block runs after the field initializers above, so LOCAL_STORAGE_FILE must be
        // rebuilt here or it would still point at the old TF_PATH.
        if (!BUILD_ID.equals(Build.ID)) {
            ROOT_PATH = "/mnt/usbhost1";
            TF_PATH = "/mnt/extsd";
            LOCAL_PATH = "/mnt/sdcard";
            LOCAL_STORAGE_PATH = TF_PATH;
            LOCAL_STORAGE_FILE = new File(LOCAL_STORAGE_PATH);
        }
    }

    public static boolean createFileDir(String dir) {
        // dir is appended with no separator, so it should start with one: "/微信相册" on a
        // non-matching build gives /mnt/extsd/微信相册. The method returns true when the directory
        // already exists or mkdirs creates it.
        File dirFile = new File(LOCAL_STORAGE_PATH + dir);
        if (!dirFile.exists()) {
            return dirFile.mkdirs();
        }
        return true;
    }

    public static boolean deleteFile(File file) {
        Logger.d(TAG, "deleteFile()");
        // Only the plain-file branch sets this, so for a directory the method returns false even
        // when the tree is removed. Children are deleted before the directory itself because
        // delete does not remove a non-empty directory.
        boolean isDeleted = false;
        if (file.exists()) {
            if (file.isFile()) {
                isDeleted = file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Logger.d(TAG, "文件不存在-------------");
        }
        return isDeleted;
    }

    /**
     * copy file from assets to phone
     */
    public static boolean copyApkFromAssets(Context context, String fileName, String path) {
        boolean copyIsFinish = false;
        String cmd = "chmod 777 " + path;
        try {
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            Log.d("aaaa", "IOException" + cmd);
            e.printStackTrace();
        }
        try {
            InputStream is = context.getAssets().open(fileName);
            File file = new File(path);
            // An existing file at path is left untouched and is still reported as a success; only
            // a new file gets the asset copied, in 1024-byte chunks.
            if (!file.exists()) {
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                byte[] temp = new byte[1024];
                int i = 0;
                while ((i = is.read(temp)) > 0) {
                    fos.write(temp, 0, i);
                }
                fos.close();
                is.close();
            }
            copyIsFinish = true;
        } catch (IOException e) {
            Log.d("aaaa", "IOException getAssets");
            e.printStackTrace();
        }
        return copyIsFinish;
    }

    public static void changeModeFile(String filePath) {
        // Runtime.exec splits the command on whitespace, so this leading space only leaves a
        // doubled space and adds no empty argument. Both plain chmod and busybox chmod are tried,
        // and their output is ignored.
        String command = " -R 777 " + filePath;
        execCmdWithRes("chmod", command);
        execCmdWithRes("busybox chmod", command);
    }

    public static List<String> execCmdWithRes(String command, String params) {
        String cmd = command;
        // Null or empty params runs the bare command.
        if (!(params == null || params.equals(""))) {
            cmd += (" " + params);
        }
        try {
            List<String> resultstrings = new ArrayList<>();
            Process p = Runtime.getRuntime().exec(cmd);
            InputStream is = p.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String tmp;
            while ((tmp = br.readLine()) != null) {
                resultstrings.add(tmp);
            }
            br.close();
            // Only standard output is read. A command that prints nothing, or any exception,
            // yields null rather than an empty list.
            if (resultstrings.size() > 0) {
                return resultstrings;
            }
            return null;
        } catch (Exception e) {
            Log.e("test", "execCmdWithRes exception: " + e.getMessage());
            return null;
        }
    }
}
