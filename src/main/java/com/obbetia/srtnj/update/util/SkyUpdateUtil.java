/*
 * Helpers for the update flow: choosing a save directory, measuring free space, checking a cached
 * APK against its MD5, launching the system installer, running shell commands and reading this
 * app's version. isExistNative stores a package as <md5>.apk and deletes it when its digest does
 * not match, so a damaged download is not reused. execCmdWithRes is also how SkyFileUtil lists
 * mounts and changes permissions. getPackageInfo feeds both version getters, each with its own
 * fallback value.
 */
package com.obbetia.srtnj.update.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;

import com.obbetia.srtnj.update.data.SkyVersionInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class SkyUpdateUtil {
	private static final String TAG = "SkyCachePathUtil";
        //20M
	private static final long DEVIATION_SIZE = (2 * 1024 * 1024 * 10);
	
	/**
	 * Delegates to SkyFileUtil; null means no location had enough room for the package.
	 */
	public static String getSavePath(Context context, SkyVersionInfo verInfo) {
		String path = SkyFileUtil.getCurrentUsedPathWithInternalSpace(context, verInfo);
		Log.d(TAG, "path: " + path);
		return path;
	}
	
	@SuppressLint("NewApi")
	public static long getPathFreeSize(String path) {  
    	// Unlike SkyFileUtil.getAvailableSpace this returns raw bytes, and StatFs errors are not
    	// caught here.
    	long size = 0;
        StatFs localStatFs = new StatFs(path);
        if (Build.VERSION.SDK_INT >= 18) {
        	size = localStatFs.getBlockSizeLong() * localStatFs.getAvailableBlocksLong();
        }
        else {
        	size = (long) localStatFs.getBlockSize() * localStatFs.getAvailableBlocks();
        }
        return size;
  }
	
	public static boolean isExistNative(Context ctx, SkyVersionInfo verInfo, String path) {
		boolean ret = false;
		String filename = path + "/" + verInfo.getMd5() + ".apk";
		File file = new File(filename);
		try {
			if(file.exists()) {
				// A missing MD5 or a digest mismatch deletes the file and leaves the result false;
				// an exception while hashing also leaves false.
				if (verInfo.getMd5() == null || !verInfo.getMd5().equals(getMDFromFile(file))) {
					file.delete();
				} else {
					ret = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static String getMDFromFile(File file) throws FileNotFoundException {
		// Failure to open the file propagates as FileNotFoundException; a failure while hashing
		// returns null instead.
		FileInputStream in = new FileInputStream(file);
		String value = null;
		try {
			MappedByteBuffer byteBuffer = in.getChannel().map(
					FileChannel.MapMode.READ_ONLY, 0, file.length());
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(byteBuffer);
			BigInteger bi = new BigInteger(1, md5.digest());
			// BigInteger drops leading zero bytes, so %032x pads back to 32 lowercase hex digits.
			value = String.format("%032x", bi);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}

		return value;
	}
	
	public static void startInstall(Context ctx, File file) {
		if (file!= null && file.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is required because ctx may not be an Activity. A null or missing file
			// launches nothing.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			ctx.startActivity(i);
		}
	}
	
	/**
	  * 更改文件可读写权限
	  * @param path
	  */
	public static void changeModeFile(String path){
		// The leading space doubles the separator, which is harmless because Runtime.exec splits
		// the command on whitespace.
		String param = " -R 777 " + path;
		
		execCmdWithRes("chmod", param);
		// Both variants always run and their output is ignored, so whichever chmod exists on the
		// device takes effect.
		execCmdWithRes("busybox chmod", param);
	}
	
	/**
	 * Reads only standard output, as UTF-8 lines until end of stream. It returns null both when
	 * there is no output and when the command fails, so callers can't tell the two apart.
	 */
	public static List<String> execCmdWithRes(String cmd, String param) {
		if(param != null && !param.equals("")){
			cmd = cmd + " " + param;
		}
		try {
			List<String> result = new ArrayList<String>();
			Process process = Runtime.getRuntime().exec(cmd);
			InputStream inStream = process.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inStream, "utf-8"));
			String s = "";
			while ((s = reader.readLine()) != null) {
				result.add(s);
			}
			reader.close();
			if(result.size() > 0){
				return result;
			}
		} catch (Exception e) {
			Log.e("test", "execCmdWithRes exception: " + e.getMessage());
		}
		return null;
	}

	public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Empty string when package info can't be read.
        if (info == null) return "";
        return info.versionName;
    }
	
	public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // -1 when package info can't be read, which makes any non-negative server version look
        // newer.
        if (info == null) return -1;
        return info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // versionCode and versionName are filled whatever flag is passed.
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }
	
}
