/*
 * Builds a full path for a download file. When external storage is mounted the path is <external
 * root>/tuiba/<fileName>, and the tuiba folder is created if absent; otherwise the file goes
 * directly in the app's cache directory.
 */
package com.obbetia.voip.wxvideoplayer.util.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Description :下载文件工具类
 */
public class DownLoadUtils {

    public static String getDownLoadPath(Context mContext, String fileName) {
        String foldFileName = "tuiba";//文件夹名称
        // 判断SD卡是否可用
        String path;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            File file = new File(path + foldFileName);
            // 如果文件夹不存在，则创建文件夹
            if (!file.exists()) {
                file.mkdir();
            }
            path = file.getAbsolutePath() + File.separator + fileName;
        } else {
            // No folder is added in this branch, e.g. <cacheDir>/a.mp4.
            path = mContext.getCacheDir().getAbsolutePath() + File.separator + fileName;
        }
        return path;
    }
}
