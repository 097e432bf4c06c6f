/*
 * Reads the device's firmware version from a file under the system root, along with a few build
 * properties, and derives checks and labels from them: a version comparison, a platform test, a
 * screen-resolution label and a two-character size code. The parsed version and the model
 * properties are cached in static fields after the first successful read. Most lookups are
 * synchronized on the class.
 */
package com.obbetia.voip.device;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.obbetia.framework.skysdk.properties.SkySystemProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class CoocaaSystem {
	
	private static CoocaaVersion coocaaVersion = null;
	private static DeviceModeInfo deviceModeInfo = null;
	
	public static class CoocaaVersion {
		/**
		 * Stays -1 when the version line has fewer than two dot-separated parts; rev is never
		 * filled by the parser.
		 */
		public int major = -1;
		public int minor = -1;
		public int rev = -1;
		
		@Override
		public String toString() {
			return "CoocaaVersion @ major=" + major + ", minor=" + minor + ", rev=" + rev;
		}
	}
	
	public static class DeviceModeInfo {
		
		public String skyMid = "";
		public String skyModel = "";
		public String skyType = "";
		
		public DeviceModeInfo(String skymid, String skymodel, String skytype) {
			skyMid = skymid;
			skyModel = skymodel;
			skyType = skytype;
		}
	}
	/**
	 * True when the device version is lower than major.minor or cannot be read. Example: device
	 * 5.3 with (5, 4) gives true since the majors match and 3 < 4; with (4, 9) it gives false
	 * since 5 > 4; device 4.9 with (5, 0) gives true.
	 */
	public static synchronized boolean getIsBelowVersion(int major,int minor){
		CoocaaVersion coocaaVersion ;
		try {
			coocaaVersion = getCoocaaVersion();
		} catch (Exception e) {
			new CoocaaVersion().major = -1;
			return true;
		}
		Log.i("CoocaaSystem", "getIsBelowVersion:"+coocaaVersion.major+";"+coocaaVersion.minor+";"+coocaaVersion.rev+";"+major+";"+minor);
		return coocaaVersion.major <= major && (coocaaVersion.major!=major || coocaaVersion.minor < minor)? true:false;
	}
	
	/**
	 * Parses only the first line, so "6.20.1" gives major 6 and minor 20. On any failure the cache
	 * is reset to null and an Exception is thrown, so the next call tries again. A successful
	 * read, even one that left -1 values, stays cached for the process.
	 */
	public static synchronized CoocaaVersion getCoocaaVersion() throws Exception {
		if (coocaaVersion == null) {
			coocaaVersion = new CoocaaVersion();
			try {
				String strCoocaaVersionFile = Environment.getRootDirectory() + "/vendor/ElraroVersion";
				if (!new File(strCoocaaVersionFile).exists()) {
					coocaaVersion = null;
					throw new Exception("There has no " + "/vendor/ElraroVersion");
				}
				else {
					BufferedReader br = null;
					StringBuilder sb = new StringBuilder();
	
					br = new BufferedReader(new FileReader(new File(strCoocaaVersionFile)));
					String line  = br.readLine();
					
					if (line != null) {
						sb.append(line + '\n');
					}
					
					br.close();
					
					// An empty file leaves line null, so split throws here and the catch below
					// turns it into the same exception as a missing file.
					String version[] = line.split("\\.");
					if (version != null && version.length > 1) {
						coocaaVersion.major = Integer.valueOf(version[0]);
						coocaaVersion.minor = Integer.valueOf(version[1]);
					}
				}
			} catch (Exception e) {
				coocaaVersion = null;
				throw new Exception("There has no " + "/vendor/ElraroVersion");
			}
		}
		return coocaaVersion;
	}
	
	/**
	 * Returns the raw first line without parsing or caching, or null if the file is empty.
	 */
	public static synchronized String getCoocaaVersionString() throws Exception {
		String version = null;
		try {
			String strCoocaaVersionFile = Environment.getRootDirectory() + "/vendor/ElraroVersion";
				
			if (!new File(strCoocaaVersionFile).exists()) {
				throw new Exception("There has no " + "/vendor/ElraroVersion");
			}
			else {
				BufferedReader br = null;
				StringBuilder sb = new StringBuilder();
				br = new BufferedReader(new FileReader(new File(strCoocaaVersionFile)));
				version  = br.readLine();
						
				if (version != null) {
					sb.append(version + '\n');
				}
				br.close();
				
			}
		} catch (Exception e) {
			throw new Exception("There has no " + "/vendor/ElraroVersion");
		}
		return version;
	}
	
	public static boolean isCoocaaSystem() {
		CoocaaVersion info = null;
		try {
			info = CoocaaSystem.getCoocaaVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True only for a readable version with major 4 or higher; a cached version whose major
		// stayed -1 counts as false.
		return (info == null || info.major < 4) ? false : true;
	}
	
	/**
	 * Reads the three build properties once; later calls return the same object even if the
	 * properties change.
	 */
	public static synchronized DeviceModeInfo getDeviceModeMidType() {
		if (deviceModeInfo == null) {
			String skymid = SkySystemProperties.getProperty("ro.build.skymid");
			String skymodel = SkySystemProperties.getProperty("ro.build.skymodel");
			String skytype = SkySystemProperties.getProperty("ro.build.skytype");
			deviceModeInfo = new DeviceModeInfo(skymid, skymodel, skytype);
		}
		
		return deviceModeInfo;
	}
	
	/**
	 * When "third.get.4k" contains "1", the result is "4K" without asking the display. Otherwise
	 * width 3840 gives lower-case "4k", 1920 gives "1080P" and 1280 gives "720P".
	 */
	public static synchronized String getDevicePix(Context mContext) {
		String res = "720P";
		String third4K = SkySystemProperties.getProperty("third.get.4k");
		if (third4K != null && third4K.trim().contains("1"))
			res = "4K";
		else {
			Display dsp = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width = dsp.getWidth();
			if (width > 1920)
				res = "4k";
			else if (width < 1920)
				res = "720P";
			else
				res = "1080P";
		}
		
		return res;
	}
	
	
	/**
	 * Takes the first two characters of the trimmed barcode property, so "55AB" gives "55". A
	 * null, empty or one-character value leaves "0"; the one-character case goes through the
	 * swallowed substring exception.
	 */
	public static synchronized String getDeviceSize() {
		String third_get_barcode = SkySystemProperties.getProperty("third.get.barcode");
		String dev_size = "0";
		if(third_get_barcode!=null&&!third_get_barcode.equals("")){
			try{
				dev_size = third_get_barcode.trim().substring(0, 2);
			}catch(Exception e){
				
			}
		}
		
		
		return dev_size;
	}
	
}
